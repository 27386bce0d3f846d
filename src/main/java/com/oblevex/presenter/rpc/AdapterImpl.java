/*
 * Every public request builds a path and passes call a fetch, which runs on the three-thread pool,
 * plus two deliverers that run on the main looper. Callbacks therefore never run on a background
 * thread. Fetches go through read, which prefers a saved body only for LOCAL requests, and the
 * mapper fills domain objects through their fields. Saving walks a channel or item, writes each
 * body with store and records its path, then writes the manifest last. Removing a manifest deletes
 * only bodies that no other manifest lists, so a body shared by a channel and a favourite
 * survives.
 */
package com.oblevex.presenter.rpc;

import android.os.Handler;
import android.os.Looper;

import com.oblevex.presenter.connection.Downloader;
import com.oblevex.presenter.connection.MessageHandler;
import com.oblevex.presenter.connection.ResponseException;
import com.oblevex.presenter.domain.Channel;
import com.oblevex.presenter.domain.Channels;
import com.oblevex.presenter.domain.DetailedItem;
import com.oblevex.presenter.domain.Edition;
import com.oblevex.presenter.domain.Editions;
import com.oblevex.presenter.domain.ImageType;
import com.oblevex.presenter.domain.Item;
import com.oblevex.presenter.domain.ItemConcept;
import com.oblevex.presenter.domain.Items;
import com.oblevex.presenter.domain.Page;
import com.oblevex.presenter.domain.PageMetadata;
import com.oblevex.presenter.domain.Pages;
import com.oblevex.presenter.domain.Profile;
import com.oblevex.presenter.domain.Publication;
import com.oblevex.presenter.domain.Publications;
import com.oblevex.presenter.domain.SearchItem;
import com.oblevex.presenter.domain.VideoResource;
import com.oblevex.presenter.rpc.search.Query;
import com.oblevex.presenter.utils.Strings;

import org.codehaus.jackson.annotate.JsonAutoDetect;
import org.codehaus.jackson.annotate.JsonMethod;
import org.codehaus.jackson.map.DeserializationConfig;
import org.codehaus.jackson.map.ObjectMapper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The adapter over the content server: JSON over HTTP through the Downloader, read on background
 * threads, answered on the main thread. Copies saved for offline reading (channels, favourites)
 * live under documents/: res/ holds response bodies by path, manifests/ the paths each copy holds,
 * pdf/ the downloaded PDFs.
 */
public class AdapterImpl implements Adapter {

    /** Produces a result on a background thread; null means there is none. */
    interface Fetch<T> {
        /**
         * Runs on a pool thread inside call. Any exception it throws becomes an error message, or
         * silence for the no-content statuses.
         */
        T fetch() throws Exception;
    }

    /** Hands a result (or null) to a callback on the main thread. */
    interface Deliver<T> {
        /**
         * A ResponseException thrown here is caught by call and sent to the MessageHandler.
         */
        void deliver(T aResult) throws ResponseException;
    }

    /**
     * Stored without a trailing slash, so url() can append the context path directly.
     */
    private final String hostUrl;
    private final File documents;
    private final RequestContext requestContext;
    private final Downloader downloader;
    private final ImageFactory imageFactory;
    /**
     * Configured once in the constructor before any request, then shared by all pool threads.
     */
    private final ObjectMapper mapper = new ObjectMapper();
    /**
     * Bound to the main looper, so every post runs its callback on the main thread whatever thread
     * posts it.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * At most three fetches run at once, and the rest queue. The threads are daemons, so they
     * never keep the process alive.
     */
    private final ExecutorService executor = Executors.newFixedThreadPool(3, aRunnable -> {
        Thread _thread = new Thread(aRunnable, "adapter");
        _thread.setDaemon(true);
        return _thread;
    });

