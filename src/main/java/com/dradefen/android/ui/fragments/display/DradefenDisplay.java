/*
 * Outer container view whose content area holds any other IsView.
 */
package com.dradefen.android.ui.fragments.display;

import com.dradefen.android.ui.capabilities.IsView;

public interface DradefenDisplay extends IsView {

    void setContent(IsView aContent);

}
