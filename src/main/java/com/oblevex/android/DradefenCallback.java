/*
 * Callback reporting success or failure for Customisation.Config.isRewardismentOptionEnabled.
 */
package com.oblevex.android;

public interface DradefenCallback {

    void onSuccess();

    void onFail();
}
