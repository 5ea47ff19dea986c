// Stand-in for the TourGuide library (tourguide.tourguide.TourGuide): shows a tooltip beside a
// view with a full-screen overlay over the rest of the activity until cleanUp.
package tourguide.tourguide;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Shows one tour step: playOn builds a white tip from the ToolTip's title and description and lays
 * a full-screen overlay, tinted by the Overlay, over the activity's decor view. On each layout the
 * overlay places the tip beside the target. A down-tap on the target passes through to it unless
 * clicks are disabled, and cleanUp removes both views.
 */
public class TourGuide {

    /**
     * Only Click is used: the step shows until the overlay's listener or the app ends it.
     */
    public enum Technique {
        Click
    }

    private final Activity activity;
    private ToolTip toolTip = new ToolTip();
    private Overlay overlay = new Overlay();
    private View target;
    private FrameLayout overlayView;
    private LinearLayout toolTipView;

    private TourGuide(Activity activity) {
        this.activity = activity;
    }

    public static TourGuide init(Activity activity) {
        return new TourGuide(activity);
    }

    /**
     * The technique is ignored here, whereas the real TourGuide stores it.
     */
    public TourGuide with(Technique technique) {
        return this;
    }

    public TourGuide setToolTip(ToolTip toolTip) {
        this.toolTip = toolTip;
        return this;
    }

    public TourGuide setOverlay(Overlay overlay) {
        this.overlay = overlay;
        return this;
    }

    /**
     * Lays the overlay over the activity's window and the tip beside target (in the middle of the
     * screen when target is null).
     */
    public TourGuide playOn(View target) {
        this.target = target;

        toolTipView = new LinearLayout(activity);
        toolTipView.setOrientation(LinearLayout.VERTICAL);
        toolTipView.setBackgroundColor(Color.WHITE);
        int padding = dp(16);
        toolTipView.setPadding(padding, padding, padding, padding);
        toolTipView.addView(textView(toolTip.title, 18, Color.BLACK, Typeface.BOLD));
        toolTipView.addView(textView(toolTip.description, 14, Color.DKGRAY, Typeface.NORMAL));

        overlayView = new FrameLayout(activity) {
            @Override
            protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
                placeToolTip(getWidth(), getHeight());
            }

            @Override
            public boolean dispatchTouchEvent(MotionEvent event) {
                // Declining the touch hands it to the views underneath.
                if (!overlay.disableClick && event.getActionMasked() == MotionEvent.ACTION_DOWN) {
                    Rect rect = targetRect();
                    if (rect != null && rect.contains((int) event.getX(), (int) event.getY())) {
                        return false;
                    }
                }
                return super.dispatchTouchEvent(event);
            }
        };
        overlayView.setBackgroundColor(overlay.backgroundColor);
        overlayView.setClickable(true);
        overlayView.setOnClickListener(overlay.onClickListener);
        overlayView.addView(toolTipView, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        decor.addView(overlayView, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        return this;
    }

    /**
     * Removes the overlay and the tip; safe to call at any time.
     */
    public void cleanUp() {
        if (overlayView == null) {
            return;
        }
        ViewGroup parent = (ViewGroup) overlayView.getParent();
        if (parent != null) {
            parent.removeView(overlayView);
        }
        overlayView.removeView(toolTipView);
        overlayView = null;
    }

    /**
     * The tip's view; it has a parent only while the tip shows.
     */
    public View getToolTip() {
        return toolTipView;
    }

    private TextView textView(String text, int sizeSp, int color, int style) {
        TextView view = new TextView(activity);
        view.setText(text);
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, sizeSp);
        view.setTextColor(color);
        view.setTypeface(null, style);
        return view;
    }

    private int dp(int value) {
        return (int) (value * activity.getResources().getDisplayMetrics().density);
    }

    /**
     * The target's bounds in the overlay's coordinates, or null without a target.
     */
    private Rect targetRect() {
        if (target == null || overlayView == null) {
            return null;
        }
        int[] overlayAt = new int[2];
        int[] targetAt = new int[2];
        overlayView.getLocationInWindow(overlayAt);
        target.getLocationInWindow(targetAt);
        int left = targetAt[0] - overlayAt[0];
        int top = targetAt[1] - overlayAt[1];
        return new Rect(left, top, left + target.getWidth(), top + target.getHeight());
    }

    private void placeToolTip(int width, int height) {
        int tipWidth = toolTipView.getMeasuredWidth();
        int tipHeight = toolTipView.getMeasuredHeight();
        Rect rect = targetRect();
        int gravity = toolTip.gravity;
        if (rect == null) {
            rect = new Rect(0, 0, width, height);
            gravity = Gravity.CENTER;
        }
        int x;
        int y;
        switch (gravity & Gravity.HORIZONTAL_GRAVITY_MASK) {
            case Gravity.LEFT:
                x = rect.centerX() - tipWidth;
                break;
            case Gravity.RIGHT:
                x = rect.centerX();
                break;
            default:
                x = rect.centerX() - tipWidth / 2;
        }
        switch (gravity & Gravity.VERTICAL_GRAVITY_MASK) {
            case Gravity.TOP:
                y = rect.top - tipHeight;
                break;
            case Gravity.BOTTOM:
                y = rect.bottom;
                break;
            default:
                y = rect.centerY() - tipHeight / 2;
        }
        x = Math.max(0, Math.min(x, width - tipWidth));
        y = Math.max(0, Math.min(y, height - tipHeight));
        toolTipView.layout(x, y, x + tipWidth, y + tipHeight);
    }
}
