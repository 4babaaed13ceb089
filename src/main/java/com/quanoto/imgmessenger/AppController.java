package com.quanoto.imgmessenger;

import android.app.Application;
import android.content.ContentValues;
import android.content.Context;
import android.support.multidex.MultiDex;

import com.crashlytics.android.Crashlytics;
import com.facebook.FacebookSdk;
import com.facebook.appevents.AppEventsLogger;
import com.facebook.stetho.Stetho;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;
import com.quanoto.imgmessenger.db.ImageContract;
import com.quanoto.imgmessenger.rest.model.Image;
import com.quanoto.imgmessenger.rest.model.Reaction;

import io.fabric.sdk.android.Fabric;

import java.io.File;
import java.util.List;

/**
 * This is the main class and it extends the Application class so as general creating initialize for Crashlytics, Stetho,Facebook and so as and two onther function
 * one for get global variable as a static and another one for adding data to data base table.
 */

public class AppController extends Application {

    /**
     * Assigned in onCreate, so getInstance returns null until the application object has been
     * created.
     */
    static AppController mAppController;
    private Tracker mTracker;

    @Override
    public void onCreate() {
        super.onCreate();
        Fabric.with(this, new Crashlytics());
        Stetho.initializeWithDefaults(this);
        FacebookSdk.sdkInitialize(getApplicationContext());
        AppEventsLogger.activateApp(this);
        mAppController = this;

    }

    public static AppController getInstance() {
        return mAppController;
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // MultiDex.install has to run here, before onCreate, so that classes in secondary dex
        // files can be loaded when the SDKs below start.
        MultiDex.install(this);
    }

    /**
     * Gets the default {@link Tracker} for this {@link Application}.
     * @return tracker
     */
    synchronized public Tracker getDefaultTracker() {
        // The tracker is created lazily once and then reused. The method is synchronized so
        // concurrent first calls cannot build two trackers.
        if (mTracker == null) {
            GoogleAnalytics analytics = GoogleAnalytics.getInstance(this);
            // To enable debug logging use: adb shell setprop log.tag.GAv4 DEBUG
            mTracker = analytics.newTracker(R.xml.global_tracker);
        }
        return mTracker;
    }

    /**
     * This checks only that a file named image.db exists in the app's database folder, not what it
     * contains.
     */
    private static boolean doesDatabaseExist(Context context) {
        File dbFile = context.getDatabasePath("image.db");
        return dbFile.exists();
    }

    /**
     * Bulk-inserts the given reactions and images into the database.
     * @param reactions
     * @param images
     */
    public void prepareDBFromResponse(List<Reaction> reactions, List<Image> images) {
        //insert all reactions
        ContentValues[] values = new ContentValues[reactions.size()];
        for (int i = 0; i < reactions.size(); ++i) {
            ContentValues tempValue = new ContentValues();
            Reaction tempReaction = reactions.get(i);
            tempValue.put("_id", tempReaction.getId());
            tempValue.put("reaction_english_name", tempReaction.getNameEnglish());
            tempValue.put("reaction_arabic_name", tempReaction.getNameArabic());
            tempValue.put("reaction_image", tempReaction.getImage());
            values[i] = tempValue;
        }
        // Reactions are inserted before images, which point at them through reaction_id. An empty
        // list still produces a zero-length array and a bulkInsert call.
        this.getContentResolver().bulkInsert(
                ImageContract.ReactionEntry.CONTENT_URI,
                values
        );
        //insert all images
        values = new ContentValues[images.size()];
        for (int i = 0; i < images.size(); ++i) {
            ContentValues tempValue = new ContentValues();
            Image tempImage = images.get(i);
            tempValue.put("image_id", tempImage.getImageId());
            tempValue.put("image_name", tempImage.getImageName());
            tempValue.put("image_url", tempImage.getImageUrl());
            tempValue.put("image_tag", tempImage.getImageTag());
            tempValue.put("reaction_id", tempImage.getReactionId());
            values[i] = tempValue;
        }
        this.getContentResolver().bulkInsert(
                ImageContract.ImageEntry.CONTENT_URI,
                values
        );
    }
}