    public AdapterImpl(String aHostUrl, String aDirPath, Profile aProfile, RequestContext aRequestContext, Downloader aDownloader) {
        // Only one trailing slash is trimmed: a host ending in "/" loses it, and one without is
        // kept as is.
        hostUrl = aHostUrl.endsWith("/") ? aHostUrl.substring(0, aHostUrl.length() - 1) : aHostUrl;
        documents = new File(aDirPath, "documents");
        requestContext = aRequestContext;
        downloader = aDownloader;
        // ImageFactory gets this adapter and the profile; saveItem asks it for the image paths to
        // store.
        imageFactory = new ImageFactory(this, aProfile);
        // Extra properties in the server's JSON are ignored instead of failing the whole parse.
        mapper.configure(DeserializationConfig.Feature.FAIL_ON_UNKNOWN_PROPERTIES, false);
        // Private fields are filled directly, which is how domain classes without setters, such as
        // Item and Edition, get their values.
        mapper.setVisibility(JsonMethod.FIELD, JsonAutoDetect.Visibility.ANY);
    }

    public void listChannels(GotChannels aGot, MessageHandler aHandler) {
        // Channels are always fetched from the server, and an empty list goes to isEmpty.
        call(() -> json("/channels", Channels.class, RequestType.REMOTE), aGot::got, aNone -> aGot.isEmpty(), aHandler);
    }

    public void listItems(Channel aChannel, GotItems aGot, RequestType aRequestType, MessageHandler aHandler) {
        // The channel's link may be absolute or relative; url() accepts both.
        items(aChannel.getLink(), aGot, aRequestType, aHandler);
    }

    public void listItems(String aPackageUid, GotItems aGot, RequestType aRequestType, MessageHandler aHandler) {
        handler.post(aGot::isEmpty);
    }

    public void listItems(ItemConcept aConcept, GotItems aGot, MessageHandler aHandler) {
        items("/concepts/" + aConcept.getId() + "/items", aGot, RequestType.REMOTE, aHandler);
    }

    public void listItems(Page aPage, GotItems aGot, MessageHandler aHandler) {
        items("/pages/" + aPage.getId() + "/items", aGot, RequestType.REMOTE, aHandler);
    }

    public void searchItems(SearchItem aSearchItem, GotItems aGot, MessageHandler aHandler) {
        // The search text is encoded as UTF-8, so "gold price" is sent as q=gold+price.
        call(() -> json("/search?q=" + URLEncoder.encode(aSearchItem.getText(), "UTF-8"), Items.class, RequestType.REMOTE),
                aGot::got, aNone -> aGot.isEmpty(), aHandler);
    }

    public void searchItems(Channel aChannel, Query aQuery, GotItems aGot, MessageHandler aHandler) {
        handler.post(aGot::isEmpty);
    }

    public void listPublications(GotPublications aGot, MessageHandler aHandler) {
        call(() -> json("/publications", Publications.class, RequestType.REMOTE), aGot::got, aNone -> aGot.isEmpty(), aHandler);
    }

    public void listEditions(Publication aPublication, GotEditions aGot, MessageHandler aHandler) {
        call(() -> json("/publications/" + aPublication.getId() + "/editions", Editions.class, RequestType.REMOTE),
                aGot::got, aNone -> aGot.isEmpty(), aHandler);
    }

    public void listPages(Edition aEdition, GotPages aGot, MessageHandler aHandler) {
        call(() -> json("/editions/" + aEdition.getId() + "/pages", Pages.class, RequestType.REMOTE),
                aGot::got, aNone -> aGot.isEmpty(), aHandler);
    }

    public void loadDetailedItem(Item aItem, GotDetailedItem aGot, RequestType aRequestType, MessageHandler aHandler) {
        // An item with a link loads its detail from that link; otherwise it loads from its id.
        detail(detailLink(aItem), aGot, aRequestType, aHandler);
    }

    public void loadDetailedItem(Long aId, GotDetailedItem aGot, RequestType aRequestType, MessageHandler aHandler) {
        detail("/items/" + aId, aGot, aRequestType, aHandler);
    }

