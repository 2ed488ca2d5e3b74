/*
 * Shows the banner ad whose view has id adGarrido in the given activity, through AdBanner.
 */
package com.elvelio.utils;

import android.app.Activity;

import com.elvelio.R;

public class MoneyMaker {
    public static void showBanner(Activity activity){
        AdBanner adBanner = new AdBanner(activity);
        adBanner.show(R.id.adGarrido);
    }
}
