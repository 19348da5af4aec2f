import static org.junit.Assert.assertEquals;

import org.junit.BeforeClass;
import org.junit.Test;

public class PlayRulesTest {
    private static Handset h;

    /** The title's canvas: its loop leaves score, lives and enemy shots alone outside play. */
    @BeforeClass
    public static void start() {
        h = Handset.toTitle();
    }

    /** Adds points through the canvas's own addPoints and checks the lives it grants. */
    private static void tick(Handset h, int points, int lives, int reached) {
        h.call("addPoints", points);
        String at = "at score " + h.num("score");
        assertEquals(at, lives, h.num("lives"));
        assertEquals(at, reached, h.num("extraLifeIndex"));
    }

    @Test
    public void extraLivesAtTheScoreThresholds() {
        assertEquals(3, h.num("lives"));
        tick(h, 199999, 3, 0);
        tick(h, 1, 4, 1); // 200000
        tick(h, 0, 4, 1);
        tick(h, 900000, 5, 2); // 1100000 passes 800000 and 1000000: one life per call
        tick(h, 0, 6, 3);
        tick(h, 0, 6, 3); // no thresholds left
        tick(h, -1000000, 6, 0); // below 200000: the thresholds count again
        tick(h, 100000, 7, 1);
    }

    @Test
    public void burstShotStartsAgainAfterItsSeventeenthCall() {
        int[] fired = new int[18];
        for (int i = 0; i < 18; i++) {
            int before = shots(h);
            h.call("spawnEnemyShots", 8, 120, 100, 0);
            fired[i] = shots(h) - before;
        }
        assertEquals("calls 1 to 7 fire", 1, fired[6]);
        assertEquals("calls 8 and 9 fire nothing", 0, fired[8]);
        assertEquals("calls 10 to 17 fire", 1, fired[16]);
        assertEquals("call 18 starts the burst again", 1, fired[17]);
    }

    private static int shots(Handset h) {
        int n = 0;
        boolean[] live = (boolean[]) h.get("bulletActive");
        for (int i = 0; i < live.length; i++) {
            n += live[i] ? 1 : 0;
        }
        return n;
    }
}
