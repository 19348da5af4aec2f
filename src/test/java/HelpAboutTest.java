/*
 * Checks that the help and about screens show the lines of their text files, that UP and DOWN
 * scroll the help text between zero and a computed bottom, and that the right soft key returns to
 * the title. The test reaches each screen from the title menu, and checks the loaded text against
 * the file decoded by fileLines. wrappedCount calls the canvas's private wrapText to predict how
 * far the help text can scroll. waitScroll polls menuScroll until it reaches an expected value.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.lang.reflect.Method;
import java.nio.file.Files;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;

import org.junit.Test;

/** Help and about: each shows the lines of its text file, UP/DOWN scroll within bounds, back returns. */
public class HelpAboutTest {
    @Test
    public void helpAndAboutShowTheirTextScrollWithinBoundsAndGoBack() throws Exception {
        Handset h = Handset.toTitle();
        h.action(Canvas.RIGHT);
        // From entry 0, two RIGHT presses select entry 2.
        h.action(Canvas.RIGHT); // title entry 2: help
        h.action(Canvas.FIRE);
        assertEquals("help", 4, h.num("state"));
        // The help screen (renderHelp) reads helpTexts, which loadHelpText fills.
        String[] help = (String[]) h.get("helpTexts");
        assertArrayEquals(fileLines("help.txt"), help);

        // lineHeight is read as a static field of the canvas class, and every scroll step is
        // measured in it.
        int lh = ((Number) Handset.get(h.canvas().getClass(), "lineHeight")).intValue();
        // The shipped help text fits its 240 px box; arrange a text twice as long to scroll through.
        String longer = help[1] + "^" + help[1];
        h.set("helpTexts", new String[] { help[0], longer });
        // The lowest scroll value is minus the overflow of (lines + 1) line heights over the 240
        // px box; for example, with 30 lines and a line height of 16 that is -(31*16 - 240) =
        // -256.
        int bottom = -((wrappedCount(h, longer) + 1) * lh - 240); // renderHelp's clamp
        // Requiring more than one line of overflow keeps bottom + lh below zero, so the single UP
        // step below lands somewhere other than the top.
        assertTrue("the arranged text is longer than its box", bottom < -lh);
        // Three presses beyond what the bottom needs (with -256 and 16: 16 + 3 = 19) prove that
        // the clamp holds.
        int presses = -bottom / lh + 3;
        for (int i = 0; i < presses; i++) {
            h.action(Canvas.DOWN);
        }
        // The test polls instead of asserting at once, so menuScroll may settle on a later frame.
        waitScroll(h, bottom);
        h.action(Canvas.UP);
        // One UP step from the bottom moves the text by exactly one line height.
        waitScroll(h, bottom + lh);
        for (int i = 0; i < presses; i++) {
            h.action(Canvas.UP);
        }
        Handset.pause(200); // a few frames
        assertEquals("clamped at the top", 0, h.num("menuScroll"));
        h.press(Handset.RIGHT_SOFT);
        assertEquals("back returns to the title", 1, h.num("state"));

        // Back leaves menuIndex at 2, so one RIGHT reaches the next entry.
        h.action(Canvas.RIGHT); // title entry 3: about
        h.action(Canvas.FIRE);
        assertEquals("about", 2, h.num("state"));
        // The about screen (renderAbout) reads aboutTexts, which loadAboutText fills.
        String[] about = (String[]) h.get("aboutTexts");
        assertArrayEquals(fileLines("about.txt"), about);
        // A clamp value of zero or more means the about text has nothing to scroll, so DOWN must
        // leave menuScroll at 0.
        assertTrue("the about text fits its box", -((wrappedCount(h, about[1]) + 1) * lh - 240) >= 0);
        h.action(Canvas.DOWN);
        waitScroll(h, 0);
        h.press(Handset.RIGHT_SOFT);
        assertEquals("back returns to the title", 1, h.num("state"));
    }

    /**
     * Reads the resource's raw bytes, skips the first two (the byte-order mark), decodes the rest
     * as UTF-16BE and splits on CRLF; split drops trailing empty strings.
     */
    private static String[] fileLines(String name) throws Exception {
        byte[] b = Files.readAllBytes(new File("src/main/resources/" + name).toPath());
        return new String(b, 2, b.length - 2, "UTF-16BE").split("\r\n");
    }

    /**
     * Calls the static wrapText with the canvas's static font, a width of 206 and the '^' marker,
     * then reads the result's count field as the number of wrapped lines.
     */
    private static int wrappedCount(Handset h, String text) throws Exception {
        Class c = h.canvas().getClass();
        Method m = c.getDeclaredMethod("wrapText", new Class[] { String.class, Font.class, int.class, char.class });
        m.setAccessible(true);
        Object list = m.invoke(null, new Object[] { text, Handset.get(c, "font"), Integer.valueOf(206), Character.valueOf('^') });
        return ((Integer) Handset.get(list, "count")).intValue();
    }

    /**
     * Waits up to 20 seconds for menuScroll to equal value; the message names the value for a
     * timeout report.
     */
    private static void waitScroll(Handset h, final int value) {
        h.waitFor("menuScroll " + value, 20000, new Handset.Check() {
            public boolean ok(Handset h) {
                return h.num("menuScroll") == value;
            }
        });
    }
}
