/*
 * Holds the sixteen raw audio resource ids in one array, indexed by position.
 */
package quavevio.msc.frt.com.cukurdizimuzikleri.help;

import quavevio.msc.frt.com.cukurdizimuzikleri.R;

public class ClassRaw {
    public static int[] rawId = {R.raw.b1, R.raw.b2, R.raw.b3, R.raw.b4, R.raw.b5, R.raw.b6, R.raw.b7, R.raw.b8, R.raw.b9, R.raw.b10, R.raw.b11, R.raw.b12, R.raw.b13, R.raw.b14, R.raw.b15, R.raw.b16};
}
