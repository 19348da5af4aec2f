import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class PlayRulesTest {
    /** Adds points through the canvas's own advanceTick and checks the lives it grants. */
    private static void tick(Handset h, int points, int lives, int reached) {
        h.call("advanceTick", points);
        String at = "at score " + h.num("score");
        assertEquals(at, lives, h.num("lives2"));
        assertEquals(at, reached, h.num("shopSub"));
    }

    @Test
    public void extraLivesAtTheScoreThresholds() {
        // the title's canvas: its loop leaves score and lives alone outside play
        Handset h = Handset.toTitle();
        assertEquals(3, h.num("lives2"));
        tick(h, 199999, 3, 0);
        tick(h, 1, 4, 1); // 200000
        tick(h, 0, 4, 1);
        tick(h, 900000, 5, 2); // 1100000 passes 800000 and 1000000: one life per call
        tick(h, 0, 6, 3);
        tick(h, 0, 6, 3); // no thresholds left
        tick(h, -1000000, 6, 0); // below 200000: the thresholds count again
        tick(h, 100000, 7, 1);
    }
}
