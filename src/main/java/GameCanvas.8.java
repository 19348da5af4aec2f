import java.io.DataInputStream;
import java.util.Random;
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.media.Player;
import javax.microedition.rms.RecordEnumeration;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

public final class GameCanvas extends Canvas implements Runnable {
    private static final String RECORD_STORE = "QX84";
    private static final String HELP_RESOURCE_PATH = "/help.txt";
    private static final String ABOUT_RESOURCE_PATH = "/about.txt";
    public Player bgmPlayer;
    private static short screenWidth;
    private static short screenHeight;
    public static Assets assets;
    public GameData currentMenu;
    public Sprite cursor;
    private Vector effectList;
    private int[] scores;
    private int score;
    private GameMidlet midlet;
    private Random random;
    private StageState stageState;
    private boolean bonusMode;
    public boolean dirty;
    private int frameCounter;
    private byte state;
    private byte introStep;
    private byte[] burstDx;
    private byte[] burstDy;
    private byte[] playerHitSize;
    public static Image backImage3;
    private byte heroType;
    private Image[][] tileImages;
    private Image[] heroImages;
    public Actor[] enemies2;
    private boolean canFire;
    private int combo;
    private int ammo;
    private boolean fireHeld;
    private boolean phaseFlag1;
    private boolean downHeld;
    private boolean leftHeld;
    private boolean paletteSwap;
    private boolean[] enemyActive;
    private int[] enemyType;
    private int[] enemyX;
    private int[] enemyY;
    private int[] enemyFrame;
    private int[] enemyPhase;
    private int[] enemyValue;
    private int[] enemyDrop;
    private int[] enemyHits;
    private int[] enemyTimer;
    private boolean[] enemyFired;
    private Image[][] bulletImages;
    private boolean[] bulletActive;
    private int[] bulletKind;
    private int[] bulletX;
    private int[] bulletY;
    private int[] bulletDx;
    private int[] bulletDy;
    private int[] bulletLife;
    private static Image[][] effectImages;
    private boolean[] effectActive;
    private int[] effectKind;
    private int[] effectX;
    private int[] effectY;
    private int[] effectDx;
    private int[] effectDy;
    private int[] effectLife;
    private int bulletCount;
    private byte deathCount;
    private String labels[];
    private int hideCounter;
    public int level;
    public int progress;
    private byte hitBoxes[][];
    public byte mapData[][];
    private int seedA;
    private int backAction;
    private int currentAction;
    private int cheatCount;
    private int menuScroll;
    public static Font font;
    public static final int ALIGN_START;
    public static final int lineHeight;
    private int confirmCount;
    public int columns;
    public int cursorY;
    public int centerX;
    public int height;
    public int offsetX;
    public int bestScore;
    private boolean bossActive;

