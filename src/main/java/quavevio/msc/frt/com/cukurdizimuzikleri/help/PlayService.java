/*
 * Plays one stored track at a time as a started Android service, driven by start intents,
 * broadcasts, phone calls and audio focus changes. onStartCommand requests audio focus, then
 * initMedia loads the track whose id is stored in shared preferences under INDEX, and onPrepared
 * starts it. Playback state is kept in shared preference flags (PLAYANDPAUSE, ISPAUSECHECK) that
 * the pause, play, call, focus and notification handlers both read and write, so their order of
 * updates matters. When a track completes, INDEX moves to the next id until it passes the list
 * size. A custom notification shows the play/pause state, and its buttons send broadcasts back to
 * receivers that onCreate registers and onDestroy unregisters.
 */
package quavevio.msc.frt.com.cukurdizimuzikleri.help;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioAttributes;
import android.media.AudioFocusRequest;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.support.v4.app.NotificationCompat;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.widget.RemoteViews;
import android.widget.Toast;

import quavevio.msc.frt.com.cukurdizimuzikleri.R;
import quavevio.msc.frt.com.cukurdizimuzikleri.activity.MainActivity;

import java.io.IOException;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Receives its own player callbacks and audio focus changes; initMedia registers this instance as
 * every listener of each new player.
 */
