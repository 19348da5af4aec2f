import javax.microedition.lcdui.Graphics;

/**
 * The titled box of the hero select screen. box holds x, y, width and height of the box, the x
 * the title is centred on, and the three inner margins.
 */
public class GameData {
    private final String title;
    private final int[] box;

    public GameData(String title, int[] box) {
        this.title = title;
        this.box = box;
    }

    /** Draws the box and its title, centred on box[4]. */
    public void draw(Graphics g) {
        g.setColor(0x000000);
        g.fillRect(box[0], box[1], box[2], box[3]);
        g.setColor(0xffffff);
        g.drawRect(box[0], box[1], box[2] - 1, box[3] - 1);
        g.setFont(GameCanvas.font);
        g.drawString(title, box[4], box[1] + box[5], Graphics.HCENTER | Graphics.TOP);
    }
}