    // Lets enemies fire when their animation reaches the shooting frame.
    private void updateEnemyShots() {
        for (int i = 0; i < 20; i++) {
            if (!enemyActive[i]) {
                continue;
            }
            switch (enemyType[i]) {
                case 10:
                    if (enemyFrame[i] == 1) {
                        // nextInt() < 0 is a coin flip between shot kinds 1 and 2.
                        if (random.nextInt() < 0) {
                            spawnShot(1, enemyX[i], enemyY[i], i);
                        } else {
                            spawnShot(2, enemyX[i], enemyY[i], i);
                        }
                    }
                    break;
                case 11:
                case 12:
                    if (enemyFrame[i] == 101) {
                        if (random.nextInt() < 0) {
                            spawnShot(1, enemyX[i], enemyY[i], i);
                        } else {
                            spawnShot(2, enemyX[i], enemyY[i], i);
                        }
                    }
                    break;
                case 13:
                    // The counter keeps rising, so the shot fires only on the tick it becomes
                    // exactly 30, and only if the frame is 0 at that moment.
                    if (++enemyTimer[i] == 30 && enemyFrame[i] == 0) {
                        spawnShot(1, enemyX[i], enemyY[i], i);
                    }
                    break;
                case 20:
                    enemyTimer[i]++;
                    break;
                case 40:
                    if (enemyFrame[i] == 1) {
                        spawnShot(5, enemyX[i], enemyY[i], i);
                    }
                    break;
                case 41:
                    if (enemyFrame[i] == 2) {
                        spawnShot(2, enemyX[i], enemyY[i], i);
                    }
                    break;
                case 42:
                    if (enemyFrame[i] == 2) {
                        spawnShot(4, enemyX[i], enemyY[i], i);
                    }
                    break;
                case 43:
                    if (enemyPhase[i] == 3 && enemyFrame[i] == 2) {
                        spawnShot(4, enemyX[i], enemyY[i], i);
                    }
                    break;
                case 46:
                    // Shots fire on even frames in three runs. The middle run uses kind 7, and the
                    // outer runs use kind 6.
                    switch (enemyFrame[i]) {
                        case 0:
                        case 2:
                        case 4:
                        case 6:
                        case 8:
                            spawnShot(6, enemyX[i], enemyY[i], i);
                            break;
                        case 12:
                        case 14:
                        case 16:
                        case 18:
                        case 20:
                            spawnShot(7, enemyX[i], enemyY[i], i);
                            break;
                        case 22:
                        case 24:
                        case 26:
                        case 28:
                        case 30:
                            spawnShot(6, enemyX[i], enemyY[i], i);
                            break;
                        default:
                            break;
                    }
                    break;
                case 49:
                    if (enemyFrame[i] == 2) {
                        spawnShot(5, enemyX[i], enemyY[i], i);
                    }
                    break;
                case 50:
                    if (enemyFrame[i] == 11) {
                        if (random.nextInt() < 0) {
                            spawnShot(2, enemyX[i], enemyY[i], i);
                        } else {
                            spawnShot(1, enemyX[i], enemyY[i], i);
                        }
                    }
                    break;
                case 51:
                    if (enemyFrame[i] == 5) {
                        if (random.nextInt() < 0) {
                            spawnShot(1, enemyX[i], enemyY[i], i);
                        } else {
                            spawnShot(2, enemyX[i], enemyY[i], i);
                        }
                    }
                    break;
                case 52:
                    // Fires every tick while enemyFired[i] is set, 30 px above the enemy.
                    if (enemyFired[i]) {
                        spawnShot(1, enemyX[i], enemyY[i] - 30, i);
                    }
                    break;
                default:
                    break;
            }
        }
    }

    private void killEnemy(int index) {
        // Only drop kinds 0..3 create a pickup effect, which matches the kinds drawEffects can
        // draw.
        if (enemyDrop[index] < 4) {
            spawnEffect(enemyDrop[index], enemyX[index], enemyY[index]);
        }
        // Score is passed as five times the enemy's value. Hits are reset so a reused slot starts
        // fresh.
        advanceTick(enemyValue[index] * 5);
        enemyActive[index] = false;
        enemyHits[index] = 0;
    }

    // Positions are kept in tenths of a pixel; owner 999 means no enemy owns the bullet.
    private void addBullet(int kind, int x, int y, int dx, int dy, int owner) {
        for (int slot = 79; slot >= 0; slot--) {
            if (bulletActive[slot]) {
                continue;
            }
            bulletActive[slot] = true;
            bulletKind[slot] = kind;
            bulletX[slot] = 10 * x;
            bulletY[slot] = 10 * y;
            bulletDx[slot] = dx;
            bulletDy[slot] = dy;
            if (kind == 3) {
                bulletLife[slot] = 10;
            } else {
                bulletLife[slot] = 0;
            }
            // Marks the owning enemy as having fired. The enemyFired flag is checked by type 52 in
            // updateEnemyShots.
            if (owner != 999) {
                enemyFired[owner] = true;
            }
            return;
        }
    }

    private void drawBullets(Graphics g) {
        for (int i = 79; i >= 0; i--) {
            if (bulletActive[i]) {
                switch (bulletKind[i]) {
                    case 0:
                    case 1:
                    case 2:
                    case 3:
                        g.drawImage(bulletImages[bulletKind[i]][0], bulletX[i] / 10, bulletY[i] / 10, 3);
                        break;
                    case 4:
                        // Kind 4 cycles through four frames, each shown for two ticks:
                        // frameCounter % 8 / 2 gives 0..3. Anchor 3 is HCENTER | VCENTER.
                        g.drawImage(bulletImages[bulletKind[i]][frameCounter % 8 / 2], bulletX[i] / 10, bulletY[i] / 10, 3);
                        break;
                    // Kinds above 4 are stored and moved but never drawn.
                    default:
                        break;
                }
            }
        }
    }

