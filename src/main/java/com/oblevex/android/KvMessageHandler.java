/*
 * Routes user messages and errors to short toasts. Both paths end in show, which posts the toast
 * to a Handler on the main looper so it always runs on the UI thread.
 */
package com.oblevex.android;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.widget.Toast;

import com.oblevex.presenter.connection.MessageHandler;

/**
 * Shows messages and errors as toasts on the UI thread, whatever thread sends them.
 */
public class KvMessageHandler implements MessageHandler {

    private AbstractApplication application;
    private Handler handler = new Handler(Looper.getMainLooper());

    public KvMessageHandler(AbstractApplication anApplication) {
        application = anApplication;
    }

    public void sendMessage(int aStringResId) {
        // Resolves the string resource and passes it through transformWord before showing it.
        show(application.transformWord(application.getString(aStringResId)));
    }

    @Override
    public void sendError(String anError) {
        // String.valueOf logs a null error as the text null. The error itself is shown without
        // going through transformWord.
        Log.e("KvMessageHandler", String.valueOf(anError));
        show(anError);
    }

    private void show(final String aText) {
        handler.post(new Runnable() {

            @Override
            public void run() {
                Toast.makeText(application, aText, Toast.LENGTH_SHORT).show();
            }
        });
    }
}
