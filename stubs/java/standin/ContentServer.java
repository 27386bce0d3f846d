/*
 * Stand-in for the content server (news channels, items, concepts, search, e-paper publications,
 * images, PDFs, video files), the push notification server and the Disqus comment page, mounted at
 * /content/. Answers are computed from the JSON files in its data folder. Paths, relative to
 * /content (repeated slashes count as one):
 *   /channels                              [Channel]
 *   /channels/{key}/items                  [Item] of the channel
 *   /items/{id}                            DetailedItem
 *   /items/{id}/page                       PageMetadata of the printed page holding the item (404: none)
 *   /items/{id}/content                    the item's PDF (application/pdf)
 *   /concepts/{id}/items                   [Item] with the concept
 *   /search?q=text                         [Item] whose title, description or body holds the text
 *   /publications                          [Publication]
 *   /publications/{id}/editions            [Edition]
 *   /editions/{id}/pages                   [Page]
 *   /pages/{id}/items                      [Item] printed on the page
 *   /{items|publications|editions|pages}/{id}/image?type=small|large|unscaled&profile=p   image/png
 *   /media/{file}                          a video file (the video URL of a detailed item points here)
 *   POST /notifications/gcm/{register|unregister}/{package}/{regId}, .../subscribe/{package}/{regId}/{channel}
 *                                          200; /notifications/gcm lists the registrations (JSON)
 *   /disqus?id={itemId}                    the comment page (HTML)
 *   /embed.js                              the Disqus embed script the app's comment page loads
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import org.codehaus.jackson.JsonNode;
import org.codehaus.jackson.map.ObjectMapper;
import org.codehaus.jackson.node.ArrayNode;
import org.codehaus.jackson.node.ObjectNode;

import java.io.File;
import java.io.IOException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.TreeSet;

public class ContentServer implements HttpHandler {

    private static final String[] ITEM_FIELDS = {"id", "title", "description", "byLine", "publicationDate", "language",
            "mimeType", "dradefen", "dradefenID"};

    private final File dataDir;
    private final ObjectMapper mapper = new ObjectMapper();
    private final JsonNode channels;
    private final JsonNode items;
    private final JsonNode concepts;
    private final JsonNode publications;
    private final List<JsonNode> editions = new ArrayList<JsonNode>();
    private final List<JsonNode> pages = new ArrayList<JsonNode>();
    /** Registered devices ("package/regId") and the channels each subscribed to. */
    private final Map<String, Set<String>> devices = new TreeMap<String, Set<String>>();

    public ContentServer(File aDataDir) throws IOException {
        dataDir = aDataDir;
        channels = load("channels.json");
        items = load("items.json");
        concepts = load("concepts.json");
        publications = load("publications.json");
        for (JsonNode _publication : publications) {
            for (JsonNode _edition : _publication.get("editions")) {
                editions.add(_edition);
                for (JsonNode _page : _edition.get("pages")) {
                    pages.add(_page);
                }
            }
        }
    }

    @Override
    public void handle(HttpExchange aExchange) throws IOException {
        String[] _path = aExchange.getRequestURI().getPath().substring("/content".length()).replaceAll("/+", "/").split("/");
        String _query = aExchange.getRequestURI().getRawQuery();
        try {
            String _kind = _path.length > 1 ? _path[1] : "";
            String _sub = _path.length > 3 ? _path[3] : "";
            if (_path.length == 4 && _sub.equals("image")) {
                image(aExchange, _kind, id(_path[2]), param(_query, "type"));
            } else if (_kind.equals("channels") && _path.length == 2) {
                ArrayNode _list = mapper.createArrayNode();
                for (JsonNode _channel : channels) {
                    ObjectNode _node = _list.addObject();
                    _node.put("title", _channel.get("title"));
                    _node.put("link", "/channels/" + _channel.get("key").asText() + "/items");
                    _node.put("localizedTitle", _channel.get("localizedTitle"));
                }
                json(aExchange, _list);
            } else if (_kind.equals("channels") && _sub.equals("items")) {
                JsonNode _channel = null;
                for (JsonNode _each : channels) {
                    _channel = _each.get("key").asText().equals(_path[2]) ? _each : _channel;
                }
                json(aExchange, itemList(require(_channel).get("items")));
            } else if (_kind.equals("items") && _path.length == 3) {
                json(aExchange, detail(require(find(items, id(_path[2]))), aExchange));
            } else if (_kind.equals("items") && _sub.equals("page")) {
                long _id = id(_path[2]);
                JsonNode _page = null;
                for (JsonNode _each : pages) {
                    _page = _page == null && contains(_each.get("items"), _id) ? _each : _page;
                }
                ObjectNode _node = mapper.createObjectNode();
                _node.put("pageId", require(_page).get("id"));
                json(aExchange, _node);
            } else if (_kind.equals("items") && _sub.equals("content")) {
                JsonNode _item = require(find(items, id(_path[2])));
                file(aExchange, new File(dataDir, "media/" + require(_item.get("pdf")).asText()), "application/pdf");
            } else if (_kind.equals("concepts") && _sub.equals("items")) {
                ArrayNode _list = mapper.createArrayNode();
                for (JsonNode _item : items) {
                    if (_item.has("concepts") && contains(_item.get("concepts"), id(_path[2]))) {
                        _list.add(item(_item));
                    }
                }
                json(aExchange, _list);
            } else if (_kind.equals("search")) {
                String _text = param(_query, "q").toLowerCase(Locale.ROOT);
                ArrayNode _list = mapper.createArrayNode();
                for (JsonNode _item : items) {
                    String _all = _item.get("title").asText() + " " + _item.get("description").asText() + " " + _item.path("bodies");
                    if (!_text.isEmpty() && _all.toLowerCase(Locale.ROOT).contains(_text)) {
                        _list.add(item(_item));
                    }
                }
                json(aExchange, _list);
            } else if (_kind.equals("publications") && _path.length == 2) {
                json(aExchange, copy(publications, "id", "title"));
            } else if (_kind.equals("publications") && _sub.equals("editions")) {
                json(aExchange, copy(require(find(publications, id(_path[2]))).get("editions"), "id", "title", "publicationDate", "language"));
            } else if (_kind.equals("editions") && _sub.equals("pages")) {
                json(aExchange, copy(require(find(editions, id(_path[2]))).get("pages"), "id", "pageNumber"));
            } else if (_kind.equals("pages") && _sub.equals("items")) {
                json(aExchange, itemList(require(find(pages, id(_path[2]))).get("items")));
            } else if (_kind.equals("media") && _path.length == 3) {
                file(aExchange, new File(dataDir, "media/" + _path[2]), "video/mp4");
            } else if (_kind.equals("embed.js") && _path.length == 2) {
                file(aExchange, new File(dataDir, "embed.js"), "application/javascript");
            } else if (_kind.equals("notifications")) {
                notification(aExchange, Arrays.copyOfRange(_path, 2, _path.length));
            } else if (_kind.equals("disqus")) {
                JsonNode _item = require(find(items, id(param(_query, "id"))));
                String _title = _item.get("title").asText().replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
                String _page = new String(Files.readAllBytes(new File(dataDir, "disqus.html").toPath()), StandardCharsets.UTF_8);
                StandInServer.send(aExchange, 200, "text/html; charset=utf-8", _page.replace("{title}", _title).getBytes(StandardCharsets.UTF_8));
            } else {
                throw new IllegalArgumentException();
            }
        } catch (IllegalArgumentException aNotFound) {
            StandInServer.send(aExchange, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
        }
    }

    /** register/unregister/subscribe of a device, posted; anything else lists the registrations. */
    private void notification(HttpExchange aExchange, String[] aPath) throws IOException {
        synchronized (devices) {
            String _action = aPath.length > 1 && aExchange.getRequestMethod().equals("POST") ? aPath[1] : "";
            if (aPath.length == 4 && _action.equals("register")) {
                devices.put(aPath[2] + "/" + aPath[3], new TreeSet<String>());
            } else if (aPath.length == 4 && _action.equals("unregister")) {
                devices.remove(aPath[2] + "/" + aPath[3]);
            } else if (aPath.length == 5 && _action.equals("subscribe")) {
                require(devices.get(aPath[2] + "/" + aPath[3])).add(aPath[4]);
            } else {
                StandInServer.send(aExchange, 200, "application/json; charset=utf-8", mapper.writeValueAsBytes(devices));
                return;
            }
        }
        StandInServer.send(aExchange, 200, "text/plain", new byte[0]);
    }

    private void image(HttpExchange aExchange, String aKind, long aId, String aType) throws IOException {
        JsonNode _record = find(aKind.equals("items") ? items : aKind.equals("publications") ? publications
                : aKind.equals("editions") ? editions : aKind.equals("pages") ? pages : mapper.createArrayNode(), aId);
        if (!Arrays.asList("small", "large", "unscaled").contains(aType)) {
            throw new IllegalArgumentException();
        }
        file(aExchange, new File(dataDir, "images/" + require(require(_record).get("image")).asText() + "-" + aType + ".png"), "image/png");
    }

    private ObjectNode item(JsonNode aRecord) {
        ObjectNode _node = mapper.createObjectNode();
        for (String _field : ITEM_FIELDS) {
            if (aRecord.has(_field)) {
                _node.put(_field, aRecord.get(_field));
            }
        }
        _node.put("link", "/items/" + aRecord.get("id").asLong());
        return _node;
    }

    private ObjectNode detail(JsonNode aRecord, HttpExchange aExchange) {
        ObjectNode _node = item(aRecord);
        _node.put("summary", aRecord.get("description"));
        if (aRecord.has("bodies")) {
            _node.put("bodies", aRecord.get("bodies"));
        }
        if (aRecord.has("links")) {
            _node.put("links", aRecord.get("links"));
        }
        ArrayNode _concepts = _node.putArray("concepts");
        for (JsonNode _id : aRecord.path("concepts")) {
            _concepts.add(find(concepts, _id.asLong()));
        }
        _node.put("referencedItems", itemList(aRecord.path("referenced")));
        if (aRecord.has("video")) {
            _node.put("videoUrl", "http://" + aExchange.getRequestHeaders().getFirst("Host") + "/content/media/" + aRecord.get("video").asText());
        }
        return _node;
    }

    private ArrayNode itemList(JsonNode aIds) {
        ArrayNode _list = mapper.createArrayNode();
        for (JsonNode _id : aIds) {
            _list.add(item(find(items, _id.asLong())));
        }
        return _list;
    }

    /** The records with only the given fields. */
    private ArrayNode copy(JsonNode aRecords, String... aFields) {
        ArrayNode _list = mapper.createArrayNode();
        for (JsonNode _record : aRecords) {
            ObjectNode _node = _list.addObject();
            for (String _field : aFields) {
                _node.put(_field, _record.get(_field));
            }
        }
        return _list;
    }

    private void json(HttpExchange aExchange, JsonNode aBody) throws IOException {
        send(aExchange, mapper.writeValueAsBytes(aBody), "application/json; charset=utf-8");
    }

    private void file(HttpExchange aExchange, File aFile, String aType) throws IOException {
        if (!aFile.isFile()) {
            throw new IllegalArgumentException();
        }
        send(aExchange, Files.readAllBytes(aFile.toPath()), aType);
    }

    /** A cacheable answer: max-age 60 and an ETag, 304 when the client already has it. */
    private void send(HttpExchange aExchange, byte[] aBody, String aType) throws IOException {
        String _etag = "\"" + Integer.toHexString(Arrays.hashCode(aBody)) + "\"";
        aExchange.getResponseHeaders().set("Cache-Control", "max-age=60");
        aExchange.getResponseHeaders().set("ETag", _etag);
        boolean _same = _etag.equals(aExchange.getRequestHeaders().getFirst("If-None-Match"));
        StandInServer.send(aExchange, _same ? 304 : 200, aType, _same ? new byte[0] : aBody);
    }

    private JsonNode load(String aName) throws IOException {
        return mapper.readTree(new File(dataDir, aName));
    }

    private static JsonNode find(Iterable<JsonNode> aRecords, long aId) {
        for (JsonNode _record : aRecords) {
            if (_record.get("id").asLong() == aId) {
                return _record;
            }
        }
        return null;
    }

    private static boolean contains(JsonNode aIds, long aId) {
        for (JsonNode _id : aIds) {
            if (_id.asLong() == aId) {
                return true;
            }
        }
        return false;
    }

    /** The value, or a 404 when there is none. */
    private static <T> T require(T aValue) {
        if (aValue == null) {
            throw new IllegalArgumentException();
        }
        return aValue;
    }

    private static long id(String aText) {
        return Long.parseLong(aText);
    }

    private static String param(String aQuery, String aName) {
        for (String _pair : aQuery == null ? new String[0] : aQuery.split("&")) {
            if (_pair.startsWith(aName + "=")) {
                return URLDecoder.decode(_pair.substring(aName.length() + 1), StandardCharsets.UTF_8);
            }
        }
        return "";
    }
}
