/*
 * Launches the MIDlet from nothing and checks the start sequence: a guard canvas, then the game
 * canvas in state 0, then the title menu at introStep 3 with its menu bar image loaded.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class StartTest {
    @Test
    public void splashThenLogosThenTitleMenu() {
        Handset h = Handset.start();
        assertFalse("the guard canvas shows first", h.isGame());
        h.waitFor("the game canvas", 10000, new Handset.Check() {
            public boolean ok(Handset h) {
                return h.isGame();
            }
        });
        assertEquals("logos first", 0, h.num("state"));
        h.waitFor("the title menu", 15000, new Handset.Check() {
            public boolean ok(Handset h) {
                // The title is ready only when state is 1 and introStep has reached 3.
                return h.num("state") == 1 && h.num("introStep") == 3;
            }
        });
        assertTrue("the title's images are loaded", h.get("menuBarImage") != null);
    }
}
