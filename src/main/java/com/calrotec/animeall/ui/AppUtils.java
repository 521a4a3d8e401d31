/*
 * Two static helpers for activities. One opens a fixed project web page in whatever app handles a
 * view intent. The other checks for, or asks for, external storage write permission before
 * wallpapers are downloaded.
 */
package com.calrotec.animeall.ui;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;

import androidx.core.app.ActivityCompat;

public class AppUtils {

    /**
     * Needs an installed app that can view a web URI, because startActivity throws
     * ActivityNotFoundException when no app can handle the intent.
     */
    public static void openProjectPage(Context context) {
        Uri uri = Uri.parse("http://github.com/jfeinstein10/slidingmenu");
        context.startActivity(new Intent(Intent.ACTION_VIEW, uri));
    }
    /**
     * Returns true at once on devices below Android 6.0, which have no runtime permissions, or
     * when the permission is already granted. Otherwise it returns false right away and starts an
     * asynchronous path. If the system says a rationale should be shown, a dialog offers to open
     * this app's settings page (request code 1). If not, the system permission prompt is requested
     * (request code 2). Callers must treat false as "not yet" and retry after the user acts.
     */
    public static boolean checkStoragePermission (final Activity context ) {
        // Ask for Storage access
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (context.checkSelfPermission(
                    Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    == PackageManager.PERMISSION_GRANTED) {
                return true;
            } else {

                if (ActivityCompat.shouldShowRequestPermissionRationale(context,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                    new AlertDialog.Builder(context).setTitle("Request Permissions ")
                            .setMessage("Please grant Storage (WRITE_EXTERNAL_STORAGE) permissions to download wallpapers")
                            .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {

                                }
                            }).setPositiveButton("Grant", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                            Uri uri = Uri.fromParts("package",
                                    context.getPackageName(), null);
                            intent.setData(uri);
                            context.startActivityForResult(intent, 1);
                        }
                    }).create().show();
                } else

                    ActivityCompat.requestPermissions(context,
                            new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 2);

            }

        } else {
            return true;

        }

        return false;
    }

}
