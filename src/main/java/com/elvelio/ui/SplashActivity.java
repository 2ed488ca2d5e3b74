/*
 * Shows a splash screen, then opens MainActivity, first refreshing categories from the network
 * when StatusForAll reports them outdated. With current data it waits one second on a background
 * thread. Otherwise update fetches the categories, stores them and registers the update. The app
 * moves on whether the fetch succeeds, fails or the device is offline.
 */
package com.elvelio.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.google.analytics.tracking.android.EasyTracker;
import com.elvelio.R;
import com.elvelio.app.StatusForAll;
import com.elvelio.database.DatabaseHandler;
import com.elvelio.entity.Category;
import com.elvelio.events.OnRequestCategories;
import com.elvelio.network.Connection;
import com.elvelio.network.GetCategories;

import java.util.ArrayList;

public class SplashActivity extends Activity {

    DatabaseHandler database;

    @Override
    protected void onStart() {
        EasyTracker.getInstance(this).activityStart(this);
        super.onStart();
    }

    @Override
    protected void onStop() {
        EasyTracker.getInstance(this).activityStop(this);
        super.onStop();
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        // Kept in a field so the request callback in update can store the fetched categories.
        database = DatabaseHandler.getInstance(this);
        if(StatusForAll.getInstance().isOutdated()){
            update();
        }else {
            splash();
        }
    }

    /**
     * The wait runs on its own thread so onCreate returns and the splash layout is drawn during
     * the delay; if the sleep is interrupted, the catch skips startApp.
     */
    public void splash(){

        Thread background = new Thread() {
            @Override
            public void run() {

                try {
                    // Thread will sleep for 1 second
                    sleep(1*1000);

                    // After 1 second redirect to another intent
                    startApp();

                } catch (Exception e) {

                }
            }
        };

        // start thread
        background.start();
    }

    public void startApp(){
        Intent intent = new Intent(getBaseContext(), MainActivity.class);
        startActivity(intent);
        // finish removes the splash from the back stack, so pressing back in MainActivity does not
        // return here.
        finish();
    }

    public void update(){
        if(!Connection.checkOnlineState(this)){
            startApp();
        }else {
            GetCategories request = new GetCategories(this);
            request.setOnRequestCategoriesListener(new OnRequestCategories() {
                @Override
                public void onReady(ArrayList<Category> result) {
                    Log.e("SUCCESS", "UPDATE");
                    database.setCategories(result);
                    // registerUpdate is called only after the categories are stored; the failure
                    // and offline paths skip it.
                    StatusForAll.getInstance().registerUpdate();
                    startApp();
                }

                @Override
                public void onFail() {
                    Log.e("FAIL", "UPDATE");
                    startApp();
                }
            });
            request.execute();
        }
    }
}
