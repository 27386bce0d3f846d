/*
 * Lets fragments read and replace the shared activity context that the host holds.
 */
package com.dradefen.android.ui.capabilities;

import com.dradefen.android.ui.RWActivityContext;

public interface HasRWContext {

	public RWActivityContext getRWActivityContext();

	public void setRWActivityContext(RWActivityContext aContext);

}
