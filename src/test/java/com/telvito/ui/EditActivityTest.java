/*
 * Tests the editor through its buttons, with each picker it opens run for real. open starts an
 * editor on status 1, and edit also clicks through the first-open hint tour. picker takes the
 * intent the editor started for a result and starts that activity. deliver then passes the
 * picker's result back for that same request, so picker must be called before deliver. Before each
 * test, the storage path is moved under the external root and FileProvider's root cache is
 * cleared. Hit counts are read back from the server with hits.
 */
package com.telvito.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ConfigurationInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.core.content.FileProvider;

import com.telvito.AppCase;
import com.telvito.R;
import com.telvito.app.StatusForAll;
import com.telvito.entity.Status;
import com.telvito.ui.dialog.ChooseBackground;
import com.telvito.ui.dialog.ChooseColor;
import com.telvito.utils.AutoFitTextView;
import com.telvito.utils.TextViewPlus;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.BaseCursor;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

import jp.co.cyberagent.android.gpuimage.GPUImage;
import jp.co.cyberagent.android.gpuimage.GPUImageFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageSepiaFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageView;

/**
 * The editor and its hint tour, through its buttons and the pickers they open.
 */
public class EditActivityTest extends AppCase {

    /**
     * The words "quiet part" in this text are what hits() searches for on the server to find
     * status 1.
     */
    static final String TEXT = "Love is the quiet part of a loud day.";

    /**
     * Holds the intent picker() last started, so deliver() answers that exact request. Calling
     * picker again replaces it.
     */
    Intent request;

    @Before
    public void storeUnderExternalRoot() throws Exception {
        // Robolectric's public Downloads folder may lie outside its external storage root, where
        // the FileProvider's external-path can't map it: use the root's Download folder, as a phone has.
        StatusForAll.STORE_PATH = new File(Environment.getExternalStorageDirectory(), "Download/Status").getPath();
        // Only the Download parent is created. The Status folder itself is left for the app to
        // make on save, and the blocked-folder test depends on that.
        new File(StatusForAll.STORE_PATH).getParentFile().mkdirs();
        // FileProvider keeps the roots it read in a static cache: the previous test's are gone.
        Field cache = FileProvider.class.getDeclaredField("sCache");
        // sCache is private and static, so it is reached by reflection and cleared on the class,
        // not on an instance.
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
    }

    /**
     * Gives the status id 1, which hits() reads back from the server.
     */
    static EditActivity open(Class<? extends EditActivity> type) {
        Status status = new Status();
        status.setId(1);
        status.setText(TEXT);
        // The status rides in the "status" extra, which is what the editor reads when start()
        // builds and shows it.
        return start(new Intent(RuntimeEnvironment.getApplication(), type).putExtra("status", status));
    }

    /** Opens the editor and taps through the hint tour of the first open. */
    static EditActivity edit(Class<? extends EditActivity> type) {
        EditActivity editor = open(type);
        // Seven taps go through the seven hints of the tour. While a hint shows, a tap only moves
        // to the next hint, so these taps change neither the alignment nor start a picker.
        for (int i = 0; i < 7; i++) {
            editor.findViewById(R.id.icAlignmentChoose).performClick();
        }
        return editor;
    }

    /** Taps the editor's button (0: none) and starts the picker that it asks for. */
    <T extends Activity> T picker(Activity editor, int button) {
        // Button 0 is for cases where the editor has already started the picker itself, as a tap
        // on the text does.
        if (button != 0) {
            editor.findViewById(button).performClick();
        }
        // A start for result is only recorded, not run, so its intent is read back and start()
        // builds that activity.
        request = shadowOf(editor).getNextStartedActivityForResult().intent;
        return start(request);
    }

