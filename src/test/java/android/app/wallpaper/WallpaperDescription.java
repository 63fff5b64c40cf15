package android.app.wallpaper;

/**
 * Empty stand-in for an SDK 36 class that Robolectric 4.18.1's wallpaper shadow names even on SDK
 * 35, where it is missing: without it WallpaperManager can't load in tests.
 */
public final class WallpaperDescription {
}
