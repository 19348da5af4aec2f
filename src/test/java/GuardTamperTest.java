import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import org.junit.Test;

/** Guard: a failing tamper check stops the start before the game canvas appears. */
public class GuardTamperTest {
    @Test
    public void changedSeedStopsTheStart() {
        Handset h = Handset.start();
        final Class guard = h.current().getClass();
        assertFalse("the guard canvas shows first", h.isGame());
        assertEquals("the splash is still running", 0, ((Number) Handset.get(guard, "decodeStage")).intValue());
        int seed = ((Number) Handset.get(guard, "guardSeed4")).intValue();
        Handset.set(guard, "guardSeed4", Integer.valueOf(seed + 1));

        // the splash ends and the guard runs its checks
        h.waitFor("the end of the splash", 20000, new Handset.Check() {
            public boolean ok(Handset h) {
                return ((Number) Handset.get(guard, "decodeStage")).intValue() >= 1;
            }
        });
        long end = System.currentTimeMillis() + 5000;
        while (System.currentTimeMillis() < end) {
            assertFalse("the game canvas must not appear", h.isGame());
            Handset.pause(50);
        }
    }
}