    private void moveBullets() {
        for (int i = 79; i >= 0; i--) {
            if (bulletActive[i]) {
                // Kind 4 starts with life 0, which drops by one each checkBullets pass. It stays
                // pinned to the stage anchor until life reaches -26, then moves by its own
                // velocity.
                if (bulletKind[i] == 4 && bulletLife[i] > -26) {
                    // Pixel coordinates are converted to tenths to match the stored bullet
                    // positions.
                    bulletX[i] = stageState.x * 10;
                    bulletY[i] = (stageState.y + stageState.anchors[7][1] + stageState.offsets[0] + 84) * 10;
                } else {
                    bulletX[i] += bulletDx[i];
                    bulletY[i] += bulletDy[i];
                }
            }
        }
    }

    private void checkBullets() {
        for (int i = 79; i >= 0; i--) {
            if (!bulletActive[i]) {
                continue;
            }
            // Life is counted down every pass for every kind. Kind 4 uses it to know how long to
            // follow the anchor in moveBullets.
            bulletLife[i]--;
            // kind 3 bursts into a ring of small bullets when its timer runs out
            if (bulletKind[i] == 3 && bulletLife[i] < 0) {
                bulletActive[i] = false;
                int cx = bulletX[i] / 10;
                int cy = bulletY[i] / 10;
                // Only every second entry of the burst tables is used, at double speed. Owner 999
                // keeps the ring from flagging any enemy.
                for (int j = 0; j < burstDx.length; j += 2) {
                    addBullet(0, cx, cy, burstDx[j] * 2, burstDy[j] * 2, 999);
                }
            }
            if (bulletX[i] / 10 >= 0 && bulletX[i] / 10 <= screenWidth
                    && bulletY[i] / 10 >= 0 && bulletY[i] / 10 <= screenHeight) {
                // Hits are tested only while canFire is set. The box is the player's half-size
                // plus the per-kind half-size from hitBoxes.
                if (canFire && Math.abs(bulletX[i] / 10 - cursor.x) <= playerHitSize[0] + hitBoxes[bulletKind[i]][0]
                        && Math.abs(bulletY[i] / 10 - cursor.y) <= playerHitSize[1] + hitBoxes[bulletKind[i]][1]) {
                    // Kind 4 stays alive after a hit, so it can keep hitting on later ticks.
                    if (bulletKind[i] != 4) {
                        bulletActive[i] = false;
                    }
                    // While combo is positive a hit costs nothing; otherwise each hit costs 10
                    // ammo. combo is set to 60 by the '1' key in keyPressed.
                    if (combo <= 0) {
                        ammo -= 10;
                    }
                    if (ammo <= 0) {
                        updateWave();
                    }
                }
            } else {
                // Bullets whose pixel position leaves the screen are freed. The screen edges
                // themselves still count as inside.
                bulletActive[i] = false;
            }
        }
    }

    private void drawEffects(Graphics g) {
        for (int i = 9; i >= 0; i--) {
            if (effectActive[i] && effectKind[i] <= 3) {
                // Two frames alternate every five ticks: frameCounter % 10 / 5 gives 0 or 1.
                g.drawImage(effectImages[effectKind[i]][frameCounter % 10 / 5], effectX[i], effectY[i], 3);
            }
        }
    }

    private void spawnEffect(int kind, int x, int y) {
        int slot = 9;
        while (slot >= 0 && effectActive[slot]) {
            slot--;
        }
        // When all ten slots are in use, the effect is not created.
        if (slot < 0) {
            return;
        }
        effectActive[slot] = true;
        effectKind[slot] = kind;
        effectLife[slot] = 500;
        effectX[slot] = x;
        effectY[slot] = y;
        // one of eight directions, the last four mirror the first four
        byte dir = (byte) Math.abs(random.nextInt() % 8);
        if (dir < 4) {
            effectDx[slot] = mapData[dir][0];
            effectDy[slot] = mapData[dir][1];
            return;
        }
        effectDx[slot] = -mapData[dir - 4][0];
        effectDy[slot] = -mapData[dir - 4][1];
    }

