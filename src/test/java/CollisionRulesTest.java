import static org.junit.Assert.assertEquals;

import org.junit.Test;

/** The hit boxes of play: an enemy bullet's reach around the ship, and the ship's box against an enemy's. */
public class CollisionRulesTest {
    @Test
    public void bulletReachAndSpriteBoxes() {
        Handset h = Handset.toPlay();
        h.set("shieldTimer", Integer.valueOf(0)); // the start shield is over
        Object ship = h.get("heroSprite");
        int x = ((Integer) Handset.get(ship, "x")).intValue();
        int y = ((Integer) Handset.get(ship, "y")).intValue();

        // ship half-size {4, 5} plus a kind 0 bullet's {2, 2}: 6 across and 7 along reach it
        h.call("addBullet", 0, x + 7, y, 0, 0, 999);
        h.call("addBullet", 0, x, y - 8, 0, 0, 999);
        h.frames(3);
        assertEquals("bullets just outside the box miss", 100, h.num("energy"));
        h.call("addBullet", 0, x - 6, y + 7, 0, 0, 999);
        h.frames(3);
        assertEquals("a bullet at the corner of the box hits", 90, h.num("energy"));

        // an enemy sprite whose box overlaps the ship's costs a life
        int lives = h.num("lives");
        h.call("addEnemy", 12, x, y, 0);
        h.waitFor("the contact", 20000, new Handset.Check() {
            public boolean ok(Handset h) {
                return !h.flag("heroAlive");
            }
        });
        assertEquals(lives - 1, h.num("lives"));
    }
}
