/*
 * Checks music control from the title. The sound screen's toggle stops the MIDI player and keeps
 * it stopped across title frames while off, and restarts it when turned on. hideNotify stops the
 * player, and showNotify keeps the setting so that playback resumes. Because the player changes
 * state asynchronously, waitPlayer polls its state instead of asserting at once.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Canvas;
import javax.microedition.media.Player;

import org.junit.Test;

/** Sound: the sound screen toggles music; the MIDI player starts in menus and stops on hide. */
public class SoundTest {
    @Test
    public void soundScreenTogglesMusicAndHideStopsIt() {
        Handset h = Handset.toTitle();
        Player bgm = (Player) h.get("bgmPlayer");
        // The title starts the music by itself.
        waitPlayer(h, bgm, true);

        toggleOnSoundScreen(h);
        assertFalse("music is off", h.flag("musicEnabled"));
        assertTrue("the player stopped", bgm.getState() != Player.STARTED);
        // frameCounter gives a baseline, so ten frames of the title loop can pass before the
        // player is checked again.
        final int frame = h.num("frameCounter");
        h.waitFor("ten title frames", 20000, new Handset.Check() {
            public boolean ok(Handset h) {
                return h.num("frameCounter") >= frame + 10;
            }
        });
        assertTrue("the title does not restart it while off", bgm.getState() != Player.STARTED);

        toggleOnSoundScreen(h);
        assertTrue("music is on", h.flag("musicEnabled"));
        waitPlayer(h, bgm, true);

        notify(h, "hideNotify");
        assertTrue("hiding stops the player", bgm.getState() != Player.STARTED);
        notify(h, "showNotify");
        assertTrue("showing restores the setting", h.flag("musicEnabled"));
        waitPlayer(h, bgm, true);
    }

    /** Title entry 4 (LEFT twice from start, or RIGHT from sound) opens the sound screen; FIRE toggles. */
    private static void toggleOnSoundScreen(Handset h) {
        // The loop steps LEFT until entry 4 is selected; on the second call the title already sits
        // there, so no step is taken.
        while (h.num("menuIndex") != 4) {
            h.action(Canvas.LEFT);
        }
        h.action(Canvas.FIRE);
        assertEquals("the sound screen", 13, h.num("state"));
        // FIRE on the sound screen both flips the setting and goes back.
        h.action(Canvas.FIRE);
        assertEquals("FIRE returns to the title", 1, h.num("state"));
    }

    /** hideNotify/showNotify are public in the game canvas, as the host calls them. */
    private static void notify(Handset h, String name) {
        try {
            // The name is looked up with getMethod, so only public methods are found; any
            // reflection failure is rethrown unchecked to fail the test.
            h.canvas().getClass().getMethod(name).invoke(h.canvas());
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Waits up to 20 seconds until whether the player is STARTED matches started.
     */
    private static void waitPlayer(Handset h, final Player p, final boolean started) {
        h.waitFor("the player " + (started ? "started" : "stopped"), 20000, new Handset.Check() {
            public boolean ok(Handset h) {
                return (p.getState() == Player.STARTED) == started;
            }
        });
    }
}