    public void loadpageMetadata(Item aItem, GotPageMetadata aGot, RequestType aRequestType, MessageHandler aHandler) {
        // Always uses the id, even when the item has a link.
        call(() -> json("/items/" + aItem.getId() + "/page", PageMetadata.class, aRequestType),
                aGot::got, aNone -> aGot.isEmpty(), aHandler);
    }

    public void saveChannel(Channel aChannel, boolean aWithThumbnails, GotSaved aGot, MessageHandler aHandler) {
        call(() -> {
            // Collects every path stored during this save; it becomes the channel's manifest.
            List<String> _keys = new ArrayList<String>();
            // The channel's item list itself is stored and listed, so an offline read of the
            // channel finds it.
            for (Item _item : mapper.readValue(store(aChannel.getLink(), RequestType.REMOTE, _keys), Items.class)) {
                saveItem(_item, aWithThumbnails, RequestType.REMOTE, _keys);
            }
            // Written only after every store succeeded. A failing fetch ends the fetch before this
            // line and so reaches onFail, leaving the old manifest, if any, in place.
            writeManifest(channelManifest(aChannel), _keys);
            return Boolean.TRUE;
        }, aDone -> aGot.onSave(), aNone -> aGot.onFail(), aHandler);
    }

    public void deleteChannel(Channel aChannel, GotDeleted aGot, MessageHandler aHandler) {
        // Removes the channel's manifest and the bodies that no favourite or other channel still
        // lists.
        deleteManifest(channelManifest(aChannel), aGot, aHandler);
    }

    public void saveFavoriteItem(Item aItem, boolean aIsFavorite, GotSaved aGot, RequestType aRequestType, MessageHandler aHandler) {
        call(() -> {
            // Favourites are keyed by item id, so marking the same item again overwrites its
            // manifest.
            File _manifest = favoriteManifest(aItem.getId());
            if (aIsFavorite) {
                List<String> _keys = new ArrayList<String>();
                // Favourites always store thumbnails as well as large images.
                saveItem(aItem, true, aRequestType, _keys);
                writeManifest(_manifest, _keys);
            } else {
                // Unmarking goes through the same shared-body rule as deleting.
                removeManifest(_manifest);
            }
            return Boolean.TRUE;
        }, aDone -> aGot.onSave(), aNone -> aGot.onFail(), aHandler);
    }

    public void loadFavoriteItem(Item aItem, GotDetailedItem aGot, MessageHandler aHandler) {
        // LOCAL reads the saved copy when there is one and falls back to the server otherwise.
        detail(detailLink(aItem), aGot, RequestType.LOCAL, aHandler);
    }

    public void deleteFavoriteItem(DetailedItem aItem, GotDeleted aGot) {
        // No handler is passed, so a failure only shows as isDeleted(false).
        deleteManifest(favoriteManifest(aItem.getId()), aGot, null);
    }

    public void loadRelatedPdf(DetailedItem aItem, GotPdf aGot, RequestType aRequestType, MessageHandler aHandler) {
        // The file is worked out on the calling thread; the PDF is downloaded at most once per
        // item id.
        File _file = pdfFile(aItem);
        call(() -> {
            if (!_file.exists()) {
                // A non-success status throws here, and call reports it or treats it as none.
                HttpURLConnection _connection = downloader.open(url("/items/" + aItem.getId() + "/content"));
                // -1 when the server sends no length, and then no progress is posted. Kept as a
                // double so the division below gives a fraction: 4096 bytes read of 16384 gives
                // 0.25.
                double _length = _connection.getContentLength();
                // Bytes go to a .part file first, so the exists check above only ever sees a
                // download that finished.
                File _part = new File(_file.getPath() + ".part");
                _part.getParentFile().mkdirs();
                try (InputStream _in = _connection.getInputStream(); OutputStream _out = new FileOutputStream(_part)) {
                    byte[] _buffer = new byte[8192];
                    long _read = 0;
                    // read returns -1 at end of stream, which ends the loop.
                    for (int _n; (_n = _in.read(_buffer)) > 0; ) {
                        _out.write(_buffer, 0, _n);
                        _read += _n;
                        if (_length > 0) {
                            final double _fraction = _read / _length;
                            // One post per buffer, so the callback sees the fraction grow on the
                            // main thread.
                            handler.post(() -> aGot.progress(_fraction));
                        }
                    }
                }
                // Renamed only after the streams have closed, so the final name always holds the
                // whole file.
                _part.renameTo(_file);
            }
            // An outside PDF viewer must be able to read it from app storage.
            _file.setReadable(true, false);
            return _file;
        }, aGot::got, aNone -> aGot.onFail(), aHandler);
    }

