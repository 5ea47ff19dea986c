/*
 * Base activity for a status-image editor that shows the text of a Status, passed in the intent
 * extras, over a randomly chosen drawable background inside a container whose drawing cache
 * becomes the exported image. Editor buttons first replay any pending tour-guide hint; otherwise
 * they start chooser activities with request codes 1 to 6, and onActivityResult routes each reply
 * to a handler that checks one result code. The handlers apply values from the public static
 * fields, or from intent extras for font and background, and those statics are shared with the
 * chooser screens. Save and share both pass a write-permission check, render the container to a
 * JPEG under StatusForAll.STORE_PATH, then either record it in the database and media store or
 * send it through a share chooser.
 */
package com.telvito.ui;

import android.annotation.SuppressLint;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.FileProvider;

import com.telvito.R;
import com.telvito.app.StatusForAll;
import com.telvito.entity.Image;
import com.telvito.entity.Status;
import com.telvito.network.BitShare;
import com.telvito.permission.PermissionActivity;
import com.telvito.permission.PermissionListener;
import com.telvito.permission.WritePermissionCheck;
import com.telvito.ui.dialog.ChooseBackground;
import com.telvito.ui.dialog.ChooseBorder;
import com.telvito.ui.dialog.ChooseColor;
import com.telvito.ui.dialog.ChooseFilter;
import com.telvito.ui.dialog.ChooseFont;
import com.telvito.ui.dialog.ChooseText;
import com.telvito.utils.AutoFitTextView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Random;
import java.util.UUID;

import tourguide.tourguide.Overlay;
import tourguide.tourguide.ToolTip;
import tourguide.tourguide.TourGuide;

/**
 * Subclasses supply the layout through getLayout and may replace the share icon; the layout must
 * contain every id looked up in onCreate, since each found view gets a listener at once and a
 * missing one makes findViewById return null.
 */
abstract class AbstractEditActivity extends PermissionActivity implements View.OnClickListener, View.OnTouchListener {

    /**
     * Null until the first hint is played; closeHint and isHintVisible both check for null before
     * touching it.
     */
    private TourGuide mTourGuideHandler;
    /**
     * refresh sets both to the bitmap currently in the background view; setBackgroundByFilter
     * displays CURRENT_BACKGROUND_BITMAP when the chosen filter changes.
     */
    public static Bitmap ORIGINAL_BACKGROUND_BITMAP, CURRENT_BACKGROUND_BITMAP;

    /**
     * Read from the "status" extra in onCreate; its text seeds TEXT and is the fallback when an
     * edited text comes back blank.
     */
    public static Status STATUS;

    public static String TEXT;
    /**
     * CURRENT_FILTER is compared with OLD_FILTER on a filter result, and OLD_FILTER then takes its
     * value, so an unchanged filter leaves the image alone.
     */
    public static int BORDER_COLOR = Color.BLACK, CURRENT_FILTER, OLD_FILTER;
    public static int BACKGROUND_COLOR = Color.WHITE;
    /**
     * When true at a colour result, the background image is removed so the solid BACKGROUND_COLOR
     * shows instead.
     */
    public static boolean BACKGROUND_COLOR_CHANGED = false;

    public static int TEXT_COLOR = Color.WHITE;
    /**
     * Applied as the text stroke width on a border result; exit resets it to 0.
     */
    public static float BORDER_SIZE = 0;

    /**
     * Starts centred; changeTextAlignment cycles it and exit restores it to 2.
     */
    public static int TEXT_ALIGNMENT = 2;
    /*
    1=GRAV_LEFT
    2=GRAV_CENTER
    3=GRAV_RIGHT
     */
    ImageView background;
    /**
     * Draggable via onTouch; a short tap on it opens the text chooser.
     */
    AutoFitTextView txtStatus;
    ImageButton icColorChoose, icPictureChoose, icAlignmentChoose, icFontChoose, icBorderChoose, icAddEffect;
    /**
     * Container holding background and text; getImageBitmap captures it as the exported picture.
     */
    RelativeLayout imgEditor;
    RelativeLayout btShare, btSave;

