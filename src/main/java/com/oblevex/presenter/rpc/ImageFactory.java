/*
 * Fetches images by building resource paths and reading them through AdapterImpl, then decoding
 * the bytes into a Bitmap. Every public method picks a kind (items, publications, editions or
 * pages), an id, an ImageType and a RequestType, then funnels into image(). image() runs the read
 * and the decode inside adapter.call, together with the caller's MessageHandler. Item images let
 * the caller choose REMOTE or LOCAL, and so does the PageMetadata page overload; publication,
 * edition and Page images are always REMOTE.
 */
package com.oblevex.presenter.rpc;

import android.graphics.BitmapFactory;

import com.oblevex.presenter.connection.MessageHandler;
import com.oblevex.presenter.domain.DetailedItem;
import com.oblevex.presenter.domain.Edition;
import com.oblevex.presenter.domain.ImageType;
import com.oblevex.presenter.domain.Item;
import com.oblevex.presenter.domain.Page;
import com.oblevex.presenter.domain.PageMetadata;
import com.oblevex.presenter.domain.Profile;
import com.oblevex.presenter.domain.Publication;

import java.util.Locale;

/**
 * Loads the images of items, publications, editions and pages in the size of an ImageType, rendered
 * for the device's density profile. GotImage gets null when there is no image.
 */
public class ImageFactory {

    /**
     * Supplies both read() and call(), so every image request goes through it.
     */
    private final AdapterImpl adapter;
    /**
     * Fixed for the life of the factory; its getProfile() value ends every link.
     */
    private final Profile profile;

    /**
     * Package-private, so only code in this package creates a factory and ties it to an adapter.
     */
    ImageFactory(AdapterImpl aAdapter, Profile aProfile) {
        adapter = aAdapter;
        profile = aProfile;
    }

    /**
     * Thumbnails always use ImageType.SMALL; the caller chooses only where the bytes come from.
     */
    public void thumbnailImage(Item aItem, GotImage aGot, RequestType aRequestType, MessageHandler aHandler) {
        image("items", aItem.getId(), ImageType.SMALL, aGot, aRequestType, aHandler);
    }

    public void itemImage(DetailedItem aItem, ImageType aType, GotImage aGot, RequestType aRequestType, MessageHandler aHandler) {
        image("items", aItem.getId(), aType, aGot, aRequestType, aHandler);
    }

    /** The copy saved with the favourite, or the server's when there is none. */
    public void favoriteImage(DetailedItem aItem, ImageType aType, GotImage aGot, MessageHandler aHandler) {
        // Same path as itemImage, but always with RequestType.LOCAL.
        image("items", aItem.getId(), aType, aGot, RequestType.LOCAL, aHandler);
    }

    /**
     * Publication, edition and Page images are always read with RequestType.REMOTE.
     */
    public void publicationImage(Publication aPublication, ImageType aType, GotImage aGot, MessageHandler aHandler) {
        image("publications", aPublication.getId(), aType, aGot, RequestType.REMOTE, aHandler);
    }

    public void editionImage(Edition aEdition, ImageType aType, GotImage aGot, MessageHandler aHandler) {
        image("editions", aEdition.getId(), aType, aGot, RequestType.REMOTE, aHandler);
    }

    public void pageImage(Page aPage, ImageType aType, GotImage aGot, MessageHandler aHandler) {
        image("pages", aPage.getId(), aType, aGot, RequestType.REMOTE, aHandler);
    }

    /**
     * Unlike pageImage(Page, ...), this overload takes the id from getPageId() and lets the caller
     * pick REMOTE or LOCAL.
     */
    public void pageImage(PageMetadata aPageMetadata, ImageType aType, GotImage aGot, RequestType aRequestType, MessageHandler aHandler) {
        image("pages", aPageMetadata.getPageId(), aType, aGot, aRequestType, aHandler);
    }

    /** The path of an image, e.g. /items/7/image?type=small&profile=hdpi. */
    String link(String aKind, Long aId, ImageType aType) {
        // Locale.ROOT keeps the lower-cased type name the same under locales with special case
        // rules, such as Turkish dotted I. A null id is written as the text null.
        return "/" + aKind + "/" + aId + "/image?type=" + aType.name().toLowerCase(Locale.ROOT) + "&profile=" + profile.getProfile();
    }

    private void image(String aKind, Long aId, ImageType aType, GotImage aGot, RequestType aRequestType, MessageHandler aHandler) {
        // The same GotImage.got is passed as both handlers of call, so whatever call hands to
        // either of them ends up in got().
        adapter.call(() -> {
            byte[] _bytes = adapter.read(link(aKind, aId, aType), aRequestType);
            // decodeByteArray returns null when the bytes are not a decodable image, and that null
            // reaches got().
            return BitmapFactory.decodeByteArray(_bytes, 0, _bytes.length);
        }, aGot::got, aGot::got, aHandler);
    }
}