    public void deleteRelatedPdf(DetailedItem aItem, GotDeleted aGot, MessageHandler aHandler) {
        // delete returns false when the file is absent, so a PDF never downloaded gives
        // isDeleted(false).
        call(() -> pdfFile(aItem).delete() ? Boolean.TRUE : null, aDone -> aGot.isDeleted(true), aNone -> aGot.isDeleted(false), aHandler);
    }

    public void loadVideo(DetailedItem aItem, GotVideoResource aGot) {
        // Needs no network, but is still posted so the callback arrives on the main thread like
        // every other answer.
        handler.post(() -> aGot.got(new VideoResource(aItem.getVideoUrl())));
    }

    public void loadVideoResource(DetailedItem aItem, String aVideoUrl, GotVideoResource aGot) {
        handler.post(() -> aGot.got(new VideoResource(aVideoUrl)));
    }

    public void loadVideo(VideoResource aVideoResource, GotVideo aGot, MessageHandler aHandler) {
        handler.post(() -> aGot.got(aVideoResource.getVideoUrl()));
    }

    public void listConcepts(String aKeyword, GotConcepts aGot, MessageHandler aHandler) {
        handler.post(aGot::isEmpty);
    }

    public void listAdvertisements(String aEditionId, GotAdvertisements aGot, MessageHandler aHandler) {
        handler.post(aGot::isEmpty);
    }

    public void getGeoPoints(String aAddress, GotGeoPoints aGot, MessageHandler aHandler) {
        handler.post(aGot::isEmpty);
    }

    public void getYouTubeRTSP(String aYoutube, GotRTSP aGot, MessageHandler aHandler) {
        handler.post(aGot::isEmpty);
    }

    public EditionAdapter getEditionAdapter() {
        return null;
    }

    public ImageFactory getImageFactory() {
        return imageFactory;
    }

    /** Wipes every saved channel, favourite and PDF. */
    public void DeleteLocalDocuments() {
        // Runs on the calling thread. store and writeManifest recreate the directories through
        // mkdirs on the next save.
        delete(documents);
    }

    /**
     * Fetches on a background thread, then on the main thread reports a failure to the handler
     * and hands the result, or null to aNone when there is none. No content (404, 204, 504: not
     * in the offline cache) or an empty list count as none and are not reported.
     */
    <T> void call(Fetch<T> aFetch, Deliver<T> aGot, Deliver<T> aNone, MessageHandler aHandler) {
        // Everything inside runs on a pool thread until the handler.post below.
        executor.execute(() -> {
            T _result = null;
            String _error = null;
            try {
                _result = aFetch.fetch();
            } catch (ResponseException aException) {
                int _status = aException.getStatus();
                // A 404, 204 or 504 leaves no message, so the request just ends in aNone. Any
                // other status sends "HTTP <status> <url>" and then still calls aNone.
                _error = _status == HttpURLConnection.HTTP_NOT_FOUND || _status == HttpURLConnection.HTTP_NO_CONTENT
                        || _status == HttpURLConnection.HTTP_GATEWAY_TIMEOUT ? null : aException.getMessage();
            } catch (Exception aException) {
                // Parse errors and IOExceptions are reported as the exception's toString, class
                // name included.
                _error = aException.toString();
            }
            // An empty list becomes null, so a search answering [] reaches aGot.isEmpty and not
            // aGot.got. Non-collection results such as Boolean.TRUE pass through unchanged.
            final T _answer = _result instanceof Collection && ((Collection<?>) _result).isEmpty() ? null : _result;
            final String _message = _error;
            handler.post(() -> {
                try {
                    // Any error is sent first, then exactly one of the two deliverers runs, so
                    // callers always hear back.
                    if (_message != null && aHandler != null) {
                        aHandler.sendError(_message);
                    }
                    if (_answer == null) {
                        aNone.deliver(null);
                    } else {
                        aGot.deliver(_answer);
                    }
                } catch (ResponseException aException) {
                    if (aHandler != null) {
                        aHandler.sendError(aException.getMessage());
                    }
                }
            });
        });
    }

