/*
 * Stand-in for the legacy AdMob SDK's com.google.ads.AdRequest: a request carrying no targeting.
 */
package com.google.ads;

public class AdRequest {
}
