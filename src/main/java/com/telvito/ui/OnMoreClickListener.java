/*
 * Builds and handles the overflow popup menu for one text status card. It offers favorite
 * toggling, sharing as an image, sharing as text, and per-app sharing. Each instance holds a
 * Context, a status and a card view, and passes them to the static createMenu on a click or a long
 * click. createMenu highlights the card, sets the favorite entry from the database's current
 * state, hides the per-app entries whose StatusForAll flag is false, and restores the card
 * background on dismiss. The image and per-app actions open editor activities with the status as
 * the "status" extra, while the text share records a hit and opens a plain-text chooser.
 */
package com.telvito.ui;

import android.content.Context;
import android.content.Intent;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.widget.PopupMenu;

import com.telvito.R;
import com.telvito.app.StatusForAll;
import com.telvito.entity.Status;
import com.telvito.network.BitShare;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class OnMoreClickListener implements View.OnClickListener, PopupMenu.OnMenuItemClickListener, View.OnLongClickListener
{
    @Override
    public boolean onMenuItemClick(MenuItem menuItem) {
        // This callback is a no-op; the popup's items are handled by the anonymous listener set in
        // createMenu.
        return false;
    }


    /**
     * Unlike the image menu, the Context here is supplied directly. It is used both for the popup
     * and for every activity started from it. v is the highlighted card and view is the popup
     * anchor.
     */
    public static void createMenu(final Context context, final Status status, final View v, View view)
    {
        PopupMenu popup = new PopupMenu(context, view);

        v.setBackgroundResource(R.drawable.background_card_selected);


        try {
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
                switch(menuItem.getItemId())
                {
                    case R.id.add_favorite:
                        // The card view is passed so the favorite toggle can update that card.
                        actionAddFavorite(v, status);
                        return false;
                    case R.id.share_as_image:
                        actionShareAsImage(context, status);
                        return false;
                    case R.id.share_as_text:
                        shareAsText(context, status);
                        return false;
                    case R.id.share_on_whatsapp:
                        actionOnWhatsapp(context, status);
                        return false;
                    case R.id.share_on_facebook:
                        actionOnFacebook(context, status);
                        return false;
                    case R.id.share_on_vk:
                        actionOnVK(context, status);
                        return false;
                    case R.id.share_on_instagram:
                        actionOnInstagram(context, status);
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

        popup.inflate(R.menu.status_more);

        // The favorite entry is rebuilt from the database each time the menu is shown. A status
        // that is already a favorite gets the yellow icon and the "remove" title, and one that is
        // not gets the gray icon and the "add" title, so the label always matches what selecting
        // it will do.
        MenuItem fav = popup.getMenu().findItem(R.id.add_favorite);
        if (StatusForAll.getDatabase().isFavorite(status)) {
            fav.setIcon(R.drawable.ic_fav_yellow_menu);
            fav.setTitle(R.string.menu_remove_favorite);
        } else {
            fav.setIcon(R.drawable.ic_fav_gray_menu);
            fav.setTitle(R.string.menu_add_favorite);
        }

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

    public static void actionShareAsImage(Context context, Status status)
    {
        // Sharing as an image does not send anything here. It opens EditActivity with the status
        // as the "status" extra. The per-app actions below follow the same pattern, each with its
        // own editor activity.
        Intent intent = new Intent(context, EditActivity.class);
        // putExtra accepts a Status only because Status is Serializable or Parcelable. The
        // receiving activity has to read it back under the same "status" key.
        intent.putExtra("status", status);
        context.startActivity(intent);
    }

    public static void actionOnFacebook(Context context, Status status)
    {
        Intent intent = new Intent(context, EditFacebookActivity.class);
        intent.putExtra("status", status);
        context.startActivity(intent);
    }
    public static void actionOnVK(Context context, Status status)
    {
        Intent intent = new Intent(context, EditVKActivity.class);
        intent.putExtra("status", status);
        context.startActivity(intent);
    }
    public static void actionOnWhatsapp(Context context, Status status)
    {
        Intent intent = new Intent(context, EditWhatsappActivity.class);
        intent.putExtra("status", status);
        context.startActivity(intent);
    }
    public static void actionOnInstagram(Context context, Status status)
    {
        Intent intent = new Intent(context, EditInstagramActivity.class);
        intent.putExtra("status", status);
        context.startActivity(intent);
    }

    public static void actionAddFavorite(View view, Status status)
    {
        // A temporary OnFavoriteClickListener is built around the card view and the status just to
        // reuse its toggle logic.
        OnFavoriteClickListener onFav = new OnFavoriteClickListener(view, status);
        onFav.toggle();
    }

    public static void shareAsText(Context context, final Status status)
    {
        // The hit is recorded and the action marked before the chooser opens, so both happen even
        // if the user then cancels.
        BitShare.hit(status.getId());
        StatusForAll.setActionDid();

        Intent sharingIntent = new Intent(android.content.Intent.ACTION_SEND);
        sharingIntent.setType("text/plain");
        // Only the status's sharing text is sent, as plain text, with no image or ad text
        // attached.
        sharingIntent.putExtra(Intent.EXTRA_TEXT, status.getSharingText());
        context.startActivity(Intent.createChooser(sharingIntent, context.getResources().getString(R.string.title_share_using)));
    }


    private Context context;
    private Status   status;
    private View     view;


    /**
     * Note the argument order: context, card view, status.
     */
    public OnMoreClickListener(Context c, View v, Status s)
    {
        setContext(c);
        setStatus(s);
        setView(v);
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

    public View getView() {
        return view;
    }

    public void setView(View view) {
        this.view = view;
    }

    @Override
    public boolean onLongClick(View v) {
        createMenu(getContext(), getStatus(), getView(), v);
        // Returning true consumes the long press, so no click follows and the menu opens once.
        return true;
    }
}