public class PlayService extends  Service
        implements MediaPlayer.OnErrorListener,
        MediaPlayer.OnPreparedListener, MediaPlayer.OnInfoListener,
        MediaPlayer.OnBufferingUpdateListener, MediaPlayer.OnCompletionListener,
        AudioManager.OnAudioFocusChangeListener {
    /**
     * Channel id used both by the notification builder and by createChanel, so the two must match.
     */
    public static final String NOT_CHANEL_ID="454112545";
    /**
     * Created with no looper argument, so it posts to the looper of the thread that constructs the
     * service; focus changes on O and later arrive through it.
     */
    private Handler mHandler = new Handler();
    /**
     * Null before the first initMedia and again after a permanent focus loss, which sets it back
     * to null.
     */
    private MediaPlayer mediaPlayer;
    /**
     * Set only when a call pauses playback, so that going idle resumes only the playback the call
     * itself paused.
     */
    private boolean ongoingCall=false;
    /**
     * Channel name, description and importance are passed to the channel that createChanel builds
     * on O and later.
     */
    private CharSequence chanel_name="zry.aym.fenerbahce.com.fenerbahcemars.helper";
    private String DESC="Not_DESCSTF";
    private int IMP= NotificationManager.IMPORTANCE_HIGH;

    /**
     * Currently loaded track; it stays null when no row matches the stored INDEX, and
     * buildNotifity then does nothing.
     */
    private PojoC playPOJO;
    private TelephonyManager telephonyManager;
    private PhoneStateListener phoneStateListener;

    private NotificationManager notificationManager;
    private RemoteViews remoteViews;
    /**
     * A single id for every post, so each buildNotifity replaces the previous notification and
     * removeNotify cancels it.
     */
    private  static  final int NOT_ID=1101001022;
    private NotificationCompat.Builder notification;


    /**
     * Shared by initMedia (Lollipop and later) and requestAudioFocus (O and later);
     * requestAudioFocus runs first in onStartCommand, so on a first start it builds the
     * attributes.
     */
    private  AudioAttributes maudAttributes;
    private  Timer timer;
    private TimerTask timerTask;
    private AudioManager audioManager;
    /**
     * Kept so that AudioRequestRemove can abandon the same request that was granted.
     */
    private AudioFocusRequest audioFocusRequest;

    /**
     * Loaded once in onCreate; only its size is used, as the upper bound for INDEX in onCompletion
     * and onDestroy.
     */
    private List<PojoC> playList;


    /**
     * Replaces the player with one for the track stored under INDEX. If no track is found, or its
     * stream cannot be opened or prepared, the service stops. Playback is started in onPrepared,
     * not here.
     */
    private   void initMedia(){
        // Releases any earlier player first so that only one player exists at a time.
        StopAudio();
        PojoDb pojoDb=new PojoDb(getApplicationContext());
        // INDEX is read again on each call, so any change stored before this runs selects the new
        // track.
        playPOJO=pojoDb.getPojo(SharedPref.getInts(getApplicationContext(),"quavevio.msc.frt.com.cukurdizimuzikleri.help.INDEX"));
        if(playPOJO!=null){
            mediaPlayer=new MediaPlayer();
            mediaPlayer.setOnCompletionListener(this);
            mediaPlayer.setOnErrorListener(this);
            mediaPlayer.setOnInfoListener(this);
            mediaPlayer.setOnBufferingUpdateListener(this);
            mediaPlayer.setOnPreparedListener(this);
            mediaPlayer.reset();

            // Lollipop and later take audio attributes; older versions use the legacy music stream
            // type instead.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                maudAttributes=new AudioAttributes.Builder().setUsage(AudioAttributes.USAGE_MEDIA).setContentType(AudioAttributes.CONTENT_TYPE_MUSIC).build();
               mediaPlayer.setAudioAttributes(maudAttributes);
            }else{
                mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            }

            try {
                Uri myUri = Uri.parse(playPOJO.getStream());
                // The stream string is parsed as a URI and handed to the player unchanged; an
                // unreadable source ends the service before prepare is tried.
                mediaPlayer.setDataSource(getApplicationContext(), myUri);
            } catch (IOException e) {
                e.printStackTrace();
                StopAudio();
                stopSelf();
                return;
            }

            try {
                // Synchronous prepare: it blocks the calling thread, which is the main thread for
                // the receivers and onStartCommand, until the stream is ready.
                mediaPlayer.prepare();
            } catch (IOException e) {
                e.printStackTrace();
                StopAudio();
                stopSelf();
            }
        }else{
            // With no track for the stored index, no player is created and the service ends.
            stopSelf();
        }
    }


    /**
     * Does nothing if the player is already playing. ISPAUSECHECK 1 marks the playing state, which
     * notificationReceiver and the focus handler read.
     */
    private  void PlayAudio(){

        try{
            // The isPlaying guard keeps repeated play requests from rewriting the flags or
            // rebuilding the notification.
            if(!mediaPlayer.isPlaying()){
                mediaPlayer.start();
                SharedPref.setBooleans(getApplicationContext(),"quavevio.msc.frt.com.cukurdizimuzikleri.help.PLAYANDPAUSE",true);
                SharedPref.setInts(getApplicationContext(),"quavevio.msc.frt.com.cukurdizimuzikleri.help.ISPAUSECHECK",1);
                SharedPref.setInts(getApplicationContext(),"quavevio.msc.frt.com.cukurdizimuzikleri.help.STATE_NOT",1);
               buildNotifity( PlaybackStatus.PLAYING,true);
            }
        }catch (Exception e){
            e.printStackTrace();
            stopSelf();
        }
    }

    /**
     * Counterpart of PlayAudio: it pauses only while playing, clears both flags and rebuilds the
     * notification with the play icon, still ongoing.
     */
    private  void PlayPause(){
        try {
            if(mediaPlayer.isPlaying()){
                mediaPlayer.pause();
                SharedPref.setBooleans(getApplicationContext(),"quavevio.msc.frt.com.cukurdizimuzikleri.help.PLAYANDPAUSE",false);
                SharedPref.setInts(getApplicationContext(),"quavevio.msc.frt.com.cukurdizimuzikleri.help.ISPAUSECHECK",0);
                SharedPref.setInts(getApplicationContext(),"quavevio.msc.frt.com.cukurdizimuzikleri.help.STATE_NOT",1);
               buildNotifity(PlaybackStatus.PAUSED,true);
            }
        }catch (Exception e){
            e.printStackTrace();
            stopSelf();
        }
    }
    /**
     * Called only when a call ends; unlike PlayAudio it has no exception handler and does not
     * write STATE_NOT.
     */
    private void PlayResume(){
        if(!mediaPlayer.isPlaying()){
            mediaPlayer.start();
            buildNotifity( PlaybackStatus.PLAYING,true);
            SharedPref.setBooleans(getApplicationContext(),"quavevio.msc.frt.com.cukurdizimuzikleri.help.PLAYANDPAUSE",true);
            SharedPref.setInts(getApplicationContext(),"quavevio.msc.frt.com.cukurdizimuzikleri.help.ISPAUSECHECK",1);
        }
    }
    /**
     * Releases the player and clears the playing flags. The PAUSED notification it builds is
     * cancelled right after, so no notification is left.
     */
    private  void  StopAudio(){
        if(mediaPlayer == null) return;
        try{
            mediaPlayer.stop();
            mediaPlayer.reset();
            mediaPlayer.release();
            SharedPref.setBooleans(getApplicationContext(),"quavevio.msc.frt.com.cukurdizimuzikleri.help.PLAYANDPAUSE",false);
            SharedPref.setInts(getApplicationContext(),"quavevio.msc.frt.com.cukurdizimuzikleri.help.ISPAUSECHECK",0);
            buildNotifity( PlaybackStatus.PAUSED,false);
            removeNotify();
        }catch (Exception e){
            e.printStackTrace();
            stopSelf();
        }
    }
    /**
     * Registers every receiver and the phone listener that onDestroy unregisters, so a receiver
     * added or removed here must be changed in both places.
     */
    @Override
    public void onCreate() {
        super.onCreate();
        callStateListener();
        registerBecomingNoisyReceiver();
        register_playNewAudio();
        registerStoprec();
        addPauseReceiver();
        addPlayBroadcast();
        registerNotificationReceiver();
        PojoDb pojoDb=new PojoDb(getApplicationContext());
        playList=pojoDb.getList();
        notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
    }

    /**
     * Asks for focus on every start. A denied or delayed answer, or an exception, ends the service
     * before any track is loaded.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        try{
            if(!requestAudioFocus()){
                stopSelf();
                return super.onStartCommand(intent, flags, startId);
            }
        }catch (Exception e){
            stopSelf();
            return super.onStartCommand(intent, flags, startId);
        }
        // Each start command reloads the track for the current INDEX, which restarts it from the
        // beginning even if it was already playing.
        initMedia();
        // Posts the PLAYING notification as soon as the track is loaded; if no track was found it
        // does nothing.
        buildNotifity( PlaybackStatus.PLAYING,true);
        // Applies the intent's action, if there is one, to the newly loaded player.
        handlerInComingAction(intent);
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onBufferingUpdate(MediaPlayer mediaPlayer, int i) {

    }

    @Override
    public boolean onInfo(MediaPlayer mediaPlayer, int i, int i1) {
        return false;
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * Any player error shows a short toast, releases the player and ends the service.
     */
    @Override
    public boolean onError(MediaPlayer mediaPlayer, int i, int i1) {
        Toast.makeText(this, "Unknown", Toast.LENGTH_SHORT).show();
        StopAudio();
       stopSelf();
        return false;
    }

    /**
     * Moves on to the track whose id is one past the finished one. With 5 tracks and INDEX 3,
     * finishing id 3 stores 4 and loads it; finishing id 5 stores 6, which is above 5, so playback
     * stops and the service ends. An INDEX of 0 or less, or above the list size, stops at once.
     */
    @Override
    public void onCompletion(MediaPlayer mediaPlayer) {
        if(SharedPref.getInts(getApplicationContext(),"quavevio.msc.frt.com.cukurdizimuzikleri.help.INDEX")>0 && SharedPref.getInts(getApplicationContext(),"quavevio.msc.frt.com.cukurdizimuzikleri.help.INDEX")<=playList.size()){
            if(playPOJO!=null){
                SharedPref.setInts(getApplicationContext(),"quavevio.msc.frt.com.cukurdizimuzikleri.help.INDEX",playPOJO.getId()+1);
                if(SharedPref.getInts(getApplicationContext(),"quavevio.msc.frt.com.cukurdizimuzikleri.help.INDEX")>playList.size()){
                    StopAudio();
                    stopSelf();
                }else {
                    initMedia();
                }
            }else {
                try{
                    StopAudio();
                }catch (Exception e){
                    stopSelf();
                }
            }
        }else{
            StopAudio();
            stopSelf();
        }
    }

    /**
     * Runs once the prepared player is ready, so each initMedia that succeeds ends in PlayAudio.
     */
    @Override
    public void onPrepared(MediaPlayer mediaPlayer) {
        //PLay Music
        try {
            PlayAudio();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * GAIN and DUCK act only when ISPAUSECHECK is 1, meaning playback was last set to playing. In
     * these branches PLAYANDPAUSE works as a toggle. For example, ducking while playing sets
     * volume 0.1 and the flag to false; the next GAIN sees false, restarts if needed, restores
     * volume 1.0 and sets the flag back to true. A short loss pauses and sets the flag to false as
     * well, so the next GAIN restarts playback.
     */
    @Override
    public void onAudioFocusChange(int focusChange) {

        switch (focusChange) {
            case AudioManager.AUDIOFOCUS_GAIN:
                // resume playback
                if(SharedPref.getInts(getApplicationContext(),"quavevio.msc.frt.com.cukurdizimuzikleri.help.ISPAUSECHECK")==1){
                    if(!SharedPref.getBooleans(getApplicationContext(),"quavevio.msc.frt.com.cukurdizimuzikleri.help.PLAYANDPAUSE")){
                        // After a permanent loss has released the player, regaining focus builds a
                        // new one for the stored INDEX.
                        if (mediaPlayer == null) {
                            initMedia();
                        }
                        else if (!mediaPlayer.isPlaying()){
                            mediaPlayer.start();
                        }
                        SharedPref.setBooleans(getApplicationContext(),"quavevio.msc.frt.com.cukurdizimuzikleri.help.PLAYANDPAUSE",true);
                        mediaPlayer.setVolume(1.0f, 1.0f);
                    }else {
                        SharedPref.setBooleans(getApplicationContext(),"quavevio.msc.frt.com.cukurdizimuzikleri.help.PLAYANDPAUSE",false);
                    }
                }
                break;
            case AudioManager.AUDIOFOCUS_LOSS:
                // Lost focus for an unbounded amount of time: stop playback and release media player
                if (mediaPlayer.isPlaying()) mediaPlayer.stop();
                mediaPlayer.release();
                // Clearing the reference lets the GAIN branch and the call listener see that no
                // player exists.
                mediaPlayer = null;
                break;
            case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
                // Lost focus for a short time, but we have to stop
                // playback. We don't release the media player because playback
                // is likely to resume
                if (mediaPlayer.isPlaying()) {
                    mediaPlayer.pause();
                    SharedPref.setBooleans(getApplicationContext(),"quavevio.msc.frt.com.cukurdizimuzikleri.help.PLAYANDPAUSE",false);
                }
                break;

            case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK:
                // Lost focus for a short time, but it's ok to keep playing
                // at an attenuated level
                if(SharedPref.getInts(getApplicationContext(),"quavevio.msc.frt.com.cukurdizimuzikleri.help.ISPAUSECHECK")==1){
                    if(SharedPref.getBooleans(getApplicationContext(),"quavevio.msc.frt.com.cukurdizimuzikleri.help.PLAYANDPAUSE")){
                       if( mediaPlayer.isPlaying()) mediaPlayer.setVolume(0.1f, 0.1f);
                        SharedPref.setBooleans(getApplicationContext(),"quavevio.msc.frt.com.cukurdizimuzikleri.help.PLAYANDPAUSE",false);
                    }else {
                        SharedPref.setBooleans(getApplicationContext(),"quavevio.msc.frt.com.cukurdizimuzikleri.help.PLAYANDPAUSE",true);
                    }
                }
                break;
        }

    }


    /**
     * Pauses on ringing or an active call, and resumes on idle only if the pause came from a call,
     * as recorded in ongoingCall, and playback is still paused.
     */
    private void callStateListener() {
        // Get the telephony manager
        telephonyManager =
                (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
        //Starting listening for PhoneState changes
        phoneStateListener = new PhoneStateListener() {
            @Override
            public void onCallStateChanged(int state, String incomingNumber) {
                switch (state) {
                    //if at least one call exists or the phone is ringing
                    //pause the MediaPlayer
                    case TelephonyManager.CALL_STATE_OFFHOOK:
                    case TelephonyManager.CALL_STATE_RINGING:
                        // It pauses only when the flag says playing and a player exists, so a call
                        // during an already paused track leaves ongoingCall false and idle does
                        // not resume it.
                        if (SharedPref.getBooleans(getApplicationContext(),"quavevio.msc.frt.com.cukurdizimuzikleri.help.PLAYANDPAUSE") && mediaPlayer != null) {
                            PlayPause();
                            ongoingCall = true;

                        }
                        break;
                    case TelephonyManager.CALL_STATE_IDLE:
                        // Phone idle. Start playing.
                        if (mediaPlayer != null) {
                            // Both conditions are needed: the call must have caused the pause and
                            // playback must still be paused, since the user may have resumed
                            // during the call.
                            if (ongoingCall&&!SharedPref.getBooleans(getApplicationContext(),"quavevio.msc.frt.com.cukurdizimuzikleri.help.PLAYANDPAUSE")) {
                                ongoingCall = false;
                                PlayResume();
                            }
                        }
                        break;
                }
            }
        };
        // Register the listener wit the telephony manager
        // Listen for changes to the device call state.
        telephonyManager.listen(phoneStateListener,
                PhoneStateListener.LISTEN_CALL_STATE);
    }


    /**
     * Returns true only for an immediate grant; a failed or a delayed answer both return false.
     */
    private boolean requestAudioFocus() {
        int result;
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O){
            if(maudAttributes==null){
                maudAttributes=new AudioAttributes.Builder().setUsage(AudioAttributes.USAGE_MEDIA).setContentType(AudioAttributes.CONTENT_TYPE_MUSIC).build();
            }
            // A new request is built on each call and kept for abandonment; delayed gain is
            // accepted, but the caller still treats a delayed answer as a refusal.
            audioFocusRequest =new AudioFocusRequest.Builder(AudioManager.AUDIOFOCUS_GAIN)
            .setAudioAttributes(maudAttributes)
            .setAcceptsDelayedFocusGain(true)
            .setOnAudioFocusChangeListener(this,mHandler)
            .build();

            if(audioManager==null){
                audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
            }
            result=audioManager.requestAudioFocus(audioFocusRequest);
        }else {
            // Before O, focus is requested with this service as the listener and the music stream.
            audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
            // Request audio focus for playback, this registers the afChangeListener
             result = audioManager.requestAudioFocus(this,
                    // Use the music stream.
                    AudioManager.STREAM_MUSIC,
                    // Request permanent focus.
                    AudioManager.AUDIOFOCUS_GAIN);
        }


        if (result == AudioManager.AUDIOFOCUS_REQUEST_GRANTED) {
            return true;
        } else if (result== AudioManager.AUDIOFOCUS_REQUEST_FAILED){
            return false;
        }else{
            return false;
        }

    }
    /**
     * Gives up focus with the same request (O and later) or listener that gained it.
     * requestAudioFocus must have run first, because audioManager, and on O audioFocusRequest, are
     * set only there. onDestroy ignores the result.
     */
    private boolean AudioRequestRemove(){
        int result;
        if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.O){
            result = audioManager.abandonAudioFocusRequest(audioFocusRequest);
        }else{
            result = audioManager.abandonAudioFocus(this);
        }

        if(AudioManager.AUDIOFOCUS_REQUEST_GRANTED==result){
            return  true;
        }else {
            return  false;
        }

    }

    /**
     * Undoes everything onCreate and onStartCommand set up, then adjusts the stored index and flag
     * for the next start.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases the player and clears its notification before focus is given up.
        if(mediaPlayer !=null)StopAudio();
        AudioRequestRemove();
        if (phoneStateListener != null) {
            telephonyManager.listen(phoneStateListener, PhoneStateListener.LISTEN_NONE);
        }
        // Each receiver registered in onCreate is unregistered here; unregistering one that was
        // never registered throws IllegalArgumentException.
        unregisterReceiver(becominNoisyReceiver);
        unregisterReceiver(playnewAudio);
        unregisterReceiver(stopMediaPlayer);
        unregisterReceiver(pauseReceiver);
        unregisterReceiver(playReceiver);
        unregisterReceiver(notificationReceiver);
        if(timer!=null)timer.cancel();
        if(timerTask!=null)timerTask.cancel();
        removeNotify();
        // An INDEX past the end, as left after the last track finishes, is reset to -1.
        if(SharedPref.getInts(getApplicationContext(),"quavevio.msc.frt.com.cukurdizimuzikleri.help.INDEX")>playList.size()){
            SharedPref.setInts(getApplicationContext(),"quavevio.msc.frt.com.cukurdizimuzikleri.help.INDEX",-1);
        }
        // The playing flag is cleared whatever state playback was in.
        SharedPref.setBooleans(getApplicationContext(),"quavevio.msc.frt.com.cukurdizimuzikleri.help.PLAYANDPAUSE",false);
    }
    //Becoming noisy
    private BroadcastReceiver becominNoisyReceiver =new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            //pause audio
           PlayPause();

        }
    };
    private void registerBecomingNoisyReceiver() {
        IntentFilter intentFilter = new IntentFilter(AudioManager.ACTION_AUDIO_BECOMING_NOISY);
        registerReceiver(becominNoisyReceiver, intentFilter);
    }

    /**
     * Reloads whatever track INDEX names when the broadcast arrives, so the new index must be
     * stored before PLAY_NEW_MESAGE is sent.
     */
    private BroadcastReceiver playnewAudio = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            //Get the new media index form SharedPreferences
            initMedia();
            buildNotifity( PlaybackStatus.PLAYING,true);

        }
    };
    /**
     * Also fired by the notification's close button, as set up in setlistener; it stops the player
     * and ends the service.
     */
    private BroadcastReceiver stopMediaPlayer =new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            StopAudio();
            stopSelf();
        }
    };
    private BroadcastReceiver pauseReceiver=new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            PlayPause();
        }
    };
    private BroadcastReceiver playReceiver=new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            PlayAudio();
        }
    };
    /**
     * Toggles playback from the notification button using ISPAUSECHECK: 1 pauses and 0 plays; any
     * other stored value does nothing.
     */
    private BroadcastReceiver notificationReceiver=new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            //ACTION_NOT
            if(SharedPref.getInts(getApplicationContext(),"quavevio.msc.frt.com.cukurdizimuzikleri.help.ISPAUSECHECK")==1 ){
                PlayPause();
            }else if(SharedPref.getInts(getApplicationContext(),"quavevio.msc.frt.com.cukurdizimuzikleri.help.ISPAUSECHECK")==0){
                PlayAudio();
            }


        }
    };

    private void addPauseReceiver(){
        IntentFilter intentFilter=new IntentFilter("quavevio.msc.frt.com.cukurdizimuzikleri.help.ACTIONPAUSE");
        registerReceiver(pauseReceiver,intentFilter);
    }
    private  void addPlayBroadcast(){
        IntentFilter intentFilter =new IntentFilter("quavevio.msc.frt.com.cukurdizimuzikleri.help.ACTIONPLAY");
        registerReceiver(playReceiver,intentFilter);
    }
    private void registerStoprec(){
        IntentFilter intentFilter =new IntentFilter("quavevio.msc.frt.com.cukurdizimuzikleri.help.STOP_AUDIO_MESAGE");
        registerReceiver(stopMediaPlayer,intentFilter);
    }

    private void register_playNewAudio() {
        //Register playNewMedia receiver
        IntentFilter filter = new IntentFilter("quavevio.msc.frt.com.cukurdizimuzikleri.help.PLAY_NEW_MESAGE");
        registerReceiver(playnewAudio, filter);

    }
    private void registerNotificationReceiver() {
        // The notification's play/pause button broadcasts this action.
        IntentFilter intentFilter = new IntentFilter("quavevio.msc.frt.com.cukurdizimuzikleri.help.ACTION_NOT");
        registerReceiver(notificationReceiver,intentFilter);
    }

    /**
     * Rebuilds the whole notification on each call. It does nothing while no track is loaded
     * (playPOJO null), because the track's name is shown.
     */
    private void buildNotifity(PlaybackStatus playbackStatus,boolean isOngoing ){
        if(playPOJO==null) return;
        remoteViews=new RemoteViews(getPackageName(), R.layout.custom_layout);
        remoteViews.setTextViewText(R.id.not_textview,playPOJO.getName());
        remoteViews.setImageViewResource(R.id.not_thumb,R.drawable.logo);
        // The button shows the opposite action: a pause icon while playing and a play icon while
        // paused.
        if(playbackStatus==PlaybackStatus.PLAYING){
            Log.d("Method playaction", "buildNotifity: play"+playbackStatus);
            remoteViews.setImageViewResource(R.id.not_play_pause_button,R.drawable.not_pause);
        }
        else if(playbackStatus==PlaybackStatus.PAUSED){
            remoteViews.setImageViewResource(R.id.not_play_pause_button,R.drawable.not_play);
        }
        notification =new NotificationCompat.Builder(this,NOT_CHANEL_ID);
        // The channel is created on every build; on O and later, creating a channel whose id
        // already exists only updates it.
        createChanel();
        notification.setShowWhen(false);
        notification.setAutoCancel(false);

        Intent main=new Intent(getApplicationContext(), MainActivity.class);
        // Tapping the notification opens MainActivity in a new task, clearing any existing one.
        main.setFlags( Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        PendingIntent pendingIntent= PendingIntent.getActivity(getApplicationContext(),0,
                main,PendingIntent.FLAG_UPDATE_CURRENT);

        notification.setContentIntent(pendingIntent);
        notification.setSmallIcon(R.drawable.logo);
        // Callers pass false only from StopAudio, which makes the notification dismissable just
        // before it is cancelled.
        notification.setOngoing(isOngoing);
        if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.O){
            notification.setChannelId(NOT_CHANEL_ID);
        }


        notification.setContent(remoteViews);
        // The layout's buttons get their click broadcasts here, so they work only while the
        // matching receivers are registered.
        setlistener(remoteViews);
        notification.setContentTitle(getResources().getString(R.string.app_name));
        notification.setContentText(playPOJO.getName());

        if(notificationManager==null){
            notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        }
        notificationManager.notify(NOT_ID,notification.build());
    }
    /**
     * Both buttons send implicit broadcasts that the receivers from onCreate pick up. They share
     * request code 0, but their different actions keep the two PendingIntents separate.
     */
    private void setlistener(RemoteViews remoteViews2) {
        Intent play_pause=new Intent("quavevio.msc.frt.com.cukurdizimuzikleri.help.ACTION_NOT");
        PendingIntent pending_p_p=PendingIntent.getBroadcast(getApplicationContext(),0,play_pause,0);
        Intent close=new Intent("quavevio.msc.frt.com.cukurdizimuzikleri.help.STOP_AUDIO_MESAGE");
        PendingIntent pending_close=PendingIntent.getBroadcast(getApplicationContext(),0,close,0);

        remoteViews2.setOnClickPendingIntent(R.id.not_play_pause_button,pending_p_p);
        remoteViews2.setOnClickPendingIntent(R.id.not_close,pending_close);

            }

    /**
     * Builds a PendingIntent that restarts this service with one of four actions that
     * handlerInComingAction handles: 0 plays, 1 pauses, 2 stops and 3 cancels. The index is also
     * the request code, and any other index returns null.
     */
    private PendingIntent playbackAction(int actionIndex){
        Intent playbackAction=new Intent(this, PlayService.class);
        switch (actionIndex){
            case 0:
                //Play
                playbackAction.setAction("quavevio.msc.frt.com.cukurdizimuzikleri.help.ACTION_PLAY");
                Log.d("Method", "set Action Play handlerInComingAction: ");
                return PendingIntent.getService(this,actionIndex,playbackAction,0);
            case 1:
                //Pause
                playbackAction.setAction("quavevio.msc.frt.com.cukurdizimuzikleri.help.ACTION_PAUSE");
                Log.d("Method", "set Action Pause handlerInComingAction: ");
                return PendingIntent.getService(this,actionIndex,playbackAction,0);
            case 2:
                //Stop
                playbackAction.setAction("quavevio.msc.frt.com.cukurdizimuzikleri.help.ACTION_STOP");
                Log.d("Method", "set Action STop handlerInComingAction: ");
                return PendingIntent.getService(this,actionIndex,playbackAction,0);
            case 3:
                //Cancel
                playbackAction.setAction("quavevio.msc.frt.com.cukurdizimuzikleri.help.ACTION_CANCEL");
                Log.d("Method", "set Action Cancel handlerInComingAction: ");
                return PendingIntent.getService(this,actionIndex,playbackAction,0);
            default:
                break;
        }
        return null;

    }

    /**
     * On O and later it registers the channel that the notification posts to; earlier versions
     * need no channel, so nothing happens there.
     */
    private void createChanel() {
        if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.O){
            NotificationChannel notificationChannel= new NotificationChannel(NOT_CHANEL_ID,chanel_name,IMP);
            notificationChannel.setDescription(DESC);
            notificationChannel.canShowBadge();
            notificationChannel.setShowBadge(true);
            notificationManager.createNotificationChannel(notificationChannel);

        }
    }

    /**
     * Matches the action, ignoring case, against the strings that playbackAction sets. A null
     * intent, which the system can pass when it restarts the service, or a missing or unknown
     * action does nothing. Stop and cancel both only stop the player and leave the service
     * running.
     */
    private void handlerInComingAction(Intent intent) {
        if(intent==null||intent.getAction()==null){
            return;
        }
        String actionString=intent.getAction();
        if(actionString.equalsIgnoreCase("quavevio.msc.frt.com.cukurdizimuzikleri.help.ACTION_PLAY")){
            PlayAudio();
            Log.d("Method", "Play handlerInComingAction: ");
        }else if(actionString.equalsIgnoreCase("quavevio.msc.frt.com.cukurdizimuzikleri.help.ACTION_PAUSE")){
            PlayPause();
            Log.d("Method ", "pause handler handlerInComingAction: ");
        }else if(actionString.equalsIgnoreCase("quavevio.msc.frt.com.cukurdizimuzikleri.help.ACTION_STOP")){
            StopAudio();
            Log.d("Method", "stop handler stop handlerInComingAction: ");
        }else if(actionString.equalsIgnoreCase("quavevio.msc.frt.com.cukurdizimuzikleri.help.ACTION_CANCEL")){
            StopAudio();
            Log.d("Method", " stop handler cancel handlerInComingAction: ");
        }
    }
    /**
     * Cancels the single notification id; it relies on notificationManager having been set in
     * onCreate.
     */
    public  void  removeNotify(){

        notificationManager.cancel(NOT_ID);
    }
}
