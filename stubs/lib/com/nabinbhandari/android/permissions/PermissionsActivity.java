// Stand-in for the Permissions library's screen: asks the system for one permission (showing the
// rationale, if any, as a toast), calls the waiting handler's onGranted when granted, then finishes.
package com.nabinbhandari.android.permissions;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.text.TextUtils;
import android.widget.Toast;

public class PermissionsActivity extends Activity {

    public static final String EXTRA_PERMISSION = "permissions.permission";
    public static final String EXTRA_RATIONALE = "permissions.rationale";
    private static final int REQUEST_CODE = 6739;

    /** The handler can't travel in an Intent, so the one waiting for an answer is kept here. */
    static PermissionHandler sHandler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            return;
        }
        String rationale = getIntent().getStringExtra(EXTRA_RATIONALE);
        if (!TextUtils.isEmpty(rationale)) {
            Toast.makeText(this, rationale, Toast.LENGTH_LONG).show();
        }
        ActivityCompat.requestPermissions(this, new String[]{getIntent().getStringExtra(EXTRA_PERMISSION)}, REQUEST_CODE);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        PermissionHandler handler = sHandler;
        sHandler = null;
        if (handler != null && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            handler.onGranted();
        }
        finish();
    }
}
