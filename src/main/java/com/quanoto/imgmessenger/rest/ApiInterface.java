/*
 * Declares two Retrofit GET calls relative to the client's base URL: one returns reaction image
 * data, the other a version check response.
 */
package com.quanoto.imgmessenger.rest;

import com.quanoto.imgmessenger.rest.model.CheckResponse;
import com.quanoto.imgmessenger.rest.model.ReactionImagesResponse;

import retrofit2.Call;
import retrofit2.http.GET;

public interface ApiInterface {

    @GET("post/kommentak_reactions_images")
    Call<ReactionImagesResponse> getData();

    @GET("post/check_kommentak_new")
    Call<CheckResponse> getVersion();
}
