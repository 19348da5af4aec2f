/*
 * Checks that the exit entry of the pause menu destroys the MIDlet and ends its game thread. It
 * first waits for the background music to start in play, then opens the pause menu with the left
 * soft key and waits for the music to stop. It then selects the fourth entry and presses FIRE.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;

import javax.microedition.lcdui.Canvas;
import javax.microedition.media.Player;

import org.junit.Test;
import org.microemu.MIDletBridge;

/** Exit: the pause menu's exit entry destroys the MIDlet (the pause menu also stops the music). */
public class PauseExitTest {
    @Test
    public void pauseMenuExitDestroysTheMidlet() throws InterruptedException {
        final Handset h = Handset.toPlay();
        // The thread is taken before exiting, so its end can still be checked after the MIDlet is
        // gone.
        Thread loop = (Thread) h.get("gameThread");
        final Player bgm = (Player) h.get("bgmPlayer");
        h.waitFor("music in play", 20000, new Handset.Check() {
            public boolean ok(Handset x) {
                return bgm.getState() == Player.STARTED;
            }
        });

        h.press(Handset.LEFT_SOFT);
        assertEquals("the pause menu", 8, h.num("state"));
        h.waitFor("the pause menu stops the music", 20000, new Handset.Check() {
            public boolean ok(Handset x) {
                return bgm.getState() != Player.STARTED;
            }
        });
        // Three DOWN presses from entry 0 reach entry 3.
        for (int i = 0; i < 3; i++) {
            h.action(Canvas.DOWN);
        }
        assertEquals("the exit entry", 3, h.num("menuIndex"));
        // The MIDlet's context exists until the exit entry fires.
        assertNotNull(MIDletBridge.getMIDletContext(h.midlet));
        h.action(Canvas.FIRE);
        h.waitDestroyed(loop);
        assertFalse("the game loop ended", loop.isAlive());
    }
}
