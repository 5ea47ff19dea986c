// Stand-in for TourGuide's overlay (tourguide.tourguide.Overlay): the colour laid over the
// screen during a tour step, and what a tap on it does.
package tourguide.tourguide;

import android.view.View;

public class Overlay {

    int backgroundColor = 0x99000000;
    boolean disableClick;
    View.OnClickListener onClickListener;

    public Overlay setBackgroundColor(int backgroundColor) {
        this.backgroundColor = backgroundColor;
        return this;
    }

    /**
     * With true the overlay takes every tap; with false a tap on the view being shown passes
     * through to it.
     */
    public Overlay disableClick(boolean disableClick) {
        this.disableClick = disableClick;
        return this;
    }

    public Overlay setOnClickListener(View.OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
        return this;
    }
}
