import java.io.IOException;
import java.util.Random;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Image;
import javax.microedition.media.Player;

public final class GameCanvas extends Canvas implements Runnable {
    public Player bgmPlayer;          // background music player

    private static short screenWidth; // screen size
    private static short screenHeight;
    public static Assets assets;
    public Sprite cursor;        // target that aimed enemy shots head for
    public Sprite[] enemies;

    private Random random;
    private byte[] debrisDx;
    private byte[] debrisDy;
    public static Image backImage3;
    private int colorTheme;
    public int board2;
    public Sprite[][] effects;         // enemy sprites, indexed by enemy type and slot
    private static Image[][] animationFrames;  // images indexed by enemy type; the second index holds the frames
    private boolean[] activeShots;          // true if the enemy slot is already active
    private int[] cellRow;         // stores the type of the enemy

    private int[] enemyX2;          // store enemy coordinates

    private int[] enemyY2;
    private int[] enemyState;         // stores enemy status

    private int[] pathLength;          // stores the horizontal speed

   private int[] enemyPhase;          // stores the vertical speed

    private int[] enemyWidth;          // stores the width and height of the enemy
    private int[] enemyHeight;

    private int[] enemyHealth;          // stores the current hit points
    private int[] enemyReward;          // hit points at spawn
    private int[] effectTimer;          // spawn parameter
    private int[] accelX;
    private int[] accelY;
    private boolean[] effectDone;
    private boolean[] effectFinished;
    private int[] heights;
    private byte deathCount;

    public short[] heights2;
    public int keyCount;

    public static Font font;

