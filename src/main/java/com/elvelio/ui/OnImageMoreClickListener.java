/*
 * Builds and handles the overflow popup menu for one saved image card, offering sharing to
 * specific apps, a general share and deletion. A click or long click calls the static createMenu,
 * which highlights the card, wires the item and dismiss handlers, hides share targets whose
 * StatusForAll install flags are false, and shows the menu. Each share action sends the image file
 * as an ACTION_SEND stream through a chooser, using the same ad text as text, subject and title.
 * Deletion removes the file and its database record, then reloads the adapter from the database.
 */
package com.elvelio.ui;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.PopupMenu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Toast;

import com.elvelio.R;
import com.elvelio.adapter.ImageListAdapter;
import com.elvelio.app.StatusForAll;
import com.elvelio.entity.Image;

import java.io.File;
import java.lang.reflect.Field;

/**
 * Holds the adapter, card view and image that a click needs, because the static createMenu takes
 * them all as arguments rather than reading instance state.
 */
public class OnImageMoreClickListener implements View.OnClickListener, PopupMenu.OnMenuItemClickListener, View.OnLongClickListener {

    private ImageListAdapter adapter;
    private View view;
    private Image image;

    public OnImageMoreClickListener(ImageListAdapter adapter, View view, Image image){
        setAdapter(adapter);
        setView(view);
        setImage(image);
    }

    /**
     * Two views are involved: view is the card that gets the selected background while the menu is
     * open, and v is the anchor the popup is positioned against.
     */
    public static void createMenu(final ImageListAdapter adapter, final Image image, final View view, View v){
        PopupMenu popupMenu = new PopupMenu(adapter.getContext(), v);

        // Set before the menu shows; the dismiss listener below restores the normal background
        // however the menu closes, item selection included.
        view.setBackgroundResource(R.drawable.background_card_selected);

        try {
            Field fMenuHelper;
            // Reads PopupMenu's private helper field by name and calls its setForceShowIcon(true),
            // so item icons are drawn beside the titles; both are non-public support library
            // members reached by reflection.
            fMenuHelper = PopupMenu.class.getDeclaredField("mPopup");
            fMenuHelper.setAccessible(true);
            Object menuHelper;
            menuHelper = fMenuHelper.get(popupMenu);
            @SuppressWarnings({"unchecked", "rawtypes"})
            Class[] argTypes = new Class[]{boolean.class};
            menuHelper.getClass().getDeclaredMethod("setForceShowIcon", argTypes).invoke(menuHelper, true);
        } catch (Exception e) {
            // If the reflection fails, icons simply can't be forced and the menu is shown normally.
        }

        popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                // Dispatches on the item id, and ids not listed do nothing; returning false
                // reports the click as not consumed by this listener.
                switch(item.getItemId()){
                    case R.id.share_on_vk:
                        actionShareVK(adapter.getContext(), image);
                        break;
                    case R.id.share_on_facebook:
                        actionShareFacebook(adapter.getContext(), image);
                        break;
                    case R.id.share_on_instagram:
                        actionShareInstagram(adapter.getContext(), image);
                        break;
                    case R.id.share_on_whatsapp:
                        actionShareWhatsapp(adapter.getContext(), image);
                        break;
                    case R.id.share_image:
                        actionShare(adapter.getContext(), image);
                        break;
                    case R.id.delete_image:
                        actionDelete(adapter.getContext(), image, adapter);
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


        // Inflation must come before the lookups below, since findItem on an empty menu returns
        // null.
        popupMenu.inflate(R.menu.image_more);

        // An item for an app not flagged as installed stays in the menu but is invisible, so its
        // case in the switch above is never reached.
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
     * The adapter is refreshed with a full collection read back from the database after the record
     * is removed, and notifyDataSetChanged makes the list redraw without the deleted image.
     */
    public static void actionDelete(Context context, Image image, ImageListAdapter adapter){
        File f = new File(image.getPath());
        f.delete();

        StatusForAll.getDatabase().removeImage(image);
        adapter.setData(StatusForAll.getDatabase().getImageCollection());
        adapter.notifyDataSetChanged();
    }

    public static void actionShare(Context context, Image image){
        File f = new File(image.getPath());

        // No target package is set, so the chooser lists every app that accepts an image stream;
        // an ActivityNotFoundException is swallowed without any message.
        Intent share = new Intent(Intent.ACTION_SEND);
        share.setType("image/*");
        // Uri.fromFile produces a file: scheme URI pointing at the image's path on disk.
        share.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(f));
        share.putExtra(Intent.EXTRA_TEXT, StatusForAll.getAdText());
        share.putExtra(Intent.EXTRA_SUBJECT,StatusForAll.getAdText());
        share.putExtra(Intent.EXTRA_TITLE,StatusForAll.getAdText());
        try{
            context.startActivity(Intent.createChooser(share, "Send"));
        }catch(ActivityNotFoundException e){
        }
    }

    public static void actionShareWhatsapp(Context context, Image image){
        File f = new File(image.getPath());

        Intent share = new Intent(Intent.ACTION_SEND);
        share.setType("image/*");
        // setPackage limits resolution to that single app; if startActivity throws
        // ActivityNotFoundException, the catch shows the app-specific not-found toast.
        share.setPackage("com.whatsapp");
        share.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(f));
        share.putExtra(Intent.EXTRA_TEXT, StatusForAll.getAdText());
        share.putExtra(Intent.EXTRA_SUBJECT, StatusForAll.getAdText());
        share.putExtra(Intent.EXTRA_TITLE,StatusForAll.getAdText());
        try{
            context.startActivity(Intent.createChooser(share, "Send"));
        }catch(ActivityNotFoundException e){
            Toast.makeText(context, context.getString(R.string.notice_whatsapp_not_found), Toast.LENGTH_LONG).show();
        }
    }

