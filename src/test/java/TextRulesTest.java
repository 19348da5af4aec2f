/*
 * Checks two private static helpers of the game canvas through reflection: how wrapText splits
 * text at '^' markers and at the width limit, and how readLines turns a UTF-16 resource into
 * lines. The canvas class and its static font are taken once from a title-state game, and every
 * test uses them.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Method;

import javax.microedition.lcdui.Font;

import org.junit.BeforeClass;
import org.junit.Test;

/** The text rules of the help and about screens: wrapText's breaks and readLines' form. */
public class TextRulesTest {
    private static Class game;
    private static Font font;

    /**
     * Reaching the title once is enough, because the checked methods and the font are static.
     */
    @BeforeClass
    public static void start() {
        Handset h = Handset.toTitle();
        game = h.canvas().getClass();
        font = (Font) Handset.get(game, "font");
    }

    @Test
    public void wrapTextBreaksAtMarkersAndWidthKeepingTheLastPiece() throws Exception {
        // Doubled markers yield an empty line between them, and text after the last marker becomes
        // its own line.
        assertArrayEquals("'^' breaks, '^^' an empty line, the final piece kept",
                new String[] { "ab", "cd", "", "e" }, wrap("ab^cd^^e", 1000));
        int w = font.stringWidth("abc");
        // With a width of exactly "abc", "abcdefgh" is cut every three characters and the
        // remainder, "gh", is kept.
        assertArrayEquals("no break point: cut where the width runs out",
                new String[] { "abc", "def", "gh" }, wrap("abcdefgh", w));
        w = font.stringWidth("aaa bbb");
        String[] lines = wrap("aaa bbb ccc", w);
        assertEquals(2, lines.length);
        assertEquals("aaa bbb", lines[0]);
        // trim is applied because the last line may carry a space left over from the break.
        assertEquals("the final piece kept", "ccc", lines[1].trim());
        for (int i = 0; i < lines.length; i++) {
            assertTrue(lines[i] + " fits", font.stringWidth(lines[i]) <= w);
        }
    }

    @Test
    public void readLinesSkipsTheBomAndDropsCrLf() throws Exception {
        Method m = game.getDeclaredMethod("readLines", new Class[] { String.class });
        m.setAccessible(true);
        // The resource path starts with '/', as a class-path resource.
        String[] lines = (String[]) m.invoke(null, new Object[] { "/help.txt" });
        assertEquals(2, lines.length);
        assertEquals("the 2-byte BOM is skipped and \\r\\n dropped", "Help", lines[0]);
        assertTrue("the text line keeps its last character", lines[1].endsWith("each stage."));
    }

    /**
     * Wraps s at width w with the '^' marker and copies the resulting list into a String array
     * sized by its count field.
     */
    private static String[] wrap(String s, int w) throws Exception {
        Method m = game.getDeclaredMethod("wrapText", new Class[] { String.class, Font.class, int.class, char.class });
        m.setAccessible(true);
        Object list = m.invoke(null, new Object[] { s, font, Integer.valueOf(w), Character.valueOf('^') });
        String[] out = new String[((Integer) Handset.get(list, "count")).intValue()];
        list.getClass().getMethod("copyInto", new Class[] { String[].class }).invoke(list, new Object[] { out });
        return out;
    }
}
