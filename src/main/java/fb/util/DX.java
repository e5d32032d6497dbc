/*
 * Rolls 1 to max from one lazily created shared Random and returns 0 when max is not positive.
 */
package fb.util;

import java.util.Random;

public class DX {
    private static Random randomNumberGenerator;

    public static int roll(int max) {
        if (max <= 0) return 0;
        if (randomNumberGenerator == null) initRNG();
        return randomNumberGenerator.nextInt(max) + 1;
    }

    private static synchronized void initRNG() {
        // Checked again under the lock so that two first callers create only one generator.
        if (randomNumberGenerator == null) {
            randomNumberGenerator = new Random();
        }
    }
}
