/*
 * Provides a media store for Robolectric tests. install registers this provider under MediaStore's
 * authority. add inserts a file's metadata row through the content resolver, and code under test
 * reads rows back with query or opens the file through openFile. Rows live in an in-memory SQLite
 * database created in onCreate, with one table per media kind; each uri's second path segment
 * picks the table.
 */
package net.quamebex.teenagers;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileNotFoundException;

import org.robolectric.Robolectric;

/**
 * The device's media store, which Robolectric lacks: a table per kind (images, video, audio) with
 * MediaStore's columns, as the media scanner fills them; a row's file opens by its uri.
 */
public class DeviceMedia extends ContentProvider {
    /**
     * Created in onCreate, so rows last only as long as this provider instance.
     */
    private SQLiteDatabase db;

    public static void install() {
        Robolectric.setupContentProvider(DeviceMedia.class, MediaStore.AUTHORITY);
    }

    /** Lists the file under the kind's uri (e.g. MediaStore.Images.Media.EXTERNAL_CONTENT_URI). */
    public static Uri add(Context context, Uri kind, File file) {
        ContentValues v = new ContentValues();
        v.put(MediaStore.MediaColumns.DATA, file.getPath());
        v.put(MediaStore.MediaColumns.DISPLAY_NAME, file.getName());
        v.put(MediaStore.MediaColumns.SIZE, file.length());
        // Guessed from the file name's extension; an unknown extension gives null.
        v.put(MediaStore.MediaColumns.MIME_TYPE, java.net.URLConnection.guessContentTypeFromName(file.getName()));
        // Media store dates are in seconds, so lastModified's milliseconds are divided by 1000.
        v.put(MediaStore.MediaColumns.DATE_MODIFIED, file.lastModified() / 1000);
        v.put(MediaStore.MediaColumns.DATE_ADDED, file.lastModified() / 1000);
        return context.getContentResolver().insert(kind, v);
    }

    @Override
    public boolean onCreate() {
        // A null path makes SQLite open an in-memory database.
        db = SQLiteDatabase.create(null);
        for (String t : new String[] {"images", "video", "audio"}) {
            // Only _id is typed; the other columns store whatever values are inserted.
            db.execSQL("CREATE TABLE " + t + " (_id INTEGER PRIMARY KEY, _data, _display_name, mime_type,"
                    + " _size, date_added, date_modified)");
        }
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] columns, String selection, String[] args, String order) {
        String kind = uri.getPathSegments().get(1); // external/<kind>/media[/<id>]
        return uri.getPathSegments().size() > 3
                ? db.query(kind, columns, "_id=?", new String[] {uri.getLastPathSegment()}, null, null, null)
                : db.query(kind, columns, selection, args, null, null, order);
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        // Opens the row's _data path read-only whatever mode is asked, and a missing row gives
        // FileNotFoundException. The cursor is closed once the descriptor is open.
        try (Cursor c = query(uri, new String[] {MediaStore.MediaColumns.DATA}, null, null, null)) {
            if (!c.moveToFirst()) {
                throw new FileNotFoundException(uri.toString());
            }
            return ParcelFileDescriptor.open(new File(c.getString(0)), ParcelFileDescriptor.MODE_READ_ONLY);
        }
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        // Appends the new row id, so the first image added returns .../external/images/media/1; on
        // failure db.insert returns -1, which becomes the last segment.
        return ContentUris.withAppendedId(uri, db.insert(uri.getPathSegments().get(1), null, values));
    }

    @Override
    public String getType(Uri uri) {
        // No MIME type is reported, and delete and update leave the tables unchanged and return 0.
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] args) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] args) {
        return 0;
    }
}
