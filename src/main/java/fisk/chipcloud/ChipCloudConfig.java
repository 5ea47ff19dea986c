/*
 * Holds a ChipCloud's settings: select mode, checked and unchecked chip and text colours, inset
 * margins and typeface. Each setter stores its value and returns the same object, so calls chain.
 * For example, new ChipCloudConfig().selectMode(single).useInsetPadding(true) keeps the default
 * colours and changes only those two settings.
 */
package fisk.chipcloud;

import android.graphics.Color;
import android.graphics.Typeface;

/**
 * Styling and selection rules of a ChipCloud, set through chained calls. ConfigHelper reads the
 * fields directly.
 */
public class ChipCloudConfig {
    /**
     * With the default multi, each tap toggles only its own chip. Single mode must be set
     * explicitly to make checking one chip uncheck the others.
     */
    ChipCloud.SelectMode selectMode = ChipCloud.SelectMode.multi;
    int checkedChipColor = Color.DKGRAY;
    int checkedTextColor = Color.WHITE;
    int uncheckedChipColor = Color.LTGRAY;
    int uncheckedTextColor = Color.BLACK;
    /**
     * Off by default, so ChipCloud sets no margins and neighbouring chips touch.
     */
    boolean useInsetPadding = false;
    Typeface typeface = null;

    /**
     * Any setter can be called again before the config is used. The last value set wins.
     */
    public ChipCloudConfig selectMode(ChipCloud.SelectMode selectMode) {
        this.selectMode = selectMode;
        return this;
    }

    public ChipCloudConfig checkedChipColor(int checkedChipColor) {
        this.checkedChipColor = checkedChipColor;
        return this;
    }

    public ChipCloudConfig checkedTextColor(int checkedTextColor) {
        this.checkedTextColor = checkedTextColor;
        return this;
    }

    public ChipCloudConfig uncheckedChipColor(int uncheckedChipColor) {
        this.uncheckedChipColor = uncheckedChipColor;
        return this;
    }

    public ChipCloudConfig uncheckedTextColor(int uncheckedTextColor) {
        this.uncheckedTextColor = uncheckedTextColor;
        return this;
    }

    /**
     * True puts a margin around every chip so that neighbouring chips don't touch.
     */
    public ChipCloudConfig useInsetPadding(boolean useInsetPadding) {
        this.useInsetPadding = useInsetPadding;
        return this;
    }

    public ChipCloudConfig typeface(Typeface typeface) {
        this.typeface = typeface;
        return this;
    }
}