    /** The body at a path: with LOCAL the saved copy when there is one, otherwise from the server. */
    byte[] read(String aPath, RequestType aRequestType) throws IOException, ResponseException {
        File _file = resFile(aPath);
        // REMOTE, or LOCAL with no saved copy, always goes to the server, so an item that was
        // never saved still loads while online.
        if (RequestType.LOCAL.equals(aRequestType) && _file.exists()) {
            return Files.readAllBytes(_file.toPath());
        }
        return downloader.get(url(aPath));
    }

    private <T> T json(String aPath, Class<T> aType, RequestType aRequestType) throws IOException, ResponseException {
        // The bytes are parsed whole; the target class decides whether a list or a single object
        // comes back.
        return mapper.readValue(read(aPath, aRequestType), aType);
    }

    private void items(String aPath, GotItems aGot, RequestType aRequestType, MessageHandler aHandler) {
        call(() -> json(aPath, Items.class, aRequestType), aGot::got, aNone -> aGot.isEmpty(), aHandler);
    }

    private void detail(String aPath, GotDetailedItem aGot, RequestType aRequestType, MessageHandler aHandler) {
        call(() -> json(aPath, DetailedItem.class, aRequestType), aGot::got, aNone -> aGot.isEmpty(), aHandler);
    }

    /** A link is a path under the host and context, or an absolute URL. */
    private String url(String aLink) {
        // Absolute links are used unchanged, so a channel may point at another host.
        if (aLink.startsWith("http://") || aLink.startsWith("https://")) {
            return aLink;
        }
        // "items/5" and "/items/5" both end up as hostUrl + context + "/items/5", with exactly one
        // slash.
        return hostUrl + requestContext.getContext() + (aLink.startsWith("/") ? "" : "/") + aLink;
    }

    private String detailLink(Item aItem) {
        // Saving and loading both use this path, so a favourite saved from a link is found again
        // under the same res file.
        return Strings.isEmpty(aItem.getLink()) ? "/items/" + aItem.getId() : aItem.getLink();
    }

    /** Saves an item's detail, its referenced items' details and their images, noting their paths. */
    private void saveItem(Item aItem, boolean aWithThumbnails, RequestType aRequestType, List<String> aKeys) throws Exception {
        // The item's own detail is stored first; its referenced items come from the parsed copy.
        DetailedItem _detail = mapper.readValue(store(detailLink(aItem), aRequestType, aKeys), DetailedItem.class);
        Items _items = new Items();
        _items.add(_detail);
        _items.addAll(_detail.getReferencedItems());
        for (Item _item : _items) {
            // Compared by identity, so the detail stored above is not fetched a second time.
            if (_item != _detail) {
                store(detailLink(_item), aRequestType, aKeys);
            }
            // Every non-text item gets its images stored: the large one always, the small one only
            // for thumbnails.
            if (!_item.isTextItem()) {
                if (aWithThumbnails) {
                    store(imageFactory.link("items", _item.getId(), ImageType.SMALL), aRequestType, aKeys);
                }
                store(imageFactory.link("items", _item.getId(), ImageType.LARGE), aRequestType, aKeys);
            }
        }
    }