    private void moveEffects() {
        for (int i = 9; i >= 0; i--) {
            if (!effectActive[i]) {
                continue;
            }
            // While life lasts, effects are kept 10 px inside the screen and bounce. After that
            // they drift until 10 px past an edge and are then freed; the position still advances
            // on that last tick.
            if (--effectLife[i] > 0) {
                // bounce off the screen edges while alive
                if (effectX[i] < 10 || effectX[i] > screenWidth - 10) {
                    if (effectX[i] < 10) {
                        effectX[i] = 10;
                    }
                    if (effectX[i] > screenWidth - 10) {
                        effectX[i] = screenWidth - 10;
                    }
                    effectDx[i] *= -1;
                }
                if (effectY[i] < 10 || effectY[i] > screenHeight - 10) {
                    if (effectY[i] < 10) {
                        effectY[i] = 10;
                    }
                    if (effectY[i] > screenHeight - 10) {
                        effectY[i] = screenHeight - 10;
                    }
                    effectDy[i] *= -1;
                }
            } else if (effectX[i] < -10 || effectX[i] > screenWidth + 10
                    || effectY[i] < -10 || effectY[i] > screenHeight + 10) {
                effectActive[i] = false;
            }
            effectX[i] += effectDx[i];
            effectY[i] += effectDy[i];
        }
    }

    private void collectEffects() {
        for (int i = 9; i >= 0; i--) {
            // The pickup box is ±21 px horizontally and ±12 px vertically around the cursor, and
            // it is active only while canFire is set.
            if (effectActive[i] && canFire && Math.abs(cursor.x - effectX[i]) <= 21
                    && Math.abs(cursor.y - effectY[i]) <= 12) {
                onStageEvent(effectKind[i]);
                effectActive[i] = false;
            }
        }
    }

    private static void drawWhiteString(String s,
            int tx,
            int ty,
            int anchor,
            Graphics g) {
        // Leaves the colour of g set to white afterwards.
        g.setColor(0xffffff);
        g.drawString(s, tx, ty, anchor);
    }

    private static void logMessage(String s) {
        System.out.println(s);
    }

