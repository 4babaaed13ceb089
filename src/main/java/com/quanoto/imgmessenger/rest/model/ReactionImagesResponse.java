/*
 * Gson reads both lists from one response. A key missing from the JSON leaves its list null rather
 * than empty. The tests hand both lists straight to AppController.prepareDBFromResponse.
 */
package com.quanoto.imgmessenger.rest.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * The whole data set: every reaction and every image.
 */
public class ReactionImagesResponse {

    @SerializedName("reactions")
    private List<Reaction> reactions;

    @SerializedName("images")
    private List<Image> images;

    @SerializedName("status")
    private boolean status;

    public List<Reaction> getReactions() {
        return reactions;
    }

    public List<Image> getImages() {
        return images;
    }

    public boolean isStatus() {
        return status;
    }
}
