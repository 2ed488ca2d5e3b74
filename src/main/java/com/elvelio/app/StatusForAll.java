/*
 * Serves as the application object and as a static access point for the process. The constructor
 * stores the instance, and onCreate starts Parse, gets the database handler and loads the default
 * preferences. The static helpers rely on that instance or that database, so they work only after
 * these steps have run. isOutdated and registerUpdate share the "last_update" preference to tell
 * whether UPDATE_INTERVAL days have passed since the last recorded update.
 */
package com.elvelio.app;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.preference.PreferenceManager;

import com.parse.Parse;
import com.parse.ParseInstallation;
import com.elvelio.R;
import com.elvelio.database.DatabaseHandler;

import java.io.File;

public class StatusForAll 
	extends Application {
	
	/**
	 * Set in the constructor, so it is available before onCreate runs; the static getters read it.
	 */
	private static StatusForAll instance;
	private static DatabaseHandler database;
	
	public static final String STORE_DIR = "Status for All";
	/**
	 * Built when the class loads, from the external storage root plus STORE_DIR.
	 */
	public static final String STORE_PATH = Environment.getExternalStorageDirectory().getAbsolutePath() + 
			File.separator + STORE_DIR;
	
	/**
	 * Each of these flags starts false. They are public and static, and nothing in this class sets
	 * them.
	 */
	public static boolean WHATSAPP_INSTALLED = false;
	public static boolean VK_INSTALLED = false;
	public static boolean FACEBOOK_INSTALLED = false;
	public static boolean INSTAGRAM_INSTALLED =false;
	
	SharedPreferences.Editor editor;
	SharedPreferences preferences;
	
	public static final long UPDATE_INTERVAL = 7;
	
	public StatusForAll() 
	{
		instance = this;
	}
	
	public static StatusForAll getInstance() 
	{
		return instance;
	}
	
	public static Context getAppContext() 
	{
	        return getInstance().getApplicationContext();
	}
	
	public void onCreate()
	{
		super.onCreate();
		
		// Parse must be initialized before the installation is fetched and saved on the next line.
		Parse.initialize(this, "YOUR_PARSE_APPLICATION_ID", "YOUR_PARSE_CLIENT_KEY");      
		ParseInstallation.getCurrentInstallation().saveInBackground();
		
    	database = DatabaseHandler.getInstance(getApplicationContext());
		
		// isOutdated and registerUpdate read this field, so they must not be called before
		// onCreate has run.
		preferences = PreferenceManager.getDefaultSharedPreferences(this);
	}
	
	public void onTerminate()
	{
		super.onTerminate();
	}
	
	public void onLowMemory()
	{
		super.onLowMemory();
	}
	
	/**
	 * Get application's version code
	 * @return int
	 */
	
  	public static int getVersionCode()
  	{
  		// Stays 0 if the package manager cannot find this app's own package.
  		int vCode = 0;

  		try 
  		{
  			vCode = instance.getPackageManager().getPackageInfo(instance.getPackageName(), 0).versionCode;
  		}
  		catch (PackageManager.NameNotFoundException e) 
  		{}
  		
  		return vCode;
  	}
  	/**
  	 * A missing "last_update" reads as 0 and counts as outdated. With a 7-day interval of
  	 * 604,800,000 ms, a last update 8 days ago gives a gap of 691,200,000 ms, which is outdated.
  	 */
  	public boolean isOutdated() {
  		
  		boolean outdated = true;

  		long lastUpdate = preferences.getLong("last_update", 0);
  		long today = System.currentTimeMillis();
  		
  		if (lastUpdate != 0) {
  			// UPDATE_INTERVAL days in milliseconds
  			long interval = UPDATE_INTERVAL * 24 * 60 * 60 * 1000;
  			// A gap of exactly UPDATE_INTERVAL days is still current, and a
  			// clock set back gives a negative gap, which also counts as current.
  			if (today - lastUpdate <= interval) {
  				outdated = false;
  			}
  		}
    	
  		return outdated;
  	}
  	
  	/**
  	 * Returns true if the package manager can find the named package, and false if it throws
  	 * NameNotFoundException.
  	 */
  	public static boolean isPackageInstalled(String packagename, Context context) {
		
		PackageManager pm = context.getPackageManager();
		
		try {
			pm.getPackageInfo(packagename, PackageManager.GET_ACTIVITIES);
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}

		return true;
	}
  	
  	/**
  	 * Stores the current time under the same "last_update" key that isOutdated reads.
  	 */
  	public void registerUpdate() {
  		this.editor = preferences.edit();
  		this.editor.putLong("last_update", System.currentTimeMillis());
  		// commit writes synchronously. After this, isOutdated returns false for the next
  		// UPDATE_INTERVAL days.
  		this.editor.commit();
  	}
	
  	public static DatabaseHandler getDatabase() {
  		return database;
  	}
  	
  	/**
  	 * These read string resources through the static instance, so they need the application object
  	 * to exist.
  	 */
  	public static String getPostURL() {
    	return instance.getString(R.string.api_upload_url);
    }
  	
    public static String getBitURL() {
    	return instance.getString(R.string.api_bit_url);
    }
    
    /**
     * Joins the share text and the package name with no separator between them.
     */
    public static String getAdText() {
		String viral = getInstance().getString(R.string.txt_share);
		String pkg = getInstance().getPackageName();
		return viral + pkg;
	}
    
    /**
     * Puts a blank line, written with CRLF line breaks, between the given text and the ad text.
     */
    public static String getSharingString(String text) {
    	String viral = getAdText();
    	return text + "\r\n\r\n" + viral;    	
    }
}
