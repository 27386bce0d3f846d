/*
 * Owns one DradefenAPI, built from the domain and key, and hands it to callbacks. Callbacks run
 * either directly on the calling thread or on a pool of daemon background threads. Async callbacks
 * cannot return results, and their runtime failures go to the log instead of reaching the caller.
 */
package com.dradefen.android;

import android.content.Context;

import com.dradefen.model.APIKey;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Gives access to one DradefenAPI: run() on the calling thread, runAsync() on a background thread
 * (callers post their UI work to a Handler themselves).
 */
public class DradefenServices {
    private final DradefenAPI api;
    private final LogService log;
    private final ExecutorService executor;

    /** Does no network work, so it may run in Application.onCreate. */
    public DradefenServices(Domain aDomain, LogService aLog, APIKey aKey, Context aContext) {
        // Every callback gets this one instance, so a token set through authenticate() is seen by
        // later calls on any thread.
        api = new DradefenAPI(aDomain, aKey);
        log = aLog;
        // A pool rather than one thread: a callback may block waiting for a view.
        executor = Executors.newCachedThreadPool(aRunnable -> {
            Thread _thread = new Thread(aRunnable, "dradefen-api");
            // Daemon threads, so idle pool threads do not keep the process's JVM alive.
            _thread.setDaemon(true);
            return _thread;
        });
    }

    /** Runtime exceptions from the callback are logged. */
    public void runAsync(final APICallback aCallback) {
        // Only RuntimeException is caught; Errors reach the worker thread's uncaught-exception
        // handler.
        executor.execute(() -> {
            try {
                aCallback.with(api);
            } catch (RuntimeException anExc) {
                log.e("Dradefen API call failed", anExc);
            }
        });
    }

    public void run(APICallback aCallback) {
        // Exceptions such as DradefenException from the API reach the caller unchanged.
        aCallback.with(api);
    }

    public <T> T run(APICallbackWithResult<T> aCallbackWithResult) {
        return aCallbackWithResult.with(api);
    }

    public Recognizer newRecognizer() {
        return new Recognizer();
    }

    public interface APICallback {
        void with(DradefenAPI anAPI);
    }

    public interface APICallbackWithResult<T> {
        T with(DradefenAPI anAPI);
    }
}
