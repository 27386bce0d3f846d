/*
 * Produces new Recognizer instances on request.
 */
package com.dradefen.android.ui.capabilities;

import com.dradefen.android.Recognizer;

public interface RecognizerFactory {
	Recognizer newRecognizer();

}
