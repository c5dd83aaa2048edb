/*
 * Returns a uniform float between from and to; with keepSign false the absolute value is returned,
 * e.g. 0.5 to 1.0 with a draw of 0.4 gives 0.7.
 */
package unnamed;

import java.util.Random;

public final class RandomUtil {

    private static Random random = new Random();

    public static float randomRange(float from, float to, boolean keepSign) {
        if (keepSign) return from + random.nextFloat() * (to - from);
        else return Math.abs(from + random.nextFloat() * (to - from));
    }
}
