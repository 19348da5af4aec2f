import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.media.Player;

public final class GameCanvas extends Canvas implements Runnable {
    private static final int ENEMY_COUNT = 20;
    /**
     * Each projectile slot index i runs from 0 to BULLET_COUNT - 1 across bulletFlags, enemyX,
     * enemyY, bulletX, bulletY and bulletDir, so those arrays need at least this length.
     */
    private static final int BULLET_COUNT = 40;

    private static final byte KIND_REGULAR = 0;
    private static final byte KIND_FAST = 1;
    private static final byte KIND_HEAVY = 2;
    /**
     * The values 10–12 are tested as bare literals in advanceProjectiles, checkProjectileHits and
     * drawProjectiles, as are 0–2 for the KIND_ constants, so renumbering any of them means
     * editing those switches too.
     */
    private static final byte FIRE_SHOT = 10;
    private static final byte FIRE_RAPID = 11;
    private static final byte FIRE_SPREAD = 12;

    public Player bgmPlayer;
    private static short screenWidth;
    private static short screenHeight;
    public static Assets assets;
    public Sprite cursor;
    public Sprite[] enemies;
    private int score;
    private StageState game;
    private int frameCounter;
    private static Image[] arrowImages;
    private static Image[] buttonImages;
    private static Image[] bulletImages;
    private static Image[] blastImages;
    private static Image[] hitImages;
    private static Image[] boltImages;
    private static Image[] bgImages3;
    public static Image backImage3;
    public static boolean initialized;
    public Entity[] entities;
    private int bombFrame;
    private boolean[] choiceFlags;
    private boolean canFire;
    private int combo;
    private int lives2;
    private int bombCount;
    private int colorTheme;
    private int difficulty;
    /**
     * Per slot: bulletFlags marks it in use, enemyX holds the kind, bulletY the horizontal speed,
     * bulletDir the vertical speed, and enemyY and bulletX the x and y in tenths of a pixel.
     */
    private boolean[] bulletFlags;
    private int[] enemyX;
    private int[] enemyY;
    private int[] bulletX;
    private int[] bulletY;
    private int[] bulletDir;
    private int playerX;
    private int cooldownFrames;
    public Sprite[][] effects;
    private boolean[] activeShots;
    private int[] cellRow;
    private int[] enemyX2;
    private int[] enemyY2;
    private int[] enemyWidth;
    private int[] enemyHeight;
    private int[] enemyHealth;
    private boolean[] effectDone;
    private byte deathCount;
    private boolean bossDefeated;
    private int[] levelScript;
    private boolean bossAlive;
    private boolean bossEntering;
    public int level;
    public int cameraX;
    public int cameraY2;
    private byte animStep;
    private byte shopSub;
    private int[] costs;
    private int scriptPos;
    public short[] heights2;
    public int keyCount;
    public byte[][] dataRows;

    /**
     * Spends one bomb to launch five kind 3, 4 or 5 projectiles, chosen by colorTheme.
     */
    private void launchWave() {
        // Only one wave may run at a time. Any set choiceFlags entry blocks a new launch, as do an
        // empty bomb count and canFire being false.
        if (bombCount <= 0 || !canFire || choiceFlags[0] || choiceFlags[1] || choiceFlags[2]) {
            return;
        }

        combo = 50;
        bombFrame = 0;
        bombCount--;
        // This blocks further launches until the flag is cleared. checkProjectileHits clears
        // choiceFlags[2] every pass and sets it again while any kind 3, 4 or 5 slot is live.
        choiceFlags[colorTheme] = true;

        switch (colorTheme) {
            case 0:
                addProjectile(3, 0, -10, cursor.x, cursor.y - 90);
                addProjectile(3, 0, -2, cursor.x, cursor.y);
                addProjectile(3, -10, -2, cursor.x - 50, cursor.y);
                addProjectile(3, 10, -2, cursor.x + 50, cursor.y);
                addProjectile(3, 0, 10, cursor.x, cursor.y + 90);
                break;

            case 1:
                // These start below the screen bottom and climb. With screenWidth 240 the columns
                // are 48, 192, 96, 144 and 63. The one with speed 0 still rises, because
                // advanceProjectiles accelerates kinds 4 and 5.
                addProjectile(4, 0, -10, screenWidth / 5, screenHeight + 66);
                addProjectile(4, 0, -15, (screenWidth / 5) * 4, screenHeight + 132);
                addProjectile(4, 0, 0, (screenWidth / 5) * 2, screenHeight + 150);
                addProjectile(4, 0, -5, (screenWidth / 5) * 3, screenHeight + 150);
                addProjectile(4, 0, -10, (screenWidth / 5) + 15, screenHeight + 190);
                break;

            case 2:
                addProjectile(5, 0, -10, screenWidth / 5, screenHeight + 66);
                addProjectile(5, 0, -15, (screenWidth / 5) * 4, screenHeight + 132);
                addProjectile(5, 0, 0, (screenWidth / 5) * 2, screenHeight + 150);
                addProjectile(5, 0, -5, (screenWidth / 5) * 3, screenHeight + 150);
                addProjectile(5, 0, -10, (screenWidth / 5) + 15, screenHeight + 190);
                break;

            default:
                break;
        }
    }

