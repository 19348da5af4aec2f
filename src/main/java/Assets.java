import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * The drawing surface of one frame: paint() gets a new one from AssetsFactory for each Graphics it
 * is handed, and sprites and the hero's shield draw through it.
 */
public class Assets {
    private final Graphics graphics;

    Assets(Graphics graphics) {
        this.graphics = graphics;
    }

    /** Draws the region (sx, sy, w, h) of image, turned by a Sprite TRANS_ transform, at (x, y). */
    public void drawRegion(Image image, int sx, int sy, int w, int h, int transform, int x, int y, int anchor) {
        graphics.drawRegion(image, sx, sy, w, h, transform, x, y, anchor);
    }
}
