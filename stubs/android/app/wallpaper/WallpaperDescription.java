// Stand-in for a platform class of Android 16 that the SDK 35 jar lacks: Robolectric 4.18.1's
// WallpaperManager shadow names it in a method signature, and WallpaperManager can't load without
// it in the app's host. Nothing calls it.
package android.app.wallpaper;

public final class WallpaperDescription {
}
