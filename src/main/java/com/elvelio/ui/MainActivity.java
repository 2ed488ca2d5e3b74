/*
 * Builds the home screen: three fragment tabs, a navigation drawer with fixed buttons, a category
 * list read from the local database, and a search view in the action bar. onCreate reads an
 * optional "category" extra into the static category field, then builds the tabs, drawer and
 * categories. Each of these builders is guarded so a second call does nothing. Picking a category
 * or Home starts this same activity again, with or without that extra, and finishes the current
 * one. Search submits and the other drawer buttons start other activities, and back goes through
 * the rating helper before an exit confirmation.
 */
package com.elvelio.ui;

import android.app.AlertDialog;
import android.app.SearchManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTabHost;
import android.support.v4.view.MenuItemCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarActivity;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.widget.SearchView;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TabHost;
import android.widget.TabWidget;
import android.widget.TextView;

import com.google.analytics.tracking.android.EasyTracker;
import com.elvelio.R;
import com.elvelio.app.StatusForAll;
import com.elvelio.entity.Category;
import com.elvelio.ui.fragments.FragmentHot;
import com.elvelio.ui.fragments.FragmentNews;
import com.elvelio.ui.fragments.FragmentRandomic;
import com.elvelio.utils.AppRater;
import com.elvelio.utils.Constants;
import com.elvelio.utils.MoneyMaker;

import java.util.ArrayList;

public class MainActivity extends ActionBarActivity implements SearchView.OnQueryTextListener, TabHost.OnTabChangeListener, View.OnClickListener{

    public DrawerLayout mDrawerLayout;
    public ActionBarDrawerToggle mDrawerToggle;
    private FragmentTabHost mTabHost;
    public SearchView searchView;
    /**
     * Static, so it can be read without a reference to this activity. setupCategory resets it on
     * every onCreate, so a launch without the extra clears a category left by an earlier instance.
     */
    public static Category category = null;
    public ArrayList<Category> categories;
    public LinearLayout categoryListView;
    
    LinearLayout btHome;
    LinearLayout btSend;
    LinearLayout btGalery;
    LinearLayout btPopular;
    LinearLayout btFavorites;
    LinearLayout btRate;
	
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
		setContentView(R.layout.activity_main);
		MoneyMaker.showBanner(this);

		// The package checks run off the main thread and write the StatusForAll flags. Nothing
		// here waits for them, so code that reads the flags right after launch may run before they
		// are set.
		new Thread(new Runnable() {
			public void run() {
				StatusForAll.WHATSAPP_INSTALLED = StatusForAll.isPackageInstalled("com.whatsapp", MainActivity.this);
			    StatusForAll.FACEBOOK_INSTALLED = StatusForAll.isPackageInstalled("com.facebook.katana", MainActivity.this);
			    StatusForAll.VK_INSTALLED =  StatusForAll.isPackageInstalled("com.vkontakte.android", MainActivity.this);
			    StatusForAll.INSTAGRAM_INSTALLED = StatusForAll.isPackageInstalled("com.instagram.android", MainActivity.this);
			  }
			}).start();

		// Order matters here. setupCategory must run before the AppRater check below, which reads
		// the category it sets. createDrawer must run in onCreate so that mDrawerToggle exists
		// when onPostCreate and onOptionsItemSelected use it.
		setupCategory();
		createTabs();
		createDrawer();
		loadCategories();
		
