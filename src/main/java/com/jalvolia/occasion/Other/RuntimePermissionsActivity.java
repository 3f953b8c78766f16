/*
 * Base screen for permission requests. A subclass calls requestAppPermissions and gets
 * onPermissionsGranted with the same request code, either at once if everything is already held or
 * after the system dialog returns with every permission granted. The rationale id from the latest
 * request is the message shown on any refusal.
 */
package com.jalvolia.occasion.Other;

import android.content.pm.PackageManager;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.widget.Toast;

/**
 * Asks for a set of runtime permissions at once. onPermissionsGranted runs when all of them are
 * granted; a refusal shows the rationale string.
 */
public abstract class RuntimePermissionsActivity extends AppCompatActivity {

    private int rationaleStringId;

    public abstract void onPermissionsGranted(int requestCode);

    public void requestAppPermissions(final String[] requestedPermissions, final int stringId, final int requestCode) {
        rationaleStringId = stringId;
        boolean granted = true;
        for (String permission : requestedPermissions) {
            // Short-circuits after the first missing permission; an empty array leaves granted
            // true and calls back immediately.
            granted = granted && ContextCompat.checkSelfPermission(this, permission) == PackageManager.PERMISSION_GRANTED;
        }
        if (granted) {
            onPermissionsGranted(requestCode);
        } else {
            ActivityCompat.requestPermissions(this, requestedPermissions, requestCode);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // An empty result, as when the dialog is interrupted, counts as refused.
        boolean granted = grantResults.length > 0;
        for (int result : grantResults) {
            granted = granted && result == PackageManager.PERMISSION_GRANTED;
        }
        if (granted) {
            onPermissionsGranted(requestCode);
        } else {
            Toast.makeText(this, rationaleStringId, Toast.LENGTH_LONG).show();
        }
    }
}