    private void spawnEnemy(int enemyType, int x, int y, int state, int paramType) {
        for (int i = 19; i >= 0; i--) {
            // Slots are scanned from 19 down to 0, and the first one that is inactive and whose
            // accelX has reached 18 is taken. A new spawn sets accelX to 99, so the slot stays
            // unavailable until accelX drops below 18. When no slot qualifies, nothing is spawned
            // and no error is raised.
            if (activeShots[i] || accelX[i] < 18) {
                continue;
            }

            Actor actor = new Actor();

            switch (enemyType) {
                case 12:
                    // If loading fails, the exception is swallowed and effects[enemyType][i] keeps
                    // whatever sprite was there before.
                    try {
                        actor.load("/anim/enemy/enemyPurple_e12.anim");
                        effects[enemyType][i] = new Sprite(actor, animationFrames[enemyType]);
                        effects[enemyType][i].setAnimation(0, false, true);
                    } catch (IOException e) {
                    }
                    break;

                case 11:
                    try {
                        actor.load("/anim/enemy/enemy_e2_11_0.anim");
                        effects[enemyType][i] = new Sprite(actor, animationFrames[enemyType]);
                        effects[enemyType][i].setAnimation(0, false, true);
                    } catch (IOException e) {
                    }
                    break;

                case 40:
                    try {
                        actor.load("/anim/enemy/enemyYellow_e40_0.anim");
                        effects[enemyType][i] = new Sprite(actor, animationFrames[enemyType]);
                        effects[enemyType][i].setAnimation(0, false, true);
                    } catch (IOException e) {
                    }
                    break;

                case 46:
                    try {
                        actor.load("/anim/enemy/enemySmall_e46_0_effect.anim"); // Load animation
                        effects[enemyType][i] = new Sprite(actor, animationFrames[enemyType]); // Create sprite
                        effects[enemyType][i].setAnimation(0, false, true); // Set animation
                    } catch (IOException e) {
                    }
                    break;

                case 50:
                    try {
                        actor.load("/anim/enemy/enemy_e3_50.anim"); // Load animation
                        effects[enemyType][i] = new Sprite(actor, animationFrames[enemyType]); // Create sprite
                        effects[enemyType][i].setAnimation(0, false, true); // Set animation
                    } catch (IOException e) {
                    }
                    break;

                case 51:
                    try {
                        actor.load("/anim/enemy/enemy_e3_51.anim"); // Load animation
                        effects[enemyType][i] = new Sprite(actor, animationFrames[enemyType]); // Create sprite
                        effects[enemyType][i].setAnimation(0, false, true); // Set animation
                    } catch (IOException e) {
                    }
                    break;

                case 52:
                    try {
                        actor.load("/anim/enemy/enemy_e3_52.anim"); // Load animation
                        effects[enemyType][i] = new Sprite(actor, animationFrames[enemyType]); // Create sprite
                        effects[enemyType][i].setAnimation(0, false, true); // Set animation
                    } catch (IOException e) {
                    }
                    break;
            }

            activeShots[i] = true; // Mark enemy slot as active
            accelX[i] = 99;
            accelY[i] = 0;
            effectDone[i] = false;
            effectFinished[i] = false;
            cellRow[i] = enemyType; // Set enemy type
            enemyX2[i] = x; // Set enemy coordinates
            enemyY2[i] = y;
            enemyState[i] = state; // Set enemy status
            // The sprite is placed at the spawn point immediately, so it is drawn in the right
            // spot before the first movement update.
            effects[enemyType][i].x = enemyX2[i]; // Set sprite coordinates
            effects[enemyType][i].y = enemyY2[i];
            effectTimer[i] = paramType; // Set parameter
            pathLength[i] = 0; // Initial velocity is 0
            enemyPhase[i] = 0;
            if (enemyType == 49) {
                // Type 49 takes its size from type 13's first frame and its health from
                // heights2[3], not from its own entries.
                enemyWidth[i] = animationFrames[13][0].getWidth();
                enemyHeight[i] = animationFrames[13][0].getHeight();
                enemyHealth[i] = heights2[3];
                // The reward is the health at spawn, captured before any damage lowers
                // enemyHealth.
                enemyReward[i] = enemyHealth[i];
                return;
            }
            if (enemyType == 43 || enemyType == 47) {
                // Types 43 and 47 borrow type 40's frame size and read health from heights2[30].
                enemyWidth[i] = animationFrames[40][0].getWidth();
                enemyHeight[i] = animationFrames[40][0].getHeight();
                enemyHealth[i] = heights2[30];
                enemyReward[i] = enemyHealth[i];
                return;
            }
            enemyWidth[i] = animationFrames[enemyType][0].getWidth();
            enemyHeight[i] = animationFrames[enemyType][0].getHeight();
            // Health comes from heights2 offset by 10 from the type. For example, type 52 reads
            // heights2[42] and type 12 reads heights2[2], so a type below 10 would index out of
            // range.
            enemyHealth[i] = heights2[enemyType - 10];
            enemyReward[i] = enemyHealth[i];
            return;
        }
    }





    private void addEnemy(int enemyType, int x, int y, int direction) {
        // Plain spawns always pass 99 as the spawn parameter.
        spawnEnemy(enemyType, x, y, direction, 99);
    }




    private void spawnEnemyWith(int enemyType, int x, int y, int direction, int paramType) {
        spawnEnemy(enemyType, x, y, direction, paramType);
    }



