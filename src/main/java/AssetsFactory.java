import javax.microedition.lcdui.Graphics;

/**
 * Makes the Assets that paint() keeps for the frame being drawn.
 */
public class AssetsFactory {
    public static Assets create(Graphics graphics) {
        return new Assets(graphics);
    }
}
