/*
 * Exposes the model Survey held by the implementer.
 */
package com.dradefen.android.ui.capabilities;

import com.dradefen.model.Survey;

public interface HasSurvey {
	Survey getSurvey();
}
