/*
 * Gson model for a JSON body with a "data" array of Reaction objects and a boolean "status". The
 * annotations fix the JSON keys, so renaming the fields does not change the mapping.
 */
package com.quanoto.imgmessenger.rest.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ReactionsResponse {

    @SerializedName("data")
    private List<Reaction> data;

    @SerializedName("status")
    private boolean status;

    public ReactionsResponse(List<Reaction> data, boolean status) {
        this.data = data;
        this.status = status;
    }

    public List<Reaction> getData() {
        return data;
    }

    public void setData(List<Reaction> data) {
        this.data = data;
    }

    public boolean isStatus() {
        return status;
    }

    public void setStatus(boolean status) {
        this.status = status;
    }
}