    // 键盘按下事件。
    public final void keyPressed(int keyCode) {
        // 记录第一软键、第二软键、右软键动作。
        switch (keyCode) {
            case -22:
            case -7:
            case 22:
                currentAction = backAction;
                break;
            case -21:
            case -6:
            case 21:
                currentAction = seedA;
                break;
        } // switch (keyCode) //
        // Game actions used below: UP=1, LEFT=2, RIGHT=5, DOWN=6, FIRE=8.
        switch (state) {
            case 4:
            case 2:
            case 9:
            {
                switch (getGameAction(keyCode)) {
                    case 6:
                    {
                        // DOWN lowers the scroll offset by one line, which moves the text up.
                        menuScroll -= lineHeight;
                        break;
                    }
                    case 1:
                    {
                        menuScroll += lineHeight;
                        break;
                    }
                }
                // Back returns to state 8 when bonusMode is set, and otherwise to state 1 with its
                // menu ready for input.
                if (currentAction == backAction) {
                    if (bonusMode) {
                        setState((byte) 8);
                    } else {
                        setState((byte) 1);
                        bulletCount = 0;
                        introStep = 3;
                    }
                }
                return;
            }
            case 1:
            {
                // State 1 ignores keys until introStep reaches 3.
                if (introStep != 3) {
                    break;
                }
                switch (getGameAction(keyCode)) {
                    // LEFT and RIGHT cycle through six entries, 0..5, wrapping at both ends.
                    case 5:
                    {
                        hideCounter++;
                        if (hideCounter > 5) {
                            hideCounter = 0;
                        }
                        bulletCount = 0;
                        return;
                    } // case RIGHT //
                    case 2:
                    {
                        hideCounter--;
                        if (hideCounter < 0) {
                            hideCounter = 5;
                        }
                        bulletCount = 0;
                        return;
                    } // case LEFT //
                    default:
                    {
                        // An entry is chosen either with the seedA soft key or with FIRE.
                        if ((currentAction == seedA) || (getGameAction(keyCode) == 8)) {
                            switch (hideCounter) {
                                case 0:
                                {
                                    setState((byte) 12);
                                    int[] i = {
                                        2, screenHeight - (lineHeight + 4) >> 1, screenWidth - 4, lineHeight + 2, screenWidth >> 1
                                        , 2, 2, 2,};
                                    currentMenu = new GameData("\u9009\u62e9\u4eba\u7269", i);
                                    break;
                                }
                                case 1:
                                {
                                    setState((byte) 9);
                                    break;
                                }
                                case 2:
                                {
                                    setHints(HELP_RESOURCE_PATH);
                                    setState((byte) 4);
                                    menuScroll = 0;
                                    break;
                                }
                                case 3:
                                {
                                    setTitles(ABOUT_RESOURCE_PATH);
                                    setState((byte) 2);
                                    menuScroll = 0;
                                    break;
                                }
                                case 4:
                                {
                                    setState((byte) 13);
                                    break;
                                }
                                case 5:
                                {
                                    toggleMusic();
                                    // dirty is cleared before destroyApp.
                                    dirty = false;
                                    try {
                                        midlet.destroyApp(false);
                                    } catch (Exception ex) {
                                        logMessage("app.destroyApp(false) app.notifyDestroyed();");
                                    }
                                    break;
                                }
                            } // switch (hideCounter) //
                            bulletCount = 0;
                            return;
                        } // if //
                        break;
                    } // default //
                }
                break;
            }
            case 8:
            {
                switch (getGameAction(keyCode)) {
                    case 6:
                    {
                        // The entry index wraps within labels.length in both directions.
                        hideCounter = (hideCounter + 1) % labels.length;
                        return;
                    } // case 6(DOWN) //
                    case 1:
                    {
                        hideCounter--;
                        if (hideCounter < 0) {
                            hideCounter = labels.length - 1;
                        }
                        return;
                    } // case 1(UP) //
                }
                if ((currentAction == seedA) || (getGameAction(keyCode) == 8)) {
                    switch (hideCounter) {
                        case 0:
                        {
                            resetFlags();
                            setState((byte) 3);
                            break;
                        }
                        case 1:
                        {
                            toggleMusic();
                            break;
                        }
                        case 2:
                        {
                            resetFlags();
                            setState((byte) 1);
                            hideCounter = 0;
                            bulletCount = 0;
                            introStep = 3;
                            bonusMode = false;
                            // These are the same three loadStep calls, in the same order, as when
                            // leaving state 6.
                            loadStep(1, false, 0x1e);
                            loadStep(2, false, 0x1e);
                            loadStep(0, true, 0x1e);

                            // The score is saved only when this entry is chosen.
                            insertScore();
                            break;
                        }
                        case 3:
                        {
                            toggleMusic();
                            dirty = false;
                            try {
                                midlet.destroyApp(false);
                            } catch (Exception ex) {
                                logMessage("app.destroyApp(false) app.notifyDestroyed();");
                            }
                            break;
                        }
                    } // switch (hideCounter) //
                    return;
                } // if //
                if (currentAction == backAction) {
                    resetFlags();
                    setState((byte) 3);
                }
                return;
            }
            case 12:
            {
                switch (getGameAction(keyCode)) {
                    case 1:
                    {
                        // Only heroType 0 and 1 exist, and UP/DOWN wrap between them.
                        heroType--;
                        if (heroType < 0) {
                            heroType = 1;
                        }
                        return;
                    }
                    case 6:
                    {
                        heroType++;
                        if (heroType > 1) {
                            heroType = 0;
                        }
                        return;
                    }
                }
                if ((currentAction == seedA) || (getGameAction(keyCode) == 8)) {
                    switch (heroType) {
                        case 0:
                        case 1:
                        {
                            loadStep(3, false, 30);
                            deathCount = 1;
                            setState((byte) 7);
                            break;
                        }
                    } // switch (heroType) //
                } // if //
                else if (currentAction == backAction) {
                    setState((byte) 1);
                } // if //
                break;
            }
            case 13:
            {
                if ((currentAction == seedA) || (getGameAction(keyCode) == 8)) {
                    toggleMusic();
                    setState((byte) 1);
                } else if (currentAction == backAction) {
                    setState((byte) 1);
                } // if //
                break;
            }

            // Any key in state 6 goes to state 1 and resets level to 0.
            case 6:{
                loadStep(1, false, 0x1e);
                loadStep(2, false, 0x1e);
                loadStep(0, true, 0x1e);
                setState((byte) 1);
                hideCounter=0;
                bulletCount = 0;
                introStep = 3;
                bonusMode = false;
                level=0;
                break;
            }
            case 3:
            {
                // Digit and direction keys act only while fireHeld is false.
                if (fireHeld == false) {
                    if (keyCode == 0x30) {
                        launchWave();
                        bossActive = false;
                        return;
                    } // if //
                    else if (keyCode == 0x33) {
                        // '3' sets stage status to -1.
                        stageState.status = -1;
                        return;
                    }
                    else if (keyCode == 0x31) {
                        ++cheatCount;
                        // a short invulnerability, at most three times
                        if (cheatCount <= 3) {
                            combo = 0x3c;
                            bossActive = true;
                        }
                        return;
                    }
                    switch (getGameAction(keyCode)) {
                        case 6:{
                            downHeld = true;
                            return;
                        }// case DOWN //
                        case 1:{
                            phaseFlag1 = true;
                            return;
                        }// case UP //
                        case 2:{
                            leftHeld = true;
                            return;
                        } // case LEFT //
                        case 5:{
                            paletteSwap = true;
                            return;
                        } // case RIGHT //
                    }
                } // if //
                else {
                    // While fireHeld is set, only key 5 or key code -5 count. After each reset to
                    // 1, deathCount 1 needs 11 more presses, 2 needs 3, and 3 needs 7.
                    switch (keyCode) {
                        case -5:
                        case 53:
                        {
                            if (deathCount == 1 && ++confirmCount > 11) {
                                fireHeld = false;
                                confirmCount = 1;
                                clearImageCache();
                            }
                            if (deathCount == 2 && ++confirmCount > 3) {
                                fireHeld = false;
                                confirmCount = 1;
                                clearImageCache();
                            }
                            if (deathCount == 3 && ++confirmCount > 7) {
                                fireHeld = false;
                                confirmCount = 1;
                                clearImageCache();
                            }
                        }
                        break;
                    } // switch (keyCode) //
                } // if //
                // The seedA soft key opens state 8 even while fireHeld is set. resetFlags runs
                // after the state change.
                if (currentAction == seedA) {
                    setState((byte) 8);
                    hideCounter = 0;
                    resetFlags();
                } // if //
                break;
            }
        } // switch (state) //
    } // keyPressed(int) //

