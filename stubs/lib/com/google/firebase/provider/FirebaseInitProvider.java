// Stand-in for Firebase's start-up provider: when the app's process starts it starts the app's
// services declared for the action INSTANCE_ID_EVENT (a FirebaseInstanceIdService), since the
// stand-in FirebaseInstanceId makes a new token for each process.
package com.google.firebase.provider;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.net.Uri;

public class FirebaseInitProvider extends ContentProvider {

    public static final String ACTION_INSTANCE_ID_EVENT = "com.google.firebase.INSTANCE_ID_EVENT";

    @Override
    public boolean onCreate() {
        Context context = getContext();
        Intent event = new Intent(ACTION_INSTANCE_ID_EVENT).setPackage(context.getPackageName());
        for (ResolveInfo info : context.getPackageManager().queryIntentServices(event, 0)) {
            try {
                context.startService(new Intent(ACTION_INSTANCE_ID_EVENT)
                        .setClassName(info.serviceInfo.packageName, info.serviceInfo.name));
            } catch (IllegalStateException | SecurityException e) {
                // not allowed to start a service now (background start): the token waits
            }
        }
        return false;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        return null;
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
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
