/*
 * Registers a UDP reporting handler with the provider singleton when the app process starts; every
 * query, insert, update, delete and type call is a no-op returning null or 0.
 */
package com.velrorex.neoudp;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.util.Log;

import com.velrorex.neoudp.udp.NeoUdpInterface;
import com.fenlevo.neosdk.intercept.NeoProvider;

public class NeoUdpContentProvider extends ContentProvider {
    public boolean onCreate() {
        Log.d("jdoe", "content provider");
        // Android creates content providers while the process starts, so the handler is in place
        // before other SDK code runs.
        NeoProvider.getInstance().setNeoUdpInterface(new NeoUdpInterface());
        return false;
    }

    public int delete (Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    public String getType (Uri uri) {
        return null;
    }

    public Uri insert (Uri uri, ContentValues values) {
        return null;
    }

    public Cursor query (Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        return null;
    }

    public int update (Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
