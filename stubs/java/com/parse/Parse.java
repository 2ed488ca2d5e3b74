/*
 * Stand-in for the push service's client (not rebuilt: the served SDK can't be initialised twice in
 * one JVM and reaches for the vendor's host): it connects nowhere.
 */
package com.parse;

import android.content.Context;

public class Parse {

    public static void initialize(Context context, String applicationId, String clientKey) {
    }
}