    private byte[] store(String aPath, RequestType aRequestType, List<String> aKeys) throws IOException, ResponseException {
        // This goes through read, so a LOCAL save reuses a body already on disk.
        byte[] _body = read(aPath, aRequestType);
        File _file = resFile(aPath);
        // The temporary name carries the thread id, so two pool threads storing the same path
        // never write to one temporary file. The finished body is then renamed over the res file.
        File _part = new File(_file.getPath() + "." + Thread.currentThread().getId());
        _file.getParentFile().mkdirs();
        Files.write(_part.toPath(), _body);
        _part.renameTo(_file);
        // The path is recorded rather than the file name, so removeManifest can map it back
        // through resFile. A path stored twice is listed twice, which does no harm there.
        aKeys.add(aPath);
        return _body;
    }

    private void writeManifest(File aManifest, List<String> aKeys) throws IOException {
        aManifest.getParentFile().mkdirs();
        // One path per line in UTF-8. Any existing manifest is overwritten, and removeManifest
        // reads the lines back with readAllLines.
        Files.write(aManifest.toPath(), aKeys, StandardCharsets.UTF_8);
    }

    private void deleteManifest(File aManifest, GotDeleted aGot, MessageHandler aHandler) {
        call(() -> {
            removeManifest(aManifest);
            // Reaching here means success, even when there was no manifest to remove.
            return Boolean.TRUE;
        }, aDone -> aGot.isDeleted(true), aNone -> aGot.isDeleted(false), aHandler);
    }

    /** Deletes a manifest and the saved bodies no other manifest holds. */
    private synchronized void removeManifest(File aManifest) throws IOException {
        // Synchronized on the adapter, so each removal deletes its manifest before the next one
        // lists the directory. Otherwise two manifests removed together could each keep a body the
        // other lists, and neither would delete it. A missing manifest is a no-op.
        if (!aManifest.exists()) {
            return;
        }
        // Every path listed by another manifest is kept. If channel A and favourite 7 both list
        // /items/7, removing the favourite leaves that body for the channel.
        Set<String> _kept = new HashSet<String>();
        for (File _other : aManifest.getParentFile().listFiles()) {
            if (!_other.equals(aManifest)) {
                _kept.addAll(Files.readAllLines(_other.toPath(), StandardCharsets.UTF_8));
            }
        }
        // Each path maps to its res file by the same name hash that store used.
        for (String _key : Files.readAllLines(aManifest.toPath(), StandardCharsets.UTF_8)) {
            if (!_kept.contains(_key)) {
                resFile(_key).delete();
            }
        }
        // Deleted only after its bodies. If reading a manifest throws, this manifest stays, and a
        // later removal can run again.
        aManifest.delete();
    }

    private File channelManifest(Channel aChannel) {
        // The link is hashed into the name, so each channel has one manifest and saving it again
        // replaces it.
        return new File(documents, "manifests/channel-" + name(aChannel.getLink()) + ".keys");
    }

    private File favoriteManifest(Long aId) {
        return new File(documents, "manifests/favorite-" + aId + ".keys");
    }

    private File resFile(String aPath) {
        // All bodies live flat in res/, one file per distinct path.
        return new File(documents, "res/" + name(aPath));
    }

    private File pdfFile(DetailedItem aItem) {
        return new File(documents, "pdf/" + aItem.getId() + ".pdf");
    }

    private static String name(String aKey) {
        // The path's UTF-8 bytes are hashed into a 36-character UUID string. Slashes and query
        // strings in any path therefore become one flat file name, and equal paths always give the
        // same name.
        return UUID.nameUUIDFromBytes(aKey.getBytes(StandardCharsets.UTF_8)).toString();
    }

    private static void delete(File aFile) {
        // listFiles is null for a plain file or a missing directory, which ends the recursion.
        // Children go first because File.delete fails on a directory that is not empty.
        File[] _children = aFile.listFiles();
        if (_children != null) {
            for (File _child : _children) {
                delete(_child);
            }
        }
        aFile.delete();
    }
}
