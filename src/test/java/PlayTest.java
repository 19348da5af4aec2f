/*
 * Plays through the first stage with held and released keys. It checks, in order, that the ship
 * stops at the screen margins, that its shots fly up, and that one enemy bullet costs 10 energy
 * once shieldTimer reaches zero. It then steers under the first scripted enemy until it is shot
 * down. It checks that key '1' grants at most three shields and that key '0' spends a bomb.
 * Finally it checks that items raise the shot level, add a bomb or switch the colour. The x, y and
 * enemy helpers read the hero sprite and the enemy slots through Handset.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;

public class PlayTest {
    /**
     * Reads the hero sprite's x field.
     */
    private static int x(Handset h) {
        return ((Integer) Handset.get(h.get("heroSprite"), "x")).intValue();
    }

    private static int y(Handset h) {
        return ((Integer) Handset.get(h.get("heroSprite"), "y")).intValue();
    }

    /** The first live enemy slot, or -1. */
    private static int enemy(Handset h) {
        boolean[] live = (boolean[]) h.get("enemyActive");
        for (int i = 0; i < live.length; i++) {
            if (live[i]) {
                return i;
            }
        }
        return -1;
    }


    @Test
    public void moveShootKillGetHitBombShieldAndPickUp() {
        Handset h = Handset.toPlay();

        // arrows move the ship and the screen edge stops it
        h.hold(Canvas.RIGHT);
        // Holding RIGHT and DOWN together drives the ship diagonally into the bottom right corner.
        h.hold(Canvas.DOWN);
        h.waitFor("the bottom right corner", 20000, new Handset.Check() {
            public boolean ok(Handset h) {
                return x(h) >= 233 && y(h) >= 310;
            }
        });
        // Five more frames with the keys still held show that the margin keeps the ship at 233,
        // 310.
        h.frames(5);
        h.release(Canvas.DOWN);
        h.release(Canvas.RIGHT);
        assertEquals("held at the right margin", 233, x(h));
        assertEquals("held at the bottom margin", 310, y(h));

        // shots leave the ship and fly up
        h.waitFor("a shot near the top", 20000, new Handset.Check() {
            public boolean ok(Handset h) {
                boolean[] used = (boolean[]) h.get("shotActive");
                for (int i = 0; i < used.length; i++) {
                    // shotY is divided by ten before the comparison with 60.
                    if (used[i] && h.ints("shotY")[i] / 10 < 60) {
                        return true;
                    }
                }
                return false;
            }
        });

        // an enemy bullet on the ship costs 10 energy once the start shield (combo) is over
        h.waitFor("the start shield to end", 20000, new Handset.Check() {
            public boolean ok(Handset h) {
                return h.num("shieldTimer") == 0;
            }
        });
        // The bullet is placed on the ship's own position, so it hits on the next frames.
        h.call("addBullet", 0, x(h), y(h), 0, 0, 999);
        h.waitFor("the hit", 20000, new Handset.Check() {
            public boolean ok(Handset h) {
                return h.num("energy") < 100;
            }
        });
        // Exactly 90 shows that the hit was counted only once.
        assertEquals(90, h.num("energy"));

        // the stage script spawns an enemy; steer under it and shoot it down
        h.waitFor("a scripted enemy", 20000, new Handset.Check() {
            public boolean ok(Handset h) {
                return enemy(h) >= 0;
            }
        });
        final int e = enemy(h);
        assertEquals("the script's first enemy is type 12", 12, h.ints("enemyKind")[e]);
        h.waitFor("the enemy shot down", 20000, new Handset.Check() {
            public boolean ok(Handset h) {
                // d > 0 means the enemy is to the right; the check releases the key pointing away
                // and holds the one pointing toward it while more than 3 px away, so the ship
                // settles under the enemy as its shots fire.
                int d = h.ints("enemyX")[e] - x(h);
                h.release(d > 0 ? Canvas.LEFT : Canvas.RIGHT);
                if (Math.abs(d) > 3) {
                    h.hold(d > 0 ? Canvas.RIGHT : Canvas.LEFT);
                }
                return !((boolean[]) h.get("enemyActive"))[e];
            }
        });
        // Both arrows are released, since the loop may leave either one held.
        h.release(Canvas.LEFT);
        h.release(Canvas.RIGHT);
        // An explosion frame below 18 is taken to mean the enemy was shot down rather than
        // scrolled away.
        assertTrue("shot down, not gone off screen", h.ints("enemyExplosionFrame")[e] < 18);
        assertTrue("the kill scores 5 x its 5 hit points", h.num("score") >= 25);

        // '1' shields: hits cost nothing while it lasts
        h.press('1');
        assertTrue("shield on", h.num("shieldTimer") > 40);
        int energy = h.num("energy");
        h.call("addBullet", 0, x(h), y(h), 0, 0, 999);
        h.frames(3);
        assertEquals("a shielded hit is free", energy, h.num("energy"));
        // This press, made while the first shield still runs, counts as the second use.
        h.press('1');
        h.set("shieldTimer", Integer.valueOf(0));
        h.press('1');
        assertTrue("the third shield", h.num("shieldTimer") > 40);
        // Once the timer is cleared after three uses, a further '1' must grant nothing.
        h.set("shieldTimer", Integer.valueOf(0));
        h.press('1');
        assertEquals("no fourth shield", 0, h.num("shieldTimer"));

        // '0' spends a bomb: a wave of the hero's colour
        h.press('0');
        assertEquals(2, h.num("bombCount"));
        // Bomb slot 1 is the one this bomb is expected to occupy.
        assertTrue("the wave runs", ((boolean[]) h.get("bombActive"))[1]);
        int wave = 0;
        // The loop counts shot slots 0 to 39 whose shotKind is 4.
        for (int i = 0; i < 40; i++) {
            wave += ((boolean[]) h.get("shotActive"))[i] && h.ints("shotKind")[i] == 4 ? 1 : 0;
        }
        assertEquals("five colour-1 bombs fly", 5, wave);

        // items: the hero's own colour raises the shot level, kind 3 adds a bomb
        h.call("spawnItem", h.num("weaponType"), x(h), y(h));
        h.call("spawnItem", 3, x(h), y(h));
        h.waitFor("the pick-ups", 20000, new Handset.Check() {
            public boolean ok(Handset h) {
                // The matching-colour item lifts weaponLevel to 2, and the kind 3 item brings the
                // bombs back from 2 to 3.
                return h.num("bombCount") == 3 && h.num("weaponLevel") == 2;
            }
        });
        // an item of another colour switches the shots to that colour
        h.call("spawnItem", 0, x(h), y(h));
        h.waitFor("the switch to colour 0", 20000, new Handset.Check() {
            public boolean ok(Handset h) {
                return h.num("weaponType") == 0;
            }
        });
    }
}
