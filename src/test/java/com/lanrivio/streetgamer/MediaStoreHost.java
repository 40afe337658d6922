/*
 * Serves the MediaStore authority in tests, with video rows kept in a list in memory. Its call
 * method adds a row when given a path to an existing file and returns the new row's content URI.
 * query and delete filter rows through matches, which handles the table URI, a row URI, and the
 * three selections the app uses. Insert, update and getType do nothing, and every method that
 * touches the list is synchronized.
 */
package com.lanrivio.streetgamer;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;

import org.robolectric.Robolectric;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The device's media store, which Robolectric lacks: the media scanner's "scan_file" call (what
 * MediaScannerConnection sends) adds a video file, and the video table answers the queries the app
 * makes (all rows, "_data LIKE ?", "_data=?", "_id=?", one row by its uri) and deletes a row by its
 * uri. Other tables answer nothing.
 */
public class MediaStoreHost extends ContentProvider {

    /**
     * Row arrays hold their values in this column order, and query maps a projected column name to
     * its index here; a name not in this list gives index -1 and an exception.
     */
    private static final String[] COLUMNS = {
            MediaStore.Video.Media._ID, MediaStore.Video.Media.DATA, MediaStore.Video.Media.DURATION,
            MediaStore.Video.Media.DISPLAY_NAME, MediaStore.Video.Media.DATE_ADDED};

    private final List<Object[]> videos = new ArrayList<>();
    /**
     * Raised before each use, so ids start at 1, and an id is not reused after its row is deleted.
     */
    private long lastId;

    public static void start() {
        // Registers this provider under the media store's authority, so resolver calls to
        // MediaStore URIs reach it.
        Robolectric.setupContentProvider(MediaStoreHost.class, MediaStore.AUTHORITY);
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public synchronized Bundle call(String method, String arg, Bundle extras) {
        Bundle out = new Bundle();
        // Adds a row only when arg names an existing file; for any other method or path the bundle
        // comes back empty.
        if ("scan_file".equals(method) && new File(arg).isFile()) {
            long id = ++lastId;
            // Duration 0, the file's name as the display name, and the date added in seconds, as
            // the media store keeps it.
            videos.add(new Object[]{id, arg, 0L, new File(arg).getName(), System.currentTimeMillis() / 1000});
            // The new row's URI is the video table URI with the id appended; id 3 ends in "/3".
            out.putParcelable(Intent.EXTRA_STREAM, ContentUris.withAppendedId(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, id));
        }
        return out;
    }

    private boolean isVideoTable(Uri uri) {
        // A prefix test, so both the table URI and any row URI under it count as the video table.
        return uri.toString().startsWith(MediaStore.Video.Media.EXTERNAL_CONTENT_URI.toString());
    }

    private boolean matches(Object[] row, Uri uri, String selection, String[] args) {
        // A row URI admits only the row with its id; the table URI skips this check, so parseId is
        // never applied to it.
        if (!uri.equals(MediaStore.Video.Media.EXTERNAL_CONTENT_URI) && (long) row[0] != ContentUris.parseId(uri)) {
            return false;
        }
        if (selection == null) {
            return true;
        } else if (selection.equals("_data LIKE ?")) {
            // LIKE is matched by removing every "%" and testing the path as a prefix:
            // "/sdcard/Movies/%" matches any path that starts with "/sdcard/Movies/".
            return ((String) row[1]).startsWith(args[0].replace("%", ""));
        } else if (selection.equals("_data=?")) {
            return row[1].equals(args[0]);
        } else if (selection.equals("_id=?")) {
            return String.valueOf(row[0]).equals(args[0]);
        }
        // Any other selection throws, so an unexpected query fails loudly instead of returning
        // every row.
        throw new IllegalArgumentException("selection " + selection);
    }

    @Override
    public synchronized Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
        if (!isVideoTable(uri)) {
            return null;
        }
        MatrixCursor cursor = new MatrixCursor(projection);
        // Walks the list backwards, so the newest rows come first.
        for (int i = videos.size() - 1; i >= 0; i--) {
            Object[] row = videos.get(i);
            if (matches(row, uri, selection, args)) {
                MatrixCursor.RowBuilder builder = cursor.newRow();
                for (String column : projection) {
                    builder.add(row[Arrays.asList(COLUMNS).indexOf(column)]);
                }
            }
        }
        return cursor;
    }

    @Override
    public synchronized int delete(Uri uri, String selection, String[] args) {
        int before = videos.size();
        if (isVideoTable(uri)) {
            videos.removeIf(row -> matches(row, uri, selection, args));
        }
        // The count of rows removed; zero for a URI outside the video table.
        return before - videos.size();
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] args) {
        return 0;
    }
}
