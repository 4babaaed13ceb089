/*
 * Gson fills the private fields through their @SerializedName keys. A key absent from the JSON
 * leaves the field at 0 or false, and status is passed on as sent.
 */
package com.quanoto.imgmessenger.rest.model;

import com.google.gson.annotations.SerializedName;

/**
 * The server's answer to the version check: the data version and whether the stored data must be
 * wiped before the new version is downloaded.
 */
public class CheckResponse {

    @SerializedName("version")
    private int version;

    @SerializedName("wipe_data")
    private boolean wipeData;

    @SerializedName("status")
    private boolean status;

    public int getVersion() {
        return version;
    }

    public boolean getWipeData() {
        return wipeData;
    }

    public boolean isStatus() {
        return status;
    }
}
