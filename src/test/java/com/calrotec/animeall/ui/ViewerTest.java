/*
 * Tests the full-screen viewer opened from the main grid. It covers the start position and page
 * titles, swiping, the four-second slideshow, saving an image to external storage, setting the
 * wallpaper, and the ad counters. Each test builds a six-image site, launches the main screen and
 * taps one thumbnail. Deleting the site's files afterwards makes the next full-image fetch fail,
 * so the error toasts can be checked.
 */
package com.calrotec.animeall.ui;

import static com.calrotec.animeall.AppStart.site;
import static com.calrotec.animeall.AppStart.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.os.Environment;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageButton;

import androidx.viewpager.widget.ViewPager;

import com.calrotec.animeall.AppStart;
import com.calrotec.animeall.R;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ViewerTest {
    /**
     * Kept in fields so a test can delete the site's images and look at the main screen's ad
     * container.
     */
    File folder;
    mainPage main;

    /** Taps the thumbnail at position on the main screen's first page of six. */
    @SuppressWarnings("unchecked")
    ActivityController<wal_page_scroll> open(int position) throws Exception {
        folder = site(null, 6);
        main = MainScreenTest.launch(folder, "New Add: Page 1/1");
        GridView grid = MainScreenTest.grid(main);
        grid.performItemClick(grid.getChildAt(position), position, position);
        return (ActivityController<wal_page_scroll>) AppStart.startNext();
    }

    /**
     * Confirms the latest dialog and runs what the click posted.
     */
    static void yes() {
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void tappedThumbnailOpensViewerAtItsPositionAndSwipeMoves() throws Exception {
        ViewPager pager = open(2).get().findViewById(R.id.pager);
        assertEquals(2, pager.getCurrentItem());
        // Page titles are the 1-based position over the count, so position 2 of 6 reads "3/6".
        assertEquals("3/6", pager.getAdapter().getPageTitle(2));
        // A leftward drag moves to the next page.
        MainScreenTest.drag(pager, 300, 200, 20, 200);
        assertTrue(waitFor(() -> pager.getCurrentItem() == 3));
    }

    @Test
    public void slideshowAdvancesEveryFourSecondsWrapsAndStopsOnPauseOrLeaving() throws Exception {
        ActivityController<wal_page_scroll> viewer = open(4);
        ViewPager pager = viewer.get().findViewById(R.id.pager);
        ImageButton slide = viewer.get().findViewById(R.id.slide);
        // Starting the slideshow advances at once, from 4 to 5, and shows the pause icon. Four
        // seconds later it wraps from the last page, 5, to page 0.
        slide.performClick();
        assertEquals(5, pager.getCurrentItem());
        assertEquals(R.drawable.btn_pause_slide, shadowOf(slide.getDrawable()).getCreatedFromResId());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        assertEquals(0, pager.getCurrentItem());
        // A second tap stops it: eight idle seconds leave the pager at 0 with the play icon.
        slide.performClick();
        assertEquals(R.drawable.btn_play_slide, shadowOf(slide.getDrawable()).getCreatedFromResId());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(8));
        assertEquals(0, pager.getCurrentItem());
        // Restarting advances at once to 1. Pausing the activity then stops the timer and puts the
        // play icon back.
        slide.performClick();
        viewer.pause();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(8));
        assertEquals(1, pager.getCurrentItem());
        assertEquals(R.drawable.btn_play_slide, shadowOf(slide.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void downloadAsksForStorageThenSavesTheFullImageUnderItsName() throws Exception {
        wal_page_scroll viewer = open(2).get();
        // Without the permission, the tap requests it and opens no confirm dialog.
        int dialogs = ShadowDialog.getShownDialogs().size();
        viewer.findViewById(R.id.dowload).performClick();
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                shadowOf(viewer).getLastRequestedPermission().requestedPermissions[0]);
        assertEquals(dialogs, ShadowDialog.getShownDialogs().size());
        shadowOf(viewer.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        viewer.findViewById(R.id.dowload).performClick();
        // Once the permission is granted, the tap asks to confirm and then saves into the
        // All-Anime-Wallpaper folder on external storage.
        yes();
        String saved = Environment.getExternalStorageDirectory() + "/All-Anime-Wallpaper/";
        assertTrue(waitFor(() -> ("Image have saved to: " + saved).equals(ShadowToast.getTextOfLatestToast())));
        // The saved file keeps the site's file name and matches its bytes exactly.
        assertArrayEquals(Files.readAllBytes(new File(folder, "bleach-105.png").toPath()),
                Files.readAllBytes(new File(saved, "bleach-105.png").toPath()));
        // With the images gone, the full image cannot be fetched and the toast reports the
        // download error.
        for (File image : folder.listFiles()) {
            assertTrue(image.delete());
        }
        viewer.findViewById(R.id.dowload).performClick();
        yes();
        assertTrue(waitFor(() -> "Error downloading Wallpaper".equals(ShadowToast.getTextOfLatestToast())));
    }

    @Test
    public void setAsWallpaperSetsTheFullImageOrToastsWhenItCantBeHad() throws Exception {
        wal_page_scroll viewer = open(1).get();
        // Confirming sets the wallpaper from the full image. With the site's files removed, the
        // same steps show the error toast.
        viewer.findViewById(R.id.setwall).performClick();
        yes();
        assertTrue(waitFor(() -> "WALLPAPER SET!".equals(ShadowToast.getTextOfLatestToast())));
        for (File image : folder.listFiles()) {
            assertTrue(image.delete());
        }
        viewer.findViewById(R.id.setwall).performClick();
        yes();
        assertTrue(waitFor(() -> "Error setting Wallpaper".equals(ShadowToast.getTextOfLatestToast())));
    }

    @Test
    public void bannersFallBackToAdMobAndCountersRequestInterstitials() throws Exception {
        // Both counters start at 8, and opening the viewer must bring each one back to 0.
        WallpaperGridFragment.interstitialCount = 8;
        wal_page_scroll.adCounter = 8;
        wal_page_scroll viewer = open(0).get();
        assertTrue(waitFor(() -> wal_page_scroll.adCounter == 0 && WallpaperGridFragment.interstitialCount == 0));
        // The viewer's banner container and the main screen's both end up holding an AdView from
        // the Google Mobile Ads library.
        assertTrue(((ViewGroup) viewer.findViewById(R.id.adspagescroll)).getChildAt(0) instanceof com.google.android.gms.ads.AdView);
        assertTrue(((ViewGroup) main.findViewById(R.id.adsmain)).getChildAt(0) instanceof com.google.android.gms.ads.AdView);
    }
}
