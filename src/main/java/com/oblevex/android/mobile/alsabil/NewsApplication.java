/*
 * Runs the news app of AbstractApplication and also acts as an RWApplication, forwarding that
 * interface's calls to an RWApplicationAdapter built in onCreate. The adapter in turn reads the
 * domain, API key, resources and default catalogue back from this application, so both sides share
 * one set of values. Content and rewards addresses are both derived from getServerUrl. The
 * forwarding methods need onCreate to have run first, because rwAdapter is null until then.
 */
package com.oblevex.android.mobile.alsabil;

import android.content.Context;

import com.dradefen.android.Domain;
import com.dradefen.android.DradefenAPI;
import com.dradefen.android.DradefenServices;
import com.dradefen.android.LogService;
import com.dradefen.android.Recognizer;
import com.dradefen.android.ui.RWActivityContext;
import com.dradefen.android.ui.RWApplication;
import com.dradefen.android.ui.RWApplicationAdapter;
import com.dradefen.android.ui.RWResources;
import com.dradefen.model.APIKey;
import com.dradefen.model.exception.DradefenException;
import com.dradefen.model.immutable.ImmutableContentAddressableIdentifier;
import com.dradefen.model.immutable.ImmutableIdentifier;
import com.dradefen.model.recognition.RecognizableImageCatalogue;
import com.oblevex.android.AbstractApplication;
import com.oblevex.android.Customisation;

import org.codehaus.jackson.JsonNode;
import org.codehaus.jackson.map.ObjectMapper;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * The Al Sabil news application: the news app of AbstractApplication plus the rewards module, whose
 * RWApplication part is delegated to an RWApplicationAdapter built once the news services exist.
 */
public class NewsApplication extends AbstractApplication implements RWApplication {

    private RWApplicationAdapter rwAdapter;
    private RWResources rwResources;

    /** The stand-in server (or the real one) both parts talk to. */
    static String getServerUrl() {
        // The property is read on every call, so setting it changes the address for later calls.
        // Without it, the built-in default is used.
        return System.getProperty("alsabil.server", "http://localhost:8765");
    }

    @Override
    public void onCreate() {
        // The news side is set up first, then the rewards resources and the adapter that forwards
        // back to this object.
        super.onCreate();
        rwResources = new NewsRWResources();
        rwAdapter = new RWApplicationAdapter(this) {
            @Override
            public Domain getDomain() {
                return NewsApplication.this.getDomain();
            }

            @Override
            public APIKey getAPIKey() {
                return NewsApplication.this.getAPIKey();
            }

            @Override
            public RWResources getRWResources() {
                return NewsApplication.this.getRWResources();
            }

            @Override
            public RecognizableImageCatalogue getDefaultCatalogue() {
                return NewsApplication.this.getDefaultCatalogue();
            }
        };
    }

    @Override
    protected Customisation newCustomisation(Context aContext) {
        return new NewsCustomisation(this);
    }

    @Override
    public Domain getDomain() {
        // A new Domain is built on each call, pointing at the rewards path under the server
        // address.
        return new Domain(getServerUrl() + "/rewards/");
    }

    @Override
    public APIKey getAPIKey() {
        // The API key is the package name wrapped as an identifier, rebuilt on each call.
        return new APIKey(ImmutableIdentifier.create(getPackageName()));
    }

    @Override
    public RWResources getRWResources() {
        return rwResources;
    }

    /**
     * Builds the catalogue from the rewards server's list of scannable dradefens and their images.
     * Called off the UI thread.
     */
    @Override
    public RecognizableImageCatalogue getDefaultCatalogue() {
        final RecognizableImageCatalogue _catalogue = new RecognizableImageCatalogue();
        try {
            // Opens a connection to the catalogue path. The getResponseCode call below sends the
            // request.
            HttpURLConnection _connection = (HttpURLConnection) new URL(getServerUrl() + "/rewards/catalogue").openConnection();
            if (_connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                // Any non-OK status ends the build. This exception is not an IOException, so the
                // catch below lets it pass unchanged.
                throw new DradefenException("Catalogue unavailable: HTTP " + _connection.getResponseCode());
            }
            JsonNode _entries;
            try (InputStream _in = _connection.getInputStream()) {
                _entries = new ObjectMapper().readTree(_in);
            }
            // The body is expected to be a JSON array of objects whose dradefen and image fields
            // hold identifier strings.
            for (final JsonNode _entry : _entries) {
                // Each image is loaded inside run, which forwards to the adapter and supplies the
                // DradefenAPI used to fetch the bitmap by its identifier.
                run(new DradefenServices.APICallback() {
                    @Override
                    public void with(DradefenAPI anAPI) {
                        _catalogue.add(ImmutableContentAddressableIdentifier.create(_entry.get("dradefen").getTextValue()),
                                anAPI.getBasicAccess().loadImage(
                                        ImmutableContentAddressableIdentifier.create(_entry.get("image").getTextValue()), null).getBitmap());
                    }
                });
            }
        } catch (IOException anExc) {
            // Network and parse failures surface as DradefenException with the cause attached,
            // since the method declares no checked exception.
            throw new DradefenException("Catalogue unavailable", anExc);
        }
        return _catalogue;
    }

    @Override
    public void runAsync(DradefenServices.APICallback aCallback) {
        rwAdapter.runAsync(aCallback);
    }

    @Override
    public void run(DradefenServices.APICallback aCallback) {
        rwAdapter.run(aCallback);
    }

    @Override
    public <T> T run(DradefenServices.APICallbackWithResult<T> aCallback) {
        return rwAdapter.run(aCallback);
    }

    @Override
    public LogService getLogService() {
        return rwAdapter.getLogService();
    }

    @Override
    public RWActivityContext getRWActivityContext() {
        return rwAdapter.getRWActivityContext();
    }

    @Override
    public void setRWActivityContext(RWActivityContext aContext) {
        rwAdapter.setRWActivityContext(aContext);
    }

    @Override
    public Recognizer newRecognizer() {
        return rwAdapter.newRecognizer();
    }
}
