/*
 * Success or failure outcome for Customisation.Config.allowItemAccess, which returns nothing.
 */
package com.oblevex.android;

public interface LoginCallback {

    void onSuccess();

    void onFailed();


}
