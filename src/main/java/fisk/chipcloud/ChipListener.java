package fisk.chipcloud;

/**
 * Told when a chip of a ChipCloud is checked or unchecked; userClick is false when the change was
 * made in code (deselectIndex) or as a side effect of another chip's tap.
 */
public interface ChipListener {
    /**
     * index is the chip's position among the layout's children.
     */
    void chipCheckedChange(int index, boolean checked, boolean userClick);
}
