/*
 * Plays tracks end to end under Robolectric. setUp makes every MediaPlayer report a playable 60 s
 * source and keeps the newest player's shadow in player, then opens MainActivity through Launcher.
 * Tests tap rows, the bottom button or notification buttons. runStartedService then builds the
 * PlayService that the app asked for, because Robolectric starts no service by itself.
 * assertPlaying checks the player's source and state and the notification text together. Track
 * length, call state and broadcasts are all driven on the main looper, so each step ends with an
 * idle that runs what they queued.
 */
package quavevio.msc.frt.com.cukurdizimuzikleri;

import android.app.ActivityManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.IOException;
import java.time.Duration;
import java.util.Collections;
import java.util.List;

import quavevio.msc.frt.com.cukurdizimuzikleri.activity.MainActivity;
import quavevio.msc.frt.com.cukurdizimuzikleri.help.ApplicationConstant;
import quavevio.msc.frt.com.cukurdizimuzikleri.help.PlayService;
import quavevio.msc.frt.com.cukurdizimuzikleri.help.SharedPref;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Playback from the list, the bottom bar and the notification. */
@RunWith(RobolectricTestRunner.class)
public class PlaybackTest {
    /**
     * The length given to every source. completeTrack advances exactly this much looper time so
     * that completion fires.
     */
    private static final int TRACK_MS = 60000;
    private final Application app = RuntimeEnvironment.getApplication();
    private ActivityController<MainActivity> main;
    private ShadowMediaPlayer player;

    @Before
    public void setUp() throws Exception {
        // The device's decoder: every bundled stream is a playable track of TRACK_MS.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(TRACK_MS, 0));
        // The listener runs for every new MediaPlayer, so after a track switch player refers to
        // the new one.
        ShadowMediaPlayer.setCreateListener((mediaPlayer, shadow) -> player = shadow);
        main = Launcher.main();
    }

    @After
    public void tearDown() {
        Launcher.destroyAll();
    }

    @Test
    public void tapPlaysTheRowsTrackAndATapWhileRunningSwitchesToItsTrack() throws Exception {
        tapRow(1);
        // Row 1 is the second row, so INDEX holds track id 2: it stores the id, not the row
        // position.
        assertEquals(2, SharedPref.getInts(app, ApplicationConstant.INDEX));
        runStartedService();
        assertPlaying(2);

        tapRow(3);
        // While the service is listed as running, a second tap starts no new service, yet the
        // player still switches to track 4.
        assertNull(shadowOf(app).getNextStartedService());
        assertPlaying(4);
    }

    @Test
    public void bottomBarStartsTrackOneShowsItAndPausesAndResumesTheService() throws Exception {
        // With INDEX still at -1, the bottom button picks track 1.
        clickBottomButton();
        assertEquals(1, SharedPref.getInts(app, ApplicationConstant.INDEX));
        runStartedService();
        // This is a real sleep rather than looper time, because the bottom bar is updated from a
        // timer thread that looper time does not advance. The idle then runs what that thread
        // posted.
        Thread.sleep(1600);
        Launcher.idle();
        assertEquals("Track 1", ((TextView) main.get().findViewById(R.id.bottom_text)).getText().toString());
        assertBottomIcon(R.drawable.pause);

        // A second click pauses the same player and swaps the icon back to play.
        clickBottomButton();
        assertFalse(player.isReallyPlaying());
        assertBottomIcon(R.drawable.play);

        clickBottomButton();
        assertPlaying(1);
        assertBottomIcon(R.drawable.pause);
    }

    @Test
    public void notificationTogglesClosesAndOpensMain() throws Exception {
        tapRow(0);
        ServiceController<PlayService> service = runStartedService();
        // notificationView inflates the newest RemoteViews each time, so the click uses the
        // PendingIntent of the notification as it is now.
        notificationView().findViewById(R.id.not_play_pause_button).performClick();
        Launcher.idle();
        assertFalse(player.isReallyPlaying());
        notificationView().findViewById(R.id.not_play_pause_button).performClick();
        Launcher.idle();
        assertPlaying(1);

        // getSavedIntent reads the intent wrapped by the content PendingIntent without sending it.
        Intent open = shadowOf(notification().contentIntent).getSavedIntent();
        assertEquals(MainActivity.class.getName(), open.getComponent().getClassName());

        notificationView().findViewById(R.id.not_close).performClick();
        Launcher.idle();
        assertTrue(shadowOf(service.get()).isStoppedBySelf());
        assertTrue(notifications().isEmpty());
    }