    /**
     * Adds the FIRE_ kind shots for the current colorTheme and sets cooldownFrames. Any other
     * colorTheme fires nothing and leaves cooldownFrames unchanged.
     */
    private void fireWeapons() {
        switch (colorTheme) {
            case 0:
                addProjectile(FIRE_SHOT, 0, -30, cursor.x - 10, cursor.y);
                addProjectile(FIRE_SHOT, 0, -30, cursor.x + 10, cursor.y);
                cooldownFrames = 10;
                return;

            case 1:
                // animStep runs 1, 2, 3, 4, 0, so the step-0 pattern is used for both 4 and 0 in
                // each five-shot cycle.
                animStep++;
                if (animStep > 4) {
                    animStep = 0;
                }

                if (animStep % 4 == 0) {
                    addProjectile(FIRE_RAPID, 0, -50, cursor.x - 15, cursor.y - 6);
                    addProjectile(FIRE_RAPID, 0, -50, cursor.x + 15, cursor.y - 6);
                } else if (animStep % 4 == 1) {
                    addProjectile(FIRE_RAPID, 0, -50, cursor.x - 10, cursor.y - 9);
                    addProjectile(FIRE_RAPID, 0, -50, cursor.x + 10, cursor.y - 3);
                } else if (animStep % 4 == 2) {
                    addProjectile(FIRE_RAPID, 0, -50, cursor.x - 5, cursor.y - 12);
                    addProjectile(FIRE_RAPID, 0, -50, cursor.x + 5, cursor.y);
                } else {
                    addProjectile(FIRE_RAPID, 0, -50, cursor.x + 10, cursor.y - 9);
                    addProjectile(FIRE_RAPID, 0, -50, cursor.x - 10, cursor.y - 3);
                }

                cooldownFrames = 5;
                return;

            case 2:
                addProjectile(FIRE_SPREAD, -50, -20, cursor.x - 20, cursor.y - 15);
                addProjectile(FIRE_SPREAD, 50, -20, cursor.x + 20, cursor.y - 15);
                cooldownFrames = 5;
                return;

            default:
        }
    }

    /**
     * Once combo reaches 0 or below, this spawns effects that depend on difficulty, then takes one
     * from lives2, stops firing and drops difficulty back to 1.
     */
    private void updateWave() {
        if (combo <= 0) {
            switch (difficulty) {
                case 1:
                case 2:
                    spawnEffect(colorTheme, cursor.x, cursor.y - 30);
                    break;

                case 3:
                case 4:
                    spawnEffect(colorTheme, cursor.x - 20, cursor.y - 50);
                    spawnEffect(colorTheme, cursor.x + 10, cursor.y - 30);
                    break;

                default:
                    break;
            }

            // The extra effect of kind 3 appears only when at least three bombs remain.
            if (bombCount >= 3) {
                spawnEffect(3, cursor.x, cursor.y - 50);
            }

            lives2--;
            canFire = false;
            difficulty = 1;
        }
    }

