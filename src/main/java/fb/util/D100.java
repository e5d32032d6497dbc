/*
 * Rolls 1 to 100 through DX and defines two fixed thresholds, 10 and 90.
 */
package fb.util;

public class D100 {
    public static final int FUMBLE = 10;

    public static int roll() {
        return DX.roll(100);
    }

    public static final int LUCKY  = 90;
}
