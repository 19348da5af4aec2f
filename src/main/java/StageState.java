import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * One boss phase of a stage. The canvas builds one per entry of its bossPhaseIds row and drives the
 * current one: update moves it and fires the pattern chosen by status, next picks the following
 * pattern once done is set, addScore takes the player's hits, and the draw methods show the boss,
 * the danger warning and the defeat explosion. The boss sprite goes into the canvas's bossSprites
 * array at spriteIndex - 1; its point is the middle of the boss's image, as the .anim frames are
 * centred.
 */
public class StageState {
    /** Where the boss stops after entering: the canvas puts it there after action 1 as well. */
    private static final int HOME_Y = GameCanvas.getScreenHeight() >> 1;

    public Image[] frames;
    public boolean active;
    public boolean done;
    public boolean vulnerable;
    /** The phase id 1..3, a 1-based index into the canvas's bossSprites. */
    public int spriteIndex;
    public int x;
    public int y;
    public int health;
    /** The pattern being played: 0 entering, 1 aimed shots, 2 rings, 3 the pinned beam. */
    public int status;
    /** Fire points relative to x, y; anchors[7] is where the pinned beam forms. */
    public int[][] anchors;
    /** offsets[0] is added to the beam's anchor. */
    public int[] offsets;

    private final GameCanvas canvas;
    private int timer;
    private int step = 2;
    private int defeatTimer;

    public StageState(GameCanvas canvas, byte id) {
        this.canvas = canvas;
        spriteIndex = id;
        frames = new Image[] { GameCanvas.loadImageFor(canvas, "/boss/boss" + id + ".png") };
        Actor actor = new Actor();
        try {
            actor.load("/anim/boss/boss" + id + ".anim");
        } catch (IOException e) {
            e.printStackTrace();
        }
        if (canvas.bossSprites == null) {
            canvas.bossSprites = new Sprite[3];
        }
        canvas.bossSprites[id - 1] = new Sprite(actor, frames);
        int h = frames[0].getHeight();
        anchors = new int[8][2];
        // seven guns across the body, a quarter of its height above the lower edge
        for (int i = 0; i < 7; i++) {
            anchors[i][0] = (i - 3) * frames[0].getWidth() / 6;
            anchors[i][1] = h / 4;
        }
        // The canvas adds 84 to the beam's y: anchors[7] brings it to the lower edge.
        anchors[7][1] = h / 2 - 84;
        offsets = new int[] { 0 };
        health = 400 + 200 * id;
        // the first phase comes in from above the screen
        x = GameCanvas.getScreenWidth() >> 1;
        y = -h / 2;
    }

    public static void update(StageState s) {
        Sprite sprite = s.canvas.bossSprites[s.spriteIndex - 1];
        s.timer++;
        switch (s.status) {
            case 0:
                sprite.setAction(0, false, true);
                s.y += 4;
                if (s.y >= HOME_Y) {
                    s.y = HOME_Y;
                    sprite.setAction(1, true, false);
                    s.vulnerable = true;
                    s.done = true;
                }
                break;
            case 1:
                sway(s, sprite);
                if (s.timer % 20 == 0) {
                    Sprite hero = s.canvas.heroSprite;
                    GameCanvas.setAimVelocity(s.canvas, GameCanvas.computeVelocity(s.x, s.y, hero.x, hero.y, 4));
                    fire(s, 0, 3, GameCanvas.getAimVelocity(s.canvas));
                }
                s.done = s.timer >= 120;
                break;
            case 2:
                sway(s, sprite);
                if (s.timer % 30 == 0) {
                    byte[] dx = GameCanvas.getDirectionDx(s.canvas);
                    byte[] dy = GameCanvas.getDirectionDy(s.canvas);
                    // entries 16..32 of the direction tables run left, down, right: a fan
                    // opening downward
                    for (int i = 16; i <= 32; i += 2) {
                        fire(s, 2, 3, new int[] { dx[i] * 3, dy[i] * 3 });
                    }
                    fire(s, 3, 0, new int[] { 0, 20 });
                }
                s.done = s.timer >= 120;
                break;
            case 3:
                sprite.setAction(2, false, true);
                if (s.timer == 1) {
                    fire(s, 4, 7, new int[] { 0, 60 });
                }
                s.done = s.timer >= 60;
                break;
            default:
                s.done = true;
                break;
        }
        sprite.x = s.x;
        sprite.y = s.y;
    }

    /** Starts the next attack pattern, 1 to 3 in turn. */
    public static void next(StageState s) {
        s.status = (s.status < 0 || s.status >= 3) ? 1 : s.status + 1;
        s.timer = 0;
        s.done = false;
    }

    /** A hit of the player's shots: the boss loses amount, the player scores five times that. */
    public static void addScore(StageState s, int amount) {
        s.health -= amount;
        GameCanvas.addPointsFor(s.canvas, amount * 5);
    }

    public static void drawBody(StageState s, Graphics g) {
        Sprite sprite = s.canvas.bossSprites[s.spriteIndex - 1];
        sprite.nextFrame();
        sprite.paint(GameCanvas.assets, s.x, s.y, false, false);
    }

    /** The danger warning blinks while the first boss of the stage comes in. */
    public static void drawActive(StageState s, Graphics g) {
        if (!GameCanvas.dangerShown && GameCanvas.dangerImage != null) {
            if (GameCanvas.dangerTimer++ >= 60) {
                GameCanvas.dangerShown = true;
            } else if (GameCanvas.dangerTimer % 10 < 6) {
                g.drawImage(GameCanvas.dangerImage, GameCanvas.getScreenWidth() >> 1, GameCanvas.getScreenHeight() >> 1,
                        Graphics.HCENTER | Graphics.VCENTER);
            }
        }
    }

    /** Explosions over the boss; true once they are over. */
    public static boolean drawDefeat(StageState s, Graphics g) {
        int frame = s.defeatTimer++;
        GameCanvas.drawBossExplosionFor(s.canvas, g, frame % 15, s.x - 20, s.y - 20);
        GameCanvas.drawExplosionFor(s.canvas, g, (frame + 7) % 15, s.x + 20, s.y - 40);
        return s.defeatTimer > 45;
    }

    private static void sway(StageState s, Sprite sprite) {
        sprite.setAction(0, false, true);
        s.x += s.step;
        if (s.x < 50 || s.x > GameCanvas.getScreenWidth() - 50) {
            s.step = -s.step;
        }
    }

    private static void fire(StageState s, int kind, int anchor, int[] velocity) {
        GameCanvas.addBulletFor(s.canvas, kind, s.x + s.anchors[anchor][0], s.y + s.anchors[anchor][1],
                velocity[0], velocity[1], 999);
    }
}
