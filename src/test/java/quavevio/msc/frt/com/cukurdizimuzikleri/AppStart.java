/*
 * Each stage passes its activity through screenshot, which saves the picture and returns the same
 * activity, so saving and moving on fit in one expression. Nothing is asserted; the run fails only
 * if a step throws.
 */
package quavevio.msc.frt.com.cukurdizimuzikleri;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.time.Duration;

import quavevio.msc.frt.com.cukurdizimuzikleri.activity.MainActivity;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app as a device does, with Robolectric as the host: the launcher's activity, then the
 * one it opens after the splash. Prints the track names shown and writes target/screen-N.png.
 * The screen is tall enough for all sixteen rows. Run it with: mvn test -Dtest=AppStart
 */
@Config(qualifiers = "w360dp-h1100dp")
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {
    @Test
    public void start() throws Exception {
        Activity splash = screenshot(Launcher.launch(), 1);
        // 3500 ms of looper time lets the splash's delayed start run. LaunchTest shows that it
        // fires after 3400 ms and no later than 3500 ms.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3500));
        Activity main = screenshot(Launcher.start(shadowOf(splash).getNextStartedActivity()).get(), 2);
        for (String name : Launcher.shownNames((MainActivity) main)) {
            System.out.println(name);
        }
    }

    private Activity screenshot(Activity activity, int screen) throws Exception {
        View root = activity.getWindow().getDecorView();
        // The decor view's size must already be set by layout; a width or height of zero would
        // make createBitmap throw.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // The target folder must already exist, or FileOutputStream throws FileNotFoundException.
        try (FileOutputStream out = new FileOutputStream("target/screen-" + screen + ".png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screen " + screen + ": " + activity.getClass().getSimpleName());
        return activity;
    }
}
