/*
 * View that shows HTML and reports back through callbacks when the script finishes or fails to
 * load.
 */
package com.dradefen.android.ui.fragments.display;

import com.dradefen.android.ui.capabilities.IsView;

public interface JavascriptDisplay extends IsView {

    void showHtml(String anHtml);

    void setJavascriptCallbacks(JavascriptCallbacks aCallbacks);

    public interface JavascriptCallbacks {
        void finished();

        void scriptLoadError();
    }

}
