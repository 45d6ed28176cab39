// An empty class of that name for the tests alone: Robolectric 4.18.1's wallpaper shadow names
// this Android 16 class in its methods, and without it WallpaperManager fails to load on SDK 35.
package android.app.wallpaper;

public final class WallpaperDescription {
}