    /**
     * Does nothing while canFire is false, so shots requested then are lost rather than queued.
     */
    private void addProjectile(int kind, int velX, int velY, int posX, int posY) {
        if (!canFire) {
            return;
        }

        // Takes the first free slot. When all BULLET_COUNT slots are busy, the projectile is
        // silently dropped.
        for (int i = 0; i < BULLET_COUNT; i++) {
            if (bulletFlags[i]) {
                continue;
            }

            bulletFlags[i] = true;
            enemyX[i] = kind;
            // Speeds are added straight to the tenth-pixel positions each tick, so a velY of -30
            // moves 3 px up per advanceProjectiles call.
            bulletY[i] = velX;
            bulletDir[i] = velY;

            // positions are kept in tenths of a pixel
            enemyY[i] = posX * 10;
            bulletX[i] = posY * 10;
            return;
        }
    }

    /**
     * Fires by colorTheme and difficulty: 2, 3, 4 or 5 shots for theme 0, and 2, 4, 5 or 7 for
     * themes 1 and 2, at difficulties 1–4. A difficulty outside 1–4 fires nothing and leaves
     * playerX unchanged.
     */
    private void scheduleShots() {
        switch (colorTheme) {
            case 0:
                switch (difficulty) {
                    case 1:
                        // -90 tenths is 9 px per tick upward; the ±10 horizontal gives a slight
                        // fan.
                        addProjectile(KIND_REGULAR, -10, -90, cursor.x - 5, cursor.y - 10);
                        addProjectile(KIND_REGULAR, 10, -90, cursor.x + 5, cursor.y - 10);
                        playerX = 3;
                        break;

                    case 2:
                        addProjectile(KIND_REGULAR, -15, -100, cursor.x - 5, cursor.y - 10);
                        addProjectile(KIND_REGULAR, 0, -100, cursor.x, cursor.y - 10);
                        addProjectile(KIND_REGULAR, 15, -100, cursor.x + 5, cursor.y - 10);
                        playerX = 3;
                        break;

                    case 3:
                        addProjectile(KIND_REGULAR, -20, -100, cursor.x - 10, cursor.y - 8);
                        addProjectile(KIND_REGULAR, -5, -110, cursor.x - 5, cursor.y - 10);
                        addProjectile(KIND_REGULAR, 5, -110, cursor.x + 5, cursor.y - 10);
                        addProjectile(KIND_REGULAR, 20, -100, cursor.x + 10, cursor.y - 8);
                        playerX = 3;
                        break;

                    case 4:
                        addProjectile(KIND_REGULAR, 0, -120, cursor.x, cursor.y - 10);
                        addProjectile(KIND_REGULAR, -15, -120, cursor.x - 7, cursor.y - 8);
                        addProjectile(KIND_REGULAR, 15, -120, cursor.x + 7, cursor.y - 8);
                        addProjectile(KIND_REGULAR, -25, -110, cursor.x - 14, cursor.y - 6);
                        addProjectile(KIND_REGULAR, 25, -110, cursor.x + 14, cursor.y - 6);
                        playerX = 2;
                        break;

                    default:
                        break;
                }
                break;

            case 1:
                switch (difficulty) {
                    case 1:
                        addProjectile(KIND_FAST, 0, -110, cursor.x - 3, cursor.y - 19);
                        addProjectile(KIND_FAST, 0, -110, cursor.x + 3, cursor.y - 19);
                        playerX = 3;
                        break;

                    case 2:
                        addProjectile(KIND_FAST, 0, -120, cursor.x - 2, cursor.y - 19);
                        addProjectile(KIND_FAST, 0, -120, cursor.x + 2, cursor.y - 19);
                        addProjectile(KIND_FAST, 0, -110, cursor.x - 5, cursor.y - 17);
                        addProjectile(KIND_FAST, 0, -110, cursor.x + 5, cursor.y - 17);
                        playerX = 3;
                        break;

                    case 3:
                        addProjectile(KIND_FAST, 0, -120, cursor.x, cursor.y - 19);
                        addProjectile(KIND_FAST, 0, -120, cursor.x - 3, cursor.y - 17);
                        addProjectile(KIND_FAST, 0, -120, cursor.x + 3, cursor.y - 17);
                        addProjectile(KIND_FAST, 0, -110, cursor.x - 6, cursor.y - 14);
                        addProjectile(KIND_FAST, 0, -110, cursor.x + 6, cursor.y - 14);
                        playerX = 3;
                        break;

                    case 4:
                        addProjectile(KIND_FAST, 0, -130, cursor.x, cursor.y - 19);
                        addProjectile(KIND_FAST, 0, -130, cursor.x - 3, cursor.y - 17);
                        addProjectile(KIND_FAST, 0, -130, cursor.x + 3, cursor.y - 17);
                        addProjectile(KIND_FAST, 0, -115, cursor.x - 6, cursor.y - 14);
                        addProjectile(KIND_FAST, 0, -115, cursor.x + 6, cursor.y - 14);
                        addProjectile(KIND_FAST, 0, -115, cursor.x - 9, cursor.y - 11);
                        addProjectile(KIND_FAST, 0, -115, cursor.x + 9, cursor.y - 11);
                        playerX = 2;
                        break;

                    default:
                        break;
                }
                break;

            case 2:
                switch (difficulty) {
                    case 1:
                        addProjectile(KIND_HEAVY, 0, -110, cursor.x - 5, cursor.y - 19);
                        addProjectile(KIND_HEAVY, 0, -110, cursor.x + 5, cursor.y - 19);
                        playerX = 3;
                        break;

                    case 2:
                        addProjectile(KIND_HEAVY, 0, -120, cursor.x - 5, cursor.y - 19);
                        addProjectile(KIND_HEAVY, 0, -120, cursor.x + 5, cursor.y - 19);
                        addProjectile(KIND_HEAVY, 0, -110, cursor.x - 8, cursor.y - 19);
                        addProjectile(KIND_HEAVY, 0, -110, cursor.x + 8, cursor.y - 19);
                        playerX = 3;
                        break;

                    case 3:
                        addProjectile(KIND_HEAVY, 0, -120, cursor.x, cursor.y - 19);
                        addProjectile(KIND_HEAVY, 0, -120, cursor.x - 3, cursor.y - 17);
                        addProjectile(KIND_HEAVY, 0, -120, cursor.x + 3, cursor.y - 17);
                        addProjectile(KIND_HEAVY, 0, -110, cursor.x - 6, cursor.y - 14);
                        addProjectile(KIND_HEAVY, 0, -110, cursor.x + 6, cursor.y - 14);
                        playerX = 3;
                        break;

                    case 4:
                        addProjectile(KIND_HEAVY, 0, -130, cursor.x, cursor.y - 19);
                        addProjectile(KIND_HEAVY, 0, -130, cursor.x - 3, cursor.y - 17);
                        addProjectile(KIND_HEAVY, 0, -130, cursor.x + 3, cursor.y - 17);
                        addProjectile(KIND_HEAVY, 0, -115, cursor.x - 6, cursor.y - 14);
                        addProjectile(KIND_HEAVY, 0, -115, cursor.x + 6, cursor.y - 14);
                        addProjectile(KIND_HEAVY, 0, -115, cursor.x - 9, cursor.y - 11);
                        addProjectile(KIND_HEAVY, 0, -115, cursor.x + 9, cursor.y - 11);
                        playerX = 2;
                        break;

                    default:
                        break;
                }
                break;

            default:
                break;
        }
    }

