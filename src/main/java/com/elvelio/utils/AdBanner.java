/*
 * Finds an AdView in the activity by id, makes it visible and loads a default ad request into it,
 * so the activity's layout must already be set.
 */
package com.elvelio.utils;

import android.app.Activity;
import android.view.View;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

public class AdBanner{
    Activity context;
    AdView view;
    public AdBanner(Activity context) {
        this.context = context;
    }

    public void show(int id){
        this.view = (AdView)context.findViewById(id);
        view.setVisibility(View.VISIBLE);
        AdRequest adRequest = new AdRequest.Builder().build();
        view.loadAd(adRequest);
    }
}
