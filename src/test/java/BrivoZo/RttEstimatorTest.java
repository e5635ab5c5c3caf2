/*
 * Traces RttEstimator's smoothed round-trip time and variance through a series of samples,
 * together with the timeout computed from them plus a given extra.
 */
package BrivoZo;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

class RttEstimatorTest {
    @Test
    void estimates() {
        RttEstimator r = new RttEstimator();
        // Before any sample, the timeout is 333 plus 664 plus the 25 passed in.
        assertEquals(333 + 664 + 25, r.computeTimeout(25));
        r.addSample(100, 0);
        assertEquals(100 + 200 + 25, r.computeTimeout(25));
        r.addSample(180, 0);
        // Second sample: (100 * 7 + 180) / 8 = 110.
        assertEquals(110, r.getSmoothedRtt());
        assertEquals(55, r.getRttVar());
        r.addSample(300, 80); // above min + delay: 300 - 80 = 220, (770 + 220) / 8 = 123
        assertEquals(123, r.getSmoothedRtt());
        r.addSample(150, 80); // 100 + 80 is not below 150: the sample stays 150
        assertEquals((123 * 7 + 150) / 8, r.getSmoothedRtt());
    }
}
