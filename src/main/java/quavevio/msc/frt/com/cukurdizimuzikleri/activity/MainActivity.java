/*
 * Shows the stored tracks in a list with a bottom bar for the current track and its play state,
 * and can set a track as the ringtone or alarm sound. On first launch it fills PojoDb from a
 * bundled XML asset, then binds the stored list to a RecyclerView. Play state lives in SharedPref
 * keys: PLAYANDPAUSE and ISPAUSECHECK mark play or pause, INDEX the current track and
 * ALARM_AND_RING_ID the track to save. A timer redraws the bottom bar from those keys every 1.5
 * seconds. The play button either starts PlayService or broadcasts play and pause actions, and
 * ring or alarm broadcasts copy the track's raw audio to external storage and register it in
 * MediaStore.
 */
package quavevio.msc.frt.com.cukurdizimuzikleri.activity;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.provider.Settings;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import quavevio.msc.frt.com.cukurdizimuzikleri.R;
import quavevio.msc.frt.com.cukurdizimuzikleri.adapter.AdapterMain;
import quavevio.msc.frt.com.cukurdizimuzikleri.help.CheckS;
import quavevio.msc.frt.com.cukurdizimuzikleri.help.ClassRaw;
import quavevio.msc.frt.com.cukurdizimuzikleri.help.PlayService;
import quavevio.msc.frt.com.cukurdizimuzikleri.help.PojoC;
import quavevio.msc.frt.com.cukurdizimuzikleri.help.PojoDb;
import quavevio.msc.frt.com.cukurdizimuzikleri.help.SharedPref;
import quavevio.msc.frt.com.cukurdizimuzikleri.help.XmlPHandler;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class MainActivity extends AppCompatActivity{

    private Toolbar          toolbar;
    private RecyclerView     recyclerView;
    private TextView         text;
    private ImageView        image_play;
    private ViewGroup        bottomLayout;
    /**
     * Replaced on each onStart and cancelled in onDestroy.
     */
    private Timer            timer;
    private TimerTask        timerTask;
    private AdView           adView;
    /**
     * Passed to requestPermissions.
     */
    private static final int PERMISSION_REQUEST_CODE = 1;
    /**
     * Read from PojoDb once in fillList and shared with the adapter.
     */
    private List<PojoC> pojoList;
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // Must run before fillList(), so that the list read from PojoDb already holds the seeded
        // rows on first launch.
        GetData();
        // Views are looked up here, so this must come before setSupportActionBar, which needs the
        // toolbar.
        init();
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        fillList();
        initbannerAd();

    }
    private void init() {
        recyclerView   = findViewById(R.id.recylerview);
        text           = findViewById(R.id.bottom_text);
        image_play     = findViewById(R.id.bottom_image_play);
        bottomLayout   = findViewById(R.id.bottom_layout);
        toolbar = findViewById(R.id.toolbar);
    }
    private void fillList() {
        pojoList = new PojoDb(getApplicationContext()).getList();
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(MainActivity.this);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setHasFixedSize(true);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setNestedScrollingEnabled(false);
        AdapterMain adapterMain = new AdapterMain(pojoList,getApplicationContext(),MainActivity.this);
        recyclerView.setAdapter(adapterMain);
    }
    private void initbannerAd() {
        adView = findViewById(R.id.adViewone);
        AdRequest request = new AdRequest.Builder().build();
        adView.loadAd(request);
    }
    /**
     * Copies the tracks from the quavevio.xml asset into PojoDb once, guarded by the FIRST_APP flag.
     * Any parse or database error is swallowed and the list stays as it was.
     */
    private void GetData() {
        List<PojoC> data = new ArrayList<>();
        try {
            data = XmlPHandler.parse(getAssets().open("quavevio.xml"));
            // The asset is parsed on every launch, but rows are only added while this flag is
            // false.
            boolean seeded = SharedPref.getBooleans(getApplicationContext(), "quavevio.msc.frt.com.cukurdizimuzikleri.help.FIRST_APP");
            if (!seeded) {
                for (PojoC pojo : data) {
                    PojoDb db = new PojoDb(getApplicationContext());
                    db.addTable(pojo.getId(), pojo.getName(), pojo.getStream());
                    // The flag is set inside the loop, so if the asset yields no tracks it stays
                    // false and seeding is tried again on the next launch.
                    SharedPref.setBooleans(getApplicationContext(), "quavevio.msc.frt.com.cukurdizimuzikleri.help.FIRST_APP", true);
                }
            }
        }catch (Exception ignored){
        }
    }
    /**
     * Reads the shared keys rather than asking the service, so the bar shows whatever was last
     * written, by this class or elsewhere.
     */
    private void updateBottomLayout() {
        int index = SharedPref.getInts(getApplicationContext(),"quavevio.msc.frt.com.cukurdizimuzikleri.help.INDEX");
        // An INDEX of -1 means no track is chosen, and the text keeps its last value.
        if (index != -1){
            PojoC pojo  = new PojoDb(getApplicationContext()).getPojo(index);
            text.setText(pojo.getName());
        }
        if (SharedPref.getBooleans(getApplicationContext(),"quavevio.msc.frt.com.cukurdizimuzikleri.help.PLAYANDPAUSE")) {
            image_play.setImageResource(R.drawable.pause);
        } else{
            image_play.setImageResource(R.drawable.play);
        }

    }
    /**
     * A new Timer is made on each onStart, and the one before it is cancelled. It fires at once and
     * then every 1500 ms.
     */
    private void startTimer(){
        if (timer != null) timer.cancel();
        timer = new Timer();
        // Made on the thread that calls startTimer, the main thread from onStart, so posted work
        // runs where views may be changed; the Timer thread itself must not touch them.
        final Handler handler = new Handler();
        timerTask = new TimerTask() {
            @Override
            public void run() {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        updateBottomLayout();
                    }
                });

            }
        };
        timer.schedule(timerTask,0,1500);
    }

    @Override
    protected void onStart() {
        super.onStart();
        startTimer();
        addRingReceiver();
        addAlarmReceiver();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The listener is set again on every resume and replaces the one before.
        onclickPlay();
    }

    private void onclickPlay() {
        image_play.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (CheckS.isServiceRunning(MainActivity.this)){
                        // Plays only when both keys say paused (false and not 1); any other mix,
                        // including a mismatched pair, falls to pause and resets both keys to
                        // false and 0.
                        if (!SharedPref.getBooleans(getApplicationContext(),"quavevio.msc.frt.com.cukurdizimuzikleri.help.PLAYANDPAUSE") && SharedPref.getInts(getApplicationContext(),"quavevio.msc.frt.com.cukurdizimuzikleri.help.ISPAUSECHECK") != 1){
                            SharedPref.setInts(getApplicationContext(),"quavevio.msc.frt.com.cukurdizimuzikleri.help.ISPAUSECHECK",1);
                            SharedPref.setBooleans(getApplicationContext(),"quavevio.msc.frt.com.cukurdizimuzikleri.help.PLAYANDPAUSE",true);
                            Intent intent  = new Intent("quavevio.msc.frt.com.cukurdizimuzikleri.help.ACTIONPLAY");
                            sendBroadcast(intent);
                            image_play.setImageResource(R.drawable.pause);
                        }
                        else{
                            SharedPref.setBooleans(getApplicationContext(),"quavevio.msc.frt.com.cukurdizimuzikleri.help.PLAYANDPAUSE",false);
                            SharedPref.setInts(getApplicationContext(),"quavevio.msc.frt.com.cukurdizimuzikleri.help.ISPAUSECHECK",0);
                            Intent intent  = new Intent("quavevio.msc.frt.com.cukurdizimuzikleri.help.ACTIONPAUSE");
                            sendBroadcast(intent);
                            image_play.setImageResource(R.drawable.play);
                        }

                }else{
                    // No track chosen yet, so INDEX 1 is stored first and the service has a track
                    // to start on; both branches then start it.
                    if (SharedPref.getInts(getApplicationContext(),"quavevio.msc.frt.com.cukurdizimuzikleri.help.INDEX") == -1){
                        SharedPref.setInts(getApplicationContext(),"quavevio.msc.frt.com.cukurdizimuzikleri.help.INDEX",1);
                        startPlayService();
                    }else{
                        startPlayService();
                    }
                }

            }
        });

    }

    /**
     * Both keys are set to playing before the service starts, so the next timer tick shows the
     * pause icon.
     */
    private void startPlayService() {
        SharedPref.setBooleans(getApplicationContext(),"quavevio.msc.frt.com.cukurdizimuzikleri.help.PLAYANDPAUSE",true);
        SharedPref.setInts(getApplicationContext(),"quavevio.msc.frt.com.cukurdizimuzikleri.help.ISPAUSECHECK",1);
        Intent intent = new Intent(getApplicationContext(), PlayService.class);
        startService(intent);
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The service is stopped only when either key says paused; a service that is playing keeps
        // running after the activity is gone.
        if ((!SharedPref.getBooleans(getApplicationContext(),"quavevio.msc.frt.com.cukurdizimuzikleri.help.PLAYANDPAUSE") || SharedPref.getInts(getApplicationContext(),"quavevio.msc.frt.com.cukurdizimuzikleri.help.ISPAUSECHECK") == 0) && CheckS.isServiceRunning(this)) {
            Intent intent = new Intent(MainActivity.this, PlayService.class);
            stopService(intent);
        }
        if (timer != null){
            timer.cancel();
        }
        if (timerTask != null){
            timerTask.cancel();
        }
        // Pairs with the registration in onStart.
        unregisterReceiver(alarmReceiver);
        unregisterReceiver(ringReceiver);
    }
    // AlarmClock Section
    private void addAlarmReceiver() {
        // The action string has no separator before ACTION_ALARM, and a sender must use exactly
        // this string.
        IntentFilter intentFilter = new IntentFilter("quavevio.msc.frt.com.cukurdizimuzikleriACTION_ALARM");
        registerReceiver(alarmReceiver,intentFilter);
    }
    BroadcastReceiver alarmReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            clickAlarm();
        }
    };
    /**
     * Registered in onStart, unregistered in onDestroy.
     */
    private void addRingReceiver() {
        IntentFilter intentFilter = new IntentFilter("quavevio.msc.frt.com.cukurdizimuzikleriACTION_RING");
        registerReceiver(ringReceiver,intentFilter);
    }
    BroadcastReceiver ringReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            clickRing();
        }
    };
    private void clickAlarm() {
        // On Android 6.0 and up, saving needs both the storage permission and the system
        // write-settings grant.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (checkPermission()) {
                // Without write-settings access, the system screen for this package opens and
                // nothing is saved; the alarm broadcast must come again after the grant.
                if (Settings.System.canWrite(MainActivity.this)){
                    saveas(RingtoneManager.TYPE_ALARM);
                }else {
                    Intent intent = new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS)
                            .setData(Uri.parse("package:" + getPackageName()))
                            .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                }

                Log.e("value", "Permission already Granted, Now you can save image.");
            } else {
                requestPermission();
            }
        } else {
            saveas(RingtoneManager.TYPE_ALARM);
            Log.e("value", "Not required for requesting runtime permission");
        }
    }
    private void clickRing() {
        // Same steps as clickAlarm, with the ringtone type.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (checkPermission()) {
                if (Settings.System.canWrite(MainActivity.this)){
                    saveas(RingtoneManager.TYPE_RINGTONE);
                }else {
                    Intent intent = new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS)
                            .setData(Uri.parse("package:" + getPackageName()))
                            .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                }
                Log.e("value", "Permission already Granted, Now you can save image.");
            } else {
                requestPermission();
            }
        } else {
            saveas(RingtoneManager.TYPE_RINGTONE);
            Log.e("value", "Not required for requesting runtime permission");
        }
    }
    /**
     * Saves the track named by ALARM_AND_RING_ID as the default sound of type i and returns true,
     * or false if the raw audio can't be read or the file can't be written.
     */
    public boolean saveas(int i) {
        PojoDb pojoDb = new PojoDb(getApplicationContext());
        PojoC pojo = pojoDb.getPojo(SharedPref.getInts(getApplicationContext(), "quavevio.msc.frt.com.cukurdizimuzikleri.help.ALARM_AND_RING_ID"));
        // Track ids start at 1 and rawId at 0, so id 1 maps to rawId[0] and id 3 to rawId[2].
        int rawid = ClassRaw.rawId[pojo.getId() - 1];
        InputStream inputStream = this.getBaseContext().getResources().openRawResource(rawid);
        byte[] audio;
        try {
            // The buffer is sized from available() and filled by a single read.
            audio = new byte[inputStream.available()];
            inputStream.read(audio);
            inputStream.close();
        } catch (Exception e) {
            return false;

        }
        // Every save writes to the same rings.mp3, so each new ringtone or alarm overwrites the
        // file from the last save.
        String a = Environment.getExternalStorageDirectory().getPath() + "/media/audio/ringtones/";
        File file1 = new File(a);
        if (!file1.exists()) {
            file1.mkdirs();
        }
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(a + "rings.mp3");
            fos.write(audio);
            fos.flush();
            fos.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return false;
        } catch (IOException e) {
            try { fos.close(); } catch (IOException ignored) { }
            return false;
        }

        // Asks the media scanner to index the new file.
        this.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://" + a + "rings.mp3")));

        File k = new File(a, "rings.mp3");
        ContentValues values = new ContentValues();
        values.put(MediaStore.MediaColumns.DATA, k.getAbsolutePath());
        values.put(MediaStore.MediaColumns.TITLE, "rings.mp3");
        values.put(MediaStore.MediaColumns.MIME_TYPE, "audio/mp3");
        values.put(MediaStore.Audio.Media.IS_MUSIC, false);
        values.put(MediaStore.Audio.Media.IS_NOTIFICATION, false);
        // Only the ringtone and alarm types set a flag. Any other i is still passed to
        // setActualDefaultRingtoneUri below.
        if (RingtoneManager.TYPE_RINGTONE == i) {
            values.put(MediaStore.Audio.Media.IS_RINGTONE, true);
        } else if (RingtoneManager.TYPE_ALARM == i) {
            values.put(MediaStore.Audio.Media.IS_ALARM, true);
        }
        Uri uri = MediaStore.Audio.Media.getContentUriForPath(k.getAbsolutePath());
        // Removes any MediaStore row already pointing at this path, so repeated saves leave only
        // the row inserted next.
        this.getContentResolver().delete(uri, MediaStore.MediaColumns.DATA + "=\"" + k.getAbsolutePath() + "\"", null);
        Uri newUri = this.getContentResolver().insert(uri, values);
        // newUri is the row just inserted, and it becomes the default for type i.
        RingtoneManager.setActualDefaultRingtoneUri(this, i, newUri);
        return true;
    }
    private boolean checkPermission() {
        // Only the storage permission is checked here; write-settings access is checked separately
        // by the callers.
        int result = ContextCompat.checkSelfPermission(MainActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        if (result == PackageManager.PERMISSION_GRANTED) {
            return true;
        } else {
            return false;
        }
    }

    private void requestPermission() {
        // When the system suggests a rationale, only a toast is shown and no request is made; the
        // user has to grant the permission in App Settings.
        if (ActivityCompat.shouldShowRequestPermissionRationale(MainActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            Toast.makeText(MainActivity.this, "Write External Storage permission allows us to do store images. Please allow this permission in App Settings.", Toast.LENGTH_LONG).show();
        } else {
            // The save does not run from here after the grant; the next ring or alarm broadcast
            // checks the permission again.
            ActivityCompat.requestPermissions(MainActivity.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, PERMISSION_REQUEST_CODE);
        }
    }
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }
}
