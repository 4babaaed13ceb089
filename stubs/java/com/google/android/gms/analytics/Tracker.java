/*
 * Stand-in for the Google Analytics tracker: it logs each hit, with the current screen name, under
 * the tag "GAv4" instead of sending it.
 */
package com.google.android.gms.analytics;

import android.util.Log;

import java.util.Map;

public class Tracker {

    private String screenName;

    public void setScreenName(String screenName) {
        this.screenName = screenName;
    }

    public void send(Map<String, String> hit) {
        Log.i("GAv4", "screen " + screenName + " hit " + hit);
    }
}