    /**
     * Moves every live slot by one tick. Each slot is updated independently, so the loop direction
     * has no effect.
     */
    private void advanceProjectiles() {
        for (int i = BULLET_COUNT - 1; i >= 0; i--) {
            if (!bulletFlags[i]) {
                continue;
            }

            // FIRE_ kinds speed up upward by 2 tenths per tick, so a FIRE_SHOT goes from 3 to 3.2
            // px per tick after one step.
            if (enemyX[i] == 10 || enemyX[i] == 11 || enemyX[i] == 12) {
                bulletDir[i] -= 2;
            }

            if (enemyX[i] == 5 || enemyX[i] == 4) {
                // Kinds 4 and 5 speed up by i % 5 per tick, or by 1 when that is 0, so
                // acceleration depends on the slot. Slot 7 gains 2 tenths per tick and slot 10
                // gains 1.
                bulletDir[i] -= i % 5 == 0 ? 1 : i % 5;
            }

            enemyY[i] += bulletY[i];
            bulletX[i] += bulletDir[i];
        }
    }

    /**
     * Tests every live projectile against enemies and the stage target, applying damage and
     * drawing hit sprites into graphics. That is why it must run inside drawProjectiles with the
     * frame's Graphics.
     */
    private void checkProjectileHits(Graphics graphics) {
        // Cleared here and set again below only while a kind 3, 4 or 5 projectile is live;
        // launchWave reads it to block a second wave.
        choiceFlags[2] = false;

        for (int i = 0; i < BULLET_COUNT; i++) {
            if (!bulletFlags[i]) {
                continue;
            }

            switch (enemyX[i]) {
                case 0:
                case 1:
                case 2:
                case 10:
                case 11:
                case 12:
                    // A shot is removed once it is 10 px above the top or its x leaves
                    // 0..screenWidth. Nothing removes it at the bottom edge.
                    if (bulletX[i] / 10 < -10 || enemyY[i] / 10 < 0 || enemyY[i] / 10 > screenWidth) {
                        bulletFlags[i] = false;
                        break;
                    }

                    for (int enemy = 0; enemy < ENEMY_COUNT; enemy++) {
                        if (!activeShots[enemy]) {
                            continue;
                        }

                        // cellRow[enemy] picks which row of effects holds this enemy's sprite;
                        // only slots with activeShots set are tested.
                        Sprite target = effects[cellRow[enemy]][enemy];
                        int left = target.x + target.getPartOffset(0, false);
                        int top = target.y + target.getPartOffset(1, false);
                        int right = target.x + target.getPartOffset(2, false);
                        int bottom = target.y + target.getPartOffset(3, false);

                        if (cellRow[enemy] != 11) {
                            // Hit when the x distance is within the part-box width and the shot's
                            // y lies from target.y up to the box height above it.
                            if (Math.abs(enemyY[i] / 10 - target.x) <= Math.abs(right - left)
                                    && target.y - bulletX[i] / 10 <= Math.abs(bottom - top)
                                    && target.y - bulletX[i] / 10 >= 0) {
                                bulletFlags[i] = false;

                                // Health is checked before damage is taken, so an enemy reduced to
                                // 0 or below dies on the next hit, not this one.
                                if (enemyHealth[enemy] <= 0) {
                                    killEnemy(enemy);
                                } else {
                                    effectDone[enemy] = true;
                                    // Kind 1 does 6 damage; every other kind here does 20 below
                                    // difficulty 2 and 30 from difficulty 2 up.
                                    if (enemyX[i] != 1) {
                                        if (difficulty < 2) {
                                            enemyHealth[enemy] -= 20;
                                        } else {
                                            enemyHealth[enemy] -= 30;
                                        }
                                    } else {
                                        enemyHealth[enemy] -= 6;
                                    }

                                    // frameCounter % 4 alternates the two hit images every two
                                    // frames.
                                    if (frameCounter % 4 < 2) {
                                        graphics.drawImage(hitImages[0],
                                            enemyY[i] / 10, target.y, Graphics.HCENTER | Graphics.BOTTOM);
                                    } else {
                                        graphics.drawImage(hitImages[1],
                                            enemyY[i] / 10, target.y, Graphics.HCENTER | Graphics.BOTTOM);
                                    }
                                }
                            }
                        } else if (Math.abs(enemyY[i] / 10 - target.x) <= Math.abs(right - left)
                                && target.y - bulletX[i] / 10 <= Math.abs(bottom - top)
                                && target.y - bulletX[i] / 10 >= 0) {
                            bulletFlags[i] = false;

                            if (enemyHealth[enemy] <= 0) {
                                killEnemy(enemy);
                            } else {
                                effectDone[enemy] = true;
                                if (enemyX[i] != 1) {
                                    if (difficulty < 2) {
                                        enemyHealth[enemy] -= 20;
                                    } else {
                                        enemyHealth[enemy] -= 30;
                                    }
                                } else {
                                    enemyHealth[enemy] -= 6;
                                }

                                if (frameCounter % 4 < 2) {
                                    graphics.drawImage(hitImages[0],
                                        enemyY[i] / 10, target.y, Graphics.HCENTER | Graphics.BOTTOM);
                                } else {
                                    graphics.drawImage(hitImages[1],
                                        enemyY[i] / 10, target.y, Graphics.HCENTER | Graphics.BOTTOM);
                                }
                            }
                        }
                    }

                    // game.stage is used as a 1-based index into enemies, so it must be at least 1
                    // while game.active is true.
                    if (game.active && game.vulnerable) {
                        Sprite playerSprite = enemies[game.stage - 1];
                        int left = playerSprite.x + playerSprite.getPartOffset(0, false);
                        int top = playerSprite.y + playerSprite.getPartOffset(1, false);
                        int right = playerSprite.x + playerSprite.getPartOffset(2, false);
                        int bottom = playerSprite.y + playerSprite.getPartOffset(3, false);

                        if (Math.abs(enemyY[i] / 10 - playerSprite.x) <= Math.abs(right - left)
                                && playerSprite.y - bulletX[i] / 10 <= Math.abs(bottom - top)
                                && playerSprite.y - bulletX[i] / 10 >= 0) {
                            bulletFlags[i] = false;
                            // The same 6/20/30 amounts used against enemies go to
                            // StageState.addScore for the stage target.
                            if (enemyX[i] != 1) {
                                if (difficulty < 2) {
                                    StageState.addScore(game, 20);
                                } else {
                                    StageState.addScore(game, 30);
                                }
                            } else {
                                StageState.addScore(game, 6);
                            }

                            if (frameCounter % 4 < 2) {
                                graphics.drawImage(hitImages[0],
                                    enemyY[i] / 10, bulletX[i] / 10, Graphics.HCENTER | Graphics.BOTTOM);
                            } else {
                                graphics.drawImage(hitImages[1],
                                    enemyY[i] / 10, bulletX[i] / 10, Graphics.HCENTER | Graphics.BOTTOM);
                            }
                        }
                    }
                    break;

                case 3:
                case 4:
                    choiceFlags[2] = true;
                    // These are never removed on contact, only once they are 66 px above the top,
                    // so they hit again every tick they overlap.
                    if (bulletX[i] / 10 + 66 < 0) {
                        bulletFlags[i] = false;
                        break;
                    }

                    for (int enemy = 0; enemy < ENEMY_COUNT; enemy++) {
                        int width = enemyWidth[enemy];
                        int height = enemyHeight[enemy];
                        // The box is widened: half width plus 8 across and half height plus 66
                        // along. With enemyWidth 30 the x reach is 23 px.
                        if (activeShots[enemy] && Math.abs(enemyY[i] / 10 - enemyX2[enemy]) <= (width >> 1) + 8
                                && Math.abs(bulletX[i] / 10 - enemyY2[enemy]) <= (height >> 1) + 66) {
                            if (enemyHealth[enemy] <= 0) {
                                killEnemy(enemy);
                            } else {
                                effectDone[enemy] = true;
                                enemyHealth[enemy] -= 6;
                            }
                        }
                    }

                    if (game.active && game.vulnerable) {
                        Sprite playerSprite = enemies[game.stage - 1];
                        int left = playerSprite.x + playerSprite.getPartOffset(0, false);
                        int top = 0;
                        int right = playerSprite.x + playerSprite.getPartOffset(2, false);
                        int bottom = 0;
                        // Measured against game.x and game.y with a 4 px vertical band. Each
                        // overlapping tick adds 18.
                        if (Math.abs(enemyY[i] / 10 - game.x) <= Math.abs(right - left)
                                && Math.abs(bulletX[i] / 10 - game.y) <= 4) {
                            StageState.addScore(game, 18);
                        }
                    }
                    break;

                case 5:
                    choiceFlags[2] = true;
                    if (bulletX[i] / 10 + 66 < 0) {
                        bulletFlags[i] = false;
                        break;
                    }

                    for (int enemy = 0; enemy < ENEMY_COUNT; enemy++) {
                        int width = enemyWidth[enemy];
                        int height = enemyHeight[enemy];
                        if (activeShots[enemy] && Math.abs(enemyY[i] / 10 - enemyX2[enemy]) <= (width >> 1) + 8
                                && Math.abs(bulletX[i] / 10 - enemyY2[enemy]) <= (height >> 1) + 66) {
                            if (enemyHealth[enemy] <= 0) {
                                killEnemy(enemy);
                            } else {
                                effectDone[enemy] = true;
                                enemyHealth[enemy] -= 6;
                            }
                        }
                    }

                    if (game.active && game.vulnerable) {
                        Sprite playerSprite = enemies[game.stage - 1];
                        int left = playerSprite.x + playerSprite.getPartOffset(0, false);
                        int top = 0;
                        int right = playerSprite.x + playerSprite.getPartOffset(2, false);
                        int bottom = 0;
                        if (Math.abs(enemyY[i] / 10 - game.x) <= Math.abs(right - left)
                                && Math.abs(bulletX[i] / 10 - game.y) <= 4) {
                            StageState.addScore(game, 18);
                        }
                    }
                    break;

                default:
                    break;
            }
        }
    }

