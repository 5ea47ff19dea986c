// Stand-in for TourGuide's tooltip (tourguide.tourguide.ToolTip): the title, description and
// placement of a tour step; TourGuide builds its view.
package tourguide.tourguide;

import android.view.Gravity;

public class ToolTip {

    String title;
    String description;
    int gravity = Gravity.BOTTOM;

    public ToolTip setTitle(String title) {
        this.title = title;
        return this;
    }

    public ToolTip setDescription(String description) {
        this.description = description;
        return this;
    }

    /**
     * Where the tip sits beside its view: TOP or BOTTOM of it, and LEFT or RIGHT of its centre
     * (centred when neither).
     */
    public ToolTip setGravity(int gravity) {
        this.gravity = gravity;
        return this;
    }
}
