import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/**
 * The boss: the script's end brings it, the player's shots lower its health, its fall leads to the
 * next stage's loading and, after stage 4's three phases, to the pass screen; a key there returns
 * to the title.
 */
public class BossTest {
    @Test
    public void bossFallsThenNextStageThenPassScreenThenTitle() {
        Handset h = Handset.toPlay();
        assertEquals(1, h.num("stageNumber"));

        Object boss = bringBoss(h);
        assertSame(((Object[]) h.get("bossPhases"))[0], boss);

        // pattern 2: a fan of kind 2 shots opening downward
        Handset.set(boss, "timer", 29);
        Handset.set(boss, "status", 2);
        h.waitFor("the fan", 5000, shotOf(2, 1));
        assertEquals("no fan shot flies up", -1, shot(h, 2, -1));

        // pattern 3: the kind 4 beam forms at anchors[7] and stays pinned to the boss
        Handset.set(boss, "timer", 0);
        Handset.set(boss, "status", 3);
        h.waitFor("the beam", 5000, shotOf(4, 0));
        final int beam = shot(h, 4, 0);
        h.waitFor("the beam to age", 5000, new Handset.Check() {
            public boolean ok(Handset h) {
                return h.ints("bulletLife")[beam] <= -5;
            }
        });
        assertEquals("the beam is still alive", 4, h.ints("bulletKind")[beam]);
        int[] anchor = ((int[][]) Handset.get(boss, "anchors"))[7];
        assertEquals(num(boss, "x"), h.ints("bulletX")[beam] / 10);
        assertEquals(num(boss, "y") + anchor[1] + ((int[]) Handset.get(boss, "offsets"))[0] + 84,
                h.ints("bulletY")[beam] / 10);

        // the player's own shots finish it; its fall (stageNumber 3 -> 4) loads the last stage
        int score = h.num("score");
        h.set("stageNumber", Byte.valueOf((byte) 3));
        Handset.set(boss, "health", 30);
        h.waitState(7);
        assertTrue("hits lowered the health below 0", num(boss, "health") < 0);
        assertTrue("hits scored", h.num("score") > score);
        assertEquals("the next stage", 4, h.num("stageNumber"));
        h.waitState(3);

        // stage 4's script spawns type 59 enemies, which fly down
        h.waitFor("a type 59 enemy", 20000, new Handset.Check() {
            public boolean ok(Handset h) {
                return enemy59(h) >= 0;
            }
        });
        int e = enemy59(h);
        int y = h.ints("enemyY")[e];
        h.frames(2);
        assertTrue("it flies", h.ints("enemyY")[e] > y);

        // stage 4: three phases, one after the other, then the pass screen
        Object[] stages = (Object[]) h.get("bossPhases");
        assertEquals(3, stages.length);
        boss = bringBoss(h);
        for (int i = 0; i < 3; i++) {
            assertSame("phase " + (i + 1), stages[i], boss);
            final Object phase = boss;
            Handset.set(phase, "health", 0);
            h.waitFor("phase " + (i + 1) + " to fall", 20000, new Handset.Check() {
                public boolean ok(Handset h) {
                    return h.get("bossPhase") != phase || h.num("state") != 3;
                }
            });
            assertFalse(Handset.get(phase, "active").equals(Boolean.TRUE));
            boss = h.get("bossPhase");
        }
        assertEquals("the pass screen", 6, h.num("state"));
        assertTrue("the score is ranked", h.ints("scores")[0] == h.num("score") && h.num("score") > 0);

        h.press('5');
        h.waitState(1);
        assertEquals(3, h.num("introStep"));
    }

    /** Jumps the stage script to its end and waits for the boss to come in and take hits. */
    private static Object bringBoss(Handset h) {
        h.set("shieldTimer", 1000000);
        h.waitFor("the script", 5000, new Handset.Check() {
            public boolean ok(Handset h) {
                return h.flag("scriptLoaded");
            }
        });
        h.set("scriptPos", h.ints("levelScript").length);
        h.waitFor("the boss", 20000, new Handset.Check() {
            public boolean ok(Handset h) {
                Object s = h.get("bossPhase");
                return h.flag("bossAlive") && Handset.get(s, "active").equals(Boolean.TRUE)
                        && Handset.get(s, "vulnerable").equals(Boolean.TRUE) && num(s, "status") > 0;
            }
        });
        return h.get("bossPhase");
    }

    private static int enemy59(Handset h) {
        for (int i = 0; i < 20; i++) {
            if (((boolean[]) h.get("enemyActive"))[i] && h.ints("enemyKind")[i] == 59) {
                return i;
            }
        }
        return -1;
    }

    /** The slot of a live shot of this kind moving down (dir 1), up (-1) or either (0), or -1. */
    private static int shot(Handset h, int kind, int dir) {
        for (int i = 0; i < 80; i++) {
            if (((boolean[]) h.get("bulletActive"))[i] && h.ints("bulletKind")[i] == kind
                    && (dir == 0 || h.ints("bulletDy")[i] * dir > 0)) {
                return i;
            }
        }
        return -1;
    }

    private static Handset.Check shotOf(final int kind, final int dir) {
        return new Handset.Check() {
            public boolean ok(Handset h) {
                return shot(h, kind, dir) >= 0;
            }
        };
    }

    private static int num(Object target, String field) {
        return ((Number) Handset.get(target, field)).intValue();
    }
}
