/*
 * Provides one shared SQLite helper that, on first creation or a version change, replaces the
 * on-device database with a prebuilt file from the assets folder, then reads and writes images,
 * categories and favorite statuses. The constructor opens the database once so the framework runs
 * onCreate or onUpgrade, which only raise flags. The constructor then acts on those flags by
 * copying the asset and stamping its version. Each query method gets a connection from the helper,
 * maps cursor rows onto entity objects by column name, and closes the cursor and connection before
 * returning.
 */
package com.telvito.database;

import android.content.Context;
import android.content.res.AssetManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;

import com.telvito.entity.Category;
import com.telvito.entity.Image;
import com.telvito.entity.Status;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

public class DatabaseHandler extends SQLiteOpenHelper {

    /**
     * Single instance, created lazily by getInstance and kept for the life of the process.
     */
    private static DatabaseHandler mInstance = null;
    /**
     * Assigned by the constructor; copyDatabase and setDatabaseVersion write to this path, so they
     * depend on the constructor having set it first.
     */
    private static File DATABASE_FILE;
    private Context mContext;
    /**
     * Set by onCreate and onUpgrade during the first open, and cleared by copyDatabase once the
     * asset has been written.
     */
    private boolean mInvalidDatabaseFile = false;
    private boolean mIsUpgraded = false;
    /**
     * Incremented in onOpen and decremented in close; the helper itself is closed only when this
     * reaches zero.
     */
    private int mOpenConnections = 0;

    private DatabaseHandler(Context context) {
        super(context, "statusforall.sqlite", null, 1);

        mContext = context;

        SQLiteDatabase db = null;
        try {

            // This open makes the framework call onCreate or onUpgrade, so the flags checked below
            // mean something only after it; the handle is closed at once because the file may be
            // overwritten next.
            db = getReadableDatabase();
            if (db != null) {
                db.close();
                db = null;
            }

            DATABASE_FILE = context.getDatabasePath("statusforall.sqlite");

            // The copy must follow the open above, because the asset replaces whatever empty or
            // older file the framework just created.
            if (mInvalidDatabaseFile) {
                copyDatabase();
            }

            // Runs after the copy, so it works on the freshly copied asset file.
            if (mIsUpgraded) {
                doUpgrade();
            }

        } catch (SQLiteException ignored) {
        } finally {
            if (db != null && db.isOpen()) {
                db.close();
                db = null;
            }
        }

    }

    public static synchronized DatabaseHandler getInstance(Context context) {
        if (mInstance == null) {
            // The application context is kept rather than the caller's, so the long-lived
            // singleton does not hold on to an Activity or other short-lived context.
            mInstance = new DatabaseHandler(context.getApplicationContext());
        }
        return mInstance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Only records that the file is new; the schema and data come from the asset copied in the
        // constructor.
        mInvalidDatabaseFile = true;
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Any version change is handled by copying the asset over the old file and then running
        // doUpgrade.
        mInvalidDatabaseFile = true;
        mIsUpgraded = true;
    }

    @Override
    public synchronized void onOpen(SQLiteDatabase db) {
        super.onOpen(db);
        // Counts every open made through the helper; close() relies on this count.
        this.mOpenConnections += 1;

        // Foreign keys are switched on only for writable connections.
        if (!db.isReadOnly()) {
            /* Ativar o uso de chaves estrangeiras. */
            db.execSQL("PRAGMA foreign_keys=ON;");
        }

    }

    @Override
    public synchronized void close() {
        this.mOpenConnections -= 1;
        // Lets several callers share the helper: the underlying close happens only when the count
        // returns to zero.
        if (this.mOpenConnections == 0) {
            super.close();
        }
    }

    /**
     * Copy the pre-built database file from the asset folder to the application internal database
     * directory.
     */
    private void copyDatabase() {

        InputStream asset = null;
        OutputStream app = null;

        try {

            AssetManager assetManager = mContext.getResources().getAssets();

            // The asset is opened by name and streamed into DATABASE_FILE, overwriting the file
            // the framework created.
            asset = assetManager.open("statusforall.sqlite");
            app = new FileOutputStream(DATABASE_FILE);

            // Copies up to 1024 bytes per read; read returns -1 at end of stream, and a short
            // final read of, say, 300 bytes writes only those 300.
            byte[] buffer = new byte[1024];
            int bytesRead;
            while (true) {
                bytesRead = asset.read(buffer);

                if (bytesRead == -1) {
                    break;
                }

                app.write(buffer, 0, bytesRead);
            }

        } catch (IOException ignored) {
        } finally {
            if (asset != null) {
                try {
                    asset.close();
                } catch (IOException ignored) {
                }
            }

            if (app != null) {
                try {
                    app.close();
                } catch (IOException ignored) {
                }
            }
        }

        // Runs even if the copy failed, since IOExceptions are swallowed above.
        setDatabaseVersion();
        mInvalidDatabaseFile = false;
    }

