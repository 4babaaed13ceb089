/*
 * Gson model of one reaction. Its English name is the key that ImageEntry.buildImageReaction
 * selects by; the Arabic name and image are what the reaction grid shows.
 */
package com.quanoto.imgmessenger.rest.model;

import com.google.gson.annotations.SerializedName;

public class Reaction {

    @SerializedName("id")
    private int id;

    @SerializedName("name_english")
    private String nameEnglish;

    @SerializedName("name_arabic")
    private String nameArabic;

    @SerializedName("image")
    private String image;

    public int getId() {
        return id;
    }

    public String getNameEnglish() {
        return nameEnglish;
    }

    public String getNameArabic() {
        return nameArabic;
    }

    public String getImage() {
        return image;
    }
}
