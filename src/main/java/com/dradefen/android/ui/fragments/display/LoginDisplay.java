/*
 * Login form contract: username, password and optional confirm password fields, a title, and added
 * social provider buttons.
 */
package com.dradefen.android.ui.fragments.display;

import com.dradefen.android.ui.capabilities.IsView;

public interface LoginDisplay extends IsView {

    AuthProviderDisplay addSocialAuthProvider();

    void setTitle(int aResourceId);

    String getUsername();

    String getPassword();

    String getConfirmPassword();

    void hideConfirmPassword();

}