    private void onStageEvent(int event) {
        switch (event) {
            case 0:
                return;
            case 10:
                addEnemy(10, screenWidth / 5, -10, 0);
                addEnemy(10, screenWidth / 5 * 2, -60, 0);
                addEnemy(10, screenWidth / 5 * 3, -20, 0);
                addEnemy(10, screenWidth / 5 * 4, -70, 0);
                addEnemy(10, screenWidth / 5, -70, 0);
                return;
            case 11:
                addEnemy(11, screenWidth / 3, -22, 1);
                return;
            case 12:
                addEnemy(12, screenWidth >> 2, -23, 1);
                addEnemy(12, screenWidth >> 1, -50, 2);
                addEnemy(12, (screenWidth / 3) * 2, -50, 1);
                return;
            case 13:
                // These spawn beyond the left and right edges, with direction 1 or -1 pointing
                // them inward.
                addEnemy(40, -15, 0, 1);
                addEnemy(12, -45, 0, 1);
                addEnemy(12, screenWidth + 15, 0, -1);
                addEnemy(40, screenWidth + 45, 0, -1);
                return;
            case 14:
                spawnEnemyWith(11, screenWidth / 3, -22, 14, 99);
                return;
            case 15:
                spawnEnemyWith(12, screenWidth >> 1, -22, 15, 99);
                return;
            case 16:
                spawnEnemyWith(12, (screenWidth / 3) * 2, -22, 16, 99);
                return;
            case 17:
                addEnemy(11, screenWidth / 3, -22, 1);
                addEnemy(12, screenWidth >> 1, -80, 3);
                addEnemy(12, screenWidth / 3, -22, 2);
                return;
            case 18:
                // Math.abs of nextInt() % 3 gives 0 to 2, so there are 3 to 5 enemies. They are
                // spread evenly: with a width of 176 and 4 enemies, x is 35, 70, 105 and 140.
                byte randomizedEnemies = (byte) (Math.abs(random.nextInt() % 3) + 3); // 3-5 enemies
                for (int index = 1; index <= randomizedEnemies; index++) {
                    // nextInt() % 70 spans -69 to 69, plus 22 gives -47 to 91, and the absolute
                    // value negated puts y between -91 and 0, above the top edge. The direction is
                    // 1 to 4.
                    addEnemy(12, (screenWidth / (randomizedEnemies + 1)) * (index), -Math.abs(random.nextInt() % 70 + 22), Math.abs(random.nextInt() % 4) + 1); // Random enemies
                }
                return;
            case 19:
                return;
            case 20:
                // This can be 0, in which case no enemy spawns for this event.
                randomizedEnemies = (byte) (Math.abs(random.nextInt() % 4)); // 0-3 enemies
                for (int index = 1; index <= randomizedEnemies; index++) { // Random enemies
                    // A negative nextInt() occurs about half the time, which gives an even pick
                    // between types 12 and 11.
                    if (random.nextInt() < 0) { // Randomly pick the enemy type
                        addEnemy(12, (screenWidth / 4) * (index), -Math.abs(random.nextInt() % 70 + 22), Math.abs(random.nextInt() % 4) + 1); // Random enemies
                    } else {
                        addEnemy(11, (screenWidth / 4) * (index), -Math.abs(random.nextInt() % 70 + 22), Math.abs(random.nextInt() % 4) + 1); // Random enemies
                    }
                }
                return;
            case 29:
                return;
            case 40:
                addEnemy(40, screenWidth >> 2, -20, 0);
                addEnemy(40, screenWidth >> 1, 0, 0);
                addEnemy(40, (screenWidth >> 2) * 3, -20, 0);
                return;
            case 41:
                addEnemy(40, -15, -30, 1);
                addEnemy(40, -75, 0, 1);
                addEnemy(40, screenWidth + 15, -30, -1);
                addEnemy(40, screenWidth + 45, 0, -1);
                return;
            case 42:
                addEnemy(40, -20, -20, 0); // Left
                addEnemy(40, screenWidth + 20, -20, 1); // Right
                return;
            case 43:
                addEnemy(40, -30, -30, 0); // Left
                addEnemy(40, screenWidth + 30, -30, 1); // Right
                return;
            case 44:
                addEnemy(40, -30, screenHeight + 30, 0); // Bottom left
                addEnemy(40, screenWidth + 30, screenHeight + 30, 1); // Bottom right
                return;
            case 45:
                addEnemy(40, 5, -30, 0);
                addEnemy(40, (screenWidth >> 2) * 3, -20, 0);
                addEnemy(40, screenWidth - 5, -30, 0);
                addEnemy(40, screenWidth >> 2, -20, 0);
                return;
            case 46:
                spawnEnemyWith(46, screenWidth / 3, 0, 0, colorTheme);
                return;
            case 47:
                spawnEnemyWith(40, (screenWidth / 3) * 2, 0, 0, 0);
                return;
            case 48:
                spawnEnemyWith(46, screenWidth >> 1, 0, 0, colorTheme); // Middle
                return;
            case 49:
                addEnemy(49, screenWidth >> 2, 0, 0);
                addEnemy(49, screenWidth >> 1, -30, 0);
                addEnemy(49, (screenWidth >> 2) * 3, -20, 0);
                return;
            case 50:
                addEnemy(50, screenWidth >> 2, -36, 2);
                addEnemy(50, screenWidth >> 1, -18, 1);
                addEnemy(50, (screenWidth / 4) * 3, -25, 2);
                return;
            case 51:
                addEnemy(51, screenWidth / 5, -10, 0);
                addEnemy(51, (screenWidth / 5) * 3, -10, 0);
                addEnemy(51, (screenWidth / 5) * 2, -80, 0);
                addEnemy(51, (screenWidth / 5) * 4, -80, 0);
                return;
            case 52:
                // These x positions are absolute pixels and do not scale with screen width.
                addEnemy(52, 35, -22, 1);
                addEnemy(52, 85, -69, 1);
                addEnemy(52, 133, -40, 1);
                return;
            case 53:
                byte index2 = (byte) (Math.abs(random.nextInt() % 3) + 3);
                for (int index = 1; index <= index2; index++) {
                    addEnemy(50, (screenWidth / (index2 + 1)) * (index), -Math.abs(random.nextInt() % 70 + 22), Math.abs(random.nextInt() % 3) + 1); // Random enemies
                }
                return;
            case 54:
                index2 = (byte) (Math.abs(random.nextInt() % 3) + 3);
                for (int index = 1; index <= index2; index++) {
                    addEnemy(51, (screenWidth / (index2 + 1)) * (index), -Math.abs(random.nextInt() % 70 + 22), Math.abs(random.nextInt() % 3) + 1); // Random enemies
                }
                return;
            case 55:
                return;
            case 58:
                spawnEnemyWith(52, screenWidth / 3, -18, 58, colorTheme);
                return;
            case 59:
                addEnemy(51, (screenWidth / 5) * 2, -80, 0);
                addEnemy(51, (screenWidth / 5) * 4, -80, 0);
                spawnEnemyWith(52, screenWidth >> 1, -18, 59, colorTheme); // Mid
                return;
            case 60:
                addEnemy(50, (screenWidth / 5) * 2, -80, 0);
                addEnemy(50, (screenWidth / 5) * 4, -80, 0);
                spawnEnemyWith(52, (screenWidth / 3) * 2, -18, 60, colorTheme); // Right
                return;
            case 70:
                // x is 10 to 165 and y is -99 to 0, fixed in pixels rather than scaled to
                // screenWidth.
                addEnemy(59, 10 + Math.abs(random.nextInt() % 156), -Math.abs(random.nextInt() % 100), 1);
                addEnemy(59, 10 + Math.abs(random.nextInt() % 156), -Math.abs(random.nextInt() % 100), 1);
                addEnemy(59, 10 + Math.abs(random.nextInt() % 156), -Math.abs(random.nextInt() % 100), 1);
                addEnemy(59, 10 + Math.abs(random.nextInt() % 156), -Math.abs(random.nextInt() % 100), 1);
                return;
            default:
                return;
        }
    }





