/*
 * The game loop thread is taken before the exit, so that once the host drops the MIDlet's context
 * the test can join it and see that it ended.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;
import org.microemu.MIDletBridge;

/** Exit: the title's exit entry destroys the MIDlet. */
public class ExitTest {
    @Test
    public void titleExitDestroysTheMidlet() throws InterruptedException {
        final Handset h = Handset.toTitle();
        Thread loop = (Thread) h.get("gameThread");
        assertNotNull(MIDletBridge.getMIDletContext(h.midlet));
        // From the first entry, one LEFT press selects the exit entry.
        h.action(Canvas.LEFT);
        assertEquals("the exit entry", 5, h.num("menuIndex"));
        h.action(Canvas.FIRE);
        h.waitDestroyed(loop);
        assertFalse("the game loop ended", loop.isAlive());
    }
}