    private void setDatabaseVersion() {
        SQLiteDatabase db = null;
        try {
            db = SQLiteDatabase.openDatabase(DATABASE_FILE.getAbsolutePath(), null, SQLiteDatabase.OPEN_READWRITE);
            // Stamps the copied file with version 1, matching the version given to the helper, so
            // later opens do not call onCreate or onUpgrade again and trigger another copy.
            db.execSQL("PRAGMA user_version = 1");

        } catch (SQLiteException ignored) {
        } finally {
            if (db != null && db.isOpen()) {
                db.close();
            }
        }
    }

    private static String getDateTime() {
        Locale locale = Locale.ENGLISH;

        // The English locale keeps digits ASCII, and the fixed-width, zero-padded fields make
        // string order match time order, which the ORDER BY date queries rely on.
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", locale);
        Date date = new Date();

        return dateFormat.format(date);
    }

    public ArrayList<Image> getImageCollection() {
        ArrayList<Image> images = new ArrayList<>();
        Image image;

        // Sorted oldest first by the stored timestamp text.
        String selectQuery = "SELECT * FROM image ORDER BY date;";

        SQLiteDatabase db = getReadableDatabase();

        Cursor c = db.rawQuery(selectQuery, new String[]{});

        // An empty table yields an empty list, not null.
        if (c != null && c.getCount() != 0) {

            // moveToFirst positions on the first row before the do-while; the loop then advances
            // until moveToNext returns false.
            c.moveToFirst();

            do {
                image = new Image();

                image.setId(c.getInt(c.getColumnIndex("id")));
                image.setText(c.getString(c.getColumnIndex("text")));
                image.setDate(c.getString(c.getColumnIndex("date")));
                image.setPath(c.getString(c.getColumnIndex("path")));

                images.add(image);

            } while (c.moveToNext());

            c.close();
            db.close();

            return images;
        } else {
            c.close();
            db.close();

        }

        return images;
    }

    public ArrayList<Category> getCategoryCollectionByLanguage(String lang) {
        ArrayList<Category> categories = new ArrayList<>();
        Category category;

        // The language is bound as a parameter; no ORDER BY is given, so rows come back in
        // whatever order SQLite yields.
        String selectQuery = "SELECT * FROM category WHERE lang = ?;";
        SQLiteDatabase db = getReadableDatabase();
        Cursor c = db.rawQuery(selectQuery, new String[]{lang});

        if (c != null && c.getCount() != 0) {

            c.moveToFirst();

            do {
                category = new Category();

                category.setId(c.getInt(c.getColumnIndex("id")));
                category.setCategoryId(c.getInt(c.getColumnIndex("cid")));
                category.setCategoryName(c.getString(c.getColumnIndex("dsc_category")));
                category.setLang(c.getString(c.getColumnIndex("lang")));

                categories.add(category);

            } while (c.moveToNext());

            c.close();
            db.close();

            return categories;
        } else {
            c.close();
            db.close();
        }

        return categories;
    }

    public ArrayList<Status> getFavoritesStatusCollection() {
        ArrayList<Status> statuses = new ArrayList<>();
        Status status;

        // Newest first, since addFavorite stamps each row with its insert time.
        String selectQuery = "SELECT * FROM favorite ORDER BY date DESC;";
        SQLiteDatabase db = getReadableDatabase();
        Cursor c = db.rawQuery(selectQuery, new String[]{});

        if (c != null && c.getCount() != 0) {

            c.moveToFirst();

            do {
                status = new Status();

                status.setId(c.getInt(c.getColumnIndex("id")));
                status.setHits(c.getInt(c.getColumnIndex("hits")));
                status.setCategoryId(c.getInt(c.getColumnIndex("category")));
                status.setCategoryName(c.getString(c.getColumnIndex("dsc_category")));
                status.setText(c.getString(c.getColumnIndex("text")));
                status.setLang(c.getString(c.getColumnIndex("lang")));
                status.setDate(c.getString(c.getColumnIndex("date")));

                statuses.add(status);

            } while (c.moveToNext());

            c.close();
            db.close();

            return statuses;
        } else {
            c.close();
            db.close();
        }

        return statuses;
    }