    private void drawProjectiles(Graphics graphics) {
        // The clip is opened to the whole screen before the hit tests, since they draw hit sprites
        // too.
        graphics.setClip(0, 0, screenWidth, screenHeight);
        checkProjectileHits(graphics);

        // While canFire is false or bossEntering is set, projectiles are hidden, but the hit tests
        // above still run and still deal damage.
        if (canFire && !bossEntering) {
            for (int i = 0; i < BULLET_COUNT; i++) {
                if (!bulletFlags[i]) {
                    continue;
                }

                switch (enemyX[i]) {
                    case 0:
                        graphics.drawImage(arrowImages[0],
                            enemyY[i] / 10, bulletX[i] / 10, Graphics.HCENTER | Graphics.VCENTER);
                        break;
                    case 1:
                        if (difficulty < 2) {
                            graphics.drawImage(buttonImages[0],
                                enemyY[i] / 10, bulletX[i] / 10, Graphics.HCENTER | Graphics.VCENTER);
                        } else {
                            graphics.drawImage(buttonImages[1],
                                enemyY[i] / 10, bulletX[i] / 10, Graphics.HCENTER | Graphics.VCENTER);
                        }
                        break;
                    case 2:
                        if (difficulty < 2) {
                            graphics.drawImage(bulletImages[0],
                                enemyY[i] / 10, bulletX[i] / 10, Graphics.HCENTER | Graphics.VCENTER);
                        } else {
                            graphics.drawImage(bulletImages[1],
                                enemyY[i] / 10, bulletX[i] / 10, Graphics.HCENTER | Graphics.VCENTER);
                        }
                        break;
                    case 4:
                        graphics.drawImage(boltImages[0],
                            enemyY[i] / 10, bulletX[i] / 10, Graphics.HCENTER | Graphics.VCENTER);
                        break;
                    case 5:
                        graphics.drawImage(bgImages3[0],
                            enemyY[i] / 10, bulletX[i] / 10, Graphics.HCENTER | Graphics.VCENTER);
                        break;
                    case 10:
                        graphics.drawImage(blastImages[0],
                            enemyY[i] / 10, bulletX[i] / 10, Graphics.HCENTER | Graphics.VCENTER);
                        break;
                    case 11:
                        graphics.drawImage(blastImages[1],
                            enemyY[i] / 10, bulletX[i] / 10, Graphics.HCENTER | Graphics.VCENTER);
                        break;
                    case 12:
                        if (enemyY[i] / 10 >= cursor.x) {
                            graphics.drawImage(blastImages[3],
                                enemyY[i] / 10, bulletX[i] / 10, Graphics.HCENTER | Graphics.VCENTER);
                        } else {
                            // Transform 2 is Sprite.TRANS_MIRROR, so kind 12 is drawn flipped when
                            // it is left of the cursor.
                            graphics.drawRegion(blastImages[3],
                                0, 0,
                                blastImages[3].getWidth(), blastImages[3].getHeight(),
                                2, enemyY[i] / 10, bulletX[i] / 10,
                                Graphics.HCENTER | Graphics.VCENTER);
                        }
                        break;
                }
            }
        }

        graphics.setClip(0, 0, screenWidth, screenHeight);
    }

