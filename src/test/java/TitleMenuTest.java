/*
 * Checks that LEFT and RIGHT cycle the title menu's six entries with wraparound. It then checks
 * that FIRE on each of the first five entries opens its screen and that the right soft key returns
 * to the title.
 */
import static org.junit.Assert.assertEquals;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;

/** Title menu: LEFT/RIGHT cycle six entries and wrap; FIRE opens the chosen screen. */
public class TitleMenuTest {
    @Test
    public void entriesCycleAndFireOpensTheChosenScreen() {
        Handset h = Handset.toTitle();
        assertEquals(0, h.num("menuIndex"));
        for (int i = 1; i <= 6; i++) {
            h.action(Canvas.RIGHT);
            // After six presses, i % 6 brings the index back to 0.
            assertEquals("RIGHT steps on and wraps after the sixth entry", i % 6, h.num("menuIndex"));
        }
        h.action(Canvas.LEFT);
        assertEquals("LEFT wraps from the first entry to the last", 5, h.num("menuIndex"));

        // start, ranking, help, about, sound
        int[] screens = { 12, 9, 4, 2, 13 };
        for (int entry = 0; entry < screens.length; entry++) {
            // The first RIGHT wraps from 5 to 0; later ones advance because back leaves menuIndex
            // on the entry just opened.
            h.action(Canvas.RIGHT);
            assertEquals(entry, h.num("menuIndex"));
            h.action(Canvas.FIRE);
            assertEquals("entry " + entry + " opens its screen", screens[entry], h.num("state"));
            h.press(Handset.RIGHT_SOFT);
            // Back from the start screen may take some frames, so the test waits for state 1 with
            // introStep 3.
            h.waitFor("the title menu again", 20000, new Handset.Check() {
                public boolean ok(Handset h) {
                    return h.num("state") == 1 && h.num("introStep") == 3;
                }
            });
        }
    }
}
