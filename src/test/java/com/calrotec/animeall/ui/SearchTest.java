/*
 * Tests the search dialog on the main and results screens. Blank input shows a toast and starts
 * nothing. Spaces in a keyword become '+'. A keyword opens a results screen that can search again,
 * and a tap on one of its thumbnails opens the viewer.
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
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.GridView;

import com.calrotec.animeall.AppStart;
import com.calrotec.animeall.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SearchTest {
    /** Taps the search icon, types the keyword and taps Search. */
    static void search(Activity screen, String keyword) {
        // The search icon opens an alert dialog whose custom view is the keyword field.
        screen.findViewById(R.id.searcher).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) shadowOf(dialog).getView()).setText(keyword);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    static boolean shows(Activity screen, String title, int thumbnails) throws Exception {
        // Waits for the header title, then compares the grid's item count with the expected number
        // of thumbnails.
        return waitFor(() -> MainScreenTest.title(screen).equals(title))
                && MainScreenTest.grid(screen).getCount() == thumbnails;
    }

    @Test
    public void keywordOpensSearchScreenWithResultsThatSearchesAgainAndOpensTheViewer() throws Exception {
        mainPage main = MainScreenTest.launch(site(null, 6), "New Add: Page 1/1");
        // A keyword of only spaces counts as empty.
        search(main, "  ");
        assertEquals("You don't enter the keyword yet!", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(main.getApplication()).peekNextStartedActivity());
        search(main, "red fox");
        // getNextStartedActivity consumes this intent, so the next startNext brings up the Naruto
        // search instead.
        assertEquals("red+fox", shadowOf(main.getApplication()).getNextStartedActivity().getStringExtra("keyword"));
        search(main, "Naruto");
        Activity results = AppStart.startNext().get();
        assertTrue(shows(results, "Naruto: Page 1/1", 3));
        // The results screen has its own search icon, and it starts another results screen.
        search(results, "bleach");
        Activity again = AppStart.startNext().get();
        assertTrue(shows(again, "bleach: Page 1/1", 3));
        GridView grid = MainScreenTest.grid(again);
        // Tapping position 1 starts the viewer. Its intent carries the results' detail links as a
        // string array, and the entry at the tapped index is checked.
        grid.performItemClick(grid.getChildAt(1), 1, 1);
        Intent viewer = shadowOf(again.getApplication()).getNextStartedActivity();
        assertEquals(wal_page_scroll.class.getName(), viewer.getComponent().getClassName());
        assertEquals("https://wall.alphacoders.com/big.php?i=2", viewer.getStringArrayExtra("arrayLinkQuerry")[1]);
    }
}
