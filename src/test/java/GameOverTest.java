/*
 * Ends a game through the canvas's own fields: score, lives, energy and shield are set so that one
 * hit costs the last life. A bullet dropped on the ship then brings the game-over screen, which
 * shows while state stays 3, and the title follows with the score ranked first.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import org.junit.Test;

public class GameOverTest {
    @Test
    public void lastLifeLostShowsGameOverThenTitleWithTheScoreRanked() {
        Handset h = Handset.toPlay();

        // the last life, one hit of energy left, no shield
        h.set("score", Integer.valueOf(4321));
        h.set("lives", Integer.valueOf(1));
        h.set("energy", Integer.valueOf(10));
        h.set("shieldTimer", Integer.valueOf(0));
        Object ship = h.get("heroSprite");
        // A kind 0 bullet with no velocity, placed on the ship's own point, lies inside its hit
        // box at once.
        h.call("addBullet", 0, ((Integer) Handset.get(ship, "x")).intValue(),
                ((Integer) Handset.get(ship, "y")).intValue(), 0, 0, 999);
        // The hit is handled on a later frame of the game thread, so the test polls until lives
        // reaches 0.
        h.waitFor("the ship lost", 20000, new Handset.Check() {
            public boolean ok(Handset h) {
                return h.num("lives") == 0;
            }
        });
        assertFalse("the ship is down", h.flag("heroAlive"));
        h.waitFor("the game-over screen", 20000, new Handset.Check() {
            public boolean ok(Handset h) {
                return h.num("blinkTimer") >= 40;
            }
        });
        assertEquals("game over is shown in play", 3, h.num("state"));

        h.waitState(1);
        assertEquals("the title takes keys", 3, h.num("introStep"));
        assertEquals("the title's first entry", 0, h.num("menuIndex"));
        // insertScore runs after the title's images are loaded again
        h.waitFor("the score in the ranking", 20000, new Handset.Check() {
            public boolean ok(Handset h) {
                return h.ints("scores")[0] != 0;
            }
        });
        assertEquals("the score tops the ranking", 4321, h.ints("scores")[0]);
    }
}
