import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

/**
 * The program's MIDlet. The first start shows the guard canvas (payload check and splash); when
 * its splash ends it calls prepareStart, which runs the tamper checks, and completeStart, which
 * opens the game canvas.
 */
public class GameMidlet extends MIDlet {
    private boolean started;

    protected void startApp() {
        if (!started) {
            started = true;
            final GameCanvas guard = new GameCanvas(this, 0);
            // the host shows the canvas later, from its event queue: the splash starts after that
            Display.getDisplay(this).callSerially(new Runnable() {
                public void run() {
                    guard.startThread();
                }
            });
        }
    }

    protected void pauseApp() {
    }

    /** Called by the canvas on exit: the MIDlet ends. */
    public void destroyApp(boolean unconditional) {
        notifyDestroyed();
    }

    /** Stops the start when any tamper check fails. */
    public void prepareStart() throws Exception {
        if (GameCanvas.checkTamper4() || GameCanvas.checkTamper5() || GameCanvas.checkTamper8()) {
            throw new SecurityException("tampered");
        }
    }

    public void completeStart() {
        Display.getDisplay(this).setCurrent(new GameCanvas(this));
    }
}
