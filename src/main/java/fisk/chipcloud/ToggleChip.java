/*
 * Checkable text chip that can show a left image and a right close icon as compound drawables.
 * showClose fills the right slot and keeps the left one, while setDrawable and setDrawableNoResize
 * fill the left slot and keep the right one. Each of them resets the padding to suit which slots
 * are filled. setDrawable first turns the image into a 32dp circular bitmap through
 * drawableToBitmap.
 */
package fisk.chipcloud;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.CheckedTextView;

import androidx.core.graphics.drawable.RoundedBitmapDrawable;
import androidx.core.graphics.drawable.RoundedBitmapDrawableFactory;

import eu.fiskur.chipcloud.R;

@SuppressLint("AppCompatCustomView")
public class ToggleChip extends CheckedTextView {
    public ToggleChip(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * getCompoundDrawables index 0 is the left drawable and index 2 the right. With a left image
     * the left padding is zero; without one, a 12dp inset keeps the text off the edge. The right
     * inset is 8dp either way.
     */
    public void showClose(Drawable drawable) {
        if (getCompoundDrawables()[0] != null) {
            setCompoundDrawablesWithIntrinsicBounds(getCompoundDrawables()[0], null, drawable, null);
            setPadding(0, 0,
                    getResources().getDimensionPixelOffset(R.dimen.eight_dp), 0);
        } else {
            setCompoundDrawablesWithIntrinsicBounds(null, null, drawable, null);
            setPadding(getResources().getDimensionPixelOffset(R.dimen.twelve_dp), 0,
                    getResources().getDimensionPixelOffset(R.dimen.eight_dp), 0);
        }
    }

    /**
     * Both branches set the same drawables and differ only in the right inset: 8dp beside a close
     * icon, 12dp beside bare text.
     */
    public void setDrawableNoResize(Context context, Drawable drawable) {
        if (getCompoundDrawables()[2] != null) {
            setCompoundDrawablesWithIntrinsicBounds(drawable, null, getCompoundDrawables()[2], null);
            setPadding(0, 0,
                    getResources().getDimensionPixelOffset(R.dimen.eight_dp), 0);
        } else {
            setCompoundDrawablesWithIntrinsicBounds(drawable, null, getCompoundDrawables()[2], null);
            setPadding(0, 0,
                    getResources().getDimensionPixelOffset(R.dimen.twelve_dp), 0);
        }
    }

    public void setDrawable(Context context, Drawable drawable) {
        // The image is first stretched to a 32dp square, so a 96x48 source loses its aspect ratio
        // before it is cropped to a circle.
        RoundedBitmapDrawable roundedDrawable = RoundedBitmapDrawableFactory.create(
                context.getResources(), drawableToBitmap(drawable));
        roundedDrawable.setCornerRadius(
                Math.max(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight()) / 2f);
        // Set last, as setCornerRadius clears it; a circle takes its radius from the 32dp bitmap.
        roundedDrawable.setCircular(true);

        if (getCompoundDrawables()[2] != null) {
            setCompoundDrawablesWithIntrinsicBounds(roundedDrawable, null, getCompoundDrawables()[2], null);
            setPadding(0, 0,
                    getResources().getDimensionPixelOffset(R.dimen.eight_dp), 0);
        } else {
            setCompoundDrawablesWithIntrinsicBounds(roundedDrawable, null, getCompoundDrawables()[2], null);
            setPadding(0, 0,
                    getResources().getDimensionPixelOffset(R.dimen.twelve_dp), 0);
        }

    }

    /**
     * Returns a new 32dp square bitmap with nearest-neighbour scaling, because filter is false.
     */
    private Bitmap drawableToBitmap(Drawable drawable) {
        Bitmap bitmap;

        if (drawable instanceof BitmapDrawable) {
            BitmapDrawable bitmapDrawable = (BitmapDrawable) drawable;
            bitmap = bitmapDrawable.getBitmap();
            return Bitmap.createScaledBitmap(bitmap,
                    getResources().getDimensionPixelOffset(R.dimen.thirtytwo_dp),
                    getResources().getDimensionPixelOffset(R.dimen.thirtytwo_dp),
                    false);
        }

        // Other drawables are drawn once at their intrinsic size and then scaled, so they need a
        // positive intrinsic width and height; Bitmap.createBitmap rejects sizes of zero or below.
        bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // A drawable's bounds default to empty, so without this call it would draw nothing onto
        // the canvas.
        drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        drawable.draw(canvas);
        return Bitmap.createScaledBitmap(bitmap,
                getResources().getDimensionPixelOffset(R.dimen.thirtytwo_dp),
                getResources().getDimensionPixelOffset(R.dimen.thirtytwo_dp),
                false);
    }

    public void setLabel(String label) {
        setText(label);
    }
}
