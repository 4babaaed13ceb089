/*
 * Stand-in for Crashlytics Answers, which no package registry serves: it sends nothing and logs
 * each event under the tag "Answers".
 */
package com.crashlytics.android.answers;

import android.util.Log;

public class Answers {

    private static final Answers INSTANCE = new Answers();

    public static Answers getInstance() {
        return INSTANCE;
    }

    public void logSearch(SearchEvent event) {
        Log.i("Answers", "search " + event);
    }

    public void logShare(ShareEvent event) {
        Log.i("Answers", "share " + event);
    }

    public void logContentView(ContentViewEvent event) {
        Log.i("Answers", "content view " + event);
    }
}
