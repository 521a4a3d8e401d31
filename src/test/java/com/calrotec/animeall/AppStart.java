package com.calrotec.animeall;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshGridView;

import com.squareup.picasso.PicassoProvider;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import site.SiteServer;

/**
 * The start command (README): the app in Robolectric, its host here, against the site's stand-in
 * serving stubs/site/wallpapers. Writes target/main-screen.png. Not one of the tests.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {
    /**
     * Serves folder, does the host's part (the Picasso provider), launches the launcher activity
     * that the manifest names and returns the activity it starts once that has come up.
     */
    public static Activity launch(File folder) throws Exception {
        // The server starts first so the app's first page request finds it.
        SiteServer.start(folder);
        // front is static and outlives a launch, so it is cleared here. Otherwise startNext would
        // pause an activity from an earlier launch.
        front = null;
        // The authority is the package name plus ".com.squareup.picasso". Picasso takes its
        // context from this provider, so it must be set up before the first thumbnail loads.
        Robolectric.setupContentProvider(PicassoProvider.class, "com.calrotec.animeall.com.squareup.picasso");
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("com.calrotec.animeall");
        // The launcher only starts the next screen and finishes. Setting it up is enough, and the
        // screen returned is the one it started.
        Robolectric.buildActivity(Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch).setup();
        return startNext().get();
    }

    private static ActivityController<? extends Activity> front;

    /**
     * Brings up the activity that the app last started, as Android would: the one before stops
     * and its window is hidden, so it is no longer laid out.
     */
    public static ActivityController<? extends Activity> startNext() throws Exception {
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // A finishing activity, such as the launcher that finished itself, is not paused or
        // hidden.
        if (front != null && !front.get().isFinishing()) {
            front.pause().stop();
            front.get().getWindow().getDecorView().getViewRootImpl().dispatchAppVisibility(false);
        }
        front = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next);
        return front.setup();
    }

    /** Runs the main looper until the condition holds, for at most 20 s. */
    public static boolean waitFor(BooleanSupplier condition) throws InterruptedException {
        // Each round sleeps 20 ms of real time and runs 20 ms of the main looper. Background loads
        // get real time while the work they post still runs. After 20 s this gives false without
        // throwing, so callers must assert.
        for (long end = System.currentTimeMillis() + 20000; System.currentTimeMillis() < end; Thread.sleep(20)) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            if (condition.getAsBoolean()) return true;
        }
        return false;
    }

    /** A folder of its own for a test: images thumb.png copies, named bleach-/naruto-NNN.png. */
    public static File site(String description, int images) throws IOException {
        // Each folder gets its own temporary directory under target and is never cleaned up.
        File folder = Files.createTempDirectory(new File("target").toPath(), "site").toFile();
        for (int i = 1; i <= images; i++) {
            // Odd numbers are bleach and even are naruto, starting at 101. With images = 6 there
            // are three of each: bleach-101, naruto-102 … naruto-106.
            Files.copy(new File("src/test/resources/thumb.png").toPath(),
                    new File(folder, (i % 2 == 0 ? "naruto-" : "bleach-") + (100 + i) + ".png").toPath());
        }
        // With a null description no description.txt is written.
        if (description != null) Files.write(new File(folder, "description.txt").toPath(), description.getBytes());
        return folder;
    }

    /** The row titles that a list shows. */
    public static List<String> rows(ListView list) {
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Each row is built with getView(i, null, list) rather than read from laid-out
            // children. This way rows of a closed menu or rows off screen still count.
            titles.add(((TextView) list.getAdapter().getView(i, null, list).findViewById(R.id.row_title)).getText().toString());
        }
        return titles;
    }

    @Test
    public void start() throws Exception {
        Activity main = launch(new File("stubs/site/wallpapers"));
        // Lets the first page and its thumbnails load from the stand-in.
        GridView grid = ((PullToRefreshGridView) main.findViewById(R.id.grid)).getRefreshableView();
        // The result is ignored, so the picture is taken even if the thumbnails never arrive.
        waitFor(() -> grid.getChildCount() > 0
                && ((ImageView) grid.getChildAt(grid.getChildCount() - 1)).getDrawable() != null);
        View screen = main.getWindow().getDecorView();
        // createBitmap throws on a zero width or height, so the decor view must already be laid
        // out.
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream("target/main-screen.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
