package com.oblevex.android.mobile.alsabil;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;

import com.oblevex.presenter.domain.Channel;
import com.oblevex.presenter.domain.Channels;
import com.oblevex.presenter.domain.DetailedItem;
import com.oblevex.presenter.domain.ImageType;
import com.oblevex.presenter.domain.Item;
import com.oblevex.presenter.domain.Items;
import com.oblevex.presenter.domain.SearchItem;
import com.oblevex.presenter.rpc.Adapter;
import com.oblevex.presenter.rpc.GotChannels;
import com.oblevex.presenter.rpc.GotDetailedItem;
import com.oblevex.presenter.rpc.GotItems;
import com.oblevex.presenter.rpc.GotSaved;
import com.oblevex.presenter.rpc.RequestType;

import org.junit.Test;

import java.io.File;
import java.net.URI;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import standin.StandInServer;

/**
 * The data layer: the AdapterImpl the running application built, against the stand-in content
 * server, and a saved channel read back with RequestType.LOCAL while the server is down.
 */
public class AdapterImplTest extends AppTestBase {

    private static final String NONE = "none";
    private final Object[] answer = new Object[1];

    @Test
    public void listsChannelsAndTheItemsOfOne() throws Exception {
        adapter().listChannels(new GotChannels() {
            public void got(Channels aChannels) {
                answer[0] = aChannels;
            }

            public void isEmpty() {
                answer[0] = NONE;
            }
        }, app().getMessageHandler());
        Channels _channels = (Channels) await();
        List<String> _titles = new ArrayList<String>();
        for (Channel _channel : _channels) {
            _titles.add(_channel.getTitle());
        }
        assertEquals(Arrays.asList("News", "Sport", "Culture", "Videos_main", "hidden"), _titles);

        adapter().listItems(_channels.get(0), items(), RequestType.REMOTE, app().getMessageHandler());
        assertEquals(Arrays.asList(101L, 107L, 106L), ids(await()));
    }

    @Test
    public void loadsDetailedItemsWithBodyConceptsLinksAndReferences() throws Exception {
        DetailedItem _item = detail(101, RequestType.REMOTE);
        assertTrue(_item.getBody().startsWith("Shares rose across the region"));
        assertEquals("Economy", _item.getConcepts().get(0).getTitle());
        assertEquals("http://example.org/markets", _item.getLinks().get(0).getHyperlink());

        assertEquals(Arrays.asList(103L, 104L), ids(detail(102, RequestType.REMOTE).getReferencedItems()));
    }

    @Test
    public void loadsImagesOfAnItem() throws Exception {
        Item _item = detail(102, RequestType.REMOTE);
        adapter().getImageFactory().thumbnailImage(_item, aBitmap -> answer[0] = aBitmap == null ? NONE : aBitmap,
                RequestType.REMOTE, app().getMessageHandler());
        assertTrue(((Bitmap) await()).getWidth() > 0);
        adapter().getImageFactory().itemImage(detail(102, RequestType.REMOTE), ImageType.LARGE,
                aBitmap -> answer[0] = aBitmap == null ? NONE : aBitmap, RequestType.REMOTE, app().getMessageHandler());
        assertTrue(((Bitmap) await()).getWidth() > 0);
    }

    @Test
    public void searchesItemsByText() throws Exception {
        adapter().searchItems(new SearchItem("jazz"), items(), app().getMessageHandler());
        assertEquals(Arrays.asList(108L), ids(await()));
        adapter().searchItems(new SearchItem("zebra"), items(), app().getMessageHandler());
        assertEquals(NONE, await());
    }

    @Test
    public void savedChannelIsReadLocallyWithoutTheServer() throws Exception {
        Channel _culture = new Channel();
        _culture.setTitle("Culture");
        _culture.setLink("/channels/culture/items");
        adapter().saveChannel(_culture, true, new GotSaved() {
            public void onSave() {
                answer[0] = Boolean.TRUE;
            }

            public void onFail() {
                answer[0] = NONE;
            }
        }, app().getMessageHandler());
        assertEquals(Boolean.TRUE, await());

        int _port = URI.create(server.url()).getPort();
        server.stop();
        try {
            adapter().listItems(_culture, items(), RequestType.LOCAL, app().getMessageHandler());
            assertEquals(Arrays.asList(108L), ids(await()));
            assertTrue(detail(108, RequestType.LOCAL).getBody().startsWith("Le festival de jazz revient"));
        } finally {
            server = StandInServer.start(_port, new File("stubs/data"));
        }
    }

    private static Adapter adapter() {
        return app().getAdapter();
    }

    private Object await() throws InterruptedException {
        waitFor("the adapter's answer", () -> answer[0] != null);
        Object _answer = answer[0];
        answer[0] = null;
        return _answer;
    }

    private GotItems items() {
        return new GotItems() {
            public void got(Items anItems) {
                answer[0] = anItems;
            }

            public void isEmpty() {
                answer[0] = NONE;
            }
        };
    }

    private DetailedItem detail(long anId, RequestType aType) throws InterruptedException {
        Item _item = new Item();
        _item.setId(anId);
        adapter().loadDetailedItem(_item, new GotDetailedItem() {
            public void got(DetailedItem aDetailedItem) {
                answer[0] = aDetailedItem;
            }

            public void isEmpty() {
                answer[0] = NONE;
            }
        }, aType, app().getMessageHandler());
        return (DetailedItem) await();
    }

    private static List<Long> ids(Object anItems) {
        List<Long> _ids = new ArrayList<Long>();
        for (Item _item : (Items) anItems) {
            _ids.add(_item.getId());
        }
        return _ids;
    }
}
