/*
 * Lets the user pick a background in one of three ways and hands the choice back through result
 * codes. Tapping a grid cell returns a drawable id under result code 10. The camera and gallery
 * buttons first pass permission checks, and only the granted callbacks launch the capture or the
 * picker. onActivityResult then sends either image into a square crop that writes background.png
 * in StatusForAll.STORE_PATH, and a finished crop returns result code 13. The camera saves to
 * picture.png in the same directory, and the camera crop later reads it back through
 * getOriginalBackgroundFile.
 */
package com.telvito.ui.dialog;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import com.soundcloud.android.crop.Crop;
import com.telvito.R;
import com.telvito.adapter.BackgroundGaleryAdapter;
import com.telvito.app.StatusForAll;
import com.telvito.permission.CameraPermissionCheck;
import com.telvito.permission.PermissionActivity;
import com.telvito.permission.PermissionListener;
import com.telvito.permission.WritePermissionCheck;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

@SuppressWarnings("deprecation")
public class ChooseBackground extends PermissionActivity implements AdapterView.OnItemClickListener, View.OnClickListener {

    GridView listBackground;
    RelativeLayout btCamera;
    RelativeLayout btGalery;
    BackgroundGaleryAdapter galeryAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_choose_background);
        listBackground = findViewById(R.id.listBackground);
        btCamera = findViewById(R.id.btCamera);
        btGalery = findViewById(R.id.btGalery);
        // The grid items are just the numbers 1 to 15, and onItemClick maps a tapped position to
        // the drawable named bg_ plus position+1. This count must stay within the bg_ drawables
        // that exist.
        ArrayList<Integer> items = new ArrayList<>();
        for (int i = 1; i <= 15; i++) {
            items.add(i);
        }

        galeryAdapter = new BackgroundGaleryAdapter(this, R.layout.item_background, items);
        listBackground.setAdapter(galeryAdapter);
        listBackground.setOnItemClickListener(this);
        btCamera.setOnClickListener(this);
        btGalery.setOnClickListener(this);

    }

    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        String packageName = getApplicationInfo().packageName;
        // Position 0 looks up bg_1 and position 14 looks up bg_15. getIdentifier returns 0 when no
        // drawable has that name, and that 0 would be sent back as the resource.
        int backgroundId = getResources().getIdentifier("bg_"+(position+1),"drawable",packageName);
        Bundle data = new Bundle();
        data.putInt("background_resource", backgroundId);
        Intent result = new Intent();
        result.putExtras(data);
        // Code 10 marks a built-in drawable, which differs from the 13 sent after a crop.
        setResult(10, result);
        finish();
    }

    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btCamera:
                getBackgroundFromCamera();
                break;
            case R.id.btGalery:
                getBackgroundFromGalery();
                break;
        }
    }

    public void getBackgroundFromGalery() {
        // The picker is launched only from the granted callback, and a denial just shows a toast
        // and leaves this screen open. Request code 2 routes the picked image to cropImageFromUri.
        WritePermissionCheck writePermissionCheck = new WritePermissionCheck(this);
        writePermissionCheck.setListener(new PermissionListener() {
            @Override
            public void onPermissionGranted(String permission) {
                Intent pickIntent = new Intent(Intent.ACTION_PICK);
                pickIntent.setType("image/*");
                startActivityForResult(pickIntent, 2);
            }

            @Override
            public void onPermissionDenied() {
                Toast.makeText(ChooseBackground.this,
                        R.string.notice_permission_needed, Toast.LENGTH_SHORT).show();
            }
        });
        writePermissionCheck.execute();
    }

    /**
     * Makes sure STORE_PATH/picture.png exists and wraps it in a content URI for the capture to
     * write into. It returns null when the directory can't be created. A failed createNewFile is
     * only logged, and the URI is still built. The authority string must match a FileProvider
     * declared for the app.
     */
    private Uri getImageFileUri() {
        File root = new File(StatusForAll.STORE_PATH);
        if (!root.exists()) {
            if (!root.mkdirs()) {
                return null;
            }
        }
        File imgFile = new File(root, "picture.png");
        if (!imgFile.exists()) {
            try {
                imgFile.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        Uri uri = FileProvider.getUriForFile(this, "com.telvito.fileprovider", imgFile);
        return uri;
    }

    /**
     * Chains two checks: the camera check's granted callback runs the write check, and only the
     * write check's granted callback starts the capture. Both listeners are attached before
     * permissionCheck.execute() at the end, so the write listener is in place by the time the
     * chain reaches write.execute().
     */
    public void getBackgroundFromCamera() {
        CameraPermissionCheck permissionCheck = new CameraPermissionCheck(this);
        final WritePermissionCheck write = new WritePermissionCheck(this);
        permissionCheck.setListener(new PermissionListener() {
            @Override
            public void onPermissionGranted(String permission) {
                write.execute();
            }

            @Override
            public void onPermissionDenied() {
                Toast.makeText(ChooseBackground.this,
                        R.string.notice_permission_needed, Toast.LENGTH_SHORT).show();
            }
        });
        write.setListener(new PermissionListener() {
            @Override
            public void onPermissionGranted(String permission) {
                Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                // EXTRA_OUTPUT points the capture at picture.png, the same file
                // getOriginalBackgroundFile names. Request code 1 sends the result to
                // cropImageFromCamera.
                intent.putExtra(MediaStore.EXTRA_OUTPUT, getImageFileUri());
                startActivityForResult(intent, 1);
            }

            @Override
            public void onPermissionDenied() {
                Toast.makeText(ChooseBackground.this,
                        R.string.notice_permission_needed, Toast.LENGTH_SHORT).show();
            }
        });
        permissionCheck.execute();
    }

    /**
     * Builds the path only; the file is neither created nor checked here.
     */
    public static File getOriginalBackgroundFile() {
        String outdir = StatusForAll.STORE_PATH + File.separator + "picture.png";
        File imageFile = new File(outdir);
        return imageFile;
    }

    /**
     * Destination of both crop paths, so after result code 13 the cropped image is at this path.
     */
    public static File getBackgroundFile() {
        String outdir = StatusForAll.STORE_PATH + File.separator + "background.png";
        File imageFile = new File(outdir);
        return imageFile;
    }

    /**
     * Reads the EXIF orientation tag of the file at path and rotates the bitmap to match for 90,
     * 180 and 270. Any other tag value, including normal, missing or mirrored ones, returns the
     * bitmap unchanged, and so does an IOException. The result can be null, because rotateImage
     * gives null on OutOfMemoryError.
     */
    public static Bitmap imageOreintationValidator(Bitmap bitmap, String path) {
        ExifInterface ei;
        try {
            ei = new ExifInterface(path);
            int orientation = ei.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);

            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    bitmap = rotateImage(bitmap, 90);
                    break;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    bitmap = rotateImage(bitmap, 180);
                    break;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    bitmap = rotateImage(bitmap, 270);
                    break;
            }

        } catch (IOException e) {
            e.printStackTrace();
        }
        return bitmap;
    }

    /**
     * createBitmap with the matrix sizes the result to the rotated bounds, so a 400x300 source
     * turned by 90 becomes 300x400. The final true asks for filtered sampling. An OutOfMemoryError
     * is printed and null is returned.
     */
    public static Bitmap rotateImage(Bitmap source, float angle) {
        Bitmap bitmap = null;

        Matrix matrix = new Matrix();
        matrix.postRotate(angle);
        try {
            bitmap = Bitmap.createBitmap(source, 0, 0, source.getWidth(), source.getHeight(), matrix, true);
        } catch (OutOfMemoryError err) {
            err.printStackTrace();
        }
        return bitmap;
    }

    public File getFileByDataUri(Uri uri) {
        String[] filePathColumn = {MediaStore.Images.Media.DATA};
        // Resolves the picked content URI to a file path through the DATA column. Returns null when
        // the row has no path there, as for many document providers.
        Cursor cursor = getContentResolver().query(uri,
                filePathColumn, null, null, null);
        cursor.moveToFirst();

        int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
        String picturePath = columnIndex < 0 ? null : cursor.getString(columnIndex);
        cursor.close();
        if (picturePath == null) return null;
        File file = new File(picturePath);
        return file;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only RESULT_OK results are acted on. A cancelled capture, pick or crop falls through
        // every branch and leaves this screen open for another choice.
        if (requestCode == 1 && resultCode == Activity.RESULT_OK) {
            Log.e("CAMERA", "REQUEST");
            cropImageFromCamera();
        } else if (requestCode == 2 && resultCode == Activity.RESULT_OK) {
            cropImageFromUri(data.getData());
        } else if (requestCode == Crop.REQUEST_CROP && resultCode == Activity.RESULT_OK) {
            // Code 13 carries no data; the cropped image is at getBackgroundFile().
            setResult(13, new Intent());
            finish();
        }
    }

    /**
     * withAspect(5, 5) fixes a 1:1 crop, and withMaxSize caps the output at 800 by 800 pixels. The
     * crop's result comes back under Crop.REQUEST_CROP.
     */
    public void cropImageFromUri(Uri url) {
        File originalFile = getFileByDataUri(url);
        File output = getBackgroundFile();

        // Without a file path the crop reads the picked content URI itself.
        Uri sourceUri = originalFile == null ? url : Uri.fromFile(originalFile);
        Uri destinationUri = Uri.fromFile(output);

        Crop crop = Crop.of(sourceUri, destinationUri);
        crop.withAspect(5, 5);
        crop.withMaxSize(800, 800);
        crop.start(this);
    }

    public void cropImageFromCamera() {
        // The write check runs again before picture.png is read, and the crop starts only on a
        // grant. Its settings match cropImageFromUri, so both sources give the same square,
        // size-capped background.png.
        WritePermissionCheck writePermissionCheck = new WritePermissionCheck(this);
        writePermissionCheck.setListener(new PermissionListener() {
            @Override
            public void onPermissionGranted(String permission) {
                File originalFile = getOriginalBackgroundFile();
                File output = getBackgroundFile();

                Uri sourceUri = Uri.fromFile(originalFile);
                Uri destinationUri = Uri.fromFile(output);

                Crop crop = Crop.of(sourceUri, destinationUri);
                crop.withAspect(5, 5);
                crop.withMaxSize(800, 800);
                crop.start(ChooseBackground.this);
            }

            @Override
            public void onPermissionDenied() {
                Toast.makeText(ChooseBackground.this,
                        R.string.notice_permission_needed, Toast.LENGTH_SHORT).show();
            }
        });
        writePermissionCheck.execute();
    }

}
