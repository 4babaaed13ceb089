/*
 * Gson model of one image. The keys match the image table's column names, and reaction_id is the
 * value that ImageProvider's reaction join compares with reaction._id. Missing numeric keys read
 * as 0 and missing strings as null.
 */
package com.quanoto.imgmessenger.rest.model;

import com.google.gson.annotations.SerializedName;

public class Image {

    @SerializedName("image_id")
    private int imageId;

    @SerializedName("image_name")
    private String imageName;

    @SerializedName("image_url")
    private String imageUrl;

    @SerializedName("image_tag")
    private String imageTag;

    @SerializedName("reaction_id")
    private int reactionId;

    public int getImageId() {
        return imageId;
    }

    public String getImageName() {
        return imageName;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getImageTag() {
        return imageTag;
    }

    public int getReactionId() {
        return reactionId;
    }
}
