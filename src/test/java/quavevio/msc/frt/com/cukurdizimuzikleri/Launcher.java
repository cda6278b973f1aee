/*
 * Starts activities for the tests: start turns an explicit intent into a set-up activity of the
 * class it names, launch feeds it the package's launcher intent, and main chains launch, the
 * splash wait and start. MAINS keeps every MainActivity that main made until destroyAll ends it.
 * idle runs whatever the main looper has queued, which the tests call after each click.
 */
package quavevio.msc.frt.com.cukurdizimuzikleri;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import quavevio.msc.frt.com.cukurdizimuzikleri.activity.MainActivity;

import static org.robolectric.Shadows.shadowOf;

/** Starts the app's activities the way the device does: the launcher's first, then what it opens. */
final class Launcher {
    /**
     * Static, so it outlives a test: destroyAll must run after each one, or the list grows and old
     * activities stay alive.
     */
    private static final List<ActivityController<MainActivity>> MAINS = new ArrayList<>();

    static ActivityController<? extends Activity> start(Intent intent) throws ClassNotFoundException {
        // Needs an explicit component. An implicit intent's getComponent() is null, which throws a
        // NullPointerException here.
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        // setup runs create, start, postCreate, resume and visible in that order, so the activity
        // is shown before it is returned.
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent).setup();
        idle();
        return controller;
    }

    static Activity launch() throws ClassNotFoundException {
        Application app = RuntimeEnvironment.getApplication();
        return start(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName())).get();
    }

    /** The launcher's splash, its 3.5 s, then the MainActivity that it opened. */
    @SuppressWarnings("unchecked")
    static ActivityController<MainActivity> main() throws ClassNotFoundException {
        Activity splash = launch();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3500));
        // The next started activity is null if the splash has not started MainActivity yet, and
        // start then fails.
        ActivityController<MainActivity> main = (ActivityController<MainActivity>) start(shadowOf(splash).getNextStartedActivity());
        MAINS.add(main);
        return main;
    }

    /** Ends each MainActivity still there, so that no bottom-bar timer outlives its test. */
    static void destroyAll() {
        for (ActivityController<MainActivity> main : MAINS) {
            // A test may already have destroyed it through its own controller.
            if (!main.get().isDestroyed()) {
                main.pause().stop().destroy();
            }
        }
        MAINS.clear();
    }

    /** The names in the track list's rows on screen, top to bottom. */
    static List<String> shownNames(MainActivity main) {
        RecyclerView list = main.findViewById(R.id.recylerview);
        List<String> names = new ArrayList<>();
        // Only rows that are laid out are children, so tracks off screen are not listed.
        for (int i = 0; i < list.getChildCount(); i++) {
            names.add(((TextView) list.getChildAt(i).findViewById(R.id.row_text)).getText().toString());
        }
        return names;
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
