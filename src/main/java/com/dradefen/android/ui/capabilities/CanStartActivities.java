/*
 * Lets a fragment ask its host to start a dradefen's activity.
 */
package com.dradefen.android.ui.capabilities;

import com.dradefen.model.ContentAddressableIdentifier;
import com.dradefen.model.Identifier;

public interface CanStartActivities {
	public void start(ContentAddressableIdentifier aDradefenId, Identifier anActivityId);

}
