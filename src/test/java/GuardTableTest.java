/*
 * Patches one stored value of GameCanvas's static table in a copy of the built classes, starts the
 * MIDlet from that copy in the Headless host, and polls for seven seconds that the game canvas
 * never becomes current.
 */
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.Iterator;
import java.util.stream.Stream;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.midlet.MIDlet;

import org.junit.Test;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/** Guard: a build whose fixed table was changed never reaches the game canvas. */
public class GuardTableTest {
    @Test
    public void changedTableStopsTheStart() throws IOException {
        Path dir = copyClasses(Paths.get("target/classes"), Paths.get("target/guard-table-classes"));
        Path cls = dir.resolve("GameCanvas.class");
        byte[] b = Files.readAllBytes(cls);
        // the static block's "data[i] = v" as sipush i, bipush v, bastore; flip one such v
        int at = -1;
        // Five bytes are read from i, so i + 5 keeps them in range; the index must be 1000 or
        // more, and the loop stops at the first match. For the bytes 11 03 E8 10 05 54 the index
        // is 1000 and at points to the 05.
        for (int i = 0; i + 5 < b.length && at < 0; i++) {
            int index = (b[i + 1] & 255) << 8 | b[i + 2] & 255;
            if (b[i] == 0x11 && index >= 1000 && b[i + 3] == 0x10 && b[i + 5] == 0x54) {
                at = i + 4;
            }
        }
        assertTrue("a table entry was found in GameCanvas.class", at > 0);
        // Flipping the low bit turns, for example, 5 into 4 and keeps the instruction the same
        // length.
        b[at] ^= 1;
        Files.write(cls, b);

        Headless.main(new String[] { "--rms", "memory", "--appclasspath", dir.toString(), "GameMidlet" });
        // the untouched splash ends after about 2 s; watch well beyond it
        long end = System.currentTimeMillis() + 7000;
        while (System.currentTimeMillis() < end) {
            assertFalse("the game canvas must not appear", gameShown());
            Handset.pause(50);
        }
    }

    private static boolean gameShown() {
        MIDlet m = MIDletBridge.getCurrentMIDlet();
        if (m == null || MIDletBridge.getMIDletContext(m) == null) {
            return false;
        }
        Displayable d = Display.getDisplay(m).getCurrent();
        return d != null && d.getClass().getName().equals("GameCanvas") && Handset.get(d, "midlet") != null;
    }

    /**
     * Files.walk gives each directory before its entries, so every directory exists before files
     * are copied into it; the absolute path returned is what Headless is given.
     */
    private static Path copyClasses(Path from, Path to) throws IOException {
        Stream<Path> s = Files.walk(from);
        try {
            for (Iterator<Path> it = s.iterator(); it.hasNext();) {
                Path p = it.next();
                Path q = to.resolve(from.relativize(p).toString());
                if (Files.isDirectory(p)) {
                    Files.createDirectories(q);
                } else {
                    Files.copy(p, q, StandardCopyOption.REPLACE_EXISTING);
                }
            }
        } finally {
            s.close();
        }
        return to.toAbsolutePath();
    }
}
