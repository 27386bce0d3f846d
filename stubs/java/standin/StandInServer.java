/*
 * Stand-in for the outside servers this app talks to: the content server (news, e-paper, videos,
 * the notification server and the Disqus page) under /content/ and the rewards server under
 * /rewards/. One JDK HTTP server on localhost, answering from the sample data in stubs/data.
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;

public class StandInServer {

    /** The system property that points the app at this server. */
    public static final String URL_PROPERTY = "alsabil.server";

    private final HttpServer server;

    private StandInServer(HttpServer aServer) {
        server = aServer;
    }

    /** Starts the server on the given port (0: a free one), reading data from aDataDir. */
    public static StandInServer start(int aPort, File aDataDir) throws IOException {
        HttpServer _server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), aPort), 0);
        _server.createContext("/content/", new ContentServer(new File(aDataDir, "content")));
        _server.createContext("/rewards/", new RewardsServer(new File(aDataDir, "rewards")));
        _server.start();
        return new StandInServer(_server);
    }

    /** Starts on a free port with stubs/data and points the app at it through URL_PROPERTY. */
    public static StandInServer startForApp() throws IOException {
        StandInServer _server = start(0, new File("stubs/data"));
        System.setProperty(URL_PROPERTY, _server.url());
        return _server;
    }

    public String url() {
        return "http://localhost:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    static void send(HttpExchange aExchange, int aStatus, String aContentType, byte[] aBody) throws IOException {
        aExchange.getResponseHeaders().set("Content-Type", aContentType);
        aExchange.sendResponseHeaders(aStatus, aBody.length == 0 ? -1 : aBody.length);
        try (OutputStream _out = aExchange.getResponseBody()) {
            _out.write(aBody);
        }
    }

    public static void main(String[] aArgs) throws IOException {
        int _port = aArgs.length > 0 ? Integer.parseInt(aArgs[0]) : 8765;
        StandInServer _server = start(_port, new File(aArgs.length > 1 ? aArgs[1] : "stubs/data"));
        System.out.println("stand-in server on " + _server.url());
    }
}
