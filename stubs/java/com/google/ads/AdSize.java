/*
 * Stand-in for the legacy AdMob SDK's com.google.ads.AdSize: a banner size in dp.
 */
package com.google.ads;

public class AdSize {

    final int width;
    final int height;

    public AdSize(int aWidth, int aHeight) {
        width = aWidth;
        height = aHeight;
    }
}
