/*
 * Initialises the AppLife library from a content provider that Android creates at process start,
 * so app code need not call it. attachInfo first checks the provider authority and then hands over
 * to the platform, which calls onCreate, where the context goes to AppLife. The data operations
 * are inert stubs.
 */
package com.garrino.oss.appLife.internal;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.pm.ProviderInfo;
import android.database.Cursor;
import android.net.Uri;

import com.garrino.oss.appLife.AppLife;

/**
 * Content Provider allowing auto init of Lib.
 */
public class AutoInitProvider extends ContentProvider {

    /**
     * Used as the prefix of error messages and as the last part of the authority rejected by
     * checkAuthority.
     */
    public static final String simpleName = AutoInitProvider.class.getSimpleName();

    @Override
    public boolean onCreate() {
        AppLife.with(getContext());
        return true;
    }

    @Override
    public void attachInfo(Context context, ProviderInfo providerInfo) {
        // Runs before super.attachInfo, which calls onCreate, so a rejected authority stops
        // startup before AppLife is touched.
        checkAuthority(providerInfo);
        super.attachInfo(context, providerInfo);
    }

    private void checkAuthority(ProviderInfo providerInfo) {
        if (providerInfo == null) {
            throw new NullPointerException(simpleName + " ProviderInfo cannot be null.");
        }
        // Throws when the authority is the library package plus this class name, for example
        // com.garrino.oss.appLife.AutoInitProvider, rather than one built from the app's id.
        if (("com.garrino.oss.appLife." + simpleName).equals(providerInfo.authority)) {
            throw new IllegalStateException("Incorrect provider authority in manifest. Most likely due to a "
                    + "missing applicationId variable in application's build.gradle.");
        }
    }

    @Override
    public Cursor query(Uri uri, String[] strings, String s, String[] strings1, String s1) {
        return null;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues contentValues) {
        return null;
    }

    @Override
    public int delete(Uri uri, String s, String[] strings) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues contentValues, String s, String[] strings) {
        return 0;
    }
}
