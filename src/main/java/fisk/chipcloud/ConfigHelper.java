/*
 * Applies a ChipCloudConfig's colours and typeface to a ToggleChip and builds a tinted close
 * cross. initialise sets the unchecked colours and font, and update re-applies the colours that
 * match the chip's current checked state. Both leave the chip untouched when config is null.
 */
package fisk.chipcloud;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;

import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.DrawableCompat;

import eu.fiskur.chipcloud.R;

class ConfigHelper {
    static void initialise(ToggleChip chip, ChipCloudConfig config) {
        if (config != null) {
            // In SRC mode the filter colour replaces the background drawable's own colour.
            chip.getBackground().setColorFilter(config.uncheckedChipColor, PorterDuff.Mode.SRC);
            chip.setTextColor(config.uncheckedTextColor);
            Typeface typeface = config.typeface;
            if (typeface != null) {
                chip.setTypeface(typeface);
            }
        }
    }

    static void update(ToggleChip chip, ChipCloudConfig config) {
        if (config != null) {
            if (chip.isChecked()) {
                chip.getBackground().setColorFilter(config.checkedChipColor, PorterDuff.Mode.SRC);
                chip.setTextColor(config.checkedTextColor);
            } else {
                chip.getBackground().setColorFilter(config.uncheckedChipColor, PorterDuff.Mode.SRC);
                chip.setTextColor(config.uncheckedTextColor);
            }
        }
    }

    static Drawable closeDrawable(Context context, int color) {
        Drawable cross = ContextCompat.getDrawable(context, R.drawable.cross);
        // mutate() gives this drawable its own state, so the tint does not change other drawables
        // loaded from the same resource.
        cross = DrawableCompat.wrap(cross.mutate());
        DrawableCompat.setTint(cross, color);
        // SRC_IN keeps the cross's alpha, so only its shape takes the colour.
        DrawableCompat.setTintMode(cross, PorterDuff.Mode.SRC_IN);
        return cross;
    }
}
