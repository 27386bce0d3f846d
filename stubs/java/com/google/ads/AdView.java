/*
 * Stand-in for the legacy AdMob SDK's com.google.ads.AdView: a plain view of the banner's size that
 * shows it is an ad placeholder for its ad unit; no ad network is contacted.
 */
package com.google.ads;

import android.app.Activity;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.TextView;

public class AdView extends TextView {

    private String adUnitId;

    public AdView(Activity anActivity, AdSize aSize, String anAdUnitId) {
        super(anActivity);
        adUnitId = anAdUnitId;
        float _density = anActivity.getResources().getDisplayMetrics().density;
        setMinimumWidth((int) (aSize.width * _density));
        setMinimumHeight((int) (aSize.height * _density));
        setGravity(Gravity.CENTER);
        setBackgroundColor(Color.LTGRAY);
    }

    public void loadAd(AdRequest aRequest) {
        // The request is ignored here, whereas the SDK uses it to fetch an ad.
        setText("Ad placeholder: " + adUnitId);
    }

    public void destroy() {
        setText("");
    }
}
