package app.core.util.for_.const_;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;

import java.util.Map;

/**
 * Serves authority <package>.sphelper, the store AppHelper reads and writes (local push entries):
 * get_all lists every entry (cursor_name, cursor_type, cursor_value), update string/<key> stores
 * the "value" field, getType string/<key> answers the stored value, delete <type>/<key> removes
 * one entry and delete clean removes all. The entries live in SpHelper's preferences.
 */
public class SpHelperProvider extends ContentProvider {

    @Override
    public boolean onCreate() {
        return true;
    }

    private SharedPreferences prefs() {
        return SpHelper.getPrefs(getContext());
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        MatrixCursor cursor = new MatrixCursor(new String[]{"cursor_name", "cursor_type", "cursor_value"});
        if ("get_all".equals(uri.getLastPathSegment())) {
            for (Map.Entry<String, ?> entry : prefs().getAll().entrySet()) {
                cursor.addRow(new Object[]{entry.getKey(), "string", String.valueOf(entry.getValue())});
            }
        }
        return cursor;
    }

    @Override
    public String getType(Uri uri) {
        return uri.getPathSegments().size() == 2 ? prefs().getString(uri.getLastPathSegment(), null) : null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        if (uri.getPathSegments().size() != 2) {
            return 0;
        }
        prefs().edit().putString(uri.getLastPathSegment(), values.getAsString("value")).commit();
        return 1;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        if ("clean".equals(uri.getLastPathSegment())) {
            int count = prefs().getAll().size();
            prefs().edit().clear().commit();
            return count;
        }
        if (uri.getPathSegments().size() != 2) {
            return 0;
        }
        prefs().edit().remove(uri.getLastPathSegment()).commit();
        return 1;
    }
}