		// The launch is passed to AppRater only on the plain home screen, not on an instance
		// opened for a category.
		if(category == null) {
			AppRater.app_launched(this);
		}
	}

	@Override
	public void onBackPressed() {
		// When AppRater.onBackPressed returns true, it has handled the press itself; otherwise the
		// exit dialog replaces the default back behavior.
		if(!AppRater.onBackPressed(this)) {
			alertExitApp();
		}
	}
	
	private void alertExitApp() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(R.string.label_exit);
		builder.setMessage(R.string.alert_exit);
		builder.setPositiveButton(R.string.label_yes, new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Yes finishes the activity; No only closes the dialog and leaves the activity
				// running.
				MainActivity.this.finish();
			}
		});
		builder.setNegativeButton(R.string.label_no, new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		builder.create().show();
	}
	
	/**
	 * Lets callers trigger the default back behavior directly, skipping the AppRater and
	 * exit-dialog override above.
	 */
	public void pressBackButton() {
		super.onBackPressed();
	}
	
	public void setupCategory() {
		// The field is cleared first so that an intent without extras, or without a "category"
		// extra, leaves no category behind. The title changes only when a category is present.
		category = null;
		Bundle bundle = getIntent().getExtras();
		if(bundle != null) {
			category = (Category) bundle.get("category");
			if(category != null) {
				setTitle(category.getCategoryName());
			}
		}
	}
	
	public void loadCategories() {
		
		// Both fields are assigned inside the block, so the rows are built once per instance and
		// later calls leave them as they are.
		if(categories == null && categoryListView == null) {
			
			categories = StatusForAll.getDatabase().getCategoryCollectionByLanguage(Constants.getLanguage());
			//Loading categories
		    categoryListView = (LinearLayout) findViewById(R.id.categoryList);
			
		  	for(Category category : categories) {
		  	 	//Inflating category
		  	 	LayoutInflater vi = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		  	 	View row = vi.inflate(R.layout.item_category, categoryListView, false);
		  	 	
		  	 	TextView txtCategory = (TextView) row.findViewById(R.id.txtCategory);
		  	 	txtCategory.setText(category.getCategoryName());
		  	 	
		  	 	// Icons are found by name at runtime: a category with id 7 uses the drawable named
		  	 	// "cat_7". getIdentifier returns 0 when no such drawable exists.
		  	 	String cat_id = "cat_" + category.getCategoryId();
		  	 	int resId = getResources().getIdentifier(cat_id, "drawable",  getApplicationInfo().packageName);
		  	 	
		  	 	ImageView icCategory = (ImageView)row.findViewById(R.id.icCategory);
		  	 	icCategory.setImageResource(resId);
		  	
		  	 	// Each row carries its Category as its tag and shares this activity's click
		  	 	// listener. onClick tells category rows apart by the item_category view id.
		  	 	categoryListView.addView(row);
		  	 	row.setTag(category);
		  	 	row.setOnClickListener(this);
			}
        }
	}
	
	public void createTabs() {
	    // Skipped while the activity is finishing, and the mTabHost check limits setup to one run
	    // per instance.
	    if (!isFinishing() && mTabHost == null) {
	        
	    	mTabHost = (FragmentTabHost) findViewById(android.R.id.tabhost);
	        mTabHost.setup(this, getSupportFragmentManager(), android.R.id.tabcontent);

	        String strNews = getString(R.string.tab_news);
			String strTop = getString(R.string.tab_hot);
			String strRandomic = getString(R.string.tab_randomic);
	        
	        // The tab tags are only "1" to "3", and onTabChanged does nothing with them.
	        String NEWS_TAG = "1";
	        String HOT_TAG = "2";
	        String RANDOMIC_TAG = "3";
	        
	        TabHost.TabSpec tabNews = mTabHost.newTabSpec(NEWS_TAG);
	        tabNews.setIndicator(strNews, null);

	        TabHost.TabSpec tabTop = mTabHost.newTabSpec(HOT_TAG);
	        tabTop.setIndicator(strTop, null);

	        TabHost.TabSpec tabRandomic = mTabHost.newTabSpec(RANDOMIC_TAG);
	        tabRandomic.setIndicator(strRandomic, null);

	        mTabHost.addTab(tabNews, FragmentNews.class, null);
	        mTabHost.addTab(tabTop, FragmentHot.class, null);
	        mTabHost.addTab(tabRandomic, FragmentRandomic.class, null);


	        TabWidget widget = mTabHost.getTabWidget();
	        widget.setDividerDrawable(null);
	        
	        for (int i = 0; i < widget.getChildCount(); i++) {
	            View v = widget.getChildAt(i);

	            // Look for the title view to ensure this is an indicator and not a divider.
	            TextView tv = (TextView)v.findViewById(android.R.id.title);
	            if (tv == null) {
	                continue;
	            }
	            // Styling runs after all three tabs are added, so each indicator present at that
	            // point gets the text color and background.
	            tv.setTextColor(getResources().getColor(R.color.tab_text_color));
	            v.setBackgroundResource(R.drawable.actionbar_tab_indicator);
	        }

	        mTabHost.setOnTabChangedListener(this);
	    }
	}

	
	@Override
    protected void onResume() {
		super.onResume();
	}
	
	public void createDrawer() {

	    if (mDrawerLayout == null) {
	    	
	    	btHome = (LinearLayout) findViewById(R.id.btHome);
	    	btHome.setOnClickListener(this);
	    	
	    	btSend = (LinearLayout) findViewById(R.id.btSend);
	    	btSend.setOnClickListener(this);
	    	
	    	btFavorites = (LinearLayout) findViewById(R.id.btFavorites);
	    	btFavorites.setOnClickListener(this);
	    	
	    	btGalery = (LinearLayout) findViewById(R.id.btGalery);
	    	btGalery.setOnClickListener(this);
	    	
	    	btPopular = (LinearLayout) findViewById(R.id.btPopular);
	    	btPopular.setOnClickListener(this);
	    	
	    	btRate = (LinearLayout) findViewById(R.id.btRate);
	    	btRate.setOnClickListener(this);
	    	
	        mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
	        
	        // The toggle links the drawer to the action bar home button; both overrides only pass
	        // through to super.
	        mDrawerToggle = new ActionBarDrawerToggle(this, mDrawerLayout, R.string.drawer_open, R.string.drawer_close) {

	            @Override
	            public void onDrawerClosed(View drawerView) {
	            	//DO NTHG
	                super.onDrawerClosed(drawerView);
	            }

	            @Override
	            public void onDrawerOpened(View drawerView) {
	            	//DO NTHG
	                super.onDrawerOpened(drawerView);
	            }
	        };

	        mDrawerLayout.setDrawerListener(mDrawerToggle);

	        // Enabling home-as-up shows the button that mDrawerToggle then handles in
	        // onOptionsItemSelected.
	        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
	        getSupportActionBar().setHomeButtonEnabled(true);

	    }
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {

	    getMenuInflater().inflate(R.menu.main, menu);

	    SearchManager searchManager =
	            (SearchManager) getSystemService(Context.SEARCH_SERVICE);

	    MenuItem searchItem = menu.findItem(R.id.action_search);

	    searchView = (SearchView) MenuItemCompat.getActionView(searchItem);
	    // Binds the view to this activity's searchable configuration, while submitted queries
	    // still reach onQueryTextSubmit through the listener set below.
	    searchView.setSearchableInfo(searchManager.getSearchableInfo(getComponentName()));

	    SearchView.SearchAutoComplete autoComplete = (SearchView.SearchAutoComplete) 
	    		searchView.findViewById(R.id.search_src_text);
	    
	    // The drop-down background is cosmetic, so any exception here is swallowed and the menu is
	    // still set up.
	    try{
			autoComplete.setDropDownBackgroundResource(R.drawable.background_card);
		} catch (Exception e) {
			//Do nthg
		}
	    
	    searchView.setQueryHint(getString(R.string.label_search));
	    searchView.setOnQueryTextListener(this);

	    return true;
	}


	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

	    // The toggle consumes a tap on the home button to open or close the drawer; other items
	    // fall through to the default handling.
	    if (mDrawerToggle.onOptionsItemSelected(item)) {
	        return true;
	    }

	    return super.onOptionsItemSelected(item);
	}	


	@Override
	protected void onPostCreate(Bundle savedInstanceState) {

	    super.onPostCreate(savedInstanceState);
	    // syncState runs after state is restored, so the toggle indicator matches whether the
	    // drawer is open. It needs mDrawerToggle, which is created in onCreate.
	    mDrawerToggle.syncState();

	}

	@Override
	public boolean onQueryTextChange(String submit) {
		// Returning false leaves SearchView to apply its default behavior while the user types.
		return false;
	}

	@Override
	public boolean onQueryTextSubmit(String submit) {
		
	    // Any non-null query, even an empty one, opens SearchActivity with the query under
	    // "keyword". Returning true tells SearchView the submit was handled.
	    if (submit == null){
	    	return false;
	    } else {
	    	Intent intent = new Intent(getBaseContext(), SearchActivity.class);
			intent.putExtra("keyword", submit);
			startActivity(intent);
			return true;
	    }
		
	}
	
	@Override
	public void onTabChanged(String tabId) {
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()){
		
			// A category row restarts this activity with that category as an extra and finishes
			// the current instance, so the new screen replaces this one instead of stacking on it.
			case R.id.item_category: {
				Category category = (Category) v.getTag();
				Intent tag = new Intent(MainActivity.this,MainActivity.class);
				tag.putExtra("category", category);
				startActivity(tag);
				finish();
			} break;
				
			case R.id.btGalery: {
				Intent galery = new Intent(MainActivity.this,GaleryActivity.class);
				startActivity(galery);
			} break;
			// Home starts a new instance with no extras, which setupCategory turns into a cleared
			// category, and finishes the current one.
			case R.id.btHome: {
				Intent home = new Intent(this,MainActivity.class);
				startActivity(home);
				finish();
			} break;
			
			case R.id.btFavorites: {
				Intent favorites = new Intent(this,FavoritesActivity.class);
				startActivity(favorites);
			} break;
			
			case R.id.btPopular: {
				Intent keywords = new Intent(this,KeywordsActivity.class);
				startActivity(keywords);
			} break;
			
			case R.id.btSend: {
				Intent send = new Intent(this,SendActivity.class);
				startActivity(send);
			} break;
			
			case R.id.btRate: {
				// Rate opens the store page for this app's own package name.
				AppRater.openStore(this, getPackageName());
			} break;
				
		}
	}		
}
