/*
 * Drives the hero select screen from the title's start entry. It checks that UP and DOWN wrap
 * between two heroes, and that FIRE starts play with fresh lives, bombs, score and energy and with
 * the chosen hero's colour.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;

public class HeroSelectTest {
    @Test
    public void upDownWrapThenFireLoadsAndPlaysWithTheHerosColour() {
        Handset h = Handset.toTitle();
        assertEquals("the title opens on its first entry, start", 0, h.num("menuIndex"));
        h.action(Canvas.FIRE);
        // FIRE on the start entry reaches state 12, which holds heroSelectBox.
        h.waitState(12);
        Object box = h.get("heroSelectBox");
        assertNotNull("the hero select screen has its title box", box);
        assertEquals("GameData", box.getClass().getName());
        // The selection opens on the first hero.
        assertEquals(0, h.num("heroType"));

        h.action(Canvas.DOWN);
        assertEquals("DOWN goes to the second hero", 1, h.num("heroType"));
        h.action(Canvas.DOWN);
        assertEquals("DOWN wraps to the first hero", 0, h.num("heroType"));
        h.action(Canvas.UP);
        assertEquals("UP wraps to the second hero", 1, h.num("heroType"));

        // leftovers of an earlier game: play must start afresh
        h.set("lives", Integer.valueOf(0));
        h.set("bombCount", Integer.valueOf(0));
        h.set("score", Integer.valueOf(777));
        h.action(Canvas.FIRE);
        h.waitState(7);
        // The test waits for state 7 and then for state 3, which is play.
        h.waitState(3);
        assertEquals("three lives", 3, h.num("lives"));
        assertEquals("three bombs", 3, h.num("bombCount"));
        assertEquals("score from zero", 0, h.num("score"));
        // The second hero (heroType 1) is expected to play with weaponType 2.
        assertEquals("the second hero plays colour 2", 2, h.num("weaponType"));
        assertEquals("energy full", 100, h.num("energy"));
    }
}
