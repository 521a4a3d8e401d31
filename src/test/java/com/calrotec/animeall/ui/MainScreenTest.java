/*
 * Drives the main screen end to end under Robolectric, against a site folder that AppStart.site
 * builds and AppStart.launch serves. It covers the first launch and tutorial, the sliding category
 * menu with sort and filter, the page menu, paging by pull, page-count parsing, the network-error
 * dialog and the exit dialog. Each test launches the app over its own folder and then polls the
 * main looper until the header shows a title of the form "Category: Page n/max". Most checks key
 * on that title.
 */
package com.calrotec.animeall.ui;

import static com.calrotec.animeall.AppStart.rows;
import static com.calrotec.animeall.AppStart.site;
import static com.calrotec.animeall.AppStart.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SearchView;
import android.widget.TextView;

import com.calrotec.animeall.AppStart;
import com.calrotec.animeall.R;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;

import java.io.File;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {
    /**
     * Fails the test unless the header reaches the expected title within the wait limit.
     */
    static mainPage launch(File folder, String title) throws Exception {
        mainPage main = (mainPage) AppStart.launch(folder);
        assertTrue(waitFor(() -> title(main).equals(title)));
        return main;
    }

    static String title(Activity screen) {
        return ((TextView) screen.findViewById(R.id.head_title)).getText().toString();
    }

    static GridView grid(Activity screen) {
        return ((PullToRefreshGridView) screen.findViewById(R.id.grid)).getRefreshableView();
    }

    /**
     * Both sliding menus hold a list with the platform list id, so the frame picks which one:
     * menu_frame gives the categories, menu_frame_two gives the pages.
     */
    static ListView menu(mainPage main, int frame) {
        return main.findViewById(frame).findViewById(android.R.id.list);
    }

    /** The shown dialog with that title, or null. */
    static AlertDialog dialog(String title) {
        // String.valueOf turns a missing dialog title into "null", so the comparison never throws.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog instanceof AlertDialog && title.equals(String.valueOf(shadowOf((AlertDialog) dialog).getTitle()))) {
                return (AlertDialog) dialog;
            }
        }
        return null;
    }

    /** A finger's drag across the view, in its own coordinates. */
    static void drag(View view, float x1, float y1, float x2, float y2) {
        // One down, ten evenly spaced moves and one up, stamped 10 ms apart from a single down
        // time, so the up comes 110 ms after the down. For example, from x 20 to 250 the fifth
        // move lands at 20 + 230*5/10 = 135.
        long down = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x1, y1, 0));
        for (int i = 1; i <= 10; i++) {
            view.dispatchTouchEvent(MotionEvent.obtain(down, down + i * 10, MotionEvent.ACTION_MOVE,
                    x1 + (x2 - x1) * i / 10, y1 + (y2 - y1) * i / 10, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(down, down + 110, MotionEvent.ACTION_UP, x2, y2, 0));
    }

    @Test
    public void launcherShowsMenusFirstPageAndTutorialOnFirstStartOnly() throws Exception {
        // 31 images give two pages: 30 thumbnails on page 1 and one on page 2.
        File folder = site(null, 31);
        mainPage main = launch(folder, "New Add: Page 1/2");
        assertEquals(30, grid(main).getAdapter().getCount());
        assertEquals(Arrays.asList("New Add", "Naruto", "Bleach", "Totoro"), rows(menu(main, R.id.menu_frame)));
        assertEquals(Arrays.asList("Page 1", "Page 2"), rows(menu(main, R.id.menu_frame_two)));
        // The tutorial appears on the first start. A second launch in the same test shows none, so
        // the first start is remembered.
        assertNotNull(dialog("Tutorial"));
        // Clears the shown-dialog list, so the later null check sees only dialogs from the second
        // launch.
        ShadowDialog.reset();
        launch(folder, "New Add: Page 1/2");
        assertNull(dialog("Tutorial"));
    }

    @Test
    public void swipeOpensCategoryMenuAndTapOpensCategoryAtPageOne() throws Exception {
        // Six files alternate bleach and naruto names, so Naruto matches three of them.
        mainPage main = launch(site(null, 6), "New Add: Page 1/1");
        ListView categories = menu(main, R.id.menu_frame);
        // A rightward drag from near the left edge opens the left menu, which holds the
        // categories.
        drag(main.getSlidingMenu(), 20, 200, 250, 200);
        assertTrue(categories.isShown());
        // Row 1 is Naruto. It opens at page 1, and the menu then closes by itself.
        shadowOf(categories).performItemClick(1);
        assertTrue(waitFor(() -> title(main).equals("Naruto: Page 1/1")));
        assertEquals(3, grid(main).getAdapter().getCount());
        assertTrue(waitFor(() -> !categories.isShown()));
        // A leftward drag shows the other menu, which holds the page list.
        drag(main.getSlidingMenu(), 250, 200, 20, 200);
        assertTrue(menu(main, R.id.menu_frame_two).isShown());
    }

    @Test
    public void sortButtonAndSearchFieldReorderAndFilterCategories() throws Exception {
        mainPage main = launch(site(null, 1), "New Add: Page 1/1");
        ListView categories = menu(main, R.id.menu_frame);
        ImageView sort = main.findViewById(R.id.sort);
        // The first tap sorts the rows by name and swaps the icon to unsort. The second tap brings
        // back the resource order and the sort icon.
        sort.performClick();
        assertEquals(Arrays.asList("Bleach", "Naruto", "New Add", "Totoro"), rows(categories));
        assertEquals(R.drawable.unsort, shadowOf(sort.getDrawable()).getCreatedFromResId());
        sort.performClick();
        assertEquals(Arrays.asList("New Add", "Naruto", "Bleach", "Totoro"), rows(categories));
        assertEquals(R.drawable.sort, shadowOf(sort.getDrawable()).getCreatedFromResId());
        SearchView search = main.findViewById(R.id.searchQuerry);
        // Matching ignores case. "A" keeps the three names containing an a, in the order asserted,
        // and drops Totoro. "tot" keeps only Totoro, and an empty query brings back all four in
        // resource order.
        search.setQuery("A", false);
        assertEquals(Arrays.asList("Naruto", "Bleach", "New Add"), rows(categories));
        search.setQuery("tot", false);
        assertEquals(Arrays.asList("Totoro"), rows(categories));
        search.setQuery("", false);
        assertEquals(Arrays.asList("New Add", "Naruto", "Bleach", "Totoro"), rows(categories));
    }

    @Test
    public void pageMenuTapOpensThatPage() throws Exception {
        mainPage main = launch(site(null, 31), "New Add: Page 1/2");
        // Row 1 is Page 2, which holds the single image left over after the first 30.
        shadowOf(menu(main, R.id.menu_frame_two)).performItemClick(1);
        assertTrue(waitFor(() -> title(main).equals("New Add: Page 2/2")));
        assertEquals(1, grid(main).getAdapter().getCount());
    }

    /** Pulls the grid down from its top, or up past its end, and lets the indicator close. */
    static void pull(mainPage main, boolean down) throws Exception {
        PullToRefreshGridView pull = main.findViewById(R.id.grid);
        // A drag from y 50 to 300 pulls down from the top, and one from 300 to 20 pulls up past
        // the end. Waiting for RESET lets the refresh finish before the title is checked.
        drag(pull, 100, down ? 50 : 300, 100, down ? 300 : 20);
        assertTrue(waitFor(() -> pull.getState() == PullToRefreshBase.State.RESET));
    }

    @Test
    public void pullPastTheEndAndAtTheTopPagesWithinOneToMaxPage() throws Exception {
        mainPage main = launch(site(null, 31), "New Add: Page 1/2");
        // Pulling down on page 1 keeps page 1, and pulling up on the last page keeps the last
        // page. Paging therefore stays within 1 to max.
        pull(main, true);
        assertEquals("New Add: Page 1/2", title(main));
        // Scrolls the 30th thumbnail into view, so the grid is at its end before the pull up.
        grid(main).setSelection(29);
        assertTrue(waitFor(() -> grid(main).getLastVisiblePosition() == 29));
        pull(main, false);
        assertTrue(waitFor(() -> title(main).equals("New Add: Page 2/2")));
        assertEquals(1, grid(main).getAdapter().getCount());
        pull(main, false);
        assertEquals("New Add: Page 2/2", title(main));
        pull(main, true);
        assertTrue(waitFor(() -> title(main).equals("New Add: Page 1/2")));
    }

    @Test
    public void pageCountAndNetworkError() throws Exception {
        // The count comes from the number after " - " in the name: "Name - 95" gives 4. A name
        // with no number, or with text where the number should be, gives 1. The no-argument
        // fragment gives 2050.
        assertEquals(4, new WallpaperGridFragment("u", "Name - 95", "Page 1").computePageCount());
        assertEquals(1, new WallpaperGridFragment("u", "Name", "Page 1").computePageCount());
        assertEquals(1, new WallpaperGridFragment("u", "Name - x", "Page 1").computePageCount());
        assertEquals(2050, new WallpaperGridFragment().computePageCount());
        mainPage main = launch(site(null, 2), "New Add: Page 1/1");
        // Row 3 is Totoro. Opening it must end in the network-error dialog with the progress
        // dialog already dismissed.
        shadowOf(menu(main, R.id.menu_frame)).performItemClick(3);
        assertTrue(waitFor(() -> dialog("NETWORK ERROR!") != null));
        assertFalse(WallpaperGridFragment.progressDialog.isShowing());
    }

    @Test
    public void backAsksToExitReviewOpensStoreOrToastsAndExitClearsCache() throws Exception {
        mainPage main = launch(site(null, 1), "New Add: Page 1/1");
        // Back shows an Exit dialog instead of leaving at once.
        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        AlertDialog exit = dialog("Exit");
        // The negative button opens this app's store page. Once checkActivities leaves nothing
        // able to handle that intent, the same button shows the error toast.
        exit.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("market://details?id=com.calrotec.animeall", shadowOf(main).getNextStartedActivity().getDataString());
        shadowOf(main.getApplication()).checkActivities(true);
        exit.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Error when go to play store!", ShadowToast.getTextOfLatestToast());
        // A file in the cache folder, used to see that exit empties the cache.
        File cached = new File(main.getCacheDir(), "thumb");
        assertTrue(cached.createNewFile());
        SecurityManager before = System.getSecurityManager();
        // Allows every permission but turns a System.exit on the positive button's path into an
        // exception, so the test JVM keeps running. The previous manager is restored in finally.
        System.setSecurityManager(new SecurityManager() {
            public void checkPermission(java.security.Permission permission) {
            }

            public void checkExit(int status) {
                throw new SecurityException("exit " + status);
            }
        });
        try {
            exit.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            shadowOf(Looper.getMainLooper()).idle();
        } catch (SecurityException expected) {
        } finally {
            System.setSecurityManager(before);
        }
        // The cache was cleared and the activity finished, even though the exit itself was
        // blocked.
        assertFalse(cached.exists());
        assertTrue(main.isFinishing());
    }
}
