/*
 * Holds the shared preference keys and broadcast action strings that connect the list adapter,
 * preference storage and player; a sender and its receiver must use the same constant.
 */
package quavevio.msc.frt.com.cukurdizimuzikleri.help;

public class ApplicationConstant {
    public static final String ACTIONPAUSE = "quavevio.msc.frt.com.cukurdizimuzikleri.help.ACTIONPAUSE";
    public static final String ACTIONPLAY = "quavevio.msc.frt.com.cukurdizimuzikleri.help.ACTIONPLAY";
    /**
     * Sent by the adapter right after ALARM_AND_RING_ID is stored.
     */
    public static final String ACTION_ALARM = "quavevio.msc.frt.com.cukurdizimuzikleriACTION_ALARM";
    public static final String ACTION_CANCEL = "quavevio.msc.frt.com.cukurdizimuzikleri.help.ACTION_CANCEL";
    public static final String ACTION_NOT = "quavevio.msc.frt.com.cukurdizimuzikleri.help.ACTION_NOT";
    public static final String ACTION_PAUSE = "quavevio.msc.frt.com.cukurdizimuzikleri.help.ACTION_PAUSE";
    public static final String ACTION_PLAY = "quavevio.msc.frt.com.cukurdizimuzikleri.help.ACTION_PLAY";
    public static final String ACTION_RING = "quavevio.msc.frt.com.cukurdizimuzikleriACTION_RING";
    public static final String ACTION_STOP = "quavevio.msc.frt.com.cukurdizimuzikleri.help.ACTION_STOP";
    /**
     * Preference key for the track id picked from a row's dots menu.
     */
    public static final String ALARM_AND_RING_ID = "quavevio.msc.frt.com.cukurdizimuzikleri.help.ALARM_AND_RING_ID";
    public static final String FIRST_APP = "quavevio.msc.frt.com.cukurdizimuzikleri.help.FIRST_APP";
    /**
     * Preference key that the adapter sets to the tapped row's track id before it starts or
     * switches playback.
     */
    public static final String INDEX = "quavevio.msc.frt.com.cukurdizimuzikleri.help.INDEX";
    /**
     * The adapter writes 1 here on every row tap.
     */
    public static final String ISPAUSECHECK = "quavevio.msc.frt.com.cukurdizimuzikleri.help.ISPAUSECHECK";
    /**
     * The adapter sets this to true on every row tap.
     */
    public static final String PLAYANDPAUSE = "quavevio.msc.frt.com.cukurdizimuzikleri.help.PLAYANDPAUSE";
    /**
     * Action broadcast to switch tracks when a service of this app is already running.
     */
    public static final String PLAY_NEW_AUDIO_MESAGE = "quavevio.msc.frt.com.cukurdizimuzikleri.help.PLAY_NEW_MESAGE";
    public static final String STATE_NOT = "quavevio.msc.frt.com.cukurdizimuzikleri.help.STATE_NOT";
    public static final String STOP_AUDIO_MESAGE = "quavevio.msc.frt.com.cukurdizimuzikleri.help.STOP_AUDIO_MESAGE";
    public static final String WHERE = "quavevio.msc.frt.com.cukurdizimuzikleri.help.WHERE";
}
