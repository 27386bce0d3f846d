/*
 * Stand-in for the Dradefen rewards server (the REST + JSON service behind DradefenAPI), for the
 * social sign-in providers' web pages, for the video service whose descriptor VideoFragment reads
 * (with the video file) and for the hosts of the JS activity and game scripts. It answers under
 * /rewards/ from the files in its data folder; "{base}" in them becomes this server's URL. The
 * catalogue of scannable images lists each dradefen's "scanImage".
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import org.codehaus.jackson.JsonNode;
import org.codehaus.jackson.map.ObjectMapper;

import java.io.File;
import java.io.IOException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public class RewardsServer implements HttpHandler {

    private static final ObjectMapper JSON = new ObjectMapper();

    private final File dataDir;
    /** Sign-in token -> member name (a key of members.json). */
    private final Map<String, String> tokens = new ConcurrentHashMap<String, String>();

    public RewardsServer(File aDataDir) {
        dataDir = aDataDir;
    }

    @Override
    public void handle(HttpExchange anExchange) throws IOException {
        try {
            String _base = "http://" + anExchange.getRequestHeaders().getFirst("Host") + "/rewards/";
            String[] _path = anExchange.getRequestURI().getPath().substring("/rewards/".length()).split("/");
            String _name = _path.length > 1 ? _path[1] : "";
            if (_path[0].equals("dradefens")) {
                sendFile(anExchange, "dradefens/" + _name + ".json", "application/json", _base);
            } else if (_path[0].equals("catalogue")) {
                StringBuilder _entries = new StringBuilder();
                for (JsonNode _dradefen : dradefens()) {
                    if (_dradefen.has("scanImage")) {
                        _entries.append(_entries.length() == 0 ? "" : ",").append("{\"dradefen\":").append(_dradefen.get("contentAddressableId"))
                                    .append(",\"image\":").append(_dradefen.get("scanImage")).append("}");
                    }
                }
                send(anExchange, 200, "application/json", "[" + _entries + "]");
            } else if (_path[0].equals("images")) {
                sendFile(anExchange, "images/" + _name + ".png", "image/png", null);
            } else if (_path[0].equals("interactions") && "POST".equals(anExchange.getRequestMethod())) {
                send(anExchange, 200, "application/json", "{\"points\":{\"value\":"
                            + points(JSON.readTree(anExchange.getRequestBody())) + "}}");
            } else if (_path[0].equals("auth") && _name.equals("providers")) {
                sendFile(anExchange, "providers.json", "application/json", _base);
            } else if (_path[0].equals("members") && _name.equals("me")) {
                String _auth = anExchange.getRequestHeaders().getFirst("Authorization");
                JsonNode _member = _auth == null ? null : read("members.json").get(String.valueOf(tokens.get(_auth.replace("Bearer ", ""))));
                send(anExchange, _member == null ? 401 : 200, "application/json", _member == null ? "" : _member.toString());
            } else if (_path[0].equals("signin")) {
                signIn(anExchange, _path, _base);
            } else if (_path[0].equals("videos") && new File(dataDir, "media/" + _name + ".mov").isFile()) {
                send(anExchange, 200, "application/json", "{\"entry\":{\"media$group\":{\"media$content\":[{\"url\":\""
                            + _base + "media/" + _name + ".mov\",\"type\":\"video/quicktime\"}]}}}");
            } else if (_path[0].equals("media")) {
                sendFile(anExchange, "media/" + _name, "video/quicktime", null);
            } else if (_path[0].equals("scripts")) {
                sendFile(anExchange, "scripts/" + _name, "application/javascript", _base);
            } else {
                send(anExchange, 404, "text/plain", "");
            }
        } catch (RuntimeException anExc) {
            send(anExchange, 400, "text/plain", String.valueOf(anExc));
        }
    }

    /**
     * signin/{provider}: a login page; signin/{provider}/done?user=NAME: redirects to
     * signin/success?token=T#_=_ for a member of members.json, else to signin/failure; signin/success
     * and signin/failure: the pages the sign-in ends on.
     */
    private void signIn(HttpExchange anExchange, String[] aPath, String aBase) throws IOException {
        String _provider = aPath.length > 1 ? aPath[1] : "";
        boolean _known = false;
        for (JsonNode _p : read("providers.json")) {
            _known |= _p.get("name").getTextValue().equals(_provider);
        }
        if (_provider.equals("success") || _provider.equals("failure")) {
            send(anExchange, 200, "text/html", "<html><body>Sign-in " + _provider + "</body></html>");
        } else if (!_known) {
            send(anExchange, 404, "text/plain", "");
        } else if (aPath.length > 2 && aPath[2].equals("done")) {
            String _query = anExchange.getRequestURI().getRawQuery();
            String _user = _query != null && _query.startsWith("user=") ? URLDecoder.decode(_query.substring(5), "UTF-8") : "";
            String _location = aBase + "signin/failure";
            if (read("members.json").has(_user)) {
                String _token = UUID.randomUUID().toString().replace("-", "");
                tokens.put(_token, _user);
                _location = aBase + "signin/success?token=" + _token + "#_=_";
            }
            anExchange.getResponseHeaders().set("Location", _location);
            send(anExchange, 302, "text/plain", "");
        } else {
            send(anExchange, 200, "text/html", "<html><body><form action=\"" + aBase + "signin/" + _provider
                        + "/done\">Sign in with " + _provider + ": <input name=\"user\" value=\"ann\"/>"
                        + "<input type=\"submit\" value=\"Sign in\"/></form></body></html>");
        }
    }

    /**
     * The activity's points times the share of its survey's questions answered with one of their
     * choices (a question marking choices "correct" needs one of those); all of them without a
     * survey; none until the main part has ended.
     */
    private int points(JsonNode anInteraction) throws IOException {
        JsonNode _activity = null;
        for (JsonNode _dradefen : dradefens()) {
            if (_dradefen.get("id").getTextValue().equals(anInteraction.path("dradefenId").getTextValue())) {
                for (JsonNode _a : _dradefen.get("activities")) {
                    if (_a.get("id").getTextValue().equals(anInteraction.path("activityId").getTextValue())) {
                        _activity = _a;
                    }
                }
            }
        }
        if (_activity == null) {
            throw new IllegalArgumentException("no such activity");
        }
        int _value = _activity.get("points").get("value").getIntValue();
        JsonNode _questions = _activity.path("survey").path("questions");
        if (!anInteraction.path("main").path("end").isNumber()) {
            return 0;
        } else if (_questions.size() == 0) {
            return _value;
        }
        JsonNode _answers = anInteraction.path("surveyAnswers").isArray() ? anInteraction.get("surveyAnswers") : anInteraction.path("interviewAnswers");
        int _right = 0;
        for (JsonNode _question : _questions) {
            JsonNode _answer = null;
            for (JsonNode _a : _answers) {
                if (_answer == null && _question.get("text").equals(_a.get("question"))) {
                    _answer = _a;
                }
            }
            boolean _marked = false;
            for (JsonNode _choice : _question.get("choices")) {
                _marked |= _choice.path("correct").getBooleanValue();
            }
            for (JsonNode _choice : _question.get("choices")) {
                if (_answer != null && _choice.get("text").equals(_answer.get("choice"))
                            && (!_marked || _choice.path("correct").getBooleanValue())) {
                    _right++;
                }
            }
        }
        return _value * _right / _questions.size();
    }

    private List<JsonNode> dradefens() throws IOException {
        List<JsonNode> _dradefens = new ArrayList<JsonNode>();
        for (File _file : new File(dataDir, "dradefens").listFiles()) {
            _dradefens.add(JSON.readTree(_file));
        }
        return _dradefens;
    }

    private JsonNode read(String aFile) throws IOException {
        return JSON.readTree(new File(dataDir, aFile));
    }

    private void sendFile(HttpExchange anExchange, String aFile, String aType, String aBase) throws IOException {
        File _file = new File(dataDir, aFile);
        if (!_file.isFile()) {
            send(anExchange, 404, "text/plain", "");
        } else if (aBase == null) {
            StandInServer.send(anExchange, 200, aType, Files.readAllBytes(_file.toPath()));
        } else {
            send(anExchange, 200, aType, new String(Files.readAllBytes(_file.toPath()), StandardCharsets.UTF_8).replace("{base}", aBase));
        }
    }

    private static void send(HttpExchange anExchange, int aStatus, String aType, String aBody) throws IOException {
        StandInServer.send(anExchange, aStatus, aType + (aType.startsWith("text") || aType.endsWith("json") ? "; charset=utf-8" : ""),
                    aBody.getBytes(StandardCharsets.UTF_8));
    }
}
