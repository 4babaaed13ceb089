/*
 * Holds the integer ids that fragments pass to LoaderManager to tell their loaders apart.
 */
package com.quanoto.imgmessenger.util;

public class ShareData {

    public static final int MAIN_LOADER = 7000,
            RECENT_LOADER = 7001,
            REACTION_LOADER = 7002,
            IMAGE_LOADER = 7003,
            QUERY_LOADER = 7004,
            ONE_REACTION_LOADER = 7004;


}
