/*
 * Starts the app's launcher activity under Robolectric and brings it to the state a device would
 * reach. Both raw sounds are registered with durations before the activity exists, so the players
 * it creates find their media info. The launcher class is looked up from the package's launch
 * intent. After setup, each preview surface callback gets surfaceCreated, followed by one
 * surfaceChanged at the view's current size.
 */
package jaldetia.camera.ghost.detector.prank;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.shadows.util.DataSource;

/**
 * The host's part that Robolectric does not play by itself: it starts the launcher activity that
 * the manifest names, gives the app's two sounds their media info and calls the preview surface's
 * callbacks, as a phone does.
 */
final class Host {

    private Host() {
    }

    static Activity start() throws ClassNotFoundException {
        Context context = RuntimeEnvironment.getApplication();
        // ShadowMediaPlayer reports and plays out 3000 ms for the scary sound and 2000 ms for the
        // alarm. The camera test's 3150 ms advance depends on the first being shorter.
        sound(context, R.raw.scary, 3000);
        sound(context, R.raw.alarm, 2000);
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        // A package without a launcher gives a null intent and a NullPointerException. A launcher
        // class that is not an Activity makes asSubclass throw ClassCastException.
        Class<? extends Activity> launcher =
                Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(launcher, launch).setup().get();
        SurfaceView surface = activity.findViewById(R.id.surface_camera);
        ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf(surface).getFakeSurfaceHolder();
        // Each registered callback gets surfaceCreated with the fake holder before any size is
        // reported.
        for (SurfaceHolder.Callback callback : holder.getCallbacks()) {
            callback.surfaceCreated(holder);
        }
        // Reports RGBA_8888 and the surface view's laid-out width and height, which setup has
        // already produced.
        holder.emitSurfaceChanged(PixelFormat.RGBA_8888, surface.getWidth(), surface.getHeight());
        return activity;
    }

    private static void sound(Context context, int rawId, int durationMs) {
        // Each sound is keyed by the android.resource URI built from the package name and raw id.
        // The MediaInfo's second argument, 0, is the preparation delay.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(
                        "android.resource://" + context.getPackageName() + "/" + rawId),
                new ShadowMediaPlayer.MediaInfo(durationMs, 0));
    }
}