    private void updateEnemies() {
        for (int i = 0; i < 20; i++) { // 20 enemy slots
            // The off-screen test runs for every slot, active or not. Any enemy more than 100
            // pixels outside the screen is freed here and is no longer moved.
            if (enemyX2[i] < -100 || enemyX2[i] > screenWidth + 100 || enemyY2[i] < -100 || enemyY2[i] > screenHeight + 100) {
                activeShots[i] = false; // Clear if off-screen
            } else if (activeShots[i]) {
                switch (cellRow[i]) {
                    case 10:
                        // Fall speed is board2 + 1, reapplied every frame, so a change to board2
                        // takes effect on live enemies.
                        enemyPhase[i] = 1 + board2;
                        switch (enemyState[i]) {
                            case 0: // Check if reached 1/3 of screen
                                if (enemyY2[i] >= screenHeight / 3) {
                                    enemyState[i]++; // Enter next state
                                }
                                break;

                            case 1:
                                enemyState[i]++;
                                break;
                        }

                        break;

                    case 11:
                        // With deathCount equal to 1, the break after this switch skips the second
                        // state switch below, so it runs exactly once per frame either way.
                        if (deathCount == 1) {
                            if (enemyState[i] < 100 && enemyState[i] >= 0) {
                                enemyPhase[i] = 2; // Set speed
                                enemyState[i] = 100;
                            }

                            switch (enemyState[i]) {
                                case 100: // While waiting, check if reached 1/3
                                    if (cellRow[i] == 11) {
                                        if (enemyY2[i] >= screenHeight / 3) {
                                            enemyState[i]++; // Enter next state
                                        }
                                    }

                                    if (cellRow[i] == 12) { // Type 12 waits for 1/2 of the screen
                                        if (enemyY2[i] >= screenHeight >> 1) {
                                            enemyState[i]++; // Enter next state
                                        }
                                    }

                                    break;

                                case 101:
                                    enemyState[i]++;
                                    break;
                            }

                            break;
                        }

                        // Any starting state from 0 to 99 is collapsed to 100 on the first update,
                        // which includes the directions 1 and 2 and the value 14 passed at spawn.
                        // Negative states are left as they are.
                        if (enemyState[i] < 100 && enemyState[i] >= 0) {
                            if (cellRow[i] == 11) {
                                enemyPhase[i] = 2; // Set speed
                            }
                            if (cellRow[i] == 12) {
                                enemyPhase[i] = 5;
                            }

                            enemyState[i] = 100;
                        }

                        switch (enemyState[i]) {
                            case 100: // While waiting, check if reached 1/3
                                if (cellRow[i] == 11) {
                                    if (enemyY2[i] >= screenHeight / 3) {
                                        enemyState[i]++; // Enter next state
                                    }
                                }

                                if (cellRow[i] == 12) { // Type 12 waits for 1/2 of the screen
                                    if (enemyY2[i] >= screenHeight >> 1) {
                                        enemyState[i]++; // Enter next state
                                    }
                                }

                                break;

                            case 101:
                                enemyState[i]++;
                                break;
                        }

                        break;

                    case 12:
                        // States from 0 to 99, including the spawn directions 1 to 4, become 100,
                        // with a fall speed of 3.
                        if (enemyState[i] < 100 && enemyState[i] >= 0) {
                            enemyPhase[i] = 3;

                            enemyState[i] = 100;
                        }

                        switch (enemyState[i]) { // Enter next state
                            case 100: // While waiting, check if reached 1/6
                                if (cellRow[i] == 11) {
                                    if (enemyY2[i] >= screenHeight / 6) {
                                        enemyState[i]++; // Enter next state
                                    }
                                }
                                if (cellRow[i] == 12) { // Type 12 waits for 1/8 of the screen
                                    if (enemyY2[i] >= screenHeight >> 3) {
                                        enemyState[i]++; // Enter next state
                                    }
                                }
                                break;
                            case 101:
                                enemyState[i]++;
                                break;
                        }

                        // Both checks run in order, so once y reaches half the screen the later -1
                        // wins. For example, with a height of 208, y from 52 to 103 drifts right
                        // and y of 104 or more drifts left.
                        if (enemyY2[i] >= screenHeight >> 2) { // Exceeds 1/4 of screen, turn right
                            pathLength[i] = 1;
                        }
                        if (enemyY2[i] >= screenHeight >> 1) { // Exceeds 1/2, turn left
                            pathLength[i] = -1;
                        }
                        // The turn animation is chosen every frame from the sign of the horizontal
                        // speed: 2 for right, 1 for left, 0 for straight.
                        if (pathLength[i] > 0) { // Load the right-turn animation
                            effects[cellRow[i]][i].setAnimation(2, false, true);
                        } else if (pathLength[i] == 0) {
                            effects[cellRow[i]][i].setAnimation(0, false, true); // Load the normal animation
                        } else if (pathLength[i] < 0) {
                            effects[cellRow[i]][i].setAnimation(1, false, true); // Load the left-turn animation
                        }

                        break;

                    case 13:
                        // Direction -1 or 1 sets a diagonal speed of 4 once, and state 0 then
                        // keeps those speeds. States 14 to 16 fall straight at 7.
                        switch (enemyState[i]) {
                            case -1:
                                enemyPhase[i] = 4;
                                pathLength[i] = -4;
                                enemyState[i] = 0;
                                break;
                            case 1:
                                enemyPhase[i] = 4;
                                pathLength[i] = 4;
                                enemyState[i] = 0;
                                break;
                            case 14:
                            case 15:
                            case 16:
                                enemyPhase[i] = 7;
                                enemyState[i] = 99;
                                break;
                        }
                        break;

                    case 29:
                        switch (enemyState[i]) {
                            case 0: // Turn right
                                pathLength[i] = 3;
                                enemyPhase[i] = 5;
                                break;
                            case 1: // Turn left
                                pathLength[i] = -3;
                                enemyPhase[i] = 5;
                                break;
                        }
                        break;
                    case 39:
                        switch (enemyState[i]) {
                            case 0: // Turn right
                                pathLength[i] = 3;
                                enemyPhase[i] = -5;
                                break;
                            case 1: // Turn left
                                pathLength[i] = -3;
                                enemyPhase[i] = -5;
                                break;
                        }
                        break;

                    case 40:
                        enemyPhase[i] = 3;

                        switch (enemyState[i]) {
                            case 0: // Check if reached 1/4 down the screen
                                if (enemyY2[i] >= screenHeight >> 2) {
                                    enemyState[i]++; // Enter next state
                                }
                                break;

                            case 1:
                                enemyState[i]++;
                                break;
                        }

                        break;

                    case 41:
                        switch (enemyState[i]) {
                            case 0:
                                pathLength[i] = 3;
                                enemyPhase[i] = 5;
                                if (enemyX2[i] >= screenWidth / 3) {
                                    enemyState[i] = 2;
                                }
                                break;
                            case 1:
                                pathLength[i] = -3;
                                enemyPhase[i] = 5;
                                if (enemyX2[i] <= screenWidth / 3 * 2) {
                                    enemyState[i] = 2;
                                }
                                break;
                            case 2:
                                enemyState[i]++;
                                break;
                            case 3:
                                // The fall speed drops by 1 whenever y is a multiple of 4. It can
                                // go negative, sending the enemy back up until the off-screen test
                                // frees it.
                                if (enemyY2[i] % 4 == 0) {
                                    enemyPhase[i]--;
                                }
                                break;
                        }
                        break;

                    case 42:
                        switch (enemyState[i]) {
                            case 0:
                                pathLength[i] = 3;
                                enemyPhase[i] = 3;
                                // On reaching its target x, the enemy stops completely for one
                                // state, then resumes falling at 3 in state 3.
                                if (enemyX2[i] >= screenWidth / 3) {
                                    pathLength[i] = 0;
                                    enemyPhase[i] = 0;
                                    enemyState[i] = 2;
                                }
                                break;
                            case 1:
                                pathLength[i] = -3;
                                enemyPhase[i] = 3;
                                if (enemyX2[i] <= screenWidth / 3 * 2) {
                                    pathLength[i] = 0;
                                    enemyPhase[i] = 0;
                                    enemyState[i] = 2;
                                }
                                break;
                            case 2:
                                enemyState[i]++;
                                break;
                            case 3:
                                enemyPhase[i] = 3;
                                break;
                        }

                        break;

                    case 43:
                        switch (enemyState[i]) {
                            case 0:
                                pathLength[i] = 3;
                                enemyPhase[i] = -3;
                                // The enemy climbs diagonally, since a negative y speed moves it
                                // up, until x reaches the target quarter. It then falls straight
                                // at 3.
                                if (enemyX2[i] >= (screenWidth / 4) * 3) {
                                    pathLength[i] = 0;
                                    enemyPhase[i] = 3;
                                    enemyState[i] = 2;
                                }
                                break;

                            case 1:
                                pathLength[i] = -3;
                                enemyPhase[i] = -3;
                                if (enemyX2[i] <= screenWidth / 4) {
                                    pathLength[i] = 0;
                                    enemyPhase[i] = 3;
                                    enemyState[i] = 2;
                                }
                                break;
                            case 2:
                                enemyState[i] = 3;
                                break;
                        }
                        break;

                    case 46:
                        enemyPhase[i] = 1; // Set speed

                        switch (enemyState[i]) { // Determine state
                            // This is a 0 to 40 counter that wraps around. States outside that
                            // range are neither counted nor reset.
                            case 40:
                                enemyState[i] = 0; // Loop statement
                                break;
                            default: // Increment state while counting 0..39
                                if (enemyState[i] >= 0 && enemyState[i] < 40) {
                                    enemyState[i]++;
                                }
                                break;
                        }

                        break;

                    case 47:
                        switch (enemyState[i]) {
                            case 0:
                                pathLength[i] = 2;
                                enemyPhase[i] = 2;
                                // This is a patrol: move right at 2 until past the middle, then
                                // left at 2 until x goes below 0.
                                if (enemyX2[i] > screenWidth >> 1) {
                                    enemyState[i] = 1;
                                }
                                break;

                            case 1:
                                pathLength[i] = -2;
                                enemyPhase[i] = 2;
                                if (enemyX2[i] < 0) {
                                    enemyState[i] = 0;
                                }
                                break;
                        }
                        break;

                    case 49:
                        enemyPhase[i] = 6; // Set speed

                        // The state cycles 1 to 5, then back to 0. Since y only grows at 6 per
                        // frame, state 0 advances again at once after the quarter mark.
                        switch (enemyState[i]) { // Execute logic
                            case 0:
                                if (enemyY2[i] >= screenHeight >> 2) {
                                    enemyState[i]++; // Increment state
                                }
                                break;

                            case 1:
                                enemyState[i]++;
                                break;

                            case 2:
                                enemyState[i]++;
                                break;

                            case 3:
                                enemyState[i]++;
                                break;

                            case 4:
                                enemyState[i]++;
                                break;

                            case 5:
                                enemyState[i] = 0; // Loop statement
                                break;
                        }

                        break;

                    case 50:
                        // A starting state from 0 to 9 is added to board2 to give the fall speed;
                        // events 50 and 53 pass 0 to 3. The state then moves to 10 so this runs
                        // only once.
                        if (enemyState[i] >= 0 && enemyState[i] < 10) {
                            pathLength[i] = 0;
                            enemyPhase[i] = board2 + enemyState[i];
                            enemyState[i] = 10;
                        }
                        // State 58 sets speed board2 + 1 and advances to 59, so this branch also
                        // fires only once.
                        if (enemyState[i] == 58) {
                            pathLength[i] = 0;
                            enemyPhase[i] = board2 + 1;
                            enemyState[i]++;
                        }
                        switch (enemyState[i]) {
                            case 10: // Check if reached 1/3
                                if (enemyY2[i] >= screenHeight / 3) {
                                    enemyState[i] = 11;
                                }
                                break;
                            case 11:
                                enemyState[i] = 12;
                                break;
                        }

                        break;

                    case 51:
                        // Only state 0 sets a speed. Starting from any other state below 10, the
                        // enemy keeps the zero speed set at spawn while the default branch counts
                        // up to 10, then falls at 5. For example, spawn state 1 sits still for 9
                        // frames.
                        switch (enemyState[i]) { // Determine state
                            case 0:
                                enemyPhase[i] = 4; // Set speed
                                // On reaching a third of the screen, the enemy slows to 2 and the
                                // default branch counts states 1 to 9, one per frame, before speed
                                // 5 takes over.
                                if (enemyY2[i] >= screenHeight / 3) { // Check if reached 1/3 down the screen
                                    enemyPhase[i] = 2; // Set speed
                                    enemyState[i]++; // Increment state
                                }
                                break;

                            case 10:
                                enemyPhase[i] = 5; // Set speed
                                break;

                            default: // Increment state
                                enemyState[i]++;
                                break;
                        }

                        break;

                    case 52:
                        switch (enemyState[i]) {
                            case 1:
                                enemyPhase[i] = board2 + 1;
                                enemyState[i]++;
                                break;
                            case 2:
                                // The tolerance equals the fall step, so the enemy cannot jump
                                // past a quarter of the screen without the check firing.
                                if (Math.abs(enemyY2[i] - screenHeight / 4) < enemyPhase[i])
                                    enemyState[i]++;
                                break;
                            case 3:
                                // The second descent speed is four times board2, and
                                // effectFinished marks that this phase has begun.
                                enemyPhase[i] = board2 << 2;
                                effectFinished[i] = true;
                                enemyState[i]++;
                                break;
                        }
                        break;

                    case 59:
                        enemyPhase[i] = 15; // Set speed
                        break;
                }

                // Velocities are applied after the per-type logic, so a speed set this frame moves
                // the enemy this frame. Off-screen slots skip this step, which leaves them parked.
                enemyX2[i] += pathLength[i]; // Adjust X coordinate
                enemyY2[i] += enemyPhase[i]; // Adjust Y coordinate
                effects[cellRow[i]][i].x = enemyX2[i]; // Adjust sprite coordinates
                effects[cellRow[i]][i].y = enemyY2[i];
            }
        }
    }



