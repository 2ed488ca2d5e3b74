/*
 * Lets the user write a status, pick a category and submit it over the network, with an overlay
 * that shows progress and then success. Categories for the current language are loaded from the
 * database into a spinner. The send button calls send, which builds a SendStatus request whose
 * listener calls back into onSuccess or onFail. The sending flag and the overlay views together
 * allow one request at a time, and closeOverlay resets both and detaches the listener.
 */
package com.elvelio.ui;

import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.Spinner;

import com.google.analytics.tracking.android.EasyTracker;
import com.elvelio.R;
import com.elvelio.adapter.CategorySpinnerAdapter;
import com.elvelio.app.StatusForAll;
import com.elvelio.database.DatabaseHandler;
import com.elvelio.entity.Category;
import com.elvelio.events.OnSendStatus;
import com.elvelio.network.SendStatus;
import com.elvelio.utils.Constants;
import com.elvelio.utils.MoneyMaker;

import java.util.ArrayList;

public class SendActivity extends ActionBarActivity implements View.OnClickListener {


    Button btSendMore;
    EditText txtStatus;
    Spinner catStatus;
    RelativeLayout btSendStatus;
    CategorySpinnerAdapter catAdapter;
    ArrayList<Category> categoryList;
    /**
     * True from onLoading until onSuccess or closeOverlay; send refuses to start another request
     * while it is set.
     */
    boolean sending;
    RelativeLayout overlayView;
    RelativeLayout loadingView;
    RelativeLayout successView;
    SendStatus send;

    @Override
    protected void onStart() {
        // Paired with activityStop in onStop so analytics records when this screen starts and
        // stops.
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
        setContentView(R.layout.activity_send);
        MoneyMaker.showBanner(this);
        catStatus = (Spinner) findViewById(R.id.catStatus);

        DatabaseHandler database = StatusForAll.getDatabase();
        // The category list is read once, for the value of Constants.getLanguage() at creation
        // time.
        categoryList = database.getCategoryCollectionByLanguage(Constants.getLanguage());

        catAdapter = new CategorySpinnerAdapter(this, R.layout.item_category_spinner, categoryList);

        catStatus.setAdapter(catAdapter);
        txtStatus = (EditText) findViewById(R.id.txtStatus);
        btSendMore = (Button) findViewById(R.id.btSendMore);
        btSendMore.setOnClickListener(this);

        overlayView = (RelativeLayout) findViewById(R.id.overlay);
        loadingView = (RelativeLayout) findViewById(R.id.loading);
        successView = (RelativeLayout) findViewById(R.id.success);

        btSendStatus = (RelativeLayout) findViewById(R.id.btSendStatus);
        btSendStatus.setOnClickListener(this);
    }

    /**
     * Returns the selected category's id as a string, so id 3 gives "3", which send then checks
     * for blankness.
     */
    public String getCategory(){
        Category item = (Category) catStatus.getSelectedItem();
        return String.valueOf(item.getCategoryId());
    }

    public String getText(){
        return txtStatus.getText().toString();
    }

    @Override
    public void onClick(View v) {
        switch(v.getId()){
            case R.id.btSendStatus:
                send();
                break;

            // Closing the overlay clears the sending flag and detaches any pending callback before
            // the text box is emptied for the next status.
            case R.id.btSendMore:
                closeOverlay();
                txtStatus.setText("");
                break;
        }
    }

    public void send(){
        String text = getText();
        String category = getCategory();

        // Blank text, a blank category or a send still running leaves the request unsent and the
        // screen unchanged.
        if(!sending && text != null && !text.trim().equals("") && category != null && !category.trim().equals("")) {
            // The overlay goes up before the request is built and executed, so loading is visible
            // even if the callback returns quickly.
            onLoading();

            send = new SendStatus();
            send.setText(text);
            send.setLanguage(Constants.getLanguage());
            send.setCategory(category);
            // closeOverlay sets this listener to null, which detaches it from a request that is
            // still running.
            send.setListener(new OnSendStatus() {
                @Override
                public void onSuccess() {
                    Log.e("Success", "Success");
                    SendActivity.this.onSuccess();
                }

                @Override
                public void onFail() {
                    Log.e("Fail", "Fail");
                    SendActivity.this.onFail();
                }
            });
            send.execute();
        }
    }


    @Override
    public void onBackPressed() {
        if(overlayView.getVisibility() != View.GONE){
            if(successView.getVisibility() != View.GONE){
                txtStatus.setText("");
                catStatus.setSelection(0);
            }
            closeOverlay();
        }else {
            super.onBackPressed();
        }
    }

    public void onLoading(){
        sending=true;
        overlayView.setVisibility(View.VISIBLE);
        loadingView.setVisibility(View.VISIBLE);
        successView.setVisibility(View.GONE);
    }

    public void onSuccess(){
        sending=false;
        overlayView.setVisibility(View.VISIBLE);
        loadingView.setVisibility(View.GONE);
        successView.setVisibility(View.VISIBLE);
    }

    /**
     * On failure the overlay is only hidden, and the typed text stays in place so it can be sent
     * again.
     */
    public void onFail(){
        closeOverlay();
    }

    public void closeOverlay() {
        sending=false;
        overlayView.setVisibility(View.GONE);
        loadingView.setVisibility(View.GONE);
        successView.setVisibility(View.GONE);
        if(send != null){
            send.setListener(null);

        }
    }
}
