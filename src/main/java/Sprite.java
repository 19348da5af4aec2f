import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * One animated sprite: an Actor's actions played over the sprite's images, at x, y.
 */
public class Sprite {
    public int x;
    public int y;
    /** Set when a non-looping action has shown its last frame. */
    public boolean animationDone;

    private Actor actor;
    private Image[] images;
    private int action;
    private int frame;
    private boolean loop;

    public Sprite(Actor actor, Image[] images) {
        this.actor = actor;
        this.images = images;
    }

    /**
     * Plays action from its first frame when it is not the current one or restart is set; the
     * same action asked again goes on where it is.
     */
    public void setAction(int action, boolean restart, boolean loop) {
        if (action != this.action || restart) {
            this.action = action;
            this.frame = 0;
            this.animationDone = false;
        }
        this.loop = loop;
    }

    public int getAction() {
        return action;
    }

    /** Moves to the next frame; at the end a looping action starts over, any other one stops. */
    public void nextFrame() {
        if (frame < actor.frames[action].length - 1) {
            frame++;
        } else if (loop) {
            frame = 0;
        } else {
            animationDone = true;
        }
    }

    /** Draws the current frame at (x, y), mirrored left-right by flipX and upside down by flipY. */
    public void paint(Assets assets, int x, int y, boolean flipX, boolean flipY) {
        int[] f = actor.frames[action][frame];
        Image image = images[f[0]];
        int w = image.getWidth();
        int h = image.getHeight();
        int left = flipX ? -f[1] - w : f[1];
        int top = flipY ? -f[2] - h : f[2];
        int transform = (flipX ? javax.microedition.lcdui.game.Sprite.TRANS_MIRROR : 0)
                ^ (flipY ? javax.microedition.lcdui.game.Sprite.TRANS_MIRROR_ROT180 : 0);
        assets.drawRegion(image, 0, 0, w, h, transform, x + left, y + top, Graphics.TOP | Graphics.LEFT);
    }

    /**
     * One side of the current frame's box, relative to x, y: 0 left, 1 top, 2 right, 3 bottom;
     * flip mirrors the box left-right.
     */
    public int getBound(int side, boolean flip) {
        int[] f = actor.frames[action][frame];
        Image image = images[f[0]];
        int w = image.getWidth();
        int h = image.getHeight();
        switch (side) {
            case 0:
                return flip ? -f[1] - w : f[1];
            case 1:
                return f[2];
            case 2:
                return flip ? -f[1] : f[1] + w;
            default:
                return f[2] + h;
        }
    }

    /** Whether the boxes (l1, t1, r1, b1) and (l2, t2, r2, b2) overlap. */
    public boolean intersects(int l1, int t1, int r1, int b1, int l2, int t2, int r2, int b2) {
        return l1 < r2 && l2 < r1 && t1 < b2 && t2 < b1;
    }

    /** Lets go of the actor and images so they can be collected. */
    public void release() {
        actor = null;
        images = null;
    }
}