    void deliver(Activity editor, Activity picker) {
        // A picker that was backed out of without setting a result reports RESULT_CANCELED with no
        // data, so the editor gets a cancelled result.
        shadowOf(editor).receiveResult(request, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
    }

    /** Picks red, green and blue in the colour dialog that the picker's button opens. */
    static void pick(Activity picker, int button, int r, int g, int b) {
        picker.findViewById(button).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // The first three seek bars found, in layout order, are taken to be red, green and blue,
        // so each pick sets all three channels.
        List<SeekBar> bars = find(dialog.getWindow().getDecorView(), SeekBar.class);
        bars.get(0).setProgress(r);
        bars.get(1).setProgress(g);
        bars.get(2).setProgress(b);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling runs what the positive button posted to the main looper before the next pick or
        // confirm.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Answers the editor's exit question with the button. */
    static void answer(int button) {
        ((androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(button).performClick();
        // Idling lets the dialog's click handling, such as finishing the editor, finish before the
        // test checks it.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Depth first, a parent before its children. The view itself is included when it matches the
     * type.
     */
    static <T extends View> List<T> find(View view, Class<T> type) {
        List<T> found = new ArrayList<>();
        if (type.isInstance(view)) {
            found.add(type.cast(view));
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            found.addAll(find(((ViewGroup) view).getChildAt(i), type));
        }
        return found;
    }

    /**
     * True when any TextView in the window shows exactly the string of resource text. This is how
     * the tests see whether a hint is on screen.
     */
    static boolean shows(Activity activity, int text) {
        return find(activity.getWindow().getDecorView(), TextView.class).stream()
                .anyMatch(v -> v.getText().toString().equals(activity.getString(text)));
    }

    /**
     * getDeclaredField finds only fields declared by owner itself, so strokeColor must be read
     * through TextViewPlus, not AutoFitTextView.
     */
    static Object field(Class<?> owner, Object object, String name) throws Exception {
        Field field = owner.getDeclaredField(name);
        field.setAccessible(true);
        return field.get(object);
    }

    static int resource(ImageView view) {
        return shadowOf(view.getDrawable()).getCreatedFromResId();
    }

    /** Status 1's hits on the server. */
    static String hits() {
        // The query "quiet part" matches TEXT, so the answer includes status 1.
        try (InputStream in = new URL(StatusForAll.getInstance().getString(R.string.api_url)
                + "statuses?query=quiet+part").openStream()) {
            String body = new String(in.readAllBytes());
            // Keeps only the digits after status 1's "hits" key. With no match, replaceAll returns
            // the whole body, which never equals a number, so a waitFor on it keeps waiting.
            return body.replaceAll(".*\"id\":1,\"hits\":(\\d+).*", "$1");
        } catch (Exception e) {
            // Checked exceptions are wrapped so hits() can be used inside a BooleanSupplier
            // lambda.
            throw new RuntimeException(e);
        }
    }

    @Test
    public void opensTheStatusOverABackgroundAndCountsAHit() {
        EditActivity editor = open(EditActivity.class);
        AutoFitTextView text = editor.findViewById(R.id.txtStatus);
        assertEquals(TEXT, text.getText().toString());
        String name = editor.getResources().getResourceEntryName(resource(editor.findViewById(R.id.background)));
        // bg_([1-9]|1[0-5]) accepts bg_1 through bg_15, so any background in that range passes.
        assertTrue(name, name.matches("bg_([1-9]|1[0-5])"));
        // Opening the editor alone adds a hit on the server, and 13 is the count expected once
        // that hit is in.
        waitFor(() -> hits().equals("13"));
    }

    @Test
    public void hintsComeOneAfterAnotherOnTheFirstOpenOnly() {
        EditActivity editor = open(EditActivity.class);
        int[] hints = {R.string.tip_background_editor_text, R.string.tip_color_editor_text,
                R.string.tip_font_editor_text, R.string.tip_border_editor_text, R.string.tip_align_editor_text,
                R.string.tip_filters_editor_text, R.string.tip_image_editor_text};
        for (int hint : hints) {
            assertTrue(shows(editor, hint));
            // The colour button is tapped while a hint shows. Each tap removes that hint and must
            // not start the colour picker.
            editor.findViewById(R.id.icColorChoose).performClick();
            assertFalse(shows(editor, hint));
            assertNull(shadowOf(editor).getNextStartedActivityForResult());
        }
        // After the seventh hint, the same button opens ChooseColor.
        editor.findViewById(R.id.icColorChoose).performClick();
        assertEquals(ChooseColor.class.getName(),
                shadowOf(editor).getNextStartedActivityForResult().intent.getComponent().getClassName());

        // A second open within the same test shows no tour, so the tour being seen is remembered
        // beyond the first activity.
        EditActivity again = open(EditActivity.class);
        assertFalse(shows(again, hints[0]));
        again.findViewById(R.id.icPictureChoose).performClick();
        assertNotNull(shadowOf(again).getNextStartedActivityForResult());
    }

    @Test
    public void tapOnTheTextEditsItAndBlankKeepsTheStatus() {
        EditActivity editor = edit(EditActivity.class);
        AutoFitTextView text = editor.findViewById(R.id.txtStatus);
        // The first pass types a new text. The second types only spaces, which trim to empty, and
        // the status's own TEXT comes back, not "Hello there".
        for (String typed : new String[]{"Hello there", "  "}) {
            // A down and an up at one point with no move in between count as a tap, which starts
            // the text picker itself, so picker is called with 0.
            text.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 5, 0));
            text.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 5, 5, 0));
            Activity picker = picker(editor, 0);
            ((EditText) picker.findViewById(R.id.txtStatus)).setText(typed);
            picker.findViewById(R.id.btConfirm).performClick();
            deliver(editor, picker);
            assertEquals(typed.trim().isEmpty() ? TEXT : typed, text.getText().toString());
        }
    }

    @Test
    public void colorsAndBackgroundsChangeTheEditor() throws Exception {
        EditActivity editor = edit(EditActivity.class);
        AutoFitTextView text = editor.findViewById(R.id.txtStatus);
        ImageView background = editor.findViewById(R.id.background);

        // Backing out of the colours, then picking only a background colour, keeps the text white.
        Activity colors = picker(editor, R.id.icColorChoose);
        // Backing out sends a cancelled result, which must leave the editor as it was.
        colors.onBackPressed();
        deliver(editor, colors);
        colors = picker(editor, R.id.icColorChoose);
        pick(colors, R.id.btBackground, 10, 20, 30);
        colors.findViewById(R.id.btConfirm).performClick();
        deliver(editor, colors);
        // A colour background drops any picture: the image drawable becomes null and the colour
        // goes in the view's background.
        assertNull(background.getDrawable());
        assertEquals(Color.rgb(10, 20, 30), ((ColorDrawable) background.getBackground()).getColor());
        // The text stays white because the picker confirmed without a font colour.
        assertEquals(Color.WHITE, text.getCurrentTextColor());

        Activity backgrounds = picker(editor, R.id.icPictureChoose);
        GridView grid = backgrounds.findViewById(R.id.listBackground);
        // Position 2 is the third tile, which maps to bg_3.
        grid.performItemClick(grid.getChildAt(2), 2, 2);
        deliver(editor, backgrounds);
        assertEquals(R.drawable.bg_3, resource(background));

        // A new text and border colour keep the picture.
        colors = picker(editor, R.id.icColorChoose);
        pick(colors, R.id.btFontColor, 200, 0, 0);
        pick(colors, R.id.btBorderColor, 0, 0, 255);
        colors.findViewById(R.id.btConfirm).performClick();
        deliver(editor, colors);
        assertEquals(Color.rgb(200, 0, 0), text.getCurrentTextColor());
        assertEquals(Color.BLUE, field(TextViewPlus.class, text, "strokeColor"));
        // The picture chosen earlier survives a colour change that sets no background colour.
        assertEquals(R.drawable.bg_3, resource(background));
    }

    @Test
    public void cameraShotIsCroppedIntoTheBackground() throws Exception {
        // Both permissions are granted up front so the camera and the file writes go ahead without
        // a request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        EditActivity editor = edit(EditActivity.class);
        Activity backgrounds = picker(editor, R.id.icPictureChoose);
        backgrounds.findViewById(R.id.btCamera).performClick();
        Intent camera = shadowOf(backgrounds).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        // The camera result carries no data. The shot is expected in the original background file,
        // which the crop request then names.
        shadowOf(backgrounds).receiveResult(camera, Activity.RESULT_OK, null);
        Intent crop = shadowOf(backgrounds).getNextStartedActivityForResult().intent;
        assertEquals(Uri.fromFile(ChooseBackground.getOriginalBackgroundFile()), crop.getData());

        // What the crop screen writes: a 20 x 20 picture.
        ImageIO.write(new BufferedImage(20, 20, BufferedImage.TYPE_INT_RGB), "png", ChooseBackground.getBackgroundFile());
        shadowOf(backgrounds).receiveResult(crop, Activity.RESULT_OK, new Intent());
        deliver(editor, backgrounds);
        ImageView background = editor.findViewById(R.id.background);
        // Width 20 shows that the file written as the crop's output is the one that reached the
        // editor's background.
        assertEquals(20, ((BitmapDrawable) background.getDrawable()).getBitmap().getWidth());
    }

    @Test
    public void galleryPickWithoutAFilePathIsCroppedFromItsUri() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        EditActivity editor = edit(EditActivity.class);
        Activity backgrounds = picker(editor, R.id.icPictureChoose);
        backgrounds.findViewById(R.id.btGalery).performClick();
        Intent pick = shadowOf(backgrounds).getNextStartedActivityForResult().intent;
        // A document provider's row has no file path column.
        Uri image = Uri.parse("content://com.example.documents/image/7");
        boolean[] closed = {false};
        // getColumnIndex answers -1 for every column, as a row with no file path does, and close
        // records that the picker closed the cursor.
        shadowOf(backgrounds.getContentResolver()).setCursor(image, new BaseCursor() {
            public boolean moveToFirst() { return true; }
            public int getColumnIndex(String column) { return -1; }
            public void close() { closed[0] = true; }
        });
        shadowOf(backgrounds).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(image));
        // With no path to read, the crop request gets the picked content Uri itself.
        assertEquals(image, shadowOf(backgrounds).getNextStartedActivityForResult().intent.getData());
        assertTrue(closed[0]);
    }

    @Test
    public void aDragMovesTheTextWithoutEditingIt() throws Exception {
        EditActivity editor = edit(EditActivity.class);
        View text = editor.findViewById(R.id.txtStatus);
        // The starting x is kept so the drag's 40 px shift can be measured from it.
        float x = text.getX();
        text.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 5, 0));
        text.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 45, 5, 0));
        // The pause and the idle make the gesture last 400 ms and run any callbacks it posted
        // before the up event.
        Thread.sleep(400);
        shadowOf(Looper.getMainLooper()).idle();
        text.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 45, 5, 0));
        // The text moves by the finger's 40 px, within 1, and no text picker opens, so a drag is
        // not taken as a tap.
        assertEquals(x + 40, text.getX(), 1);
        assertNull(shadowOf(editor).getNextStartedActivityForResult());
    }

    @Test
    public void fontTakesThePickedTypeface() {
        EditActivity editor = edit(EditActivity.class);
        AutoFitTextView text = editor.findViewById(R.id.txtStatus);
        Activity fonts = picker(editor, R.id.icFontChoose);
        ListView list = fonts.findViewById(R.id.listFont);
        // Position 1 in the font list is mono.ttf, the family the typeface must report.
        list.performItemClick(list.getChildAt(1), 1, 1);
        deliver(editor, fonts);
        assertEquals("mono.ttf", shadowOf(text.getTypeface()).getFontDescription().getFamilyName());
    }

    @Test
    public void borderAlignmentAndLeaving() throws Exception {
        EditActivity editor = edit(EditActivity.class);
        AutoFitTextView text = editor.findViewById(R.id.txtStatus);
        ImageButton align = editor.findViewById(R.id.icAlignmentChoose);

        Activity border = picker(editor, R.id.icBorderChoose);
        ((SeekBar) border.findViewById(R.id.seekBar)).setProgress(6);
        border.findViewById(R.id.btConfirm).performClick();
        deliver(editor, border);
        assertEquals(6f, field(TextViewPlus.class, text, "strokeWidth"));
        Activity colors = picker(editor, R.id.icColorChoose);
        pick(colors, R.id.btFontColor, 200, 0, 0);
        colors.findViewById(R.id.btConfirm).performClick();
        deliver(editor, colors);

        // Starting from centred, each tap goes right, left, centre, then right again, and the
        // button's icon always shows the new alignment.
        int[][] cycle = {{Gravity.RIGHT, R.drawable.ic_indent_right}, {Gravity.LEFT, R.drawable.ic_indent_left},
                {Gravity.CENTER_HORIZONTAL, R.drawable.ic_indent_center}, {Gravity.RIGHT, R.drawable.ic_indent_right}};
        for (int[] step : cycle) {
            align.performClick();
            assertEquals(step[0], text.getGravity() & Gravity.HORIZONTAL_GRAVITY_MASK);
            assertEquals(step[1], resource(align));
        }

        // Back asks first. The negative answer keeps the editor open, and the positive one
        // finishes it.
        editor.onBackPressed();
        answer(DialogInterface.BUTTON_NEGATIVE);
        assertFalse(editor.isFinishing());
        editor.onBackPressed();
        answer(DialogInterface.BUTTON_POSITIVE);
        assertTrue(editor.isFinishing());
        // Leaving resets the shared statics to border 0 and white text, so the red colour and
        // width 6 don't carry into the next editor.
        assertEquals(0f, EditActivity.BORDER_SIZE, 0);
        assertEquals(Color.WHITE, EditActivity.TEXT_COLOR);

        // The next editor starts centred, so its first tap aligns right.
        EditActivity again = open(EditActivity.class);
        again.findViewById(R.id.icAlignmentChoose).performClick();
        assertEquals(Gravity.RIGHT, ((TextView) again.findViewById(R.id.txtStatus)).getGravity()
                & Gravity.HORIZONTAL_GRAVITY_MASK);
    }

    @Test
    public void saveWritesAJpegAndARowOrTellsThePermissionIsNeeded() throws Exception {
        EditActivity editor = edit(EditActivity.class);
        // The permission isn't granted yet, so save only requests it.
        editor.findViewById(R.id.btSave).performClick();
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, shadowOf(editor).getLastRequestedPermission()
                .requestedPermissions[0]);
        // The system's denial is passed by hand, with the request code taken from the recorded
        // request.
        editor.onRequestPermissionsResult(shadowOf(editor).getLastRequestedPermission().requestCode,
                new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals(editor.getString(R.string.notice_permission_needed), ShadowToast.getTextOfLatestToast());
        // After the denial only the notice shows, and no image row is stored.
        assertTrue(StatusForAll.getDatabase().getImageCollection().isEmpty());

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Robolectric's fake media store refuses the file path that a phone takes from an app on
        // legacy storage (target SDK 29): without it, the resolver records the insert.
        ShadowContentResolver.registerProviderInternal("media", null);
        editor.findViewById(R.id.btSave).performClick();
        assertEquals(editor.getString(R.string.notice_image_saved), ShadowToast.getTextOfLatestToast());
        // The first stored row is the only one, and its path lies under the storage path set for
        // the test.
        String path = StatusForAll.getDatabase().getImageCollection().get(0).getPath();
        assertTrue(path.startsWith(StatusForAll.STORE_PATH));
        try (InputStream in = new FileInputStream(path)) {
            // 0xFF 0xD8 is the JPEG start-of-image marker, so the file on disk is a JPEG.
            assertEquals(0xFF, in.read());
            assertEquals(0xD8, in.read());
        }
        // The media insert carries the same file path in its DATA column as the stored row.
        assertEquals(path, shadowOf(editor.getContentResolver()).getInsertStatements().get(0).getContentValues()
                .getAsString(MediaStore.MediaColumns.DATA));
    }

    @Test
    public void saveAndShareStopWhenNoFileCanBeWritten() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        EditActivity editor = edit(EditActivity.class);
        // The storage folder can't be made: a plain file stands where its parent should be.
        File blocked = new File(StatusForAll.STORE_PATH).getParentFile();
        // A plain file named busy takes the place of a folder, so nothing can be created below it.
        new File(blocked, "busy").createNewFile();
        StatusForAll.STORE_PATH = new File(blocked, "busy/Status").getPath();
        editor.findViewById(R.id.btSave).performClick();
        // Neither the saved notice nor any other toast appears, and no row is stored.
        assertNull(ShadowToast.getTextOfLatestToast());
        assertTrue(StatusForAll.getDatabase().getImageCollection().isEmpty());
        editor.findViewById(R.id.btShare).performClick();
        // Share stops as well and starts no chooser, because there is no file to hand over.
        assertNull(shadowOf(editor).getNextStartedActivity());
    }

    @Test
    public void shareHandsAFileProviderUriToTheChooser() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        EditActivity editor = edit(EditActivity.class);
        editor.findViewById(R.id.btShare).performClick();
        Intent chooser = shadowOf(editor).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Uri uri = ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getParcelableExtra(Intent.EXTRA_STREAM);
        // The stream is a content Uri under the app's file provider authority, not a file Uri.
        assertEquals("content", uri.getScheme());
        assertEquals("com.telvito.fileprovider", uri.getAuthority());
        // The share adds a hit after the open's, so the count reaches 14.
        waitFor(() -> hits().equals("14"));
    }

    @Test
    public void whatsappEditorSharesToWhatsappOrTellsItIsMissing() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // With activity checking on, startActivity throws ActivityNotFoundException when nothing
        // matches, which sends shareTo to its not-found toast.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        EditActivity editor = edit(EditWhatsappActivity.class);
        editor.findViewById(R.id.btShare).performClick();
        assertEquals(editor.getString(R.string.notice_whatsapp_not_found), ShadowToast.getTextOfLatestToast());

        ComponentName whatsapp = new ComponentName("com.whatsapp", "com.whatsapp.Send");
        IntentFilter filter = new IntentFilter(Intent.ACTION_SEND);
        filter.addDataType("image/*");
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(editor.getPackageManager()).addActivityIfNotPresent(whatsapp);
        // An activity in com.whatsapp that accepts ACTION_SEND of images lets the package-pinned
        // share intent resolve.
        shadowOf(editor.getPackageManager()).addIntentFilterForActivity(whatsapp, filter);
        editor.findViewById(R.id.btShare).performClick();
        Intent share = shadowOf(editor).getNextStartedActivity();
        assertEquals("com.whatsapp", share.getPackage());
        assertEquals("content", ((Uri) share.getParcelableExtra(Intent.EXTRA_STREAM)).getScheme());
    }

    @Test
    public void filterScreenOpensOnTheBackgroundAndSetsEachTappedFilter() throws Exception {
        // GPUImageView needs OpenGL ES 2.0, as a phone reports it.
        ConfigurationInfo gl = new ConfigurationInfo();
        // reqGlEsVersion packs the major version in the upper 16 bits, so 0x20000 reports OpenGL
        // ES 2.0.
        gl.reqGlEsVersion = 0x20000;
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(ActivityManager.class))
                .setDeviceConfigurationInfo(gl);
        EditActivity editor = edit(EditActivity.class);
        Activity filters = picker(editor, R.id.icAddEffect);
        GPUImageView preview = filters.findViewById(R.id.imgPreview);
        // assertSame shows the preview holds the very bitmap the editor's background shows, not an
        // equal copy.
        assertSame(((BitmapDrawable) ((ImageView) editor.findViewById(R.id.background)).getDrawable()).getBitmap(),
                field(GPUImage.class, preview.getGPUImage(), "mCurrentBitmap"));

        List<TextView> names = find(filters.findViewById(R.id.filterListView), TextView.class);
        assertEquals(23, names.size());
        // Every name after the first is tapped. Each must give a fragment shader with no "null"
        // text in it.
        for (TextView name : names.subList(1, names.size())) {
            name.performClick();
            String shader = (String) field(GPUImageFilter.class, preview.getFilter(), "mFragmentShader");
            assertFalse(name.getText().toString(), shader.contains("null"));
        }
        // Index 19, the twentieth view, is the sepia entry.
        names.get(19).performClick();
        assertTrue(preview.getFilter() instanceof GPUImageSepiaFilter);
    }
}
