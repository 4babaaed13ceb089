/*
 * Each getClient call builds a new Retrofit with Gson conversion and reads the base URL setting at
 * that moment. A property set later therefore applies to clients built after it.
 */
package com.quanoto.imgmessenger.rest;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Builds the Retrofit client of the app's server. The base URL is the setting
 * "imgmessenger.base_url" (a system property); by default it is the stub server on this machine.
 */
public class ApiClient {

    public static final String BASE_URL_SETTING = "imgmessenger.base_url";
    public static final String DEFAULT_BASE_URL = "http://127.0.0.1:8080/";

    /**
     * Retrofit's builder rejects a base URL that does not end in "/", so the setting needs the
     * trailing slash.
     */
    public static Retrofit getClient() {
        return new Retrofit.Builder()
                .baseUrl(System.getProperty(BASE_URL_SETTING, DEFAULT_BASE_URL))
                .addConverterFactory(GsonConverterFactory.create())
                .build();
    }
}
