/*
 * Checks start-up and seeding against the bundled asset, using Launcher to start activities as the
 * device would and tearDown to end every MainActivity after each test. The splash test narrows the
 * splash delay to the 100 ms after 3.4 s. The seeding test compares the names shown with
 * XmlPHandler's parse of the same asset, then counts the table's rows.
 */
package quavevio.msc.frt.com.cukurdizimuzikleri;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import quavevio.msc.frt.com.cukurdizimuzikleri.activity.MainActivity;
import quavevio.msc.frt.com.cukurdizimuzikleri.activity.SplashActivity;
import quavevio.msc.frt.com.cukurdizimuzikleri.help.PojoC;
import quavevio.msc.frt.com.cukurdizimuzikleri.help.PojoDb;
import quavevio.msc.frt.com.cukurdizimuzikleri.help.XmlPHandler;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1100dp")
public class LaunchTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @After
    public void tearDown() {
        Launcher.destroyAll();
    }

    @Test
    public void launcherSplashOpensMainAfterItsTimeAndFinishes() throws Exception {
        Activity splash = Launcher.launch();
        assertTrue(splash instanceof SplashActivity);
        // After 3400 ms of looper time nothing has started and the splash is still open. The next
        // 100 ms must bring both the start and the finish, so the delay lies in (3400, 3500] ms.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3400));
        assertNull(shadowOf(splash).getNextStartedActivity());
        assertFalse(splash.isFinishing());

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void mainShowsEveryTrackOfTheAssetAndSeedsItOnce() throws Exception {
        List<String> asset = new ArrayList<>();
        for (PojoC pojo : XmlPHandler.parse(app.getAssets().open("quavevio.xml"))) {
            asset.add(pojo.getName());
        }
        assertEquals(16, asset.size());
        // The names must match the asset in order. This holds only because the qualifier's 1100dp
        // height lets all sixteen rows be laid out as children.
        assertEquals(asset, Launcher.shownNames(Launcher.main().get()));
        // A second start finds the flag set and the rows there: the same sixteen, none twice.
        assertEquals(asset, Launcher.shownNames(Launcher.main().get()));
        // Still sixteen after two starts, so no track was stored twice.
        assertEquals(16, new PojoDb(app).getList().size());
    }

    @Test
    public void unknownTrackIdIsNull() throws Exception {
        Launcher.main();
        // Once seeded, id 16 exists, while 17 matches no row, so getPojo gives null.
        assertEquals("Track 16", new PojoDb(app).getPojo(16).getName());
        assertNull(new PojoDb(app).getPojo(17));
    }
}
