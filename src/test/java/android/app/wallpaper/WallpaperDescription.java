// Test host workaround, not app code: Robolectric 4.18.1's ShadowWallpaperManager names this
// Android 16 class in its fields and methods, and the SDK 35 classes lack it, so the sandbox can't
// load that shadow (nor WallpaperManager) without this empty class.
package android.app.wallpaper;

public final class WallpaperDescription
{
}
