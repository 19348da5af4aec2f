import java.lang.reflect.Field;
import java.lang.reflect.Method;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.midlet.MIDlet;

import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/**
 * Starts GameMidlet in MicroEmulator's Headless host, loaded from the built classes through the
 * MIDlet class loader as a handset loads it, and drives the current canvas. The game's own classes
 * live in that loader, so they are reached through MIDP types and reflection.
 */
public class Handset {
    public final MIDlet midlet;

    private Handset(MIDlet midlet) {
        this.midlet = midlet;
    }

    /** Starts the MIDlet: the guard canvas and its splash come first. */
    public static Handset start() {
        Headless.main(new String[] { "--rms", "memory", "--appclasspath", "target/classes", "GameMidlet" });
        Handset h = new Handset(MIDletBridge.getCurrentMIDlet());
        h.waitFor("the guard canvas", 5000, new Check() {
            public boolean ok(Handset h) {
                return h.current() != null;
            }
        });
        return h;
    }

    /** Starts the MIDlet and waits for the game canvas's title menu to take keys. */
    public static Handset toTitle() {
        Handset h = start();
        h.waitFor("the title menu", 20000, new Check() {
            public boolean ok(Handset h) {
                return h.isGame() && h.num("state") == 1 && h.num("introStep") == 3;
            }
        });
        return h;
    }

    /** From the title: start, the first hero, its loading, then play (state 3). */
    public static Handset toPlay() {
        Handset h = toTitle();
        h.action(Canvas.FIRE);
        h.waitState(12);
        h.action(Canvas.FIRE);
        h.waitState(3);
        return h;
    }

    /** Waits n frames of play. */
    public void frames(int n) {
        final int end = num("scrollPos") + n;
        waitFor(n + " frames", 20000, new Check() {
            public boolean ok(Handset h) {
                return h.num("scrollPos") >= end;
            }
        });
    }

    /** Waits for the host to destroy the MIDlet, then for the game loop to end. */
    public void waitDestroyed(Thread loop) throws InterruptedException {
        waitFor("the MIDlet destroyed", 20000, new Check() {
            public boolean ok(Handset h) {
                return MIDletBridge.getMIDletContext(h.midlet) == null;
            }
        });
        loop.join(5000);
    }

    public interface Check {
        boolean ok(Handset h);
    }

    public void waitFor(String what, long millis, Check check) {
        long end = System.currentTimeMillis() + millis;
        while (!check.ok(this)) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for " + what);
            }
            pause(20);
        }
    }

    public void waitState(int state) {
        final int s = state;
        waitFor("state " + s, 20000, new Check() {
            public boolean ok(Handset h) {
                return h.num("state") == s;
            }
        });
    }

    public static void pause(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            throw new RuntimeException(e);
        }
    }

    public Displayable current() {
        return Display.getDisplay(midlet).getCurrent();
    }

    public Canvas canvas() {
        return (Canvas) current();
    }

    /** The game canvas is the one GameMidlet.completeStart made: it holds the MIDlet. */
    public boolean isGame() {
        Displayable d = current();
        return d != null && d.getClass().getName().equals("GameCanvas") && get(d, "midlet") != null;
    }

    public Object get(String field) {
        return get(current(), field);
    }

    public int num(String field) {
        return ((Number) get(field)).intValue();
    }

    public boolean flag(String field) {
        return ((Boolean) get(field)).booleanValue();
    }

    public int[] ints(String field) {
        return (int[]) get(field);
    }

    public void set(String field, Object value) {
        set(current(), field, value);
    }

    public static Object get(Object target, String field) {
        try {
            return field(target, field).get(target);
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
    }

    public static void set(Object target, String field, Object value) {
        try {
            field(target, field).set(target, value);
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
    }

    private static Field field(Object target, String name) {
        Class c = target instanceof Class ? (Class) target : target.getClass();
        for (; c != null; c = c.getSuperclass()) {
            try {
                Field f = c.getDeclaredField(name);
                f.setAccessible(true);
                return f;
            } catch (NoSuchFieldException e) {
                // look in the superclass
            }
        }
        throw new IllegalArgumentException(name);
    }

    /** Calls a method of the current canvas, its arguments all ints. */
    public Object call(String name, int... args) {
        try {
            for (Method m : current().getClass().getDeclaredMethods()) {
                if (m.getName().equals(name) && m.getParameterTypes().length == args.length) {
                    m.setAccessible(true);
                    Object[] a = new Object[args.length];
                    for (int i = 0; i < args.length; i++) {
                        a[i] = m.getParameterTypes()[i] == byte.class ? Byte.valueOf((byte) args[i]) : Integer.valueOf(args[i]);
                    }
                    return m.invoke(java.lang.reflect.Modifier.isStatic(m.getModifiers()) ? null : current(), a);
                }
            }
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
        throw new IllegalArgumentException(name);
    }

    /** Presses and releases a key, as a handset's key event thread does. */
    public void press(int keyCode) {
        Canvas c = canvas();
        invoke(c, "keyPressed", keyCode);
        invoke(c, "keyReleased", keyCode);
        pause(60);
    }

    /** Presses the key of a game action (Canvas.UP, FIRE, ...). */
    public void action(int gameAction) {
        press(canvas().getKeyCode(gameAction));
    }

    public void hold(int gameAction) {
        invoke(canvas(), "keyPressed", canvas().getKeyCode(gameAction));
    }

    public void release(int gameAction) {
        invoke(canvas(), "keyReleased", canvas().getKeyCode(gameAction));
    }

    public static final int LEFT_SOFT = -6;
    public static final int RIGHT_SOFT = -7;

    private static void invoke(Object target, String name, int arg) {
        try {
            Method m = target.getClass().getMethod(name, new Class[] { int.class });
            m.invoke(target, new Object[] { Integer.valueOf(arg) });
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }
}