    private void clearImageCache() {
        for (int i = 0; i < 2; i++) {
            // Slots 0 and 1 are cleared for both hero types. gc then gives the memory back.
            enemies2[i] = null;
            tileImages[i][0] = null;
            heroImages[i] = null;
        }
        System.gc();

    }

    // 键盘松开事件。
    public final void keyReleased(int keyCode) {
        // Clears the remembered soft-key action so it does not carry over to the next press.
        currentAction = 9999;

        switch (state) {
            case 3:
             {
                switch (getGameAction(keyCode))
                {
                    case 6:
                    {
                        downHeld = false;
                        return;
                    }// case DOWN //
                    case 1:
                    {
                        phaseFlag1 = false;
                        return;
                    }// case UP //
                    case 2:{
                        leftHeld = false;
                        return;
                    } // case LEFT //
                    case 5:{
                        paletteSwap = false;
                        return;
                    } // case RIGHT //
                }
            }
            // Releases only clear held-direction flags in state 3.
            break;
        } // switch (state) //
    } // keyReleased(int) //

    private void loadHighScores() {
        RecordStore recordStore = null;
        int i = 0;
        byte[] res;

        try {
            // effectList is reused here to hold record ids in enumeration order. saveRecord
            // indexes it by position.
            effectList.removeAllElements();
            recordStore = RecordStore.openRecordStore(RECORD_STORE, true);
            RecordEnumeration recordEnumeration =
                    recordStore.enumerateRecords(null, null, true);
            while (recordEnumeration.hasNextElement()) {
                int recordId = recordEnumeration.nextRecordId();
                res = recordStore.getRecord(recordId);
                String string = new String(res);
                // Only the first five records are parsed, while every id is still kept.
                if (i <= 4) {
                    scores[i++] = Integer.parseInt(string);
                }
                effectList.addElement(new Integer(recordId));
            }
        } catch (RecordStoreException recordStoreException) {
        } finally {
            if (recordStore != null) {
                try {
                    recordStore.closeRecordStore();
                } catch (RecordStoreException recordStoreException) {
                }
            }
        }
        // sort the five best scores in descending order
        for (int i1 = 0; i1 < 4; i1++) {
            for (int i2 = 0; i2 < 4 - i1; i2++) {
                if (scores[i2] < scores[i2 + 1]) {
                    int i3 = scores[i2];
                    scores[i2] = scores[i2 + 1];
                    scores[i2 + 1] = i3;
                }
            }
        }
    }

