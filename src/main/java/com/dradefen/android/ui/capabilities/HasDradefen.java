package com.dradefen.android.ui.capabilities;

import com.dradefen.model.Dradefen;

/**
 * Exposes the model Dradefen held by the implementer.
 */
public interface HasDradefen {
	Dradefen getDradefen();
}
