/*
 * Builds the overflow popup menu for a text status card and routes each choice to an action.
 * createMenu highlights the card, sets the favorite item's icon and title from the database's
 * current favorite state, hides share targets whose StatusForAll install flags are false, and
 * shows the menu; dismissing restores the card background. Each per-app action logs an analytics
 * event labeled with the status id and opens a matching editor activity carrying the status.
 * shareAsText sends the status's sharing text through a chooser, and the favorite item toggles the
 * status through OnFavoriteClickListener.
 */
package com.elvelio.ui;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.PopupMenu;
import android.view.MenuItem;
import android.view.View;

import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.MapBuilder;
import com.elvelio.R;
import com.elvelio.app.StatusForAll;
import com.elvelio.entity.Status;
import com.elvelio.network.BitShare;

import java.lang.reflect.Field;

/**
 * Stores the context, status and card view so the click callbacks can hand them to the static
 * createMenu.
 */
public class OnMoreClickListener implements View.OnClickListener, PopupMenu.OnMenuItemClickListener, View.OnLongClickListener {

    private Context context;
    private Status status;
    private View view;

    public OnMoreClickListener(Context context, View view, Status status){
        setContext(context);
        setStatus(status);
        setView(view);
    }

    /**
     * view is the card that gets highlighted while the menu is open; v is the anchor the popup is
     * positioned against.
     */
    public static void createMenu(final Context context, final Status status, final View view, View v){
        PopupMenu popupMenu = new PopupMenu(context, v);

        view.setBackgroundResource(R.drawable.background_card_selected);

        // Reaches PopupMenu's private mPopup helper by reflection and calls setForceShowIcon(true)
        // so icons appear next to item titles; any failure leaves a plain menu.
        try {
            Field fMenuHelper;
            fMenuHelper = PopupMenu.class.getDeclaredField("mPopup");
            fMenuHelper.setAccessible(true);
            Object menuHelper;
            menuHelper = fMenuHelper.get(popupMenu);
            @SuppressWarnings({"unchecked", "rawtypes"})
            Class[] argTypes = new Class[]{boolean.class};
            menuHelper.getClass().getDeclaredMethod("setForceShowIcon", argTypes).invoke(menuHelper, true);
        } catch (Exception e) {

        }

        popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                // Ids not listed do nothing; returning false leaves the click unconsumed by this
                // listener.
                switch(item.getItemId()){
                    case R.id.share_on_vk:
                        actionOnVK(context, status);
                        break;
                    case R.id.share_on_facebook:
                        actionOnFacebook(context, status);
                        break;
                    case R.id.share_on_instagram:
                        actionOnInstagram(context, status);
                        break;
                    case R.id.share_on_whatsapp:
                        actionOnWhatsapp(context, status);
                        break;
                    case R.id.share_as_image:
                        actionShareAsImage(context, status);
                        break;
                    case R.id.share_as_text:
                        shareAsText(context, status);
                        break;
                    case R.id.add_favorite:
                        actionAddFavorite(view, status);
                        break;
                }

                return false;
            }
        });

        popupMenu.setOnDismissListener(new PopupMenu.OnDismissListener() {
            @Override
            public void onDismiss(PopupMenu popup) {
                view.setBackgroundResource(R.drawable.background_card);
            }
        });


        popupMenu.inflate(R.menu.status_more);
        // The favorite item is relabeled from the database each time the menu opens, so it reads
        // as remove for a current favorite and add otherwise, while its handler always toggles.
        MenuItem favorite = popupMenu.getMenu().findItem(R.id.add_favorite);
        if(StatusForAll.getDatabase().isFavorite(status)){
            favorite.setIcon(R.drawable.ic_fav_yellow_menu);
            favorite.setTitle(R.string.menu_remove_favorite);
        }else{
            favorite.setIcon(R.drawable.ic_fav_gray_menu);
            favorite.setTitle(R.string.menu_add_favorite);
        }
        // Share items for apps not flagged as installed are hidden, so their switch cases never
        // fire.
        if(!StatusForAll.WHATSAPP_INSTALLED){
            popupMenu.getMenu().findItem(R.id.share_on_whatsapp).setVisible(false);
        }
        if(!StatusForAll.FACEBOOK_INSTALLED){
            popupMenu.getMenu().findItem(R.id.share_on_facebook).setVisible(false);
        }
        if(!StatusForAll.INSTAGRAM_INSTALLED){
            popupMenu.getMenu().findItem(R.id.share_on_instagram).setVisible(false);
        }
        if(!StatusForAll.VK_INSTALLED){
            popupMenu.getMenu().findItem(R.id.share_on_vk).setVisible(false);
        }
        popupMenu.show();
    }

    /**
     * Logs a ui_action event labeled with the status id, then opens EditActivity with the status
     * under the extra key "status"; putExtra with an object requires Status to be Parcelable or
     * Serializable.
     */
    public static void actionShareAsImage(Context context, Status status){
        EasyTracker easyTracker = EasyTracker.getInstance(context);
        // MapBuilder.createEvent().build() returns a Map of event fields and values
        // that are set and sent with the hit.
        easyTracker.send(MapBuilder
                        .createEvent("ui_action",     // Event category (required)
                                "create_image",  // Event action (required)
                                String.valueOf(status.getId()),   // Event label
                                null)            // Event value
                        .build()
        );

        Intent i = new Intent(context, EditActivity.class);
        i.putExtra("status",status);
        context.startActivity(i);
    }

    /**
     * Same pattern as actionShareAsImage, with its own event action and editor activity; the
     * status travels under the same "status" key.
     */
    public static void actionOnFacebook(Context context, Status status){
        EasyTracker easyTracker = EasyTracker.getInstance(context);
        // MapBuilder.createEvent().build() returns a Map of event fields and values
        // that are set and sent with the hit.
        easyTracker.send(MapBuilder
                        .createEvent("ui_action",     // Event category (required)
                                "create_image_facebook",  // Event action (required)
                                String.valueOf(status.getId()),   // Event label
                                null)            // Event value
                        .build()
        );

        Intent i = new Intent(context, EditFacebookActivity.class);
        i.putExtra("status",status);
        context.startActivity(i);
    }

    /**
     * Same pattern again, with the VK event action and EditVKActivity.
     */
    public static void actionOnVK(Context context, Status status){
        EasyTracker easyTracker = EasyTracker.getInstance(context);
        // MapBuilder.createEvent().build() returns a Map of event fields and values
        // that are set and sent with the hit.
        easyTracker.send(MapBuilder
                        .createEvent("ui_action",     // Event category (required)
                                "create_image_vk",  // Event action (required)
                                String.valueOf(status.getId()),   // Event label
                                null)            // Event value
                        .build()
        );

        Intent i = new Intent(context, EditVKActivity.class);
        i.putExtra("status",status);
        context.startActivity(i);
    }

    public static void actionOnWhatsapp(Context context, Status status){
        EasyTracker easyTracker = EasyTracker.getInstance(context);
        // MapBuilder.createEvent().build() returns a Map of event fields and values
        // that are set and sent with the hit.
        easyTracker.send(MapBuilder
                        .createEvent("ui_action",     // Event category (required)
                                "create_image_whatsapp",  // Event action (required)
                                String.valueOf(status.getId()),   // Event label
                                null)            // Event value
                        .build()
        );

        Intent i = new Intent(context, EditWhatsappActivity.class);
        i.putExtra("status",status);
        context.startActivity(i);
    }

    public static void actionOnInstagram(Context context, Status status){
        EasyTracker easyTracker = EasyTracker.getInstance(context);
        // MapBuilder.createEvent().build() returns a Map of event fields and values
        // that are set and sent with the hit.
        easyTracker.send(MapBuilder
                        .createEvent("ui_action",     // Event category (required)
                                "create_image_instagram",  // Event action (required)
                                String.valueOf(status.getId()),   // Event label
                                null)            // Event value
                        .build()
        );

        Intent i = new Intent(context, EditInstagramActivity.class);
        i.putExtra("status",status);
        context.startActivity(i);
    }

    /**
     * Builds a one-off OnFavoriteClickListener for this card and status and calls its toggle, so a
     * change made from the menu follows the same path as that listener.
     */
    public static void actionAddFavorite(View view, Status status){
        OnFavoriteClickListener listener = new OnFavoriteClickListener(view, status);
        listener.toggle();
    }

    /**
     * Logs a share_text event, calls BitShare.hit with the status id, then offers the status's
     * sharing text to any app that accepts text/plain, through a chooser titled from resources.
     */
    public static void shareAsText(Context context, Status status){
        EasyTracker easyTracker = EasyTracker.getInstance(context);
        // MapBuilder.createEvent().build() returns a Map of event fields and values
        // that are set and sent with the hit.
        easyTracker.send(MapBuilder
                        .createEvent("ui_action",     // Event category (required)
                                "share_text",  // Event action (required)
                                String.valueOf(status.getId()),   // Event label
                                null)            // Event value
                        .build()
        );

        // Runs before the chooser opens, so it is called whether or not the user finishes the
        // share.
        BitShare.hit(status.getId());

        Intent sharingIntent = new Intent(Intent.ACTION_SEND);
        sharingIntent.setType("text/plain");
        sharingIntent.putExtra(Intent.EXTRA_TEXT, status.getSharingText(context));
        context.startActivity(Intent.createChooser(sharingIntent, context.getResources().getString(R.string.title_share_using)));
    }

    @Override
    public void onClick(View v) {
        createMenu(getContext(), getStatus(), getView(), v);
    }

    public Context getContext() {
        return context;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    public Status getStatus() {
        return status;
    }

    public void setStatus(Status status) {
        this.status = status;
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        return false;
    }

    public View getView() {
        return view;
    }

    public void setView(View view) {
        this.view = view;
    }

    @Override
    public boolean onLongClick(View v) {
        // Returning true consumes the long press so no click follows for the same touch.
        createMenu(getContext(), getStatus(), getView(), v);
        return true;
    }
}