    // id < 0 adds a new record; otherwise the record is replaced, or deleted for an empty string.
    private boolean saveRecord(int id, String string) {
        RecordStore recordStore = null;
        byte[] res;
        try {
            recordStore = RecordStore.openRecordStore(RECORD_STORE, true);
            if (id >= 0) {
                int i = ((Integer) effectList.elementAt(id)).intValue();
                if (string.length() > 0) {
                    res = string.getBytes();
                    recordStore.setRecord(i, res, 0, res.length);
                } else {
                    recordStore.deleteRecord(i);
                }
                return true;
            }
            int i = recordStore.getSizeAvailable();
            res = string.getBytes();
            if (i >= res.length) {
                int res1 = recordStore.addRecord(res, 0, res.length);
                effectList.addElement(new Integer(res1));
                return true;
            }
        } catch (RecordStoreException recordStoreException) {
            return true;
        } finally {
            if (recordStore != null) {
                try {
                    recordStore.closeRecordStore();
                } catch (RecordStoreException recordStoreException) {
                }
            }
        }
        return false;
    }

    /**
     * A score enters only if it is strictly greater than an existing entry. Lower entries shift
     * down and the fifth is dropped. Each accepted score adds a new record.
     */
    private void insertScore() {
        for (int scoreNum = 0; scoreNum <= 4; scoreNum++) {
            if (score > scores[scoreNum]) {
                for (int k = 4; k > scoreNum; k--) {
                    scores[k] = scores[k - 1];
                }
                scores[scoreNum] = score;
                saveRecord(-1, "" + score);
                return;
            }
        }
    }

    // Step of length 4 along the major axis from (x1, y1) towards (x2, y2), scaled by k.
    public static int[] computeVelocity(int x1, int y1, int x2, int y2, int k) {
        int i;
        int i1;
        if (Math.abs(x1 - x2) > Math.abs(y1 - y2)) {
            if (x2 < x1) {
                i = -4;
            } else {
                i = 4;
            }
            if (y2 < y1) {
                i1 = -(Math.abs(y1 - y2) * 4 / Math.abs(x1 - x2));
            } else {
                i1 = Math.abs(y1 - y2) * 4 / Math.abs(x1 - x2);
            }
        } else if (Math.abs(x1 - x2) < Math.abs(y1 - y2)) {
            if (y2 < y1) {
                i1 = -4;
            } else {
                i1 = 4;
            }
            if (x2 < x1) {
                i = -(Math.abs(x1 - x2) * 4 / Math.abs(y1 - y2));
            } else {
                i = Math.abs(x1 - x2) * 4 / Math.abs(y1 - y2);
            }
        } else {
            if (x2 < x1) {
                i = -4;
            } else {
                i = 4;
            }
            if (y2 < y1) {
                i1 = -4;
            } else {
                i1 = 4;
            }
        }
        int[] iArr = new int[2];
        iArr[0] = i * k;
        iArr[1] = i1 * k;
        return iArr;
    }