    /**
     * Adds turn to score and grants one lives2 each time score reaches the next entry of costs.
     * costs must hold at least one entry.
     */
    private void advanceTick(int turn) {
        score += turn;

        // A score below costs[0] resets the threshold index, so those lives can be earned again.
        if (score < costs[0] && shopSub != 0) {
            shopSub = 0;
        }

        // At most one threshold is crossed per call. With costs {100, 300}, a jump from 0 to 350
        // grants one now, and the next call, even with turn 0, grants the second.
        if (shopSub < costs.length && score >= costs[shopSub]) {
            shopSub++;
            lives2++;
        }
    }

    /**
     * Draws text nine times at every offset from -1 to 1 in outlineColor, then once in fillColor
     * on top, giving a 1 px outline. The graphics colour is left at fillColor afterward.
     */
    private static void drawOutlinedString(
        Graphics graphics, String text, int x, int y, int fillColor, int outlineColor, int anchor
    ) {
        graphics.setColor(outlineColor);
        for (byte dx = -1; dx <= 1; dx++) {
            for (byte dy = -1; dy <= 1; dy++) {
                graphics.drawString(text, x + dx, y + dy, anchor);
            }
        }
        graphics.setColor(fillColor);
        graphics.drawString(text, x, y, anchor);
    }

