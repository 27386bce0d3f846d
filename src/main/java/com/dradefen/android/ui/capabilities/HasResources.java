/*
 * Gives fragments the host's resources, such as activity and social icons.
 */
package com.dradefen.android.ui.capabilities;

import com.dradefen.android.ui.RWResources;

public interface HasResources {

	public RWResources getRWResources();

}
