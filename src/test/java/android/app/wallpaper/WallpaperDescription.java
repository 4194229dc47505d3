package android.app.wallpaper;

/**
 * Host fix, not app code: Robolectric 4.18.1's wallpaper shadow names this Android 16 class in its method
 * signatures, and android-all 15 lacks it, so WallpaperManager (DrawerAdapter) fails to load. This empty
 * class on the test class path lets the shadow load; nothing uses it on SDK 35.
 */
public final class WallpaperDescription {
}