    @Test
    public void aCompletedTrackIsFollowedByTheNextAndTheLastEndsTheService() throws Exception {
        tapRow(0);
        ServiceController<PlayService> service = runStartedService();
        // Advancing TRACK_MS lets the player reach its end and fire completion, after which track
        // 2 plays.
        completeTrack();
        assertPlaying(2);

        // Row 15 is the last row, track 16, so no track follows its completion.
        tapRow(15);
        assertPlaying(16);
        completeTrack();
        assertTrue(shadowOf(service.get()).isStoppedBySelf());
        // Its end clears INDEX, so the bottom bar begins again at track 1, as with nothing chosen.
        service.destroy();
        assertEquals(-1, SharedPref.getInts(app, ApplicationConstant.INDEX));
    }

    @Test
    public void aCallPausesThenResumesAndNoisyOutputPauses() throws Exception {
        tapRow(0);
        runStartedService();
        TelephonyManager telephony = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
        // setCallState notifies the registered phone state listeners. RINGING pauses the track and
        // IDLE resumes it.
        shadowOf(telephony).setCallState(TelephonyManager.CALL_STATE_RINGING);
        Launcher.idle();
        assertFalse(player.isReallyPlaying());
        shadowOf(telephony).setCallState(TelephonyManager.CALL_STATE_IDLE);
        Launcher.idle();
        assertPlaying(1);

        // The broadcast reaches receivers registered for this action. Only a pause follows it,
        // with no resume.
        app.sendBroadcast(new Intent(AudioManager.ACTION_AUDIO_BECOMING_NOISY));
        Launcher.idle();
        assertFalse(player.isReallyPlaying());
    }

    @Test
    public void focusDuckingLowersTheVolumeGainRestoresItAndLossStops() throws Exception {
        tapRow(0);
        PlayService service = runStartedService().get();
        // Called directly, as AudioManager would call it on a focus change.
        service.onAudioFocusChange(AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK);
        assertEquals(0.1f, player.getLeftVolume(), 0.001f);
        service.onAudioFocusChange(AudioManager.AUDIOFOCUS_GAIN);
        assertEquals(1.0f, player.getLeftVolume(), 0.001f);
        assertPlaying(1);

        service.onAudioFocusChange(AudioManager.AUDIOFOCUS_LOSS_TRANSIENT);
        assertFalse(player.isReallyPlaying());
        service.onAudioFocusChange(AudioManager.AUDIOFOCUS_GAIN);
        assertPlaying(1);

        service.onAudioFocusChange(AudioManager.AUDIOFOCUS_LOSS);
        // END is the state after release(), so a permanent loss ends the player, unlike the
        // transient loss above, which only paused it.
        assertEquals(ShadowMediaPlayer.State.END, player.getState());
    }

    @Test
    public void theServiceStopsWhenNoTrackIsChosenOrItsStreamCannotBeOpened() throws Exception {
        // As the system starts it again: no intent, and INDEX still -1.
        assertTrue(shadowOf(Robolectric.buildService(PlayService.class).create().startCommand(0, 1).get()).isStoppedBySelf());
        assertTrue(notifications().isEmpty());

        // addException makes setDataSource throw IOException for the first track's URI, so the
        // stream of row 0 cannot be opened.
        ShadowMediaPlayer.addException(DataSource.toDataSource(app, Uri.parse("android.resource://" + app.getPackageName() + "/raw/b1")), new IOException());
        tapRow(0);
        assertTrue(shadowOf(runStartedService().get()).isStoppedBySelf());
        assertFalse(player.isReallyPlaying());
    }

