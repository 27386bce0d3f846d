/*
 * Conclusion screen contract: title, interpretation, an advertiser panel with link, listener and
 * text lines, and a login area that can be shown or hidden. Received points are shown with a user
 * name when logged in and without one otherwise.
 */
package com.dradefen.android.ui.fragments.display;

import android.view.View;

import com.dradefen.android.ui.capabilities.IsView;

import java.util.List;

public interface ConclusionDisplay extends IsView {

    void setTitle(String aTitle);

    void setInterpretation(String anInterpretation);

    AdvertiserDisplay getAdvertiserDisplay();

    void setAdvertiserLinkText(String anAdvertiserName);

    void setAdvertiserOnClickListener(View.OnClickListener aListener);

    void setAdvertiserConclusionText(List<String> aTextLines);

    void hideLoginOptions();

    void showLoginOptions();

    void setNotLoggedInReceivedPoints(int aPoints);

    void setLoggedInReceivedPoints(String aUserName, int aPoints);

    void setLoginClickListener(View.OnClickListener aListener);

    void setRegisterClickListener(View.OnClickListener aListener);

}
