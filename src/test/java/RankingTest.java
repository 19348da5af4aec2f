import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Displayable;

import org.junit.Test;

/** Ranking: the five best scores, highest first, read back from the record store on a new start. */
public class RankingTest {
    @Test
    public void fiveBestScoresReadBackOnNewStart() throws Exception {
        Handset h = Handset.toTitle();
        // Mixed order; 50 beats no entry and is not stored, 600 is a sixth record.
        int[] played = { 300, 100, 500, 200, 400, 50, 600 };
        for (int i = 0; i < played.length; i++) {
            h.set("score", Integer.valueOf(played[i]));
            h.call("insertScore");
        }

        final Displayable first = h.current();
        h.midlet.getClass().getMethod("completeStart", new Class[0]).invoke(h.midlet, new Object[0]);
        h.waitFor("the new game canvas's title", 20000, new Handset.Check() {
            public boolean ok(Handset h) {
                return h.current() != first && h.isGame() && h.num("state") == 1 && h.num("introStep") == 3;
            }
        });
        assertNotSame(first, h.current());
        assertArrayEquals("read back from the record store, highest first",
                new int[] { 600, 500, 400, 300, 200 }, h.ints("scores"));

        h.action(Canvas.RIGHT); // title entry 1: ranking
        h.action(Canvas.FIRE);
        assertEquals("the ranking screen", 9, h.num("state"));
        h.press(Handset.RIGHT_SOFT);
        assertEquals("back returns to the title", 1, h.num("state"));
        assertEquals(3, h.num("introStep"));
    }
}