    @Test
    public void leavingAndReturningKeepsOneBottomBarTimer() throws Exception {
        // Two full leave-and-return cycles. Each must cancel the timer it started, or a Timer
        // thread stays alive after destroyAll.
        main.pause().stop().restart().start().resume();
        main.pause().stop().restart().start().resume();
        Launcher.destroyAll();
        // Waits up to one second for each timer thread to end; any thread still alive fails the
        // test.
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            if (thread.getName().startsWith("Timer-")) {
                thread.join(1000);
                assertFalse(thread.isAlive());
            }
        }
    }

    @Test
    public void backFinishesMainAndItsEndStopsAPausedServiceOnly() throws Exception {
        tapRow(0);
        runStartedService();
        // Back finishes MainActivity, and ending it while the track plays stops no service.
        main.get().onBackPressed();
        assertTrue(main.get().isFinishing());
        main.pause().stop().destroy();
        assertNull(shadowOf(app).getNextStoppedService());

        main = Launcher.main();
        // A new MainActivity, whose bottom button now pauses the running service.
        clickBottomButton();
        assertFalse(player.isReallyPlaying());
        main.get().onBackPressed();
        main.pause().stop().destroy();
        // Once playback is paused, ending MainActivity asks the system to stop PlayService.
        assertEquals(PlayService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
    }

    private void tapRow(int row) {
        RecyclerView list = main.get().findViewById(R.id.recylerview);
        // Scrolling and idling lay out the row first; otherwise findViewHolderForAdapterPosition
        // returns null for an off-screen position.
        list.scrollToPosition(row);
        Launcher.idle();
        // The click goes to the row's itemView, as a tap would, and idle runs the handlers it
        // queued.
        list.findViewHolderForAdapterPosition(row).itemView.performClick();
        Launcher.idle();
    }

    private void clickBottomButton() {
        main.get().findViewById(R.id.bottom_image_play).performClick();
        Launcher.idle();
    }

    /** Runs the service that the app asked for, as the system would, and lists it as running. */
    private ServiceController<PlayService> runStartedService() {
        // Each call takes the oldest pending start request, so it consumes one. If there is none,
        // the null intent makes getComponent throw.
        Intent intent = shadowOf(app).getNextStartedService();
        assertEquals(PlayService.class.getName(), intent.getComponent().getClassName());
        // Calls create, then onStartCommand with flags 0 and start id 1, as the system would.
        ServiceController<PlayService> service = Robolectric.buildService(PlayService.class, intent).create().startCommand(0, 1);
        ActivityManager.RunningServiceInfo info = new ActivityManager.RunningServiceInfo();
        info.service = intent.getComponent();
        // Listing the service in ActivityManager lets app code that asks for running services find
        // it.
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setServices(Collections.singletonList(info));
        Launcher.idle();
        return service;
    }

    private void completeTrack() {
        // Runs every task due within TRACK_MS, which includes the player's completion.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(TRACK_MS));
    }

    /** The newest player plays track id's own stream, and the notification names that track. */
    private void assertPlaying(int id) {
        // Track id n maps to raw resource bn by the same number, so track 4 plays /raw/b4.
        assertEquals("android.resource://" + app.getPackageName() + "/raw/b" + id, player.getSourceUri().toString());
        assertTrue(player.isReallyPlaying());
        assertEquals("Track " + id, ((TextView) notificationView().findViewById(R.id.not_textview)).getText().toString());
    }

    private void assertBottomIcon(int drawable) {
        ImageView icon = main.get().findViewById(R.id.bottom_image_play);
        // getCreatedFromResId tells which drawable resource the icon was loaded from.
        assertEquals(drawable, shadowOf(icon.getDrawable()).getCreatedFromResId());
    }

    private List<Notification> notifications() {
        return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
    }

    private Notification notification() {
        List<Notification> all = notifications();
        // Exactly one notification must exist; none or two fail here.
        assertEquals(1, all.size());
        return all.get(0);
    }

    private View notificationView() {
        Notification notification = notification();
        // The notification uses a custom RemoteViews, and apply inflates it into a real view tree
        // whose buttons can be clicked.
        assertEquals(R.layout.custom_layout, notification.contentView.getLayoutId());
        return notification.contentView.apply(app, new FrameLayout(app));
    }
}