    public boolean addCategory(Category category) {
        String insertQuery = "INSERT INTO category (id, cid, dsc_category, lang) VALUES (?, ?, ?, ?);";
        SQLiteDatabase db = getWritableDatabase();
        // The id comes from the category rather than being generated; the method returns true, and
        // SQL errors propagate as exceptions.
        db.execSQL(insertQuery, new Object[]{category.getId(), category.getCategoryId(), category.getCategoryName(), category.getLang()});
        db.close();

        return true;
    }

    public Image addImage(Image image) {
        String insertQuery = "INSERT INTO image (text, path, date) VALUES (?, ?, ?);";
        SQLiteDatabase db = getWritableDatabase();
        // The same timestamp is stored and set on the returned image, so the object matches its
        // row.
        String date = getDateTime();
        db.execSQL(insertQuery, new Object[]{image.getText(), image.getPath(), date});

        // last_insert_rowid is per connection, so it returns the row id of the insert just made on
        // this database handle.
        String idQuery = "SELECT last_insert_rowid() AS id;";
        db = getReadableDatabase();
        Cursor c = db.rawQuery(idQuery, new String[]{});

        if (c != null && c.getCount() != 0) {

            c.moveToFirst();

            image.setId(c.getInt(c.getColumnIndex("id")));
            image.setDate(date);
            c.close();
            db.close();
            return image;
        }

        c.close();
        db.close();

        // null signals that the new id could not be read back.
        return null;
    }

    public boolean removeImage(Image image) {
        String deleteQuery = "DELETE FROM image WHERE id = ?;";
        SQLiteDatabase db = getWritableDatabase();

        // Errors are swallowed and true is returned in every case, including when no row matched
        // the id.
        try {
            db.execSQL(deleteQuery, new Object[]{image.getId()});
        } catch (Exception ignored) {

        }

        db.close();

        return true;
    }

    public boolean isFavorite(Status status) {
        // Counts rows with this id; a count above zero means the status is a favorite.
        String favoriteQuery = "SELECT count(*) as total FROM favorite WHERE id = '" + status.getId() + "';";
        SQLiteDatabase db = getReadableDatabase();
        Cursor c = db.rawQuery(favoriteQuery, null);

        if (c != null && c.getCount() != 0) {

            c.moveToFirst();
            int number = c.getInt(c.getColumnIndex("total"));

            c.close();
            db.close();

            return number > 0;

        } else {
            c.close();
            db.close();
        }

        return false;
    }

    public boolean removeFavorite(Status status) {
        String deleteQuery = "DELETE FROM favorite WHERE id = ?;";
        SQLiteDatabase db = getWritableDatabase();

        try {
            // As in removeImage, failures are ignored and the result is always true.
            db.execSQL(deleteQuery, new Object[]{status.getId()});
        } catch (Exception ignored) {

        }

        db.close();

        return true;
    }

    public boolean addFavorite(Status status) {
        String insertQuery = "INSERT INTO favorite (id, text, dsc_category, category, hits, date, lang) VALUES (?, ?, ?, ?, ?, ?, ?);";
        SQLiteDatabase db = getWritableDatabase();
        // The status id is reused as the row id, and the current time is stored as the favorite's
        // date.
        db.execSQL(insertQuery, new Object[]{status.getId(), status.getText(), status.getCategoryName(),
                status.getCategoryId(), status.getHits(), getDateTime(), status.getLang()});
        db.close();

        return true;
    }

    public void setCategories(ArrayList<Category> categories) {
        SQLiteDatabase database = this.getWritableDatabase();
        // Clears both the table and its AUTOINCREMENT counter in sqlite_sequence, so the given
        // list fully replaces the previous contents.
        database.execSQL("DELETE FROM category");
        database.execSQL("DELETE FROM SQLITE_SEQUENCE WHERE name='category';");

        for (Category category : categories) {
            // Each insert opens and closes its own connection through addCategory.
            addCategory(category);
        }
    }

    private void doUpgrade() {

    }
}
