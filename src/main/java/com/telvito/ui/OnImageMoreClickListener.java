/*
 * Builds and handles the overflow popup menu for one image card, offering a general share, per-app
 * shares and delete. Each instance holds an adapter, an image and a card view, and on a click or a
 * long click hands them to the static createMenu. createMenu highlights the card, inflates the
 * menu, hides the share entries whose app flag in StatusForAll is false, and restores the card
 * background when the popup is dismissed. A chosen item is routed to a static action method. Share
 * actions send the image file as a FileProvider content URI together with the ad text, and delete
 * removes the file and its database row and then reloads the adapter.
 */
package com.telvito.ui;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.view.MenuItem;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.widget.PopupMenu;
import androidx.core.content.FileProvider;

import com.telvito.R;
import com.telvito.adapter.ImageListAdapter;
import com.telvito.app.StatusForAll;
import com.telvito.entity.Image;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class OnImageMoreClickListener implements View.OnClickListener, PopupMenu.OnMenuItemClickListener, View.OnLongClickListener
{

    @Override
    public boolean onMenuItemClick(MenuItem menuItem) {
        // This menu-item callback does nothing and returns false; the popup's items are handled by
        // the anonymous listener that createMenu installs.
        return false;
    }

    /**
     * Two views are passed in: v is the card whose background is switched to selected and back,
     * and view is the anchor the popup is attached to. The popup's Context comes from the adapter,
     * not from either view.
     */
    public static void createMenu(final ImageListAdapter adapter, final Image image, final View v, View view)
    {
        PopupMenu popup = new PopupMenu(adapter.getContext(), view);

        // The card is marked selected before the popup is shown. Only the dismiss listener below
        // puts the normal background back, so a popup that never dismisses would leave the card
        // highlighted.
        v.setBackgroundResource(R.drawable.background_card_selected);

        try {
            // Any exception from the reflective lookup or call is swallowed, for example when the
            // field or method is not present. In that case the menu still shows, just without
            // forced icons.
            Field field = PopupMenu.class.getDeclaredField("mPopup");
            field.setAccessible(true);

            // Force the popup to show item icons through its internal helper
            Object menuPopupHelper = field.get(popup);

            Method setForceIcons = menuPopupHelper.getClass().getDeclaredMethod("setForceShowIcon", boolean.class);
            setForceIcons.invoke(menuPopupHelper, true);
        } catch( Exception ignored ) { }

        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem menuItem) {
                // Every branch returns false, and an id that is not listed also falls through to
                // false.
                switch(menuItem.getItemId())
                {
                    // The share actions each call StatusForAll.setActionDid before they build
                    // their intent.
                    case R.id.share_image:
                        actionShare(adapter.getContext(), image);
                        return false;
                    case R.id.share_on_facebook:
                        actionShareFacebook(adapter.getContext(), image);
                        return false;
                    case R.id.share_on_vk:
                        actionShareVK(adapter.getContext(), image);
                        return false;
                    case R.id.share_on_whatsapp:
                        actionShareWhatsapp(adapter.getContext(), image);
                        return false;
                    case R.id.share_on_instagram:
                        actionShareInstagram(adapter.getContext(), image);
                        return false;
                    // Delete runs immediately, with no confirmation step.
                    case R.id.delete_image:
                        actionDelete(adapter.getContext(), image, adapter);
                        return false;
                }
                return false;
            }
        });
        popup.setOnDismissListener(new PopupMenu.OnDismissListener() {
            @Override
            public void onDismiss(PopupMenu menu) {
                v.setBackgroundResource(R.drawable.background_card);
            }
        });

        // The menu has to be inflated before the findItem calls below. An empty menu would return
        // null from findItem, and the setVisible call would then throw.
        popup.inflate(R.menu.image_more);

        // The installed flags are static fields on StatusForAll and are read each time the menu is
        // built. Each entry whose flag is false is hidden rather than removed.
        if (!StatusForAll.WHATSAPP_INSTALLED) {
            popup.getMenu().findItem(R.id.share_on_whatsapp).setVisible(false);
        }
        if (!StatusForAll.FACEBOOK_INSTALLED) {
            popup.getMenu().findItem(R.id.share_on_facebook).setVisible(false);
        }
        if (!StatusForAll.INSTAGRAM_INSTALLED) {
            popup.getMenu().findItem(R.id.share_on_instagram).setVisible(false);
        }
        if (!StatusForAll.VK_INSTALLED) {
            popup.getMenu().findItem(R.id.share_on_vk).setVisible(false);
        }

        popup.show();
    }

    /**
     * The adapter is not changed item by item. It is given the whole image collection re-read from
     * the database, and notifyDataSetChanged then redraws the full list.
     */
    public static void actionDelete(Context context, Image image, ImageListAdapter adapter)
    {
        File file = new File(image.getPath());
        // The result of File.delete is not checked. The database row is removed either way.
        file.delete();
        StatusForAll.getDatabase().removeImage(image);
        adapter.setData(StatusForAll.getDatabase().getImageCollection());
        adapter.notifyDataSetChanged();
    }

    public static void actionShare(Context context, Image image)
    {
        // The action is recorded before the chooser opens, so it counts even when the user cancels
        // or no app can handle the intent.
        StatusForAll.setActionDid();
        File file = new File(image.getPath());

        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("image/*");
        // The authority string must match a FileProvider declared by the app.
        // FileProvider.getUriForFile throws IllegalArgumentException if the file lies outside that
        // provider's configured paths. The content URI lets the receiving app read the image
        // without a raw file path.
        intent.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(context, "com.telvito.fileprovider", file));
        // The same ad text goes into the text, subject and title extras, so a receiver that reads
        // any one of them gets it.
        intent.putExtra(Intent.EXTRA_TEXT, StatusForAll.getAdText());
        intent.putExtra(Intent.EXTRA_SUBJECT, StatusForAll.getAdText());
        intent.putExtra(Intent.EXTRA_TITLE, StatusForAll.getAdText());

        try {
            // In the general share, an ActivityNotFoundException is dropped without any message to
            // the user, whereas the per-app variants show a toast.
            context.startActivity(Intent.createChooser(intent, "Send"));
        } catch (ActivityNotFoundException ex) {}
    }

    public static void actionShareWhatsapp(Context context, Image image)
    {
        StatusForAll.setActionDid();
        File file = new File(image.getPath());

        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("image/*");
        // setPackage limits the intent to activities in that one package. If starting it throws
        // ActivityNotFoundException, the catch below shows the matching "not found" toast.
        intent.setPackage("com.whatsapp");
        intent.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(context, "com.telvito.fileprovider", file));
        intent.putExtra(Intent.EXTRA_TEXT, StatusForAll.getAdText());
        intent.putExtra(Intent.EXTRA_SUBJECT, StatusForAll.getAdText());
        intent.putExtra(Intent.EXTRA_TITLE, StatusForAll.getAdText());
        try {
            context.startActivity(Intent.createChooser(intent, "Send"));
        } catch (ActivityNotFoundException ex) {
            Toast.makeText(context, context.getString(R.string.notice_whatsapp_not_found), Toast.LENGTH_LONG).show();
        }
    }

    public static void actionShareFacebook(Context context, Image image)
    {
        StatusForAll.setActionDid();
        File file = new File(image.getPath());

        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("image/*");
        // This one differs from the general share only in its target package and its toast string.
        // The same holds for the Instagram and VK variants below.
        intent.setPackage("com.facebook.katana");
        intent.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(context, "com.telvito.fileprovider", file));
        intent.putExtra(Intent.EXTRA_TEXT, StatusForAll.getAdText());
        intent.putExtra(Intent.EXTRA_SUBJECT, StatusForAll.getAdText());
        intent.putExtra(Intent.EXTRA_TITLE, StatusForAll.getAdText());

        try {
            context.startActivity(Intent.createChooser(intent, "Send"));
        } catch (ActivityNotFoundException ex) {
            Toast.makeText(context, context.getString(R.string.notice_facebook_not_found), Toast.LENGTH_LONG).show();
        }
    }

    public static void actionShareInstagram(Context context, Image image)
    {
        StatusForAll.setActionDid();
        File file = new File(image.getPath());

        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("image/*");
        intent.setPackage("com.instagram.android");
        intent.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(context, "com.telvito.fileprovider", file));
        intent.putExtra(Intent.EXTRA_TEXT, StatusForAll.getAdText());
        intent.putExtra(Intent.EXTRA_SUBJECT, StatusForAll.getAdText());
        intent.putExtra(Intent.EXTRA_TITLE, StatusForAll.getAdText());

        try {
            context.startActivity(Intent.createChooser(intent, "Send"));
        } catch (ActivityNotFoundException ex) {
            Toast.makeText(context, context.getString(R.string.notice_instagram_not_found), Toast.LENGTH_LONG).show();
        }
    }

    public static void actionShareVK(Context context, Image image)
    {
        StatusForAll.setActionDid();
        File file = new File(image.getPath());

        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("image/*");
        intent.setPackage("com.vkontakte.android");
        intent.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(context, "com.telvito.fileprovider", file));
        intent.putExtra(Intent.EXTRA_TEXT, StatusForAll.getAdText());
        intent.putExtra(Intent.EXTRA_SUBJECT, StatusForAll.getAdText());
        intent.putExtra(Intent.EXTRA_TITLE, StatusForAll.getAdText());

        try {
            context.startActivity(Intent.createChooser(intent, "Send"));
        } catch (ActivityNotFoundException ex) {
            Toast.makeText(context, context.getString(R.string.notice_vk_not_found), Toast.LENGTH_LONG).show();
        }
    }


    /**
     * These three fields are the per-card state passed to createMenu on every click. They are set
     * once by the constructor and can be replaced through the setters.
     */
    private ImageListAdapter adapter;
    private Image image;
    private View view;


    /**
     * Note the argument order: adapter, card view, image. The constructor stores them through the
     * setters.
     */
    public OnImageMoreClickListener(ImageListAdapter a, View v, Image i)
    {
        setAdapter(a);
        setView(v);
        setImage(i);
    }

    @Override
    public void onClick(View v) {
        // The clicked view becomes the popup anchor, while the stored view is the card that gets
        // highlighted.
        createMenu(getAdapter(), getImage(), getView(), v);
    }

    public View getView() {
        return view;
    }

    public void setView(View view) {
        this.view = view;
    }

    @Override
    public boolean onLongClick(View v) {
        createMenu(getAdapter(), getImage(), getView(), v);
        // Returning true consumes the long press, so a click is not delivered after it and the
        // menu opens only once.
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