    private void spawnEnemyShots(int enemyType, int x, int y, int speed) {
        switch (enemyType) {
            case 0:
                spawnBullet(2, x, y, -40, 20, speed);
                spawnBullet(2, x, y, -10, 25, speed);
                spawnBullet(2, x, y, 10, 25, speed);
                spawnBullet(2, x, y, 40, 25, speed);

                return;
            case 1:
                spawnBullet(0, x, y, -8, 15, speed);
                spawnBullet(0, x, y, 0, 18, speed);
                spawnBullet(0, x, y, 8, 15, speed);

                return;
            case 2:
                // Aimed shots head for the cursor and for a point 10 pixels to its right. The
                // heights array is overwritten between the two calls.
                heights = computeVelocity(x, y, cursor.x, cursor.y, 4);
                spawnBullet(0, x, y, heights[0], heights[1], speed);
                heights = computeVelocity(x, y, cursor.x + 10, cursor.y, 4);
                spawnBullet(0, x, y, heights[0], heights[1], speed);

                return;
            case 3:
                spawnBullet(0, x - 5, y, 0, 35, speed);

                return;
            case 4:
                spawnBullet(0, x, y, -40, 60, speed);
                spawnBullet(0, x, y, -10, 65, speed);
                spawnBullet(0, x, y, 10, 65, speed);
                spawnBullet(0, x, y, 40, 65, speed);

                return;
            case 5:
                spawnBullet(0, x - 5, y, 0, 80, speed);
                spawnBullet(0, x + 5, y, 0, 80, speed);

                return;
            case 6:
                spawnBullet(0, x - 3, y - 25, 0, 80, speed);
                spawnBullet(0, x + 3, y - 25, 0, 80, speed);

                return;
            case 7:
                return;

            case 8:
                keyCount++;
                // The counter is incremented before the test, so the first call uses 1. Counts 1
                // to 7 fire with the x speed negated and 10 to 17 fire unmirrored, both reading
                // debrisDx and debrisDy from index 16 upward in steps of 2. Other counts fire
                // nothing.
                if (keyCount >= 0 && keyCount <= 7) {
                    spawnBullet(2, x, y, -debrisDx[keyCount * 2 + 16] * 3, debrisDy[keyCount * 2 + 16] * 3, 999);
                    return;
                }

                if (keyCount >= 10 && keyCount <= 17) {
                    spawnBullet(2, x, y, debrisDx[(keyCount - 10) * 2 + 16] * 3, debrisDy[(keyCount - 10) * 2 + 16] * 3,
                            999);
                    if (keyCount > 17) {
                        keyCount = 0;
                    }
                }
                break;
        }
    }

}
