/*
 * Static helpers for the device's default language code, the API base URL from string resources
 * and a random pale colour.
 */
package com.elvelio.utils;

import android.content.Context;
import android.graphics.Color;
import android.util.Log;

import com.elvelio.R;

import java.util.Locale;
import java.util.Random;

public class Constants {
    public static String getLanguage(){
        return Locale.getDefault().getLanguage();
    }

    public static String getApiURL(Context context){
        return context.getString(R.string.api_url);
    }

    public static int getRandomicColor(){
        Random generator = new Random();
        // Each channel is nextInt(35) + 220, so it lies in 220–254: a draw of 0 gives 220, and 34
        // gives 254.
        int r = generator.nextInt(35) + 220;
        int g = generator.nextInt(35) + 220;
        int b = generator.nextInt(35) + 220;
        Log.w("COLOR", r+"-"+g+"-"+b);
        int color = Color.rgb(r,g,b);
        return color;
    }
}
