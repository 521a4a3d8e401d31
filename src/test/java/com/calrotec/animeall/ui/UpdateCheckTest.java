/*
 * Tests the update check, which reads a '=='-separated description from the site. The fields are a
 * version, a link, the dialog title, the message and two button labels, with the fifth field on
 * the negative button. Six fields with version 24 or 30 show the dialog, while version 23, five
 * fields or seven fields show none. The negative button turns a store detail link into a market
 * URI with the same id, and opens any other link unchanged.
 */
package com.calrotec.animeall.ui;

import static com.calrotec.animeall.AppStart.site;
import static com.calrotec.animeall.AppStart.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Looper;

import app.support.UpdateChecker;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import site.SiteServer;

@RunWith(RobolectricTestRunner.class)
public class UpdateCheckTest {
    @Test
    public void newerVersionInPhotoSetShowsDialogWhoseNegativeButtonOpensTheStore() throws Exception {
        // The main screen runs this check by itself once launched, so the dialog appears without a
        // direct call.
        mainPage main = MainScreenTest.launch(site("24==https://play.google.com/store/apps/details?id=com.x.y"
                + "==New version==Please update==Update==Later", 1), "New Add: Page 1/1");
        assertTrue(waitFor(() -> MainScreenTest.dialog("New version") != null));
        assertEquals("Update", MainScreenTest.dialog("New version").getButton(AlertDialog.BUTTON_NEGATIVE).getText().toString());
        MainScreenTest.dialog("New version").getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("market://details?id=com.x.y",
                shadowOf(main.getApplication()).getNextStartedActivity().getDataString());
    }

    @Test
    public void otherFormsShowNoDialogAndOtherLinksOpenAsTheyAre() throws Exception {
        File folder = site(null, 0);
        SiteServer.start(folder);
        Activity activity = Robolectric.setupActivity(Activity.class);
        // The first is rejected for its version. The other two are rejected for their field counts
        // even though the version is newer.
        String[] none = {"23==link==t==m==a==b", "30==link==t==m==a", "30==link==t==m==a==b==c"};
        for (String description : none) {
            Files.write(new File(folder, "description.txt").toPath(), description.getBytes());
            // Runs the check on a plain activity; idling lets its result reach the main thread
            // before the dialog lookup.
            new UpdateChecker(activity).fetchUpdateInfo();
            shadowOf(Looper.getMainLooper()).idle();
            assertNull(MainScreenTest.dialog("t"));
        }
        // A link that is not a store page is opened exactly as written.
        Files.write(new File(folder, "description.txt").toPath(), "30==https://example.com/app==t==m==a==b".getBytes());
        new UpdateChecker(activity).fetchUpdateInfo();
        shadowOf(Looper.getMainLooper()).idle();
        MainScreenTest.dialog("t").getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("https://example.com/app", shadowOf(activity).getNextStartedActivity().getDataString());
    }
}