    /**
     * Characters whose code, taken as a short, is below 0xff count as narrow. Any other character
     * is a possible break point in wrapText.
     */
    private static boolean isNarrowChar(char c) {
        if ((short) c < 0xff) {
            return true;
        }
        return false;
    }

    // Breaks at spaces, commas, wide characters, the break marker, or wherever the width runs out.
    private static TextList wrapText(String s0,
            Font f,
            int w,
            char breakMarker) {
        TextList lines = new TextList();

        try {
            // The appended marker makes the last piece of text end in an explicit break, so it is
            // always emitted. For example, "ab\ncd" with marker '\n' gives "ab" and "cd".
            String s = s0 + breakMarker;

            int end = 0;
            int start = 0;

            for (int i = 0; i < s.length(); i++) {
                char c = s.charAt(i);

                final boolean explicitBreak = (c == breakMarker);
                final boolean spaceBreak = (c == ' ' || c == ',') && GameCanvas.isNarrowChar(c);
                final boolean wideBreak = !GameCanvas.isNarrowChar(c);

                if (spaceBreak || explicitBreak || wideBreak) {
                    end = i;
                }

                boolean needWrap = (f.stringWidth(s.substring(start, i + 1)) > w);

                if (!needWrap && !explicitBreak) {
                    continue;
                }

                // On overflow the line ends just before the character that did not fit, and that
                // character starts the next line.
                if (needWrap) {
                    end = i;
                }

                String line = s.substring(start, end);
                lines.add(line);

                // An explicit break skips the marker itself; a width break keeps the overflowing
                // character.
                if (explicitBreak) {
                    start = end + 1;
                } else {
                    start = end;
                }

            }
            return lines;
        } catch (Exception e) {
        }

        return lines;
    }//end wrapText

    private static int drawTextLines(Graphics g, String[] lines,
            int leftX, int topY, int w, int h,
            int color, int anchor, int start) {
        // start is a pixel scroll offset added to the top. It is returned unchanged.
        int startY = topY + start;

        g.setClip(leftX, topY, w, h);
        g.setColor(color);
        for (int i = 0; i < lines.length; i++) {
            int y = startY + (i * lineHeight);
            drawOutlinedText(g, lines[i], leftX, y, anchor, color, 0);
        }

        // Restores the full-screen clip so later drawing is not cut to the text box.
        g.setClip(0, 0, screenWidth, screenHeight);

        return start;
    }

    private static String[] readLines(String resourcePath) {
        StringBuffer sb = new StringBuffer();
        TextList tList = new TextList();

        DataInputStream dataInputStream = openStream(resourcePath);
        try {
            // skip BOM
            dataInputStream.skip(2);
            // process character; reading stops at the end of the stream
            char ch;
            // readChar reads two bytes as one big-endian UTF-16 unit, so the resource must be
            // UTF-16BE. Reading ends when readChar throws at the end of the stream; the catch
            // below ends the loop and any text not yet ended by a newline is still kept.
            while ((ch = dataInputStream.readChar()) != -1) {
                if (ch == '\n') {
                    System.out.println();
                    // The character just before each '\n' is dropped, so lines are expected to end
                    // with "\r\n"; what was gathered so far becomes one entry.
                    sb.deleteCharAt(sb.length() - 1);
                    tList.add(sb.toString());
                    sb.delete(0, sb.length());
                    continue;
                }

                // append character to string
                sb.append(ch);
                System.out.print(ch);
            }
        } catch (Exception e) {
        } finally {
            closeStream(dataInputStream);
        }
        // A final line without a trailing newline is still added.
        if (sb.length() > 0) {
            tList.add(sb.toString());
        }
        String[] lines = new String[tList.count];
        tList.copyInto(lines);
        return lines;
    }

    private static void closeStream(DataInputStream inputStream) {

        try {
            inputStream.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        System.gc();
    }
}//end GameCanvas
