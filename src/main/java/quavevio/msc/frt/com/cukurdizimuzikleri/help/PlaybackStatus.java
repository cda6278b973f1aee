/*
 * Two states that pick which play/pause icon the notification shows.
 */
package quavevio.msc.frt.com.cukurdizimuzikleri.help;

public enum PlaybackStatus {
    PLAYING,
    PAUSED
}
