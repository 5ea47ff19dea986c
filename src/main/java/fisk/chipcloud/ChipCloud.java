package fisk.chipcloud;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.flexbox.FlexboxLayout;

import java.util.List;

import eu.fiskur.chipcloud.R;

/**
 * Lays out one ToggleChip per object in a FlexboxLayout. A chip's index is its position among
 * the layout's children, so clearing the layout before adding chips starts the indices at zero.
 */
public class ChipCloud implements View.OnClickListener {

    /**
     * multi: any number of chips may be checked; single: checking one unchecks the others.
     */
    public enum SelectMode {
        multi, single
    }

    private final Context context;
    private final FlexboxLayout layout;
    private final ChipCloudConfig config;
    private ChipListener listener;

    public ChipCloud(Context context, FlexboxLayout layout, ChipCloudConfig config) {
        this.context = context;
        this.layout = layout;
        this.config = config;
    }

    public void setListener(ChipListener listener) {
        this.listener = listener;
    }

    /**
     * Adds one unchecked chip per object, labelled with its toString().
     */
    public void addChips(List<?> objects) {
        LayoutInflater inflater = LayoutInflater.from(context);
        // Half of eight dp on each side, so two neighbouring chips sit eight dp apart. Example: at
        // density 2, eight dp is 16 px and inset is 8 px.
        int inset = context.getResources().getDimensionPixelOffset(R.dimen.eight_dp) / 2;

        for (Object object : objects) {
            // attachToRoot is false so the layout's params are built without attaching; addView
            // below attaches the chip.
            ToggleChip chip = (ToggleChip) inflater.inflate(R.layout.chip, layout, false);
            chip.setLabel(object.toString());
            ConfigHelper.initialise(chip, config);
            if (config.useInsetPadding) {
                ((ViewGroup.MarginLayoutParams) chip.getLayoutParams()).setMargins(inset, inset, inset, inset);
            }
            chip.setOnClickListener(this);
            layout.addView(chip);
        }
    }

    /**
     * Unchecks the chip at index; the listener hears of it (userClick false) only when it was
     * checked.
     */
    public void deselectIndex(int index) {
        // getChildAt returns null for an index out of range, and then nothing happens.
        View view = layout.getChildAt(index);
        if (view instanceof ToggleChip && ((ToggleChip) view).isChecked()) {
            setChecked((ToggleChip) view, index, false, false);
        }
    }

    /**
     * A tap toggles the chip; in single mode checking it unchecks every other chip first.
     */
    @Override
    public void onClick(View view) {
        ToggleChip chip = (ToggleChip) view;
        boolean checked = !chip.isChecked();

        // Unchecking in single mode touches only this chip, so every chip may end up unchecked.
        if (checked && config.selectMode == SelectMode.single) {
            for (int i = 0; i < layout.getChildCount(); i++) {
                View other = layout.getChildAt(i);
                // Every child is cast, so the layout must hold only ToggleChips.
                if (other != chip && ((ToggleChip) other).isChecked()) {
                    setChecked((ToggleChip) other, i, false, false);
                }
            }
        }

        // The listener first hears each uncheck (userClick false), then this chip's change
        // (userClick true).
        setChecked(chip, layout.indexOfChild(chip), checked, true);
    }

    private void setChecked(ToggleChip chip, int index, boolean checked, boolean userClick) {
        chip.setChecked(checked);
        ConfigHelper.update(chip, config);
        // setListener must be called before any chip changes, or this throws NullPointerException.
        listener.chipCheckedChange(index, checked, userClick);
    }
}