    /**
     * The first call picks the script and rewinds it. Each later call runs one script entry, then
     * a single call after the end activates the stage target.
     */
    private void loadLevel() {
        if (!bossDefeated) {
            // Only deathCount 1–4 sets a script; any other value keeps whatever levelScript
            // already held.
            switch (deathCount) {
                case 1:
                    levelScript = new int[]{
                            0, 0, 16, 0, 45, 0, 44, 0, 18, 0,
                            42, 0, 44, 0, 0, 40, 11, 0, 45, 0,
                            44, 0, 40, 42, 0, 40, 0, 45, 0, 45,
                            0, 44, 0, 44, 0, 46, 0, 45, 0, 40,
                            0, 42, 0, 0, 42, 0, 45, 0, 44, 0,
                            40, 42, 0, 40, 0, 11, 0, 45, 0, 44,
                            0, 44, 0, 0, 16, 0, 0, 12, 0, 12,
                            0, 0, 18, 0, 0, 0, 13, 0, 0, 12,
                            0, 0, 16, 0, 0, 11, 0, 0, 0, 16,
                            0, 16, 0, 12, 0, 0, 44, 0, 44, 0,
                            40, 42, 0, 40, 0, 0, 0
                    };
                    break;

                case 2:
                    levelScript = new int[]{
                            0, 0, 16, 0, 12, 0, 0, 44, 0, 0,
                            0, 16, 0, 0, 12, 0, 12, 0, 0, 18,
                            0, 0, 0, 13, 0, 0, 12, 0, 0, 16,
                            0, 0, 11, 0, 0, 0, 16, 0, 0, 44,
                            0, 40, 42, 0, 40, 0, 45, 0, 45, 0,
                            44, 0, 44, 0, 46, 0, 45, 0, 40, 0,
                            42, 0, 0, 42, 0, 45, 0, 44, 0, 40,
                            42, 0, 40, 0, 45, 0, 45, 0, 44, 0,
                            44, 0, 0, 0, 11, 0, 16, 0, 0, 45,
                            0, 44, 0, 40, 0, 12, 0, 0, 12, 0,
                            0, 0, 16, 0, 0, 0
                    };
                    break;

                case 3:
                    levelScript = new int[]{
                            0, 52, 0, 52, 0, 50, 51, 0, 51, 0,
                            0, 50, 0, 58, 50, 0, 0, 0, 50, 0,
                            0, 51, 51, 0, 50, 0, 51, 0, 51, 50,
                            0, 50, 0, 0, 0, 50, 0, 50, 0, 51,
                            0, 51, 58, 0, 51, 0, 0, 59, 50, 58,
                            0, 59, 0, 0, 51, 0, 0, 51, 0, 0,
                            50, 0, 51, 0, 59, 0, 51, 0, 58, 0,
                            0, 58, 0, 51, 0, 59, 0, 58, 0, 0,
                            0, 51, 0, 52, 0, 51, 0, 50, 0, 0,
                            0, 59, 0, 0, 50, 52, 50, 0, 51, 0,
                            0, 53, 0, 52, 0, 51, 0, 0, 50, 0,
                            0, 51, 0, 52, 58, 0, 0, 0, 0, 0
                    };
                    break;

                case 4:
                    levelScript = new int[]{
                            0, 0, 70, 70, 0, 70, 70, 0, 0, 70, 0, 70, 0, 70, 0, 0
                    };
                    break;

                default:
                    break;
            }

            // The next call goes to the stepping branch below instead of reloading.
            bossDefeated = true;
            scriptPos = 0;
            return;
        }

        // Entries of 0 are passed to runScriptStep like any other, so each one still takes a call.
        if (scriptPos < levelScript.length) {
            runScriptStep(levelScript[scriptPos++]);
            return;
        }

        // The post-increment makes this true on exactly one call; later calls only advance
        // scriptPos and do nothing.
        if (scriptPos++ == levelScript.length) {
            bossAlive = true;
            game.active = true;
            enemies[game.stage - 1].activate(0, false, false);
        }
    }
}
