/*
 * Checks the dots menu's alarm and ringtone items. MediaStoreProvider is registered under the
 * media authority and MainActivity is opened. Each test grants or denies storage and the
 * write-settings app op, then clicks a row's dots and one menu item. assertSaved compares the
 * copied file byte for byte with the row's raw track, checks the single inserted media row and its
 * flag, and reads back the system default of that type, which must be the inserted URI.
 */
package quavevio.msc.frt.com.cukurdizimuzikleri;

import android.Manifest;
import android.app.AppOpsManager;
import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Environment;
import android.os.Process;
import android.provider.MediaStore;
import android.provider.Settings;
import android.support.v7.widget.RecyclerView;
import android.widget.PopupMenu;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPopupMenu;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import quavevio.msc.frt.com.cukurdizimuzikleri.activity.MainActivity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A row's dots menu sets that row's track as the alarm or the ringtone. */
@RunWith(RobolectricTestRunner.class)
public class SaveAsTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * The one path the app writes to under external storage, for alarm and ringtone alike and
     * whatever the row.
     */
    private final File rings = new File(Environment.getExternalStorageDirectory(), "media/audio/ringtones/rings.mp3");
    private MainActivity main;
    private MediaStoreProvider mediaStore;

    /** The device's media store as a legacy-storage app sees it: it keeps the rows inserted. */
    public static class MediaStoreProvider extends ContentProvider {
        /**
         * Kept in insert order; the tests expect exactly one row.
         */
        final List<ContentValues> rows = new ArrayList<>();
        Uri inserted;

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            rows.add(values);
            // The id is the row count, so the first insert returns the given URI with id 1
            // appended.
            inserted = ContentUris.withAppendedId(uri, rows.size());
            return inserted;
        }

        @Override
        public String getType(Uri uri) {
            return "audio/mp3";
        }

        @Override
        public int delete(Uri uri, String selection, String[] selectionArgs) {
            return 0;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
            return null;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
            return 0;
        }
    }

    @Before
    public void setUp() throws Exception {
        // Registered under the media authority, so the MediaStore URIs that the app inserts into
        // reach this provider.
        mediaStore = Robolectric.setupContentProvider(MediaStoreProvider.class, "media");
        main = Launcher.main().get();
    }

    @After
    public void tearDown() {
        Launcher.destroyAll();
    }

    @Test
    public void alarmCopiesTheRowsOwnTrackAndMakesItTheDefaultAlarm() throws Exception {
        // Storage is granted and the write-settings op allowed, so both checks pass and the copy
        // goes ahead.
        allow(true, AppOpsManager.MODE_ALLOWED);
        // Row 2 is the third track, so raw b3 is the one expected.
        choose(2, R.id.alarm);
        assertSaved(R.raw.b3, MediaStore.Audio.Media.IS_ALARM, RingtoneManager.TYPE_ALARM);
    }

    @Test
    public void ringtoneFromTheFirstRowCopiesItsTrackAndMakesItTheDefaultRingtone() throws Exception {
        allow(true, AppOpsManager.MODE_ALLOWED);
        choose(0, R.id.ring);
        assertSaved(R.raw.b1, MediaStore.Audio.Media.IS_RINGTONE, RingtoneManager.TYPE_RINGTONE);
    }

    @Test
    public void withoutStorageItAsksAndWithoutWriteSettingsItOpensThatPage() throws Exception {
        // With storage denied, the app asks for the permission instead of copying.
        allow(false, AppOpsManager.MODE_ERRORED);
        choose(0, R.id.alarm);
        assertArrayEquals(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                shadowOf(main).getLastRequestedPermission().requestedPermissions);

        // Storage is granted but the op is errored, so the app opens the system write-settings
        // page for its own package.
        allow(true, AppOpsManager.MODE_ERRORED);
        choose(0, R.id.ring);
        Intent page = shadowOf(main).getNextStartedActivity();
        assertEquals(Settings.ACTION_MANAGE_WRITE_SETTINGS, page.getAction());
        assertEquals("package:" + app.getPackageName(), page.getDataString());
        // Neither attempt wrote the file or a media row.
        assertFalse(rings.exists());
        assertTrue(mediaStore.rows.isEmpty());
    }

    private void allow(boolean storage, int writeSettings) {
        if (storage) {
            shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        } else {
            shadowOf(app).denyPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }
        AppOpsManager appOps = (AppOpsManager) app.getSystemService(Context.APP_OPS_SERVICE);
        // Write-settings is an app op rather than a runtime grant, so it is set through
        // AppOpsManager for this uid and package.
        shadowOf(appOps).setMode(AppOpsManager.OPSTR_WRITE_SETTINGS, Process.myUid(), app.getPackageName(), writeSettings);
    }

    private void choose(int row, int item) {
        RecyclerView list = main.findViewById(R.id.recylerview);
        // The dots view opens a PopupMenu, and the shadow keeps the latest one shown.
        list.findViewHolderForAdapterPosition(row).itemView.findViewById(R.id.row_dots).performClick();
        PopupMenu menu = ShadowPopupMenu.getLatestPopupMenu();
        // The item click goes straight to the menu's listener, since the test has no popup view to
        // tap.
        shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(menu.getMenu().findItem(item));
        Launcher.idle();
    }

    private void assertSaved(int raw, String flag, int type) throws Exception {
        try (InputStream track = app.getResources().openRawResource(raw)) {
            // The whole file must equal the raw resource, so a partial copy fails.
            assertArrayEquals(track.readAllBytes(), Files.readAllBytes(rings.toPath()));
        }
        assertEquals(1, mediaStore.rows.size());
        ContentValues row = mediaStore.rows.get(0);
        // DATA holds the file's absolute path, as legacy storage expects.
        assertEquals(rings.getAbsolutePath(), row.getAsString(MediaStore.MediaColumns.DATA));
        assertTrue(row.getAsBoolean(flag));
        // Equal only if the default for this type now points to the inserted row.
        assertEquals(mediaStore.inserted, RingtoneManager.getActualDefaultRingtoneUri(app, type));
    }
}
