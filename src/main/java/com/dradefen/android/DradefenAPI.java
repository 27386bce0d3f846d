/*
 * Performs every Dradefen server call, and every call blocks the calling thread. request() opens
 * an HttpURLConnection to the domain URL plus a relative path, adds the key header and an optional
 * bearer token, and POSTs a JSON body when one is given; it returns the body stream, or null on
 * 404. read() parses that stream with the shared Jackson mapper into the requested type.
 * BasicAccess and AuthenticatedAccess are inner classes that share the outer token and member
 * fields, which authenticate() sets.
 */
package com.dradefen.android;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.dradefen.model.APIKey;
import com.dradefen.model.ContentAddressableIdentifier;
import com.dradefen.model.Dradefen;
import com.dradefen.model.Interaction;
import com.dradefen.model.InteractionRecord;
import com.dradefen.model.Member;
import com.dradefen.model.exception.DradefenException;

import org.codehaus.jackson.annotate.JsonAutoDetect;
import org.codehaus.jackson.annotate.JsonMethod;
import org.codehaus.jackson.map.DeserializationConfig;
import org.codehaus.jackson.map.ObjectMapper;
import org.codehaus.jackson.type.JavaType;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.List;

/**
 * The Dradefen server over HTTP + JSON (paths relative to the Domain URL). Every request carries
 * "X-Api-Key"; after authenticate() also "Authorization: Bearer <token>". The token and member
 * are kept here, so the authenticated access answers without the network.
 */
public class DradefenAPI {
    /**
     * Shared by every request and configured once in the static block before any use.
     */
    private static final ObjectMapper JSON = new ObjectMapper();
    static {
        // Lets Jackson read and write private fields directly, so model classes such as Member and
        // Choice need no setters.
        JSON.setVisibility(JsonMethod.FIELD, JsonAutoDetect.Visibility.ANY);
        // JSON properties that the model classes lack are skipped, so extra fields from the server
        // do not fail parsing.
        JSON.configure(DeserializationConfig.Feature.FAIL_ON_UNKNOWN_PROPERTIES, false);
    }

    private final Domain domain;
    private final APIKey key;
    private final BasicAccess basicAccess = new BasicAccess();
    private final AuthenticatedAccess authenticatedAccess = new AuthenticatedAccess();
    /**
     * Volatile because authenticate() and the access classes may run on different threads. Null
     * means not authenticated, and request() then sends no Authorization header.
     */
    private volatile String token;
    /**
     * authenticate() writes this before token, so once isAuthenticated() sees a token the member
     * written with it is visible too.
     */
    private volatile Member member;

    DradefenAPI(Domain aDomain, APIKey aKey) {
        domain = aDomain;
        key = aKey;
    }

    public BasicAccess getBasicAccess() {
        return basicAccess;
    }

    public AuthenticatedAccess getAuthenticatedAccess() {
        return authenticatedAccess;
    }

    public APIKey getKey() {
        return key;
    }

    /** Fetches the token's member (GET members/me) and keeps both; a refused token throws. */
    public void authenticate(String aToken) {
        // The candidate token is passed in, not read from the field. A refused token therefore
        // throws from read() before either field changes, and any earlier sign-in stays intact.
        member = read("members/me", aToken, null, JSON.constructType(Member.class));
        token = aToken;
    }

    /** Calls anyone may make. */
    public class BasicAccess {

        /** GET dradefens/{id}; throws DradefenException when not found. */
        public Dradefen getDradefen(ContentAddressableIdentifier anId) {
            // encode() keeps the id inside one path segment. The current token goes along, so a
            // signed-in member is identified even on basic calls.
            return read("dradefens/" + encode(anId), token, null, JSON.constructType(Dradefen.class));
        }

        /** GET images/{id}; null when not found or not an image. */
        public Image loadImage(ContentAddressableIdentifier anId, BitmapFactory.Options anOptions) {
            // Declared before the try so that finally can close it whichever way the method exits.
            InputStream _in = null;
            try {
                _in = request("images/" + encode(anId), token, null);
                // request() gives null on 404, and decodeStream gives null for data it cannot
                // decode. Both cases become a null result rather than an exception.
                Bitmap _bitmap = _in == null ? null : BitmapFactory.decodeStream(_in, null, anOptions);
                return _bitmap == null ? null : new Image(_bitmap);
            } catch (IOException anExc) {
                throw new DradefenException("Failed to load image " + anId, anExc);
            } finally {
                Streams.close(_in);
            }
        }

