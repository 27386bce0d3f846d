/*
 * Saves the Culture channel through the running application's adapter while the server answers,
 * then stops the server. It lists the channel's items and loads one detailed item, both with
 * RequestType.LOCAL, so both answers can only come from the saved copy. Callbacks write into a
 * one-slot array that await polls and clears, which keeps the two requests in order. The server is
 * restarted on its old port in finally, so the app's URL and the base class's stop still work.
 */
package com.oblevex.android.mobile.alsabil;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.oblevex.presenter.domain.Channel;
import com.oblevex.presenter.domain.DetailedItem;
import com.oblevex.presenter.domain.Item;
import com.oblevex.presenter.domain.Items;
import com.oblevex.presenter.rpc.GotDetailedItem;
import com.oblevex.presenter.rpc.GotItems;
import com.oblevex.presenter.rpc.RequestType;

import org.junit.Test;

import java.io.File;
import java.net.URI;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import standin.StandInServer;

/**
 * The data layer: a channel saved by the AdapterImpl the running application built is read back
 * with RequestType.LOCAL while the content server is down.
 */
public class AdapterImplTest extends AppTestBase {

    /**
     * Null means no answer yet; isEmpty stores "none", which ends the wait but then fails the
     * cast, so an empty answer fails the test.
     */
    private final Object[] answer = new Object[1];

    @Test
    public void savedChannelIsReadLocallyWithoutTheServer() throws Exception {
        Channel _culture = saveChannel("/channels/culture/items");
        // The port is read before stopping so the restart can reuse the address the app already
        // has.
        int _port = URI.create(server.url()).getPort();
        server.stop();
        try {
            app().getAdapter().listItems(_culture, new GotItems() {
                public void got(Items anItems) {
                    answer[0] = anItems;
                }

                public void isEmpty() {
                    answer[0] = "none";
                }
            }, RequestType.LOCAL, app().getMessageHandler());
            List<Long> _ids = new ArrayList<Long>();
            for (Item _item : (Items) await()) {
                _ids.add(_item.getId());
            }
            // The saved copy holds exactly one item, id 108.
            assertEquals(Arrays.asList(108L), _ids);

            Item _item = new Item();
            _item.setId(108L);
            app().getAdapter().loadDetailedItem(_item, new GotDetailedItem() {
                public void got(DetailedItem aDetailedItem) {
                    answer[0] = aDetailedItem;
                }

                public void isEmpty() {
                    answer[0] = "none";
                }
            }, RequestType.LOCAL, app().getMessageHandler());
            assertTrue(((DetailedItem) await()).getBody().startsWith("Le festival de jazz revient"));
        } finally {
            // Reassigns the shared field, so AppTestBase's @AfterClass stops the restarted server.
            server = StandInServer.start(_port, new File("stubs/data"));
        }
    }

    private Object await() throws InterruptedException {
        waitFor("the adapter's answer", () -> answer[0] != null);
        Object _answer = answer[0];
        // Cleared so the next request's wait cannot pick up this answer.
        answer[0] = null;
        return _answer;
    }
}