    public static void actionShareFacebook(Context context, Image image){
        File f = new File(image.getPath());

        Intent share = new Intent(Intent.ACTION_SEND);
        share.setType("image/*");
        // Same flow as actionShareWhatsapp, restricted to this package and with its own not-found
        // message.
        share.setPackage("com.facebook.katana");
        share.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(f));
        share.putExtra(Intent.EXTRA_TEXT, StatusForAll.getAdText());
        share.putExtra(Intent.EXTRA_SUBJECT, StatusForAll.getAdText());
        share.putExtra(Intent.EXTRA_TITLE,StatusForAll.getAdText());
        try{
            context.startActivity(Intent.createChooser(share, "Send"));
        }catch(ActivityNotFoundException e){
            Toast.makeText(context, context.getString(R.string.notice_facebook_not_found), Toast.LENGTH_LONG).show();
        }
    }

    public static void actionShareInstagram(Context context, Image image){
        File f = new File(image.getPath());

        Intent share = new Intent(Intent.ACTION_SEND);
        share.setType("image/*");
        share.setPackage("com.instagram.android");
        share.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(f));
        share.putExtra(Intent.EXTRA_TEXT, StatusForAll.getAdText());
        share.putExtra(Intent.EXTRA_SUBJECT,StatusForAll.getAdText());
        share.putExtra(Intent.EXTRA_TITLE,StatusForAll.getAdText());
        try{
            context.startActivity(Intent.createChooser(share, "Send"));
        }catch(ActivityNotFoundException e){
            Toast.makeText(context, context.getString(R.string.notice_instagram_not_found), Toast.LENGTH_LONG).show();
        }
    }

    public static void actionShareVK(Context context, Image image){
        File f = new File(image.getPath());

        Intent share = new Intent(Intent.ACTION_SEND);
        share.setType("image/*");
        share.setPackage("com.vkontakte.android");
        share.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(f));
        share.putExtra(Intent.EXTRA_TEXT, StatusForAll.getAdText());
        share.putExtra(Intent.EXTRA_SUBJECT, StatusForAll.getAdText());
        share.putExtra(Intent.EXTRA_TITLE,StatusForAll.getAdText());
        try{
            context.startActivity(Intent.createChooser(share, "Send"));
        }catch(ActivityNotFoundException e){
            Toast.makeText(context, context.getString(R.string.notice_vk_not_found), Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void onClick(View v) {
        // Passes the stored card and image, using the clicked view as the popup anchor.
        createMenu(getAdapter(), getImage(), getView(), v);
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
        // Returning true consumes the long press, so a click is not also delivered for the same
        // touch.
        createMenu(getAdapter(), getImage(), getView(), v);
        return true;
    }

    public Image getImage() {
        return image;
    }

    public void setImage(Image image) {
        this.image = image;
    }

    public ImageListAdapter getAdapter() {
        return adapter;
    }

    public void setAdapter(ImageListAdapter adapter) {
        this.adapter = adapter;
    }
}
