/*
 * Gives fragments the host's log service for their messages.
 */
package com.dradefen.android.ui.capabilities;

import com.dradefen.android.LogService;

public interface HasLogService {

	LogService getLogService();

}
