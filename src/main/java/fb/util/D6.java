/*
 * Rolls one six-sided die, 1 to 6, through the shared DX generator.
 */
package fb.util;

public class D6 {
    public static int roll() {
        return DX.roll(6);
    }
}
