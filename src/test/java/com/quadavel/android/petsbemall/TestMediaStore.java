/*
 * Content provider that tests register under the "media" authority in place of the platform media
 * store. Rows go into one in-memory SQLite table, where the kind column comes from the URI's
 * second path segment ("images" or "video" for the external content URIs). A row's bytes live in a
 * cache-directory file named after the row id. Queries on any path whose third segment is not
 * "media" get an empty cursor. The static add and name helpers go through the application's
 * ContentResolver, so the provider must be registered before they are called.
 */
package com.quadavel.android.petsbemall;

import android.content.ContentProvider;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.robolectric.RuntimeEnvironment;

/** The media store for tests: rows in SQLite (images and videos apart), files in the cache folder, no thumbnails. */
public class TestMediaStore extends ContentProvider {
    /**
     * Set in onCreate; SQLiteDatabase.create(null) gives a database that lives only in memory, so
     * each registration starts with an empty table and row ids start again at 1.
     */
    SQLiteDatabase db;
    /** Every cursor a media query handed out, so a test can check that its reader closed it. */
    public final List<Cursor> cursors = new CopyOnWriteArrayList<>();
    /**
     * Most columns are left untyped; duration defaults to 0 so that rows added without a length
     * still read as zero.
     */
    public boolean onCreate() {
        db = SQLiteDatabase.create(null);
        db.execSQL("CREATE TABLE m(_id INTEGER PRIMARY KEY, kind, mime_type, _display_name, relative_path,"
                + " date_added INTEGER, _size INTEGER, duration INTEGER DEFAULT 0, is_pending INTEGER)");
        return true;
    }
    /**
     * The URI's last segment is taken as the row id; no matching row gives null.
     */
    public String getType(Uri uri) {
        try (Cursor c = db.query("m", new String[]{"mime_type"}, "_id=?", new String[]{uri.getLastPathSegment()}, null, null, null)) {
            return c.moveToFirst() ? c.getString(0) : null;
        }
    }
    public Uri insert(Uri uri, ContentValues v) {
        v.put("kind", uri.getPathSegments().get(1));
        return ContentUris.withAppendedId(uri, db.insert("m", null, v));
    }
    /**
     * The kind filter always comes first, so its value goes in front of the caller's arguments.
     * For example, where "_id=?" with args ["3"] on an images URI runs "kind=? AND _id=?" with
     * ["images", "3"].
     */
    public Cursor query(Uri uri, String[] columns, String where, String[] args, String order) {
        if (!uri.getPathSegments().get(2).equals("media")) return new MatrixCursor(columns);
        List<String> all = new ArrayList<>(List.of(uri.getPathSegments().get(1)));
        if (args != null) all.addAll(List.of(args));
        Cursor c = db.query("m", columns, "kind=?" + (where == null ? "" : " AND " + where), all.toArray(new String[0]), null, null, order);
        // Every cursor is recorded before it is returned; the provider never closes them, which
        // leaves closing to the reader.
        cursors.add(c);
        return c;
    }
    /**
     * The caller's selection is ignored; only the id in the URI picks the row.
     */
    public int update(Uri uri, ContentValues v, String s, String[] a) {
        return db.update("m", v, "_id=?", new String[]{uri.getLastPathSegment()});
    }
    public int delete(Uri uri, String s, String[] a) { return 0; }
    /**
     * MODE_CREATE is added to the requested mode so that writing to a fresh row opens a file that
     * does not yet exist.
     */
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        return ParcelFileDescriptor.open(new File(getContext().getCacheDir(), uri.getLastPathSegment()),
                ParcelFileDescriptor.parseMode(mode) | ParcelFileDescriptor.MODE_CREATE);
    }

    /** Saves a file: its row (mime type, size, then column/value pairs), then its bytes; returns its id. */
    public static String add(String mime, byte[] bytes, Object... columns) throws IOException {
        // The column/value pairs are read two at a time, so an odd count throws
        // ArrayIndexOutOfBoundsException; every value is stored as its String.valueOf text.
        ContentValues v = new ContentValues();
        v.put("mime_type", mime);
        v.put("_size", bytes.length);
        for (int i = 0; i < columns.length; i += 2) v.put((String) columns[i], String.valueOf(columns[i + 1]));
        ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
        // Any mime type starting with "video" goes in the video collection and sets kind "video";
        // anything else counts as an image.
        Uri uri = resolver.insert(mime.startsWith("video") ? MediaStore.Video.Media.EXTERNAL_CONTENT_URI
                : MediaStore.Images.Media.EXTERNAL_CONTENT_URI, v);
        try (OutputStream out = resolver.openOutputStream(uri)) { out.write(bytes); }
        // The id is the row number, for example "1" for the first file in a fresh store.
        return uri.getLastPathSegment();
    }

    /** The display name in a saved file's row. */
    public static String name(Uri uri) {
        // The URI needs "media" as its third segment, or query returns the empty cursor and this
        // yields null.
        try (Cursor c = RuntimeEnvironment.getApplication().getContentResolver().query(uri,
                new String[]{"_display_name"}, "_id=?", new String[]{uri.getLastPathSegment()}, null)) {
            return c.moveToFirst() ? c.getString(0) : null;
        }
    }
}
