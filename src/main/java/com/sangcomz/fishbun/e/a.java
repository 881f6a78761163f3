/*
 * Checks read and write external-storage permission for a context that must be an Activity, and
 * asks for both when either is missing. a() returns true only when both are already granted.
 * Otherwise it starts the request with code 28 and returns false, and the caller learns the
 * outcome in its own onRequestPermissionsResult. b() shows a short denial toast.
 */
package com.sangcomz.fishbun.e;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.widget.Toast;

public class a {

    Context context;

    public a(Context context) {
        this.context = context;
    }

    @TargetApi(Build.VERSION_CODES.M)
    public boolean a() {

        int hasReadStoragePermission = ContextCompat.checkSelfPermission(context, Manifest.permission.READ_EXTERNAL_STORAGE);
        int hasWriteStoragePermission = ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE);

        if (hasReadStoragePermission == PackageManager.PERMISSION_GRANTED
                && hasWriteStoragePermission == PackageManager.PERMISSION_GRANTED) {
            return true;
        } else {

            // The cast throws ClassCastException if context is not an Activity; both branches send
            // the same two-permission request.
            if (ActivityCompat.shouldShowRequestPermissionRationale((Activity) context, Manifest.permission.READ_EXTERNAL_STORAGE)) {
                ActivityCompat.requestPermissions((Activity) context, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE},
                        28);

            } else {
                ActivityCompat.requestPermissions((Activity) context, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE},
                        28);
            }

            // False means the request has only been started, not refused, so callers must wait for
            // the permission callback.
            return false;
        }
    }

    public void b() {
        Toast.makeText(context, "permission deny", Toast.LENGTH_SHORT).show();
    }

}
