/*
 * Tests the AppUtils helpers under Robolectric. The covered cases are reading a stream to text,
 * MD5 as hex, opening links and the store page, and the storage-permission check with its request
 * and its path to the settings page.
 */
package com.calrotec.animeall.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AppUtilsTest {
    /**
     * An in-memory stream that records whether close was called. When failing is set it throws on
     * every array read, which lets the test see whether the reader still closes it after a
     * failure.
     */
    static class Stream extends ByteArrayInputStream {
        boolean closed, failing;

        Stream(String text, boolean failing) {
            super(text.getBytes(StandardCharsets.UTF_8));
            this.failing = failing;
        }

        @Override
        public int read(byte[] b, int off, int len) {
            if (failing) throw new IllegalStateException("broken");
            return super.read(b, off, len);
        }

        /**
         * Only records the call and leaves the bytes readable.
         */
        @Override
        public void close() {
            closed = true;
        }
    }

    @Test
    public void readStreamDecodesUtf8GivesEmptyForNullAndAlwaysCloses() throws IOException {
        // A null stream gives an empty string instead of an exception.
        assertEquals("", app.support.AppUtils.readStream(null));
        Stream text = new Stream("héllo ✓", false);
        // Accented and symbol characters come back intact, so the bytes are decoded as UTF-8.
        assertEquals("héllo ✓", app.support.AppUtils.readStream(text));
        assertTrue(text.closed);
        Stream broken = new Stream("x", true);
        // The read's exception reaches the caller unchanged, and the next line checks that the
        // stream was closed anyway.
        assertThrows(IllegalStateException.class, () -> app.support.AppUtils.readStream(broken));
        assertTrue(broken.closed);
    }

    @Test
    public void md5GivesThirtyTwoZeroPaddedHexDigits() {
        // The expected digest starts with zero digits, so this checks that leading zeros are kept
        // and the result stays 32 characters long.
        assertEquals("00411460f7c92d2124a67ea0f4cb5f85", app.support.AppUtils.md5("363"));
    }

    @Test
    public void linksOpenAsViewIntentsAndTheStoreToastsWhereNothingCanOpenIt() {
        Activity activity = Robolectric.setupActivity(Activity.class);
        app.support.AppUtils.openUrl(activity, "https://example.com/a");
        assertEquals("https://example.com/a", shadowOf(activity).getNextStartedActivity().getDataString());
        AppUtils.openProjectPage(activity);
        assertEquals(Intent.ACTION_VIEW, shadowOf(activity).getNextStartedActivity().getAction());
        app.support.AppUtils.openPlayStore(activity, "com.x.y");
        assertEquals("market://details?id=com.x.y", shadowOf(activity).getNextStartedActivity().getDataString());
        // With checkActivities on, startActivity throws when no activity can handle the intent, as
        // on a device without a store app. The same call must then show the error toast.
        shadowOf(activity.getApplication()).checkActivities(true);
        app.support.AppUtils.openPlayStore(activity, "com.x.y");
        assertEquals("Error when go to play store!", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void storagePermissionIsTrueWhenGrantedElseRequestedOrSentToSettingsAfterDenial() {
        Activity activity = Robolectric.setupActivity(Activity.class);
        String storage = Manifest.permission.WRITE_EXTERNAL_STORAGE;
        // Permissions start out not granted, so the first check returns false and requests storage
        // with request code 2.
        assertFalse(AppUtils.checkStoragePermission(activity));
        assertEquals(2, shadowOf(activity).getLastRequestedPermission().requestCode);
        // Once a rationale is due, the check shows a dialog instead, and its positive button opens
        // this app's details page in settings.
        shadowOf(activity.getPackageManager()).setShouldShowRequestPermissionRationale(storage, true);
        assertFalse(AppUtils.checkStoragePermission(activity));
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Runs the work the click posted before the started intent is read.
        shadowOf(Looper.getMainLooper()).idle();
        Intent settings = shadowOf(activity).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        assertEquals("package:" + activity.getPackageName(), settings.getDataString());
        // After the grant, the check returns true without asking again.
        shadowOf(activity.getApplication()).grantPermissions(storage);
        assertTrue(AppUtils.checkStoragePermission(activity));
    }
}
