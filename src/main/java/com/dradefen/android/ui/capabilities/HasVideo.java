/*
 * Exposes the identifier of the video that the implementer shows.
 */
package com.dradefen.android.ui.capabilities;

public interface HasVideo {
	public String getVideoId();
}