    /**
     * Layout resource passed to setContentView before any view lookup.
     */
    public abstract int getLayout();

    /**
     * Icon placed in the icShare view; subclasses override it to show a different post action.
     */
    public int getPostIcon() {
        return R.drawable.ic_share_white;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before the findViewById calls below, which search this layout.
        setContentView(getLayout());

        Bundle bundle = getIntent().getExtras();
        // Without extras the activity closes and returns, so no views are wired and no background
        // is chosen.
        if (bundle == null) {
            finish();
            return;
        }

        // The extra is a precondition: if "status" is absent the cast yields null and the getText
        // call on the next line throws.
        STATUS = (Status) bundle.get("status");
        TEXT = STATUS.getText();

        // Reports the status id each time the editor opens; the share path reports it again.
        BitShare.hit(STATUS.getId());

        icColorChoose = findViewById(R.id.icColorChoose);
        icColorChoose.setOnClickListener(this);
        icPictureChoose = findViewById(R.id.icPictureChoose);
        icPictureChoose.setOnClickListener(this);
        icAlignmentChoose = findViewById(R.id.icAlignmentChoose);
        icAlignmentChoose.setOnClickListener(this);
        icFontChoose = findViewById(R.id.icFontChoose);
        icFontChoose.setOnClickListener(this);
        icBorderChoose = findViewById(R.id.icBorderChoose);
        icBorderChoose.setOnClickListener(this);
        icAddEffect = findViewById(R.id.icAddEffect);
        icAddEffect.setOnClickListener(this);

        imgEditor = findViewById(R.id.imgEditor);
        // Enables the drawing cache that getImageBitmap builds and copies.
        imgEditor.setDrawingCacheEnabled(true);
        imgEditor.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);

        btShare = findViewById(R.id.btShare);
        btSave = findViewById(R.id.btSave);
        ImageView iconShare = findViewById(R.id.icShare);
        iconShare.setImageResource(getPostIcon());

        btShare.setOnClickListener(this);
        btSave.setOnClickListener(this);

        txtStatus = findViewById(R.id.txtStatus);
        txtStatus.setOnTouchListener(this);
        txtStatus.setText(STATUS.getText());
        background = findViewById(R.id.background);

