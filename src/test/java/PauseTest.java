/*
 * Runs the pause menu from play. It checks that UP and DOWN wrap over its four entries, that sound
 * flips musicEnabled and keeps the menu open, and that the left soft key resumes. It also checks
 * that calling hideNotify in play opens the pause menu at entry 0, and that main menu saves the
 * score into the ranking before returning to the title.
 */
import static org.junit.Assert.assertEquals;

import java.lang.reflect.Method;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;

/** Pause: the soft key in play opens the pause menu; resume, sound and main menu each do their part; hiding pauses too. */
public class PauseTest {
    @Test
    public void pauseMenuResumeSoundMainMenuAndHide() throws Exception {
        Handset h = Handset.toPlay();

        h.press(Handset.LEFT_SOFT);
        assertEquals("the soft key in play opens the pause menu", 8, h.num("state"));
        assertEquals(0, h.num("menuIndex"));
        assertEquals(4, ((String[]) h.get("labels")).length);
        h.action(Canvas.UP);
        assertEquals("UP wraps to the last entry", 3, h.num("menuIndex"));
        h.action(Canvas.DOWN);
        assertEquals("DOWN wraps to the first entry", 0, h.num("menuIndex"));

        h.action(Canvas.DOWN); // entry 1: sound
        boolean music = h.flag("musicEnabled");
        h.action(Canvas.FIRE);
        assertEquals("sound toggles the music", !music, h.flag("musicEnabled"));
        assertEquals(8, h.num("state"));

        h.action(Canvas.UP); // entry 0: resume
        // With resume selected, the left soft key returns to play.
        h.press(Handset.LEFT_SOFT);
        assertEquals("resume returns to play", 3, h.num("state"));

        // hideNotify is public, so getMethod finds it on the canvas class.
        Method hide = h.canvas().getClass().getMethod("hideNotify", new Class[0]);
        hide.invoke(h.canvas(), new Object[0]);
        assertEquals("hiding the canvas in play pauses", 8, h.num("state"));
        assertEquals(0, h.num("menuIndex"));

        // Adding 12345 to the stored best guarantees the new score ranks first.
        int best = h.ints("scores")[0] + 12345;
        h.set("score", Integer.valueOf(best));
        // Hiding reset menuIndex to 0, so two DOWN presses reach entry 2.
        h.action(Canvas.DOWN);
        h.action(Canvas.DOWN); // entry 2: main menu
        h.action(Canvas.FIRE);
        assertEquals("main menu returns to the title", 1, h.num("state"));
        assertEquals("the score is saved", best, h.ints("scores")[0]);
    }
}