        /** POST interactions; the server answers with the points earned. */
        public InteractionRecord submitInteraction(Interaction anInteraction) {
            // A non-null body makes request() send a POST with the interaction as JSON.
            return read("interactions", token, anInteraction, JSON.constructType(InteractionRecord.class));
        }

        /** GET auth/providers. */
        public List<AuthProvider> getAuthProviders() {
            // A collection type is built because List.class alone would lose the element type, and
            // Jackson would then parse the entries as maps.
            return read("auth/providers", token, null,
                        JSON.getTypeFactory().constructCollectionType(List.class, AuthProvider.class));
        }
    }

    /** The signed-in member, answered from what authenticate() kept. */
    public class AuthenticatedAccess {

        public boolean isAuthenticated() {
            // Reads only the volatile token, which authenticate() sets only after members/me has
            // succeeded.
            return token != null;
        }

        /** Null until authenticated. */
        public Member getMemberProfile() {
            return member;
        }
    }

    /**
     * Unlike loadImage, read() turns a 404 into a DradefenException. IOExceptions from the
     * connection or from parsing are rethrown unchecked, and the stream is closed after parsing or
     * on failure.
     */
    private <T> T read(String aPath, String aToken, Object aBody, JavaType aType) {
        InputStream _in = null;
        try {
            _in = request(aPath, aToken, aBody);
            if (_in == null) {
                throw new DradefenException("Not found: " + aPath);
            }
            return JSON.<T>readValue(_in, aType);
        } catch (IOException anExc) {
            throw new DradefenException("Failed: " + aPath, anExc);
        } finally {
            Streams.close(_in);
        }
    }

    /** The answer's body, or null on 404; other failures throw DradefenException. */
    private InputStream request(String aPath, String aToken, Object aBody) throws IOException {
        // The path is appended as is, so the domain must end in a slash and the path must not
        // start with one. For example, a domain ending in /api/ with the path members/me gives
        // /api/members/me.
        HttpURLConnection _conn = (HttpURLConnection) new URL(domain.getUrl() + aPath).openConnection();
        // The key header goes on every request, signed in or not.
        _conn.setRequestProperty("X-Api-Key", key.getApplicationId().toSerializedForm());
        if (aToken != null) {
            _conn.setRequestProperty("Authorization", "Bearer " + aToken);
        }
        if (aBody != null) {
            // Output and the method must be set before getOutputStream(), which starts sending the
            // request.
            _conn.setDoOutput(true);
            _conn.setRequestMethod("POST");
            _conn.setRequestProperty("Content-Type", "application/json; charset=utf-8");
            OutputStream _out = _conn.getOutputStream();
            try {
                JSON.writeValue(_out, aBody);
            } finally {
                // Closing the output stream finishes the body before getResponseCode() reads the
                // answer.
                Streams.close(_out);
            }
        }
        // Any status other than 200 or 404 fails, including other 2xx codes such as 201 or 204.
        int _status = _conn.getResponseCode();
        if (_status == HttpURLConnection.HTTP_NOT_FOUND) {
            // The connection is released on both non-success paths. On success it stays open until
            // the caller closes the returned stream.
            _conn.disconnect();
            return null;
        }
        if (_status != HttpURLConnection.HTTP_OK) {
            _conn.disconnect();
            throw new DradefenException("HTTP " + _status + " for " + aPath);
        }
        return _conn.getInputStream();
    }

    private static String encode(ContentAddressableIdentifier anId) {
        try {
            // URLEncoder does form encoding, which turns spaces into '+'; replacing them with %20
            // makes the result valid in a path. For example, "a b/c" becomes a%20b%2Fc, so a slash
            // in an id cannot split the path.
            return URLEncoder.encode(anId.toSerializedForm(), "UTF-8").replace("+", "%20");
        } catch (IOException anExc) {
            // UTF-8 is always supported, so this only converts the checked
            // UnsupportedEncodingException into an unchecked one.
            throw new DradefenException("Cannot encode " + anId, anExc);
        }
    }
}