        // Runs last because it needs the background view found above, and its refresh stores the
        // chosen bitmap in the statics.
        setRandomicBackground();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, including the return from each chooser, so the next pending hint
        // appears then.
        showGuide();
    }

    /**
     * Closes any open hint, then tests the StatusForAll flags in a fixed order (background,
     * colours, font, border, alignment, effect, text) and plays a tooltip on the matching control
     * for the first flag that returns true. Returns true when it showed a hint or when closeHint
     * just dismissed a visible one; onClick and showTextChooseDialog use that to swallow the tap
     * instead of opening a chooser.
     */
    public boolean showGuide() {
        boolean result = closeHint();
        // Tapping the overlay calls showGuide again, which closes the current hint and shows the
        // next flagged one, or none.
        final View.OnClickListener HintOnClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showGuide();
            }
        };

        if (StatusForAll.isBackgroundHintDelivered()) {
            String strTittle = getString(R.string.tip_background_editor);
            String strDesc = getString(R.string.tip_background_editor_text);

            // Every branch builds the same semi-transparent black overlay and differs only in
            // strings, tooltip gravity and the anchor view passed to playOn.
            mTourGuideHandler = TourGuide.init(AbstractEditActivity.this).with(TourGuide.Technique.Click);
            Overlay overlay = new Overlay();
            overlay.setBackgroundColor(Color.parseColor("#cc000000"));
            overlay.disableClick(true);
            overlay.setOnClickListener(HintOnClickListener);
            mTourGuideHandler.setOverlay(overlay);
            mTourGuideHandler.setToolTip(new ToolTip().setTitle(strTittle).setDescription(strDesc).setGravity(Gravity.BOTTOM | Gravity.RIGHT));
            mTourGuideHandler.playOn(icPictureChoose);
            return true;
        } else if (StatusForAll.isColorsHintDelivered()) {
            String strTittle = getString(R.string.tip_color_editor);
            String strDesc = getString(R.string.tip_color_editor_text);

            mTourGuideHandler = TourGuide.init(AbstractEditActivity.this).with(TourGuide.Technique.Click);
            Overlay overlay = new Overlay();
            overlay.setBackgroundColor(Color.parseColor("#cc000000"));
            overlay.disableClick(true);
            overlay.setOnClickListener(HintOnClickListener);
            mTourGuideHandler.setOverlay(overlay);
            mTourGuideHandler.setToolTip(new ToolTip().setTitle(strTittle).setDescription(strDesc).setGravity(Gravity.BOTTOM));
            mTourGuideHandler.playOn(icColorChoose);
            return true;
        } else if (StatusForAll.isFontHintDelivered()) {
            String strTittle = getString(R.string.tip_font_editor);
            String strDesc = getString(R.string.tip_font_editor_text);

            mTourGuideHandler = TourGuide.init(AbstractEditActivity.this).with(TourGuide.Technique.Click);
            Overlay overlay = new Overlay();
            overlay.setBackgroundColor(Color.parseColor("#cc000000"));
            overlay.disableClick(true);
            overlay.setOnClickListener(HintOnClickListener);
            mTourGuideHandler.setOverlay(overlay);
            mTourGuideHandler.setToolTip(new ToolTip().setTitle(strTittle).setDescription(strDesc).setGravity(Gravity.BOTTOM));
            mTourGuideHandler.playOn(icFontChoose);
            return true;
        } else if (StatusForAll.isBorderHintDelivered()) {
            String strTittle = getString(R.string.tip_border_editor);
            String strDesc = getString(R.string.tip_border_editor_text);

            mTourGuideHandler = TourGuide.init(AbstractEditActivity.this).with(TourGuide.Technique.Click);
            Overlay overlay = new Overlay();
            overlay.setBackgroundColor(Color.parseColor("#cc000000"));
            overlay.disableClick(true);
            overlay.setOnClickListener(HintOnClickListener);
            mTourGuideHandler.setOverlay(overlay);
            mTourGuideHandler.setToolTip(new ToolTip().setTitle(strTittle).setDescription(strDesc).setGravity(Gravity.BOTTOM));
            mTourGuideHandler.playOn(icBorderChoose);
            return true;
        } else if (StatusForAll.isAlignHintDelivered()) {
            String strTittle = getString(R.string.tip_align_editor);
            String strDesc = getString(R.string.tip_align_editor_text);

            mTourGuideHandler = TourGuide.init(AbstractEditActivity.this).with(TourGuide.Technique.Click);
            Overlay overlay = new Overlay();
            overlay.setBackgroundColor(Color.parseColor("#cc000000"));
            overlay.disableClick(true);
            overlay.setOnClickListener(HintOnClickListener);
            mTourGuideHandler.setOverlay(overlay);
            mTourGuideHandler.setToolTip(new ToolTip().setTitle(strTittle).setDescription(strDesc).setGravity(Gravity.BOTTOM));
            mTourGuideHandler.playOn(icAlignmentChoose);
            return true;
        } else if (StatusForAll.isEffectHintDelivered()) {
            String strTittle = getString(R.string.tip_filters_editor);
            String strDesc = getString(R.string.tip_filters_editor_text);

            mTourGuideHandler = TourGuide.init(AbstractEditActivity.this).with(TourGuide.Technique.Click);
            Overlay overlay = new Overlay();
            overlay.setBackgroundColor(Color.parseColor("#cc000000"));
            overlay.disableClick(true);
            overlay.setOnClickListener(HintOnClickListener);
            mTourGuideHandler.setOverlay(overlay);
            mTourGuideHandler.setToolTip(new ToolTip().setTitle(strTittle).setDescription(strDesc).setGravity(Gravity.BOTTOM | Gravity.LEFT));
            mTourGuideHandler.playOn(icAddEffect);
            return true;
        } else if (StatusForAll.isTextHintDelivered()) {
            String strTittle = getString(R.string.tip_image_editor);
            String strDesc = getString(R.string.tip_image_editor_text);

            mTourGuideHandler = TourGuide.init(AbstractEditActivity.this).with(TourGuide.Technique.Click);
            Overlay overlay = new Overlay();
            overlay.setBackgroundColor(Color.parseColor("#cc000000"));
            overlay.disableClick(true);
            overlay.setOnClickListener(HintOnClickListener);
            mTourGuideHandler.setOverlay(overlay);
            mTourGuideHandler.setToolTip(new ToolTip().setTitle(strTittle).setDescription(strDesc).setGravity(Gravity.BOTTOM));
            mTourGuideHandler.playOn(txtStatus);
            return true;
        } else {
            // No hint is pending, so the result only reports whether a visible hint was just
            // closed; a tap that dismisses a hint is still consumed.
            if (result) return true;
        }

        return false;

    }

    /**
     * True only when a hint was visible before cleanup and is gone afterwards; exceptions from
     * cleanUp are ignored so the second visibility check still runs.
     */
    public boolean closeHint() {

        boolean oldStatus = isHintVisible();

        if (mTourGuideHandler != null) {
            try {
                mTourGuideHandler.cleanUp();
            } catch (Exception e) {
            }
        }

        return oldStatus && !isHintVisible();
    }

    /**
     * A hint counts as visible only when the tooltip view exists and is attached to a parent; a
     * null handler, a null tooltip or any exception counts as not visible.
     */
    public boolean isHintVisible() {

        if (mTourGuideHandler != null) {
            try {
                View toolTip = mTourGuideHandler.getToolTip();
                if (toolTip == null) {
                    Log.e("HINT", "GONE");
                    return false;
                } else {
                    if (toolTip.getParent() != null) {
                        Log.e("HINT", "VISIBLE");
                        return true;
                    }
                }
            } catch (Exception e) {
                Log.e("HINT", "GONE");
                return false;
            }

        }

        Log.e("HINT", "GONE");

        return false;
    }

    /**
     * nextInt(max - min) + min yields min to max - 1, and a result equal to min is bumped to min +
     * 1, so min + 1 is twice as likely. Example (1, 15): nextInt(14) gives 0 to 13, so 1 to 14; 1
     * becomes 2, so the result lies in 2 to 14. max must exceed min, or nextInt throws
     * IllegalArgumentException.
     */
    public static int getRandomNumberBetween(int min, int max) {
        Random random = new Random();
        int randomNumber = random.nextInt(max - min) + min;
        if (randomNumber == min) {
            return min + 1;
        } else {
            return randomNumber;
        }
    }

    public void setRandomicBackground() {
        // Looks up a drawable named bg_2 through bg_14 by name, so these resources must exist in
        // the app package.
        int randomNumber = getRandomNumberBetween(1, 15);
        Resources resources = getResources();

        final int resourceId = resources.getIdentifier("bg_" + randomNumber, "drawable",
                getApplicationInfo().packageName);

        background.setImageResource(resourceId);

        refresh();
    }

    /**
     * Assumes the image drawable is a BitmapDrawable, and any other drawable type makes the cast
     * throw. A null drawable, as after a colour background clears the image, leaves both statics
     * with their previous values.
     */
    public void refresh() {
        if (background != null) {
            BitmapDrawable drawable = (BitmapDrawable) background.getDrawable();
            if (drawable != null) {
                ORIGINAL_BACKGROUND_BITMAP = drawable.getBitmap();
                CURRENT_BACKGROUND_BITMAP = ORIGINAL_BACKGROUND_BITMAP;
            }
        }
    }

    /**
     * Asks for confirmation; yes calls exit, no only dismisses the dialog.
     */
    @Override
    public void onBackPressed() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.label_exit);
        builder.setMessage(R.string.alert_image_studio);

        builder.setPositiveButton(R.string.label_yes, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                exit();
            }
        });

        builder.setNegativeButton(R.string.label_no, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
            }
        });

        builder.create().show();
    }

    /**
     * Restores the default colours, border and alignment of the shared statics so the next editor
     * session starts clean.
     */
    public void exit() {
        BORDER_COLOR = Color.BLACK;
        TEXT_COLOR = Color.WHITE;
        BACKGROUND_COLOR = Color.WHITE;
        BACKGROUND_COLOR_CHANGED = false;

        BORDER_SIZE = 0;
        TEXT_ALIGNMENT = 2;

        // Only colours, border and alignment are reset above; TEXT, STATUS, the filters and the
        // bitmaps keep their values.
        super.onBackPressed();
        finish();
    }

    /**
     * Touch state kept between events: time of the last press and the offset from the finger's raw
     * position to the view's position.
     */
    long touchTime = 0;
    float dX, dY;

    @Override
    @SuppressLint("NewApi")
    public boolean onTouch(View view, MotionEvent event) {

        switch (event.getActionMasked()) {

            case MotionEvent.ACTION_DOWN:
                touchTime = System.currentTimeMillis();
                // Records the offset so the view keeps its position relative to the finger instead
                // of jumping its corner under it.
                dX = view.getX() - event.getRawX();
                dY = view.getY() - event.getRawY();
                break;

            case MotionEvent.ACTION_MOVE:

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                    // Zero duration places the view at once at finger position plus offset.
                    view.animate()
                            .x(event.getRawX() + dX)
                            .y(event.getRawY() + dY)
                            .setDuration(0)
                            .start();
                }
                break;

            case MotionEvent.ACTION_UP:

                // A release within 300 ms of the press counts as a tap and opens the text chooser,
                // even if the view moved during that time.
                if (System.currentTimeMillis() - touchTime <= 300) {
                    showTextChooseDialog();
                }
                break;
            default:
                // Other actions are not consumed; the three handled ones return true so the view
                // keeps receiving the gesture.
                return false;
        }

        return true;
    }

    /**
     * Builds the cache, copies it to an immutable RGB_565 bitmap, which drops alpha, and destroys
     * the cache; the copy is required because the cached bitmap becomes invalid once the cache is
     * destroyed, and destroying it makes the next capture reflect current edits.
     */
    public Bitmap getImageBitmap() {

        imgEditor.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);
        imgEditor.buildDrawingCache(true);

        Bitmap bm = imgEditor.getDrawingCache().copy(Bitmap.Config.RGB_565, false);
        imgEditor.destroyDrawingCache();
        return bm;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onClick(View view) {

        // Each editor control first calls showGuide and does nothing else if a hint was shown or
        // dismissed; save and share skip the guide.
        switch (view.getId()) {

            case R.id.icColorChoose:

                if (showGuide()) break;
                showColorPickerDialog();
                break;

            case R.id.icPictureChoose:

                if (showGuide()) break;
                showBackgroundPickerDialog();
                break;

            case R.id.icAlignmentChoose:

                if (showGuide()) break;
                changeTextAlignment();
                break;

            case R.id.icFontChoose:

                if (showGuide()) break;
                showFontPickerDialog();
                break;

            case R.id.icBorderChoose:

                if (showGuide()) break;
                showBorderChooseDialog();
                break;

            case R.id.icAddEffect:

                if (showGuide()) break;
                showFilterDialog();
                break;

            case R.id.btSave:

                save();

                break;

            case R.id.btShare:

                showSharePicker();
                break;

        }
    }

    /**
     * Cycles centre to right to left to centre, updating the gravity, the static and the button
     * icon together; a value outside 1 to 3 changes nothing.
     */
    public void changeTextAlignment() {

        switch (TEXT_ALIGNMENT) {
            case 3:
                txtStatus.setGravity(Gravity.LEFT);
                TEXT_ALIGNMENT = 1;
                icAlignmentChoose.setImageResource(R.drawable.ic_indent_left);
                return;
            case 2:
                txtStatus.setGravity(Gravity.RIGHT);
                TEXT_ALIGNMENT = 3;
                icAlignmentChoose.setImageResource(R.drawable.ic_indent_right);
                return;
            case 1:
                txtStatus.setGravity(Gravity.CENTER);
                TEXT_ALIGNMENT = 2;
                icAlignmentChoose.setImageResource(R.drawable.ic_indent_center);
                return;
        }
    }

    /**
     * Request codes: 1 background, 2 font, 3 border, 4 text, 5 colour, 6 filter; onActivityResult
     * matches these numbers.
     */
    public void showFilterDialog() {
        startActivityForResult(new Intent(this, ChooseFilter.class), 6);
    }

    public void showTextChooseDialog() {
        // Like the toolbar buttons, a tap on the text is swallowed while a hint is being shown or
        // dismissed.
        if (showGuide()) return;
        startActivityForResult(new Intent(this, ChooseText.class), 4);
    }

    public void showBorderChooseDialog() {
        startActivityForResult(new Intent(this, ChooseBorder.class), 3);
    }

    public void showBackgroundPickerDialog() {
        startActivityForResult(new Intent(this, ChooseBackground.class), 1);
    }

    public void showFontPickerDialog() {
        startActivityForResult(new Intent(this, ChooseFont.class), 2);
    }

    public void showColorPickerDialog() {
        startActivityForResult(new Intent(this, ChooseColor.class), 5);
    }

    /**
     * Writes the bitmap as a JPEG at quality 75 under STORE_PATH, with a random UUID in the name
     * so each share gets a new file, and returns null after logging if creating, opening or
     * writing fails. mkdirs also creates missing parent folders.
     */
    public File createTemporaryFile(Bitmap imageBitmap) {
        File dir = new File(StatusForAll.STORE_PATH);

        if (!dir.exists()) {
            dir.mkdirs();
        }

        String id = UUID.randomUUID().toString();

        String filename = StatusForAll.STORE_PATH + File.separator + "last_shared_" + id + ".jpg";

        File file = new File(filename);
        try {
            file.createNewFile();
        } catch (IOException ex) {
            ex.printStackTrace();
            Log.e("CREATE FILE", "NULO 1");
            return null;
        }

        FileOutputStream out = null;
        try {
            out = new FileOutputStream(file);
        } catch (Exception ex) {
            ex.printStackTrace();
            Log.e("CREATE FILE", "NULO 2 " + ex.getMessage());
            return null;
        }
        try {
            imageBitmap.compress(Bitmap.CompressFormat.JPEG, 75, out);
            out.close();
            return file;
        } catch (Exception ex) {
            ex.printStackTrace();
            Log.e("CREATE FILE", "NULO 3 " + ex.getMessage());
            return null;
        }
    }

    /**
     * Last image recorded by save; the next save deletes its database entry and file, so repeated
     * saves in one session keep only the newest.
     */
    public Image saved;

    /**
     * Runs only after the write permission is granted; otherwise a toast explains the permission
     * is needed.
     */
    public void save() {

        WritePermissionCheck check = new WritePermissionCheck(this);
        check.setListener(new PermissionListener() {
            @Override
            public void onPermissionGranted(String s) {


                if (saved != null) {
                    // The database entry is removed here, while saveFile deletes the old file
                    // before writing the new one.
                    StatusForAll.getDatabase().removeImage(saved);
                }

                // saveFile() returns null on failure: then nothing is saved.
                Bitmap bitmap = getImageBitmap();
                File file = saveFile(bitmap);
                if (file == null) return;

                Image image = new Image();
                image.setPath(file.getAbsolutePath());
                image.setText(TEXT);

                // Keeps the stored record so a later save can replace it.
                saved = StatusForAll.getDatabase().addImage(image);

                Toast.makeText(AbstractEditActivity.this, R.string.notice_image_saved,
                        Toast.LENGTH_LONG).show();

                // Registers the file in the media store with its path, MIME type and current time,
                // then also broadcasts a scan request for the same file.
                ContentValues values = new ContentValues();

                values.put(MediaStore.Images.Media.DATE_TAKEN, System.currentTimeMillis());
                values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
                values.put(MediaStore.MediaColumns.DATA, file.getAbsolutePath());

                ContentResolver cr = getContentResolver();
                cr.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);

                StatusForAll.setActionDid();

                // Ask the media scanner to pick up the new file
                Uri uri = Uri.fromFile(file);
                Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri);
                sendBroadcast(mediaScanIntent);
            }

            @Override
            public void onPermissionDenied() {
                Toast.makeText(AbstractEditActivity.this, R.string.notice_permission_needed,
                        Toast.LENGTH_SHORT).show();
            }
        });
        check.execute();

    }

    /**
     * Names the file "share_" plus System.nanoTime(); mkdir creates only the last folder level, so
     * STORE_PATH's parent must already exist. Returns null if creation or writing fails, after the
     * previous saved file has already been deleted.
     */
    public File saveFile(Bitmap bitmap) {

        File dir = new File(StatusForAll.STORE_PATH);

        if (!dir.exists())
            dir.mkdir();

        String fileName = StatusForAll.STORE_PATH + File.separator + "share_"
                + System.nanoTime() + ".jpg";

        if (saved != null) {
            File oldFile = new File(saved.getPath());
            oldFile.delete();
        }

        File file = new File(fileName);
        try {
            file.createNewFile();
        } catch (IOException ex) {
            ex.printStackTrace();
            return null;
        }

        try {
            FileOutputStream out = new FileOutputStream(file);

            bitmap.compress(Bitmap.CompressFormat.JPEG, 75, out);
            out.close();
        } catch (Exception ex) {
            ex.printStackTrace();
            return null;
        }

        return file;
    }

    /**
     * Reports a hit, captures the container, writes it with createTemporaryFile and sends it
     * through a chooser; a failed write ends the flow without a message.
     */
    public void showSharePicker() {

        WritePermissionCheck check = new WritePermissionCheck(this);
        check.setListener(new PermissionListener() {
            @Override
            public void onPermissionGranted(String s) {
                BitShare.hit(STATUS.getId());
                Bitmap bitmap = getImageBitmap();

                Log.e("BITMAP", bitmap.toString());


                File file = createTemporaryFile(bitmap);
                if (file == null) return;

                Log.e("FILE", file.getAbsolutePath());

                txtStatus.setCursorVisible(true);

                // Wraps the file in a content URI for the receiving app; getUriForFile throws if
                // the authority or the file's folder is not declared for the FileProvider.
                Uri uri = FileProvider.getUriForFile(AbstractEditActivity.this,
                        "com.telvito.fileprovider", file);

                Intent shareIntent = new Intent(Intent.ACTION_SEND);

                shareIntent.setType("image/*");
                shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
                shareIntent.putExtra(Intent.EXTRA_TEXT, StatusForAll.getAdText());
                // The ad text from StatusForAll fills the text, subject and title extras alike.
                shareIntent.putExtra(Intent.EXTRA_SUBJECT, StatusForAll.getAdText());
                shareIntent.putExtra(Intent.EXTRA_TITLE, StatusForAll.getAdText());


                StatusForAll.setActionDid();

                startSharePicker(shareIntent);
            }

            @Override
            public void onPermissionDenied() {
                Toast.makeText(AbstractEditActivity.this, R.string.notice_permission_needed,
                        Toast.LENGTH_SHORT).show();
            }
        });
        check.execute();

    }

    /**
     * Wraps the intent in a system chooser titled with title_share_using; subclasses can override
     * it to send the intent differently.
     */
    public void startSharePicker(Intent intent) {
        startActivity(Intent.createChooser(intent, getString(R.string.title_share_using)));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Only request code 1 checks data for null; the other handlers rely on their result-code
        // test, and the font handler reads data directly once its code matches.
        if (requestCode == 1) {

            if (data == null) {
                return;
            }

            setBackgroundFromResult(resultCode, data);

        } else if (requestCode == 2) {

            setFontFromResult(resultCode, data);

        } else if (requestCode == 3) {

            setBorderFromResult(resultCode, data);

        } else if (requestCode == 4) {

            seTextFromResult(resultCode, data);

        } else if (requestCode == 5) {

            seColorsFromResult(resultCode, data);

        } else if (requestCode == 6) {

            setBackgroundByFilter(resultCode, data);

        }

    }

    /**
     * Result code 18 only. Example: OLD_FILTER 0 and CURRENT_FILTER 3 shows
     * CURRENT_BACKGROUND_BITMAP and sets OLD_FILTER to 3; a second result with 3 changes nothing.
     */
    public void setBackgroundByFilter(int resultCode, Intent data) {

        if (resultCode == 18) {

            if (CURRENT_FILTER != OLD_FILTER) {
                OLD_FILTER = CURRENT_FILTER;
                background.setImageBitmap(CURRENT_BACKGROUND_BITMAP);
            }

        }

    }

    /**
     * Result code 17 applies text and stroke colours; refresh runs for any result code, and after
     * the image is cleared it leaves the stored bitmaps unchanged.
     */
    public void seColorsFromResult(int resultCode, Intent data) {

        if (resultCode == 17) {

            if (BACKGROUND_COLOR_CHANGED) {
                background.setImageDrawable(null);
                background.setBackgroundColor(BACKGROUND_COLOR);
            }

            txtStatus.setTextColor(TEXT_COLOR);
            txtStatus.setStrokeColor(BORDER_COLOR);

        }

        refresh();

    }

    /**
     * Result code 16; a null or blank TEXT, such as "   ", falls back to the status's original
     * text before display.
     */
    public void seTextFromResult(int resultCode, Intent data) {

        if (resultCode == 16) {

            if (TEXT == null || TEXT.trim().equals("")) TEXT = STATUS.getText();

            txtStatus.setText(TEXT);
        }

    }

    /**
     * Result code 14 applies the shared BORDER_SIZE as stroke width.
     */
    public void setBorderFromResult(int resultCode, Intent data) {
        if (resultCode == 14) {

            txtStatus.setStrokeWidth(BORDER_SIZE);

        }

    }

    /**
     * Result code 15 loads the font from the "asset" extra; a missing bundle or key leaves the
     * current font.
     */
    private void setFontFromResult(int resultCode, Intent data) {

        if (resultCode == 15) {

            Bundle bundle = data.getExtras();

            if (bundle == null) {
                return;
            }

            String path_font = bundle.getString("asset");

            if (path_font == null) {
                return;
            }

            txtStatus.setCustomFont(this, path_font);
        }

    }

    /**
     * Code 10 uses a bundled drawable id from "background_resource", where 0 means none; code 12
     * resolves a gallery Uri to a file path through the DATA column; code 13 reads the file from
     * ChooseBackground.getBackgroundFile. Files are decoded and passed through ChooseBackground's
     * orientation helper, and refresh then stores the displayed bitmap; the early returns skip
     * that refresh.
     */
    private void setBackgroundFromResult(int resultCode, Intent data) {

        if (resultCode == 10) {

            Bundle bundle = data.getExtras();

            if (bundle == null) {
                return;
            }

            int resid = bundle.getInt("background_resource", 0x0);

            if (resid == 0x0) {
                return;
            }

            background.setImageResource(resid);

        } else if (resultCode == 12) {

            Uri selectedImage = data.getData();
            String[] filePathColumn = {MediaStore.Images.Media.DATA};

            Cursor cursor = getContentResolver().query(selectedImage,
                    filePathColumn, null, null, null);

            // An empty cursor ends the handler after closing it, leaving the background unchanged.
            if (!cursor.moveToFirst()) {
                cursor.close();
                return;
            }

            int columnIndex = cursor.getColumnIndex(filePathColumn[0]);

            String filePath = cursor.getString(columnIndex);

            cursor.close();

            File file = new File(filePath);

            if (file.exists()) {

                Bitmap bitmap = BitmapFactory.decodeFile(file
                        .getAbsolutePath());

                bitmap = ChooseBackground.imageOreintationValidator(bitmap, file.getAbsolutePath());

                if (bitmap != null) {
                    background.setImageBitmap(bitmap);
                }
            }

        } else if (resultCode == 13) {

            File file = ChooseBackground.getBackgroundFile();

            if (file.exists()) {

                Bitmap bitmap = BitmapFactory.decodeFile(file
                        .getAbsolutePath());

                bitmap = ChooseBackground.imageOreintationValidator(bitmap, file.getAbsolutePath());

                if (bitmap != null) {
                    background.setImageBitmap(bitmap);
                }
            }

        }

        refresh();
    }
}
