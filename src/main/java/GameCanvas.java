/*
 * Runs a vertical-scrolling shooter on a full-screen MIDP canvas. A byte state picks what paint
 * draws and how keyPressed reacts: logo, title, text pages, hero select, loading, play, pause menu
 * and results. During play the game thread calls updateGame about every 40 ms to move the hero,
 * enemies, bullets and items. paint draws them and, through drawProjectiles, also runs the
 * player-shot hit tests that deal damage and award points. Entities live in parallel fixed-size
 * arrays indexed by slot with an active flag, and assets load one numbered gauge per frame through
 * loadStep, driven by renderLoading. A second constructor decrypts the static byte table (RC4
 * keyed by SHA-1, checked by a SHA-1 trailer) into numeric strings and a splash image, shows it,
 * then calls startGame; decodeStage records that progress and gates resource access.
 */
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Random;
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.media.Manager;
import javax.microedition.media.Player;
import javax.microedition.midlet.MIDlet;
import javax.microedition.rms.RecordEnumeration;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

/**
 * Two constructors give two roles. The one taking a GameMidlet sets up the game and starts its
 * thread at once. The one taking a MIDlet and a number decrypts the splash data and shows itself,
 * and its thread must be started through startThread.
 */
public final class GameCanvas extends Canvas implements Runnable {
    // 音效播放相关
    public boolean musicEnabled;
    public Player bgmPlayer; // background music player
    /**
     * Set to 240 in the static initializer and never changed in this class. All layout and
     * clamping uses it, and getScreenWidth exposes it. The splash branch of paint is the only code
     * that reads the real canvas size.
     */
    private static short screenWidth;
    /**
     * 屏幕高度
     */
    private static short screenHeight;
    /**
     * 资源管理器
     */
    public static Assets assets;

    /**
     * Animation data for the hero. loadGameData gauge 0 loads one of two files by heroType and
     * wraps it with heroImages into heroSprite.
     */
    public Actor heroAnims;
    /**
     * Built when the first title entry is chosen, just before state 12 is entered.
     * drawSelectScreen draws it on every frame of that screen, so it must exist before that state
     * is shown.
     */
    public GameData heroSelectBox;
    /**
     * Its x and y are screen pixels of the ship's centre. movePlayer clamps them to margins, and
     * the collision, bullet-hit and item-pickup tests all read them.
     */
    public Sprite heroSprite; // target that aimed enemy shots head for

    /**
     * Nothing in this class assigns it, and it is public. updateBoss, checkCollisions,
     * checkProjectileHits and stepStageScript index it with bossPhase.spriteIndex - 1.
     */
    public Sprite[] bossSprites;

    /**
     * Loaded at loadGameData gauge 4. drawOptionsScreen draws it as-is to the left of the chosen
     * row and mirrored with transform 2 to its right.
     */
    private Image popMenuArrowImage;

    private Image backImage2;
    /**
     * Holds record ids in the order loadHighScores enumerated them, followed by ids added by
     * saveRecord. saveRecord with an id of 0 or more treats that id as a position in this vector,
     * not as a record id.
     */
    private Vector recordIds;
    /**
     * The five best scores. loadHighScores leaves them in descending order, insertScore keeps that
     * order, and renderRanking prints them top to bottom.
     */
    private int[] scores;
    /**
     * The score of the current run. addPoints raises it and checks extra lives, while collectItem
     * adds 1000 directly, so that bonus skips the extra-life check.
     */
    private int score;

    /**
     * The owner used to end the application. run calls notifyDestroyed after its loop, and the
     * quit entries of the title and pause menus call destroyApp.
     */
    private GameMidlet midlet;
    /**
     * Started by the game constructor. Its run enters the 40 ms game loop only when decodeStage is
     * already 1 or more.
     */
    private Thread gameThread;
    /**
     * Shared source for random wave sizes and positions, the choice of enemy fire pattern and item
     * directions. getRandom hands it to other code.
     */
    private Random random;
    /**
     * The current boss phase. loadStageData gauge 2 sets it to bossPhases[0], renderGame moves it
     * along bossPhases as each phase is defeated, and unloading clears it. Play needs it non-null,
     * because checkCollisions and checkProjectileHits read it every frame.
     */
    private StageState bossPhase;

    /**
     * Set by resetGame on stage 1 and cleared on every return to the title. On the text screens,
     * Back goes to the pause menu (state 8) while it is set and to the title otherwise.
     */
    private boolean inGame;

    /**
     * The loop condition of the game thread. Clearing it lets the current frame finish, and then
     * run calls notifyDestroyed.
     */
    public boolean running;

    /**
     * One quarter of the shield ring. drawHero draws it four times around the hero with the four
     * mirror transforms, so the pieces meet at the ship's centre.
     */
    private Image shieldImage;

    /**
     * Counts painted game frames and wraps before Integer.MAX_VALUE. Its remainders pick
     * alternating frames: hit flashes every 2 frames, item blink every 5 and the pinned bullet's
     * four frames every 2.
     */
    private int frameCounter;
    /**
     * Countdown of the stage-exit sequence. renderGame sets it to 100 when the last boss phase
     * falls, and updateStageExit counts it down.
     */
    private int exitTimer;

    /**
     * Screen id: 0 logo, 1 title, 2 about text, 3 play, 4 help text, 6 stage passed, 7 loading, 8
     * pause menu, 9 ranking, 12 hero select, 13 sound. Other values draw nothing. Use setState to
     * change it, so introStep is reset.
     */
    private byte state;
    /**
     * Sub-step of the current screen. It drives the four logo steps, the three-frame wait before
     * the title menu and the three-step loading machine. Callers that want the title menu at once
     * set it to 3 right after setState.
     */
    private byte introStep;
    /**
     * Direction step tables for 33 directions with magnitudes up to 10. spawnEnemyShots pattern 8
     * and the kind 3 burst in checkBullets read them, and getDirectionDx and getDirectionDy expose
     * them.
     */
    private byte[] directionDx;
    private byte[] directionDy;
    /**
     * Half-width 4 and half-height 5 of the hero's hit box against enemy bullets. checkBullets
     * adds each bullet kind's half-size from hitBoxes to them.
     */
    private byte[] playerHitSize;

    /**
     * Six title layers, drawn by index in drawTitleScreen. Index 1 is also the backdrop of the
     * ranking, help and about screens, so those need the menu group loaded.
     */
    private static Image[] titleImages;
    /**
     * A tile drawn on a 60 by 10 pixel grid by drawTiledBackground.
     */
    private static Image gauzeImage;
    /**
     * Number of background images per stage, indexed by stageNumber - 1. Every entry is 1, so
     * drawScrollingBackground's stageImages[0] is the only image.
     */
    private static byte[] stageImageCounts;
    /**背景图片-1-*/
    private static Image[] stageImages;

    /**
     * Frames given to heroSprite. Hero 0 fills both entries, and hero 1 fills only index 0.
     */
    private Image[] heroImages;

    private static Image hpImage;

    /**
     * The image for shot kind KIND_REGULAR, which all weapon levels share.
     */
    private static Image[] regularShotImages;

    /**
     * The images for KIND_FAST: index 0 is drawn below weaponLevel 2 and index 1 from 2 up.
     */
    private static Image[] fastShotImages;
    /**
     * The images for KIND_HEAVY. drawProjectiles draws index 0 below weaponLevel 2 and index 1
     * from 2 up, and index 2 is loaded but not read there.
     */
    private static Image[] heavyShotImages;

    /**
     * drawProjectiles draws index 0 for FIRE_SHOT and index 1 for FIRE_RAPID. FIRE_SPREAD uses
     * index 3, mirrored when the shot is left of the hero.
     */
    private static Image[] subShotImages;

    /**
     * Two hit-flash frames. checkProjectileHits alternates them every two painted frames at the
     * point of impact.
     */
    private static Image[] hitImages;

    /**
     * The image of bomb kind 4. renderGame reloads it, with bombShotImages2, when its first entry
     * is null.
     */
    private static Image[] bombShotImages;

    /**
     * The image of bomb kind 5.
     */
    private static Image[] bombShotImages2;

    /**
     * Entry 0 is the bomb icon drawn in the HUD beside the bomb count.
     */
    private static Image[] bombIconImages;

    /**
     * The lives icon in the HUD, chosen by heroType at gauge 14.
     */
    private static Image lifeIconImage;

    private static Image buttonImage;

    /**
     * A digit strip used by drawScoreText. Each digit is a glyphWidth-wide cell, and '0' is in the
     * first cell.
     */
    private static Image fontImage;

    /**
     * The frame of the energy gauge. Its width also scales the coloured fill drawn by drawHud.
     */
    private static Image energyBar;

    public static Image dangerImage;
    public static byte dangerTimer;

    /**
     * The highlight bar under the title menu. drawTitleScreen shifts it left by about 40 px per
     * entry and draws a second copy one screen width further right.
     */
    private static Image menuBarImage;

    /**
     * Holds six menu labels stacked in equal rows. drawTitleScreen copies row menuIndex.
     */
    private static Image menuTextImage;

    public static boolean dangerShown;

    /**
     * The game-over banner, blinked by drawGameOver.
     */
    private static Image overImage;

    /**
     * The pause menu panel, drawn centred. The arrow rows and the sound icon are placed at fixed
     * offsets from its top-left corner.
     */
    private Image popMenuPanelImage;

    private Image[] popImages;

    /**
     * The backdrop of the pause menu, hero select, sound and loading screens.
     */
    private Image choiceBgImage;

    private Image[] planeImages;

    /**
     * The selection arrow of the hero select screen. It is drawn plain on the left and mirrored on
     * the right.
     */
    private Image arrowImage;

    /**
     * 0 or 1. It picks the hero images, animation, shield and life icon at load time, and
     * resetGame sets weaponType to heroType + 1 on stage 1.
     */
    private byte heroType;

    /**
     * One portrait per hero at [hero][0], drawn stacked on the hero select screen.
     */
    private Image[][] heroChoiceImages;

    /**
     * Overlay images drawn over a portrait on the hero select screen, chosen by heroType.
     */
    private Image[] choiceHeroSelImages;

    public Actor[] actors;
    /**
     * The hero select plane animation, loaded by loadMenuData.
     */
    public Actor choicePlaneActor;

    /**
     * Counts updateHero frames while a bomb effect runs, starting from 0 in dropBomb. Effects 0
     * and 1 end at 70 and 89, and renderGame flashes the screen when it is 2, 4, 6 or 8.
     */
    private int bombTimer;
    /**
     * One flag per weaponType. While any is set, dropBomb refuses a new bomb and updateHero clears
     * every enemy bullet each frame.
     */
    private boolean[] bombActive;

    /**
     * The pixels the hero moves per frame for each held direction.
     */
    private int moveSpeed;

    /**
     * False from killHero until respawnHero. While false, addProjectile, item pickups and bullet
     * hits do nothing, and drawHero plays the death sequence instead.
     */
    private boolean heroAlive;
    //进入动画
    private int respawnFrame;

    /**
     * While positive, movePlayer ignores the direction keys. updateHero counts it down, and
     * respawnHero derives the next shotTimer from it.
     */
    private int freezeTimer;
    /**
     * Frames of invulnerability. While positive, killHero does nothing and bullet hits cost no
     * energy. The '1' key, dropBomb, resetGame and respawnHero set it.
     */
    private int shieldTimer;

    /**
     * Lives left, counting the ship in play. The HUD shows lives - 1, and drawGameOver starts when
     * it reaches 0.
     */
    private int lives;
    /**
     * Bombs in stock. dropBomb spends one, item kind 3 adds one, and respawnHero refills it to 3.
     */
    private int bombCount;
    /**
     * Starts at 100. Each unshielded bullet hit removes 10, and at 0 or below killHero runs.
     * drawHud scales the gauge fill by it.
     */
    private int energy;
    /**
     * While true, updateGame moves only the scroll and keyPressed in play counts confirm presses
     * instead of steering.
     */
    private boolean suspended;

    /**
     * 0, 1 or 2. It selects the main and sub shot patterns, the bomb kind, the bomb flash colour
     * and the bombActive slot, and collectItem sets it to the kind of a new colour picked up.
     */
    private int weaponType;
    /**
     * 1 to 4. It selects the volley size, raises damage from 20 to 30 at 2, enables sub shots from
     * 2 and swaps shot images. killHero drops it to 1.
     */
    private int weaponLevel;
    /**
     * Per slot: shotActive marks it in use, shotKind holds the kind, shotDx the horizontal speed,
     * shotDy the vertical speed, and shotX and shotY the x and y in tenths of a pixel.
     */
    private boolean[] shotActive;
    private int[] shotKind;
    private int[] shotX;
    private int[] shotY;
    private int[] shotDx;
    private int[] shotDy;
    /**
     * Frames until the next main volley. fireMainShots resets it to 2 or 3, and updateHero fires
     * once it goes below 0.
     */
    private int shotTimer;
    /**
     * Frames until the next sub volley. fireSubShots sets it to 10 or 5, and resetGame sets 20 so
     * the first sub volley waits.
     */
    private int cooldownFrames;

    /**
     * Frames since the stage started. It offsets the background, and each value with a remainder
     * of 1 modulo 30 feeds the stage script.
     */
    private int scrollPos;
    /**
     * Added to scrollPos each frame. Several enemy types also derive their fall speed from it on
     * every update.
     */
    public int scrollSpeed;

    /**
     * Set by keyPressed and cleared by keyReleased during play, and all four are cleared by
     * clearHeldKeys. movePlayer steers by them and drawHero picks the ship's action from them.
     */
    private boolean upHeld;
    private boolean downHeld;
    private boolean leftHeld;
    private boolean rightHeld;
    /**
     * A horizontal strip of five explosion frames, shared by the hero, enemy and boss explosion
     * helpers.
     */
    private static Image explosionImage;
    /**
     * Holds one row per enemy type (60) and one column per slot (20). spawnEnemy builds a fresh
     * Sprite at [type][slot] for types 11, 12, 40, 46, 50, 51, 52 and 59.
     */
    public Sprite[][] enemySprites; // enemy sprites, indexed by enemy type and slot
    private static Image[][] enemyImages; // images indexed by enemy type; the second index holds the frames

    private boolean[] enemyActive; // true if the enemy slot is already active
    private int[] enemyKind; // stores the type of the enemy
    private int[] enemyX; // store enemy coordinates
    private int[] enemyY;
    private int[] enemyState; // stores enemy status
    private int[] enemyDx; // stores the horizontal speed
    private int[] enemyDy; // stores the vertical speed
    private int[] enemyWidth; // stores the width and height of the enemy
    private int[] enemyHeight;
    private int[] enemyHealth; // stores the current hit points
    /**
     * killEnemy awards five times this value. For example, a type 12 enemy starts with
     * enemyHealthTable[2] = 5 health and is worth 25 points.
     */
    private int[] enemyReward; // hit points at spawn
    /**
     * A value below 4 is the item kind dropped on death; 99, set by addEnemy and resetGame, drops
     * nothing.
     */
    private int[] enemyDrop; // spawn parameter
    /**
     * The explosion frame of a shot-down enemy: 0 at the kill, counted up to 18; 99 while idle.
     */
    private int[] enemyExplosionFrame;
    /**
     * Frames counted per enemy slot. Type 13 fires only when it reaches exactly 30, and type 20
     * just counts.
     */
    private int[] enemyFireTimer;
    /**
     * Set when a shot hurts an enemy that is still alive. The enemy draw loops clear it each frame
     * they draw the enemy.
     */
    private boolean[] enemyHit;
    /**
     * Set by addBullet for the firing slot and by type 52 when its fast descent begins.
     * updateEnemyShots fires type 52 while it is set, and the enemy draw loops clear it each
     * frame.
     */
    private boolean[] enemyFired;
    /**
     * Indexed by [bullet kind][frame]. loadGameData gauge 12 replaces it with five rows, where
     * rows 0 to 3 hold one frame and row 4 holds four.
     */
    private Image[][] enemyShotImages;
    /**
     * Eighty enemy bullet slots. addBullet fills them from index 79 down.
     */
    private boolean[] bulletActive;
    /**
     * 0 to 4. It selects the image row and the hitBoxes row, kind 3 bursts into a ring and kind 4
     * stays pinned to the boss for a while.
     */
    private int[] bulletKind;

    /**
     * bulletX and bulletY are in tenths of a pixel, like the player shots, so a bullet dx of 25
     * moves 2.5 px per frame.
     */
    private int[] bulletX;
    private int[] bulletY;
    private int[] bulletDx;
    private int[] bulletDy;
    /**
     * checkBullets lowers it each frame. Kind 3 starts at 10 and bursts once it goes below 0, and
     * kind 4 starts at 0 and stays pinned while above -26.
     */
    private int[] bulletLife;
    /**
     * The last result of computeVelocity. setAimVelocity and getAimVelocity share it with other
     * code.
     */
    private int[] aimVelocity;
    /**
     * Holds two frames per item kind 0 to 3, swapped every 5 painted frames.
     */
    private static Image[][] itemImages;
    /**
     * Ten item slots. itemX and itemY are in whole pixels, unlike shots and bullets.
     */
    private boolean[] itemActive;
    private int[] itemKind;
    private int[] itemX;
    private int[] itemY;
    private int[] itemDx;
    private int[] itemDy;
    /**
     * Frames an item keeps bouncing inside the screen; spawnItem sets 500.
     */
    private int[] itemLife;

    /**
     * The gauge number passed to loadStep. renderLoading sets it to -1 and increments it at the
     * end of each frame, so each load step starts at gauge 0.
     */
    private int loadCounter;

    /**
     * Pixels the title band has scrolled, one per frame. Menu changes reset it to 0.
     */
    private int titleScroll;

    private static Image logoImage;

    /**
     * The stage, from 1 to 4. It indexes bossPhaseIds and stageImageCounts by stageNumber - 1 and
     * selects the enemy images and script.
     */
    private byte stageNumber;

    /**
     * False until stepStageScript has chosen levelScript for this stage; resetGame clears it.
     */
    private boolean scriptLoaded;

    /**
     * The wave codes of the current stage, fed to onStageEvent one entry per script tick.
     */
    private int[] levelScript;

    /**
     * True from the tick after the script ends until the last boss phase is defeated. renderGame
     * draws and advances the boss only while it is set.
     */
    private boolean bossAlive;

    /**
     * Frames of the game-over display. The banner appears from 40, and at 100 the game returns to
     * the title.
     */
    private int blinkTimer;

    /**
     * Set when the last boss phase is defeated. It starts the exit flight in updateStageExit and
     * hides the player's shots.
     */
    private boolean stageCleared;

    private Image loadingImage;

    /**
     * hudOffsetX and hudOffsetY shift the whole HUD. Both start at 0 and nothing in this class
     * changes them.
     */
    private int hudOffsetX;
    private int hudOffsetY;

    /**
     * The music setting saved by hideNotify, so showNotify can restore it after a pause.
     */
    public boolean musicWasEnabled;

    /**
     * Holds two halves side by side. drawOptionsScreen shows the left half when music is on and
     * the right half when it is off.
     */
    private Image soundToggleImage;

    /**
     * Set at the end of the logo sequence. Before that, showNotify does not restart the music.
     */
    private boolean introDone;

    /**
     * Position of bossPhase within bossPhases.
     */
    private byte phaseIndex;
    /**
     * Boss phase ids per stage, indexed by stageNumber - 1. Stages 1 to 3 have one phase each, and
     * stage 4 chains three.
     */
    private byte[][] bossPhaseIds;

    /**
     * The StageState objects of the current stage, built by loadStageData gauge 2 in the order of
     * bossPhaseIds.
     */
    private StageState[] bossPhases;

    /**
     * The four pause menu entries. Only its length is read here, to wrap menuIndex in state 8.
     */
    private String[] labels;
    /**
     * The time of the last logo image, from nowMillis. The next logo step waits until 1500 ms have
     * passed since then.
     */
    public long timestamp;
    /**
     * The highlighted entry: 0 to 5 on the title menu and 0 to 3 on the pause menu.
     */
    private int menuIndex;
    /**
     * Loading bar length in units of 1/30 of the screen width. It is capped at 30 and set to -1
     * when loading ends.
     */
    public int loadProgress;
    /**
     * Half-height of the open band on the stage-passed screen. It grows 4 px per frame up to half
     * the screen height.
     */
    public int passBandHalf;
    /**
     * glyphWidth is the pixel width of one digit cell in fontImage, and glyphGap adds a gap
     * between drawn digits.
     */
    public int glyphWidth;
    public int glyphGap;
    /**
     * The step of the FIRE_RAPID pattern. fireSubShots advances it on each volley.
     */
    private byte rapidFireStep;
    /**
     * How many entries of extraLifeScores have already granted a life.
     */
    private byte extraLifeIndex;
    /**
     * Score thresholds for extra lives. addPoints needs them in ascending order.
     */
    private int[] extraLifeScores;

    /**
     * Index of the next levelScript entry. It keeps rising past the end, so the boss is activated
     * only once.
     */
    private int scriptPos;
    /**
     * Starting health per enemy type, read at index type - 10, so its 50 entries cover types 10 to
     * 59.
     */
    public short[] enemyHealthTable;
    /**
     * The step of spiral pattern 8. It runs 1 to 17 and then wraps back to 0.
     */
    public int spiralCount;
    /**
     * Half-width and half-height of each enemy bullet kind's hit box, by kind 0 to 4. Kind 4 is 50
     * px wide.
     */
    private byte[][] hitBoxes;
    /**
     * Four base item speeds in whole pixels. spawnItem also uses their negations, giving eight
     * directions.
     */
    public byte[][] itemVelocities;
    /**
     * selectAction and backAction are sentinel values. keyPressed copies one into currentAction
     * when a soft key is pressed, and keyReleased sets 9999, which matches neither.
     */
    private int selectAction;
    private int backAction;
    private int currentAction;
    /**
     * Shield activations used. The '1' key works for the first three.
     */
    private int shieldUses;
    /**
     * Scroll offset in pixels of the help and about text, at 0 or below. The render methods clamp
     * it to the text length.
     */
    private int menuScroll;
    /**
     * Public and not final, so other code may replace the font. CHAR_WIDTH and lineHeight are
     * measured only once, from the font set at class initialization. They do not follow a later
     * reassignment.
     */
    public static Font font;

    /**
     * Used to centre text by character count. For example, a three-character label is 3 *
     * CHAR_WIDTH wide.
     */
    public static final int CHAR_WIDTH;

    /**
     * Same rule as CHAR_WIDTH: it is assigned once during class initialization and stays fixed
     * afterwards.
     */
    public static final int lineHeight;

    /**
     * Lines read by readLines from the help and about resources. Only index 1 is drawn, so each
     * file's second line holds the text, with '^' marking explicit breaks.
     */
    private String[] aboutTexts;
    private String[] helpTexts;

    /**
     * Confirm presses counted while suspended is set. It resets to 1 when enough have been pressed
     * and in resetGame.
     */
    private int confirmCount;

    /**
     * bandCount, bandHeight, revealedHeight, revealStep, revealWidth and revealHeight hold the
     * banded reveal. computeSlices sets them and animateSlices advances them.
     */
    public int bandCount;

    public int bandHeight;

    public int revealedHeight;

    public int revealStep;

    public int revealWidth;

    public int revealHeight;

    /**
     * The Graphics of the most recent game-phase paint. paintCurrent and animateSlices draw
     * through it, so they only work after at least one paint.
     */
    private Graphics graphics;
    /**
     * Whether the shield ring is shown. The '1' key sets it, and dropBomb, respawnHero and
     * resetGame clear it.
     */
    private boolean shieldShown;
    /**
     * Twenty numeric strings taken from the decrypted payload. paint passes them through
     * shiftChars one per splash frame, and the checkTamper methods hash entries of it.
     */
    private static String[] stringTable = new String[20];
    /**
     * At first the encrypted table. loadImages swaps it for the plaintext and then drops it once
     * the strings and image are taken.
     */
    private static byte[] data;

    /**
     * How many stringTable entries paint has transformed. It stops at 20.
     */
    private int counter = 0;

    /**
     * The per-frame budget of the splash loop in milliseconds; the splash constructor sets 64.
     */
    private int capacity;
    /**
     * The splash ends when startTime reaches this value; the splash constructor sets 2048.
     */
    private long endTime;
    /**
     * Splash time counted in whole frames: run adds capacity for each shown frame, so it ends at
     * exactly 2048 after 32 frames.
     */
    private static long startTime;
    /**
     * The MIDlet passed to the splash constructor. loadImages, startGame and getCurrentDisplayable
     * use it.
     */
    private static MIDlet midlet2;

    /**
     * The splash image decoded from the payload, drawn centred by paint while decodeStage is below
     * 1.
     */
    private Image offscreen;

    /**
     * The value the first payload byte must have, or decryptPayload rejects the data.
     */
    private byte loopMode = 2;

    /**
     * RC4 state: a permutation of 0 to 255 built by initRc4Key. bufferPos and bufferLen are the
     * two running indices that carry over between rc4Crypt calls.
     */
    private final byte[] keyBuffer = new byte[256];
    private int bufferPos;
    private int bufferLen;

    /**
     * The five 32-bit SHA-1 chaining values. digestA, digestB, checksum and digestD are the first
     * four, and decodeSeed is the fifth.
     */
    private int digestA, digestB, checksum, digestD;
    // bit count
    private long byteCount;
    /**
     * The fifth SHA-1 chaining value, written fifth by finishDigest.
     */
    private int decodeSeed;
    // buffer offset
    private int blockSize;
    // working block
    private byte[] block;
    // message schedule
    private int[] blockIndex;
    /**
     * 0 during the splash. run raises it to 1 when the splash ends, and the first hideNotify after
     * that raises it to 2. At 1 or more getResource and nowMillis work and run and paint take
     * their game branches.
     */
    private static int decodeStage = 0;

    /**
     * Fixed values for the checkTamper methods. Only guardSeed4, guardSeed5 and guardSeed8 are
     * read in this class.
     */
    private static int guardSeed0 = 19526;
    private static long guardSeed1 = 1249314696;
    private static int guardSeed2 = 466737406;
    private static long guardSeed3 = -106482985;
    private static int guardSeed4 = 19526;
    private static long guardSeed5 = -746064438;
    private static int guardSeed6 = 466154551;
    private static long guardSeed7 = 1319798952;
    private static int guardSeed8 = 3172577;
    private static long guardSeed9 = -1634563036;
    private static int guardSeed10 = 1610905478;
    private static long guardSeed11 = -106482985;
    private static int guardSeed12 = 19526;
    private static long guardSeed13 = -93731927;
    private static int guardSeed14 = -1340881207;
    private static long guardSeed15 = -1757983097;
    private static int guardSeed16 = 456141970;
    private static long guardSeed17 = -1867857405;
    private static int guardSeed18 = -1757983097;
    private static long guardSeed19 = -118880052;
    /**
     * The number of enemy slots. Every enemy array has this length, and the loops and the
     * enemySprites column count rely on it.
     */
    private static final int ENEMY_COUNT = 20;
    /**
     * Each projectile slot index i runs from 0 to BULLET_COUNT - 1 across shotActive, shotKind,
     * shotX, shotY, shotDx and shotDy, so those arrays need at least this length.
     */
    private static final int BULLET_COUNT = 40;
    /**
     * Kinds of the main volleys from fireMainShots. Kinds 3, 4 and 5 are bomb projectiles written
     * as bare literals in dropBomb and the shot methods.
     */
    private static final byte KIND_REGULAR = 0;
    private static final byte KIND_FAST = 1;
    private static final byte KIND_HEAVY = 2;
    /**
     * The kinds of fireSubShots. advanceProjectiles, checkProjectileHits and drawProjectiles test
     * them, and the KIND_ constants, by these names.
     */
    private static final byte FIRE_SHOT = 10;
    private static final byte FIRE_RAPID = 11;
    private static final byte FIRE_SPREAD = 12;
    /**
     * Name of the record store holding high scores as decimal strings.
     */
    private static final String RECORD_STORE = "QX84";
    /**
     * HELP_RESOURCE_PATH and ABOUT_RESOURCE_PATH are the text resources loaded when the title
     * entries 2 and 3 are chosen.
     */
    private static final String HELP_RESOURCE_PATH = "/help.txt";
    private static final String ABOUT_RESOURCE_PATH = "/about.txt";
    /**
     * BLOCK_SIZE is the SHA-1 block size in bytes and HASH_SIZE the digest size. NEW_STRING_LENGTH
     * is both the payload header length and the length of each half of the key.
     */
    private static final int BLOCK_SIZE = 64;
    private static final int HASH_SIZE = 20;
    private static final int NEW_STRING_LENGTH = 8;

    
    static {
        // Sized to the encrypted table. The assignments below fill every index from 0 to 1082.
        GameCanvas.data = new byte[1083];
        // The layout assumes a 240 by 320 screen whatever the device reports, and screenWidth and
        // screenHeight are only set here.
        GameCanvas.screenWidth = 240;
        GameCanvas.screenHeight = 320;
        // Array sizes match the asset counts: six title layers, and one to four shot and icon
        // frames.
        GameCanvas.titleImages = new Image[6];
        GameCanvas.stageImageCounts = new byte[] { 1, 1, 1, 1 };
        GameCanvas.hpImage = null;
        GameCanvas.regularShotImages = new Image[1];
        GameCanvas.fastShotImages = new Image[2];
        GameCanvas.heavyShotImages = new Image[3];
        GameCanvas.subShotImages = new Image[4];
        GameCanvas.hitImages = new Image[2];
        GameCanvas.bombShotImages = new Image[1];
        GameCanvas.bombShotImages2 = new Image[1];
        GameCanvas.bombIconImages = new Image[2];
        GameCanvas.energyBar = null;
        GameCanvas.dangerImage = null;
        GameCanvas.dangerTimer = 0;
        GameCanvas.menuBarImage = null;
        GameCanvas.menuTextImage = null;
        GameCanvas.dangerShown = false;
        GameCanvas.overImage = null;
        GameCanvas.explosionImage = null;
        // Holds 60 enemy types by up to 6 frames. loadStageData fills only the rows a stage uses
        // and later empties them without dropping the array.
        GameCanvas.enemyImages = new Image[60][6];
        GameCanvas.itemImages = new Image[4][2];
        GameCanvas.logoImage = null;
        // The default system font. CHAR_WIDTH and lineHeight below are measured from it.
        GameCanvas.font = Font.getFont(0, 0, 0);
        // Advance width of one CJK glyph, used as the base text unit. Some MIDP fonts report 0 or
        // less for a glyph they lack, so the width of the two-letter string "qn" is used instead.
        // For example, a font that returns 0 for the glyph and 6 pixels per Latin letter gives
        // CHAR_WIDTH = 12.
        CHAR_WIDTH = ((font.charWidth('中') <= 0) ? font.stringWidth("qn") : font.charWidth('中'));
        // Row height for text. It falls back to CHAR_WIDTH + 2 when the font reports a height of
        // 0 or less. With the example above, a zero height gives 12 + 2 = 14 pixels. It must come
        // after CHAR_WIDTH is assigned, because it reads that value.
        lineHeight = ((font.getHeight() <= 0) ? (GameCanvas.CHAR_WIDTH + 2) : font.getHeight());
        Object obj = null;
        final byte[] buffer = new byte[1083];
        // Payload layout, as read by decryptPayload: this first byte must equal loopMode, bytes 1
        // to 7 go into the key hash with the key bytes, and every byte from 8 on is RC4 ciphertext
        // whose plaintext ends in a 20-byte SHA-1 check.
        GameCanvas.data[0] = 2;
        GameCanvas.data[1] = -9;
        GameCanvas.data[2] = -77;
        GameCanvas.data[3] = 48;
        GameCanvas.data[4] = 70;
        GameCanvas.data[5] = -120;
        GameCanvas.data[6] = 28;
        GameCanvas.data[7] = -91;
        GameCanvas.data[8] = 43;
        GameCanvas.data[9] = -67;
        GameCanvas.data[10] = -16;
        GameCanvas.data[11] = 21;
        GameCanvas.data[12] = -97;
        GameCanvas.data[13] = 2;
        GameCanvas.data[14] = 83;
        GameCanvas.data[15] = 88;
        GameCanvas.data[16] = 92;
        GameCanvas.data[17] = -72;
        GameCanvas.data[18] = 23;
        GameCanvas.data[19] = 49;
        GameCanvas.data[20] = -95;
        GameCanvas.data[21] = 42;
        GameCanvas.data[22] = 38;
        GameCanvas.data[23] = 123;
        GameCanvas.data[24] = -6;
        GameCanvas.data[25] = 21;
        GameCanvas.data[26] = -27;
        GameCanvas.data[27] = -121;
        GameCanvas.data[28] = 56;
        GameCanvas.data[29] = -54;
        GameCanvas.data[30] = -38;
        GameCanvas.data[31] = 48;
        GameCanvas.data[32] = -12;
        GameCanvas.data[33] = 114;
        GameCanvas.data[34] = 66;
        GameCanvas.data[35] = 89;
        GameCanvas.data[36] = 81;
        GameCanvas.data[37] = 63;
        GameCanvas.data[38] = -125;
        GameCanvas.data[39] = 114;
        GameCanvas.data[40] = -89;
        GameCanvas.data[41] = -44;
        GameCanvas.data[42] = -39;
        GameCanvas.data[43] = -36;
        GameCanvas.data[44] = -32;
        GameCanvas.data[45] = 18;
        GameCanvas.data[46] = 77;
        GameCanvas.data[47] = -66;
        GameCanvas.data[48] = 87;
        GameCanvas.data[49] = -118;
        GameCanvas.data[50] = -101;
        GameCanvas.data[51] = 2;
        GameCanvas.data[52] = -118;
        GameCanvas.data[53] = -3;
        GameCanvas.data[54] = -68;
        GameCanvas.data[55] = 73;
        GameCanvas.data[56] = -125;
        GameCanvas.data[57] = -81;
        GameCanvas.data[58] = -31;
        GameCanvas.data[59] = 43;
        GameCanvas.data[60] = -85;
        GameCanvas.data[61] = 22;
        GameCanvas.data[62] = -23;
        GameCanvas.data[63] = 117;
        GameCanvas.data[64] = 115;
        GameCanvas.data[65] = 34;
        GameCanvas.data[66] = -99;
        GameCanvas.data[67] = -89;
        GameCanvas.data[68] = -58;
        GameCanvas.data[69] = 0;
        GameCanvas.data[70] = 81;
        GameCanvas.data[71] = -91;
        GameCanvas.data[72] = -72;
        GameCanvas.data[73] = 23;
        GameCanvas.data[74] = 95;
        GameCanvas.data[75] = -109;
        GameCanvas.data[76] = -50;
        GameCanvas.data[77] = 87;
        GameCanvas.data[78] = -97;
        GameCanvas.data[79] = 116;
        GameCanvas.data[80] = -99;
        GameCanvas.data[81] = -102;
        GameCanvas.data[82] = 56;
        GameCanvas.data[83] = 113;
        GameCanvas.data[84] = 104;
        GameCanvas.data[85] = -107;
        GameCanvas.data[86] = -24;
        GameCanvas.data[87] = 4;
        GameCanvas.data[88] = -114;
        GameCanvas.data[89] = 62;
        GameCanvas.data[90] = -71;
        GameCanvas.data[91] = 7;
        GameCanvas.data[92] = 115;
        GameCanvas.data[93] = -108;
        GameCanvas.data[94] = -10;
        GameCanvas.data[95] = 7;
        GameCanvas.data[96] = 81;
        GameCanvas.data[97] = 117;
        GameCanvas.data[98] = -71;
        GameCanvas.data[99] = 23;
        GameCanvas.data[100] = 103;
        GameCanvas.data[101] = -95;
        GameCanvas.data[102] = -77;
        GameCanvas.data[103] = -67;
        GameCanvas.data[104] = 0;
        GameCanvas.data[105] = 36;
        GameCanvas.data[106] = -104;
        GameCanvas.data[107] = 63;
        GameCanvas.data[108] = 60;
        GameCanvas.data[109] = 91;
        GameCanvas.data[110] = 39;
        GameCanvas.data[111] = -54;
        GameCanvas.data[112] = -47;
        GameCanvas.data[113] = 17;
        GameCanvas.data[114] = -36;
        GameCanvas.data[115] = 71;
        GameCanvas.data[116] = -21;
        GameCanvas.data[117] = 11;
        GameCanvas.data[118] = -26;
        GameCanvas.data[119] = -30;
        GameCanvas.data[120] = 20;
        GameCanvas.data[121] = 20;
        GameCanvas.data[122] = -95;
        GameCanvas.data[123] = -62;
        GameCanvas.data[124] = -55;
        GameCanvas.data[125] = -49;
        GameCanvas.data[126] = 86;
        GameCanvas.data[127] = 95;
        GameCanvas.data[128] = -50;
        GameCanvas.data[129] = 68;
        GameCanvas.data[130] = 63;
        GameCanvas.data[131] = 125;
        GameCanvas.data[132] = 73;
        GameCanvas.data[133] = 61;
        GameCanvas.data[134] = -59;
        GameCanvas.data[135] = 42;
        GameCanvas.data[136] = -64;
        GameCanvas.data[137] = 41;
        GameCanvas.data[138] = -55;
        GameCanvas.data[139] = 11;
        GameCanvas.data[140] = 65;
        GameCanvas.data[141] = 31;
        GameCanvas.data[142] = 42;
        GameCanvas.data[143] = 93;
        GameCanvas.data[144] = -48;
        GameCanvas.data[145] = -63;
        GameCanvas.data[146] = -29;
        GameCanvas.data[147] = 57;
        GameCanvas.data[148] = 56;
        GameCanvas.data[149] = -10;
        GameCanvas.data[150] = -56;
        GameCanvas.data[151] = -16;
        GameCanvas.data[152] = 63;
        GameCanvas.data[153] = 81;
        GameCanvas.data[154] = -98;
        GameCanvas.data[155] = -127;
        GameCanvas.data[156] = -87;
        GameCanvas.data[157] = 27;
        GameCanvas.data[158] = -5;
        GameCanvas.data[159] = 85;
        GameCanvas.data[160] = 33;
        GameCanvas.data[161] = 94;
        GameCanvas.data[162] = -17;
        GameCanvas.data[163] = 83;
        GameCanvas.data[164] = 111;
        GameCanvas.data[165] = 120;
        GameCanvas.data[166] = 125;
        GameCanvas.data[167] = -16;
        GameCanvas.data[168] = -61;
        GameCanvas.data[169] = 60;
        GameCanvas.data[170] = -61;
        GameCanvas.data[171] = 13;
        GameCanvas.data[172] = -1;
        GameCanvas.data[173] = -31;
        GameCanvas.data[174] = 78;
        GameCanvas.data[175] = -32;
        GameCanvas.data[176] = -54;
        GameCanvas.data[177] = 56;
        GameCanvas.data[178] = 104;
        GameCanvas.data[179] = -98;
        GameCanvas.data[180] = -65;
        GameCanvas.data[181] = -54;
        GameCanvas.data[182] = -59;
        GameCanvas.data[183] = 60;
        GameCanvas.data[184] = 96;
        GameCanvas.data[185] = -34;
        GameCanvas.data[186] = 13;
        GameCanvas.data[187] = -47;
        GameCanvas.data[188] = -102;
        GameCanvas.data[189] = 15;
        GameCanvas.data[190] = 21;
        GameCanvas.data[191] = -61;
        GameCanvas.data[192] = -72;
        GameCanvas.data[193] = -123;
        GameCanvas.data[194] = -37;
        GameCanvas.data[195] = 88;
        GameCanvas.data[196] = -27;
        GameCanvas.data[197] = 90;
        GameCanvas.data[198] = 21;
        GameCanvas.data[199] = 13;
        GameCanvas.data[200] = -58;
        GameCanvas.data[201] = -120;
        GameCanvas.data[202] = -2;
        GameCanvas.data[203] = 54;
        GameCanvas.data[204] = -80;
        GameCanvas.data[205] = 125;
        GameCanvas.data[206] = -53;
        GameCanvas.data[207] = -90;
        GameCanvas.data[208] = 24;
        GameCanvas.data[209] = -22;
        GameCanvas.data[210] = -116;
        GameCanvas.data[211] = 76;
        GameCanvas.data[212] = -70;
        GameCanvas.data[213] = 26;
        GameCanvas.data[214] = 88;
        GameCanvas.data[215] = -22;
        GameCanvas.data[216] = -120;
        GameCanvas.data[217] = -40;
        GameCanvas.data[218] = -96;
        GameCanvas.data[219] = -9;
        GameCanvas.data[220] = -97;
        GameCanvas.data[221] = 106;
        GameCanvas.data[222] = 4;
        GameCanvas.data[223] = -122;
        GameCanvas.data[224] = -20;
        GameCanvas.data[225] = -114;
        GameCanvas.data[226] = 17;
        GameCanvas.data[227] = -99;
        GameCanvas.data[228] = -92;
        GameCanvas.data[229] = -3;
        GameCanvas.data[230] = 94;
        GameCanvas.data[231] = 100;
        GameCanvas.data[232] = -109;
        GameCanvas.data[233] = -75;
        GameCanvas.data[234] = -64;
        GameCanvas.data[235] = 82;
        GameCanvas.data[236] = 122;
        GameCanvas.data[237] = -36;
        GameCanvas.data[238] = -37;
        GameCanvas.data[239] = -122;
        GameCanvas.data[240] = -44;
        GameCanvas.data[241] = 57;
        GameCanvas.data[242] = 50;
        GameCanvas.data[243] = 121;
        GameCanvas.data[244] = -35;
        GameCanvas.data[245] = 58;
        GameCanvas.data[246] = -29;
        GameCanvas.data[247] = 83;
        GameCanvas.data[248] = -36;
        GameCanvas.data[249] = -117;
        GameCanvas.data[250] = 37;
        GameCanvas.data[251] = 18;
        GameCanvas.data[252] = 52;
        GameCanvas.data[253] = 50;
        GameCanvas.data[254] = 13;
        GameCanvas.data[255] = -39;
        GameCanvas.data[256] = 4;
        GameCanvas.data[257] = -88;
        GameCanvas.data[258] = -105;
        GameCanvas.data[259] = -98;
        GameCanvas.data[260] = -124;
        GameCanvas.data[261] = -87;
        GameCanvas.data[262] = 4;
        GameCanvas.data[263] = -117;
        GameCanvas.data[264] = -42;
        GameCanvas.data[265] = -69;
        GameCanvas.data[266] = 29;
        GameCanvas.data[267] = 56;
        GameCanvas.data[268] = 127;
        GameCanvas.data[269] = -91;
        GameCanvas.data[270] = 25;
        GameCanvas.data[271] = -59;
        GameCanvas.data[272] = -62;
        GameCanvas.data[273] = 117;
        GameCanvas.data[274] = -26;
        GameCanvas.data[275] = 83;
        GameCanvas.data[276] = -70;
        GameCanvas.data[277] = 89;
        GameCanvas.data[278] = 69;
        GameCanvas.data[279] = 69;
        GameCanvas.data[280] = -96;
        GameCanvas.data[281] = 74;
        GameCanvas.data[282] = 103;
        GameCanvas.data[283] = 48;
        GameCanvas.data[284] = -106;
        GameCanvas.data[285] = 81;
        GameCanvas.data[286] = 94;
        GameCanvas.data[287] = -72;
        GameCanvas.data[288] = -6;
        GameCanvas.data[289] = -116;
        GameCanvas.data[290] = 3;
        GameCanvas.data[291] = 28;
        GameCanvas.data[292] = 120;
        GameCanvas.data[293] = -8;
        GameCanvas.data[294] = 83;
        GameCanvas.data[295] = 75;
        GameCanvas.data[296] = -70;
        GameCanvas.data[297] = 117;
        GameCanvas.data[298] = 34;
        GameCanvas.data[299] = -90;
        GameCanvas.data[300] = 23;
        GameCanvas.data[301] = 53;
        GameCanvas.data[302] = 47;
        GameCanvas.data[303] = 40;
        GameCanvas.data[304] = 83;
        GameCanvas.data[305] = -113;
        GameCanvas.data[306] = 48;
        GameCanvas.data[307] = -34;
        GameCanvas.data[308] = -68;
        GameCanvas.data[309] = -87;
        GameCanvas.data[310] = 39;
        GameCanvas.data[311] = -101;
        GameCanvas.data[312] = -93;
        GameCanvas.data[313] = 30;
        GameCanvas.data[314] = -128;
        GameCanvas.data[315] = 36;
        GameCanvas.data[316] = 93;
        GameCanvas.data[317] = -83;
        GameCanvas.data[318] = -23;
        GameCanvas.data[319] = -93;
        GameCanvas.data[320] = -80;
        GameCanvas.data[321] = -108;
        GameCanvas.data[322] = -25;
        GameCanvas.data[323] = -51;
        GameCanvas.data[324] = -47;
        GameCanvas.data[325] = -42;
        GameCanvas.data[326] = 82;
        GameCanvas.data[327] = 127;
        GameCanvas.data[328] = 78;
        GameCanvas.data[329] = 111;
        GameCanvas.data[330] = 99;
        GameCanvas.data[331] = 40;
        GameCanvas.data[332] = -27;
        GameCanvas.data[333] = 39;
        GameCanvas.data[334] = -47;
        GameCanvas.data[335] = 72;
        GameCanvas.data[336] = -83;
        GameCanvas.data[337] = 87;
        GameCanvas.data[338] = -93;
        GameCanvas.data[339] = -66;
        GameCanvas.data[340] = -98;
        GameCanvas.data[341] = 84;
        GameCanvas.data[342] = -75;
        GameCanvas.data[343] = 59;
        GameCanvas.data[344] = 53;
        GameCanvas.data[345] = -80;
        GameCanvas.data[346] = 16;
        GameCanvas.data[347] = -100;
        GameCanvas.data[348] = -61;
        GameCanvas.data[349] = -29;
        GameCanvas.data[350] = 106;
        GameCanvas.data[351] = 39;
        GameCanvas.data[352] = -13;
        GameCanvas.data[353] = 44;
        GameCanvas.data[354] = -35;
        GameCanvas.data[355] = -21;
        GameCanvas.data[356] = 105;
        GameCanvas.data[357] = 60;
        GameCanvas.data[358] = -69;
        GameCanvas.data[359] = 115;
        GameCanvas.data[360] = -23;
        GameCanvas.data[361] = 121;
        GameCanvas.data[362] = 122;
        GameCanvas.data[363] = 2;
        GameCanvas.data[364] = 74;
        GameCanvas.data[365] = -79;
        GameCanvas.data[366] = 49;
        GameCanvas.data[367] = 11;
        GameCanvas.data[368] = 119;
        GameCanvas.data[369] = 8;
        GameCanvas.data[370] = -36;
        GameCanvas.data[371] = 1;
        GameCanvas.data[372] = -54;
        GameCanvas.data[373] = -116;
        GameCanvas.data[374] = -4;
        GameCanvas.data[375] = 26;
        GameCanvas.data[376] = -14;
        GameCanvas.data[377] = 97;
        GameCanvas.data[378] = 30;
        GameCanvas.data[379] = 6;
        GameCanvas.data[380] = -29;
        GameCanvas.data[381] = -29;
        GameCanvas.data[382] = -118;
        GameCanvas.data[383] = 27;
        GameCanvas.data[384] = 119;
        GameCanvas.data[385] = -55;
        GameCanvas.data[386] = -20;
        GameCanvas.data[387] = 118;
        GameCanvas.data[388] = 8;
        GameCanvas.data[389] = -43;
        GameCanvas.data[390] = 116;
        GameCanvas.data[391] = 90;
        GameCanvas.data[392] = 92;
        GameCanvas.data[393] = 87;
        GameCanvas.data[394] = 22;
        GameCanvas.data[395] = 110;
        GameCanvas.data[396] = 50;
        GameCanvas.data[397] = -6;
        GameCanvas.data[398] = 125;
        GameCanvas.data[399] = 57;
        GameCanvas.data[400] = 7;
        GameCanvas.data[401] = -66;
        GameCanvas.data[402] = 87;
        GameCanvas.data[403] = 85;
        GameCanvas.data[404] = 20;
        GameCanvas.data[405] = 32;
        GameCanvas.data[406] = -75;
        GameCanvas.data[407] = -35;
        GameCanvas.data[408] = 47;
        GameCanvas.data[409] = -62;
        GameCanvas.data[410] = -95;
        GameCanvas.data[411] = 96;
        GameCanvas.data[412] = 11;
        GameCanvas.data[413] = 41;
        GameCanvas.data[414] = -89;
        GameCanvas.data[415] = -69;
        GameCanvas.data[416] = 111;
        GameCanvas.data[417] = -48;
        GameCanvas.data[418] = 59;
        GameCanvas.data[419] = -102;
        GameCanvas.data[420] = -124;
        GameCanvas.data[421] = 107;
        GameCanvas.data[422] = -74;
        GameCanvas.data[423] = 83;
        GameCanvas.data[424] = 54;
        GameCanvas.data[425] = -24;
        GameCanvas.data[426] = 120;
        GameCanvas.data[427] = -105;
        GameCanvas.data[428] = 109;
        GameCanvas.data[429] = -40;
        GameCanvas.data[430] = -40;
        GameCanvas.data[431] = 48;
        GameCanvas.data[432] = 3;
        GameCanvas.data[433] = 121;
        GameCanvas.data[434] = -95;
        GameCanvas.data[435] = -30;
        GameCanvas.data[436] = -2;
        GameCanvas.data[437] = -100;
        GameCanvas.data[438] = 50;
        GameCanvas.data[439] = 33;
        GameCanvas.data[440] = -30;
        GameCanvas.data[441] = 123;
        GameCanvas.data[442] = -15;
        GameCanvas.data[443] = -69;
        GameCanvas.data[444] = 121;
        GameCanvas.data[445] = -120;
        GameCanvas.data[446] = 32;
        GameCanvas.data[447] = -118;
        GameCanvas.data[448] = -27;
        GameCanvas.data[449] = 7;
        GameCanvas.data[450] = 5;
        GameCanvas.data[451] = 38;
        GameCanvas.data[452] = 48;
        GameCanvas.data[453] = -62;
        GameCanvas.data[454] = 18;
        GameCanvas.data[455] = 4;
        GameCanvas.data[456] = 28;
        GameCanvas.data[457] = -119;
        GameCanvas.data[458] = -123;
        GameCanvas.data[459] = -125;
        GameCanvas.data[460] = 103;
        GameCanvas.data[461] = -18;
        GameCanvas.data[462] = -2;
        GameCanvas.data[463] = -33;
        GameCanvas.data[464] = -76;
        GameCanvas.data[465] = 100;
        GameCanvas.data[466] = 5;
        GameCanvas.data[467] = 55;
        GameCanvas.data[468] = 91;
        GameCanvas.data[469] = 109;
        GameCanvas.data[470] = 50;
        GameCanvas.data[471] = 83;
        GameCanvas.data[472] = 81;
        GameCanvas.data[473] = 107;
        GameCanvas.data[474] = 116;
        GameCanvas.data[475] = 4;
        GameCanvas.data[476] = 70;
        GameCanvas.data[477] = 100;
        GameCanvas.data[478] = 17;
        GameCanvas.data[479] = 119;
        GameCanvas.data[480] = 86;
        GameCanvas.data[481] = -103;
        GameCanvas.data[482] = 65;
        GameCanvas.data[483] = -21;
        GameCanvas.data[484] = -7;
        GameCanvas.data[485] = -104;
        GameCanvas.data[486] = 53;
        GameCanvas.data[487] = 41;
        GameCanvas.data[488] = -33;
        GameCanvas.data[489] = 73;
        GameCanvas.data[490] = 118;
        GameCanvas.data[491] = -112;
        GameCanvas.data[492] = 77;
        GameCanvas.data[493] = 99;
        GameCanvas.data[494] = -23;
        GameCanvas.data[495] = 39;
        GameCanvas.data[496] = 110;
        GameCanvas.data[497] = 115;
        GameCanvas.data[498] = -16;
        GameCanvas.data[499] = -79;
        GameCanvas.data[500] = 81;
        GameCanvas.data[501] = 4;
        GameCanvas.data[502] = 123;
        GameCanvas.data[503] = 8;
        GameCanvas.data[504] = 113;
        GameCanvas.data[505] = -33;
        GameCanvas.data[506] = -50;
        GameCanvas.data[507] = 114;
        GameCanvas.data[508] = 5;
        GameCanvas.data[509] = -11;
        GameCanvas.data[510] = 23;
        GameCanvas.data[511] = 70;
        GameCanvas.data[512] = -19;
        GameCanvas.data[513] = 93;
        GameCanvas.data[514] = 4;
        GameCanvas.data[515] = 33;
        GameCanvas.data[516] = -105;
        GameCanvas.data[517] = 14;
        GameCanvas.data[518] = 121;
        GameCanvas.data[519] = 124;
        GameCanvas.data[520] = -40;
        GameCanvas.data[521] = 99;
        GameCanvas.data[522] = 97;
        GameCanvas.data[523] = -93;
        GameCanvas.data[524] = 27;
        GameCanvas.data[525] = -57;
        GameCanvas.data[526] = -48;
        GameCanvas.data[527] = 59;
        GameCanvas.data[528] = 112;
        GameCanvas.data[529] = 15;
        GameCanvas.data[530] = 69;
        GameCanvas.data[531] = -77;
        GameCanvas.data[532] = -88;
        GameCanvas.data[533] = 110;
        GameCanvas.data[534] = -88;
        GameCanvas.data[535] = -117;
        GameCanvas.data[536] = 27;
        GameCanvas.data[537] = -3;
        GameCanvas.data[538] = -55;
        GameCanvas.data[539] = 98;
        GameCanvas.data[540] = -79;
        GameCanvas.data[541] = -31;
        GameCanvas.data[542] = -3;
        GameCanvas.data[543] = -56;
        GameCanvas.data[544] = 63;
        GameCanvas.data[545] = -25;
        GameCanvas.data[546] = 52;
        GameCanvas.data[547] = -25;
        GameCanvas.data[548] = 110;
        GameCanvas.data[549] = -83;
        GameCanvas.data[550] = 106;
        GameCanvas.data[551] = 88;
        GameCanvas.data[552] = 91;
        GameCanvas.data[553] = -37;
        GameCanvas.data[554] = -48;
        GameCanvas.data[555] = -77;
        GameCanvas.data[556] = -51;
        GameCanvas.data[557] = 90;
        GameCanvas.data[558] = -26;
        GameCanvas.data[559] = 61;
        GameCanvas.data[560] = -75;
        GameCanvas.data[561] = -84;
        GameCanvas.data[562] = 72;
        GameCanvas.data[563] = 16;
        GameCanvas.data[564] = 11;
        GameCanvas.data[565] = 15;
        GameCanvas.data[566] = 117;
        GameCanvas.data[567] = 77;
        GameCanvas.data[568] = 105;
        GameCanvas.data[569] = -76;
        GameCanvas.data[570] = 49;
        GameCanvas.data[571] = -113;
        GameCanvas.data[572] = -124;
        GameCanvas.data[573] = 113;
        GameCanvas.data[574] = 95;
        GameCanvas.data[575] = 92;
        GameCanvas.data[576] = -7;
        GameCanvas.data[577] = -45;
        GameCanvas.data[578] = -86;
        GameCanvas.data[579] = 84;
        GameCanvas.data[580] = -57;
        GameCanvas.data[581] = -127;
        GameCanvas.data[582] = 43;
        GameCanvas.data[583] = -4;
        GameCanvas.data[584] = 45;
        GameCanvas.data[585] = -5;
        GameCanvas.data[586] = 1;
        GameCanvas.data[587] = -14;
        GameCanvas.data[588] = 51;
        GameCanvas.data[589] = 93;
        GameCanvas.data[590] = -115;
        GameCanvas.data[591] = -55;
        GameCanvas.data[592] = 71;
        GameCanvas.data[593] = 34;
        GameCanvas.data[594] = -102;
        GameCanvas.data[595] = -38;
        GameCanvas.data[596] = -120;
        GameCanvas.data[597] = 5;
        GameCanvas.data[598] = 16;
        GameCanvas.data[599] = -121;
        GameCanvas.data[600] = 31;
        GameCanvas.data[601] = -53;
        GameCanvas.data[602] = 64;
        GameCanvas.data[603] = 22;
        GameCanvas.data[604] = 27;
        GameCanvas.data[605] = 40;
        GameCanvas.data[606] = -126;
        GameCanvas.data[607] = 124;
        GameCanvas.data[608] = 100;
        GameCanvas.data[609] = -58;
        GameCanvas.data[610] = -4;
        GameCanvas.data[611] = -45;
        GameCanvas.data[612] = 13;
        GameCanvas.data[613] = -37;
        GameCanvas.data[614] = -27;
        GameCanvas.data[615] = 122;
        GameCanvas.data[616] = -8;
        GameCanvas.data[617] = -127;
        GameCanvas.data[618] = -124;
        GameCanvas.data[619] = -110;
        GameCanvas.data[620] = -104;
        GameCanvas.data[621] = -15;
        GameCanvas.data[622] = 89;
        GameCanvas.data[623] = 110;
        GameCanvas.data[624] = 6;
        GameCanvas.data[625] = -13;
        GameCanvas.data[626] = 92;
        GameCanvas.data[627] = 3;
        GameCanvas.data[628] = 69;
        GameCanvas.data[629] = -61;
        GameCanvas.data[630] = 85;
        GameCanvas.data[631] = -114;
        GameCanvas.data[632] = 76;
        GameCanvas.data[633] = -95;
        GameCanvas.data[634] = 93;
        GameCanvas.data[635] = -36;
        GameCanvas.data[636] = 74;
        GameCanvas.data[637] = 71;
        GameCanvas.data[638] = 80;
        GameCanvas.data[639] = -41;
        GameCanvas.data[640] = -24;
        GameCanvas.data[641] = 23;
        GameCanvas.data[642] = -27;
        GameCanvas.data[643] = 16;
        GameCanvas.data[644] = 111;
        GameCanvas.data[645] = 104;
        GameCanvas.data[646] = -111;
        GameCanvas.data[647] = 45;
        GameCanvas.data[648] = 41;
        GameCanvas.data[649] = 83;
        GameCanvas.data[650] = -127;
        GameCanvas.data[651] = -113;
        GameCanvas.data[652] = -123;
        GameCanvas.data[653] = 79;
        GameCanvas.data[654] = 73;
        GameCanvas.data[655] = 76;
        GameCanvas.data[656] = -21;
        GameCanvas.data[657] = 97;
        GameCanvas.data[658] = -50;
        GameCanvas.data[659] = -94;
        GameCanvas.data[660] = -54;
        GameCanvas.data[661] = -121;
        GameCanvas.data[662] = 0;
        GameCanvas.data[663] = 51;
        GameCanvas.data[664] = 85;
        GameCanvas.data[665] = -50;
        GameCanvas.data[666] = 14;
        GameCanvas.data[667] = 84;
        GameCanvas.data[668] = -51;
        GameCanvas.data[669] = -74;
        GameCanvas.data[670] = -39;
        GameCanvas.data[671] = -110;
        GameCanvas.data[672] = -65;
        GameCanvas.data[673] = 110;
        GameCanvas.data[674] = -82;
        GameCanvas.data[675] = -49;
        GameCanvas.data[676] = 57;
        GameCanvas.data[677] = 51;
        GameCanvas.data[678] = 17;
        GameCanvas.data[679] = 30;
        GameCanvas.data[680] = 39;
        GameCanvas.data[681] = -121;
        GameCanvas.data[682] = -125;
        GameCanvas.data[683] = -80;
        GameCanvas.data[684] = 57;
        GameCanvas.data[685] = 90;
        GameCanvas.data[686] = -31;
        GameCanvas.data[687] = -2;
        GameCanvas.data[688] = -85;
        GameCanvas.data[689] = 120;
        GameCanvas.data[690] = 68;
        GameCanvas.data[691] = 19;
        GameCanvas.data[692] = -55;
        GameCanvas.data[693] = 88;
        GameCanvas.data[694] = 119;
        GameCanvas.data[695] = 23;
        GameCanvas.data[696] = -64;
        GameCanvas.data[697] = 24;
        GameCanvas.data[698] = -2;
        GameCanvas.data[699] = 6;
        GameCanvas.data[700] = 85;
        GameCanvas.data[701] = 117;
        GameCanvas.data[702] = -35;
        GameCanvas.data[703] = -47;
        GameCanvas.data[704] = -58;
        GameCanvas.data[705] = 99;
        GameCanvas.data[706] = -118;
        GameCanvas.data[707] = -7;
        GameCanvas.data[708] = -91;
        GameCanvas.data[709] = 96;
        GameCanvas.data[710] = 122;
        GameCanvas.data[711] = -83;
        GameCanvas.data[712] = 26;
        GameCanvas.data[713] = -70;
        GameCanvas.data[714] = 25;
        GameCanvas.data[715] = -89;
        GameCanvas.data[716] = -65;
        GameCanvas.data[717] = -95;
        GameCanvas.data[718] = 40;
        GameCanvas.data[719] = 65;
        GameCanvas.data[720] = -127;
        GameCanvas.data[721] = 102;
        GameCanvas.data[722] = 12;
        GameCanvas.data[723] = -51;
        GameCanvas.data[724] = 57;
        GameCanvas.data[725] = 103;
        GameCanvas.data[726] = -94;
        GameCanvas.data[727] = -80;
        GameCanvas.data[728] = 121;
        GameCanvas.data[729] = 57;
        GameCanvas.data[730] = -107;
        GameCanvas.data[731] = 32;
        GameCanvas.data[732] = -8;
        GameCanvas.data[733] = -29;
        GameCanvas.data[734] = 115;
        GameCanvas.data[735] = -58;
        GameCanvas.data[736] = -57;
        GameCanvas.data[737] = 68;
        GameCanvas.data[738] = -46;
        GameCanvas.data[739] = -32;
        GameCanvas.data[740] = -63;
        GameCanvas.data[741] = -125;
        GameCanvas.data[742] = -114;
        GameCanvas.data[743] = -111;
        GameCanvas.data[744] = 121;
        GameCanvas.data[745] = 127;
        GameCanvas.data[746] = -80;
        GameCanvas.data[747] = 16;
        GameCanvas.data[748] = 15;
        GameCanvas.data[749] = 101;
        GameCanvas.data[750] = 17;
        GameCanvas.data[751] = -10;
        GameCanvas.data[752] = 43;
        GameCanvas.data[753] = 36;
        GameCanvas.data[754] = -109;
        GameCanvas.data[755] = 124;
        GameCanvas.data[756] = -42;
        GameCanvas.data[757] = -69;
        GameCanvas.data[758] = 88;
        GameCanvas.data[759] = -109;
        GameCanvas.data[760] = 15;
        GameCanvas.data[761] = 97;
        GameCanvas.data[762] = 44;
        GameCanvas.data[763] = 117;
        GameCanvas.data[764] = -71;
        GameCanvas.data[765] = -118;
        GameCanvas.data[766] = -104;
        GameCanvas.data[767] = -25;
        GameCanvas.data[768] = -21;
        GameCanvas.data[769] = 120;
        GameCanvas.data[770] = -66;
        GameCanvas.data[771] = 58;
        GameCanvas.data[772] = 4;
        GameCanvas.data[773] = 109;
        GameCanvas.data[774] = -81;
        GameCanvas.data[775] = 40;
        GameCanvas.data[776] = 96;
        GameCanvas.data[777] = 34;
        GameCanvas.data[778] = 65;
        GameCanvas.data[779] = 91;
        GameCanvas.data[780] = 55;
        GameCanvas.data[781] = -126;
        GameCanvas.data[782] = 94;
        GameCanvas.data[783] = -86;
        GameCanvas.data[784] = 37;
        GameCanvas.data[785] = 15;
        GameCanvas.data[786] = 117;
        GameCanvas.data[787] = -25;
        GameCanvas.data[788] = -7;
        GameCanvas.data[789] = -67;
        GameCanvas.data[790] = 65;
        GameCanvas.data[791] = -12;
        GameCanvas.data[792] = -17;
        GameCanvas.data[793] = 86;
        GameCanvas.data[794] = -40;
        GameCanvas.data[795] = 24;
        GameCanvas.data[796] = 115;
        GameCanvas.data[797] = 110;
        GameCanvas.data[798] = -121;
        GameCanvas.data[799] = -14;
        GameCanvas.data[800] = -13;
        GameCanvas.data[801] = -101;
        GameCanvas.data[802] = 21;
        GameCanvas.data[803] = 67;
        GameCanvas.data[804] = 26;
        GameCanvas.data[805] = -93;
        GameCanvas.data[806] = 1;
        GameCanvas.data[807] = -58;
        GameCanvas.data[808] = 54;
        GameCanvas.data[809] = -124;
        GameCanvas.data[810] = -119;
        GameCanvas.data[811] = -20;
        GameCanvas.data[812] = -22;
        GameCanvas.data[813] = -29;
        GameCanvas.data[814] = -117;
        GameCanvas.data[815] = 87;
        GameCanvas.data[816] = -6;
        GameCanvas.data[817] = 11;
        GameCanvas.data[818] = -12;
        GameCanvas.data[819] = -108;
        GameCanvas.data[820] = -13;
        GameCanvas.data[821] = -126;
        GameCanvas.data[822] = -31;
        GameCanvas.data[823] = -104;
        GameCanvas.data[824] = 118;
        GameCanvas.data[825] = 50;
        GameCanvas.data[826] = 114;
        GameCanvas.data[827] = -84;
        GameCanvas.data[828] = -122;
        GameCanvas.data[829] = -13;
        GameCanvas.data[830] = -90;
        GameCanvas.data[831] = 118;
        GameCanvas.data[832] = -121;
        GameCanvas.data[833] = 88;
        GameCanvas.data[834] = -96;
        GameCanvas.data[835] = 117;
        GameCanvas.data[836] = -16;
        GameCanvas.data[837] = 108;
        GameCanvas.data[838] = 79;
        GameCanvas.data[839] = -86;
        GameCanvas.data[840] = -69;
        GameCanvas.data[841] = 89;
        GameCanvas.data[842] = -23;
        GameCanvas.data[843] = 35;
        GameCanvas.data[844] = 68;
        GameCanvas.data[845] = 18;
        GameCanvas.data[846] = 99;
        GameCanvas.data[847] = 94;
        GameCanvas.data[848] = -75;
        GameCanvas.data[849] = -25;
        GameCanvas.data[850] = 27;
        GameCanvas.data[851] = 102;
        GameCanvas.data[852] = 34;
        GameCanvas.data[853] = 49;
        GameCanvas.data[854] = 93;
        GameCanvas.data[855] = 105;
        GameCanvas.data[856] = -76;
        GameCanvas.data[857] = 96;
        GameCanvas.data[858] = -116;
        GameCanvas.data[859] = 96;
        GameCanvas.data[860] = 101;
        GameCanvas.data[861] = -96;
        GameCanvas.data[862] = 115;
        GameCanvas.data[863] = 41;
        GameCanvas.data[864] = -119;
        GameCanvas.data[865] = 61;
        GameCanvas.data[866] = 27;
        GameCanvas.data[867] = 45;
        GameCanvas.data[868] = 111;
        GameCanvas.data[869] = -15;
        GameCanvas.data[870] = -121;
        GameCanvas.data[871] = 1;
        GameCanvas.data[872] = 22;
        GameCanvas.data[873] = -76;
        GameCanvas.data[874] = 118;
        GameCanvas.data[875] = 46;
        GameCanvas.data[876] = 118;
        GameCanvas.data[877] = -4;
        GameCanvas.data[878] = -54;
        GameCanvas.data[879] = 27;
        GameCanvas.data[880] = -111;
        GameCanvas.data[881] = -38;
        GameCanvas.data[882] = 103;
        GameCanvas.data[883] = 93;
        GameCanvas.data[884] = -54;
        GameCanvas.data[885] = 41;
        GameCanvas.data[886] = 125;
        GameCanvas.data[887] = 92;
        GameCanvas.data[888] = 79;
        GameCanvas.data[889] = 108;
        GameCanvas.data[890] = -53;
        GameCanvas.data[891] = 15;
        GameCanvas.data[892] = -78;
        GameCanvas.data[893] = -63;
        GameCanvas.data[894] = 115;
        GameCanvas.data[895] = -102;
        GameCanvas.data[896] = -1;
        GameCanvas.data[897] = -43;
        GameCanvas.data[898] = 87;
        GameCanvas.data[899] = -116;
        GameCanvas.data[900] = 82;
        GameCanvas.data[901] = 38;
        GameCanvas.data[902] = 26;
        GameCanvas.data[903] = -109;
        GameCanvas.data[904] = 96;
        GameCanvas.data[905] = 116;
        GameCanvas.data[906] = 63;
        GameCanvas.data[907] = -53;
        GameCanvas.data[908] = -91;
        GameCanvas.data[909] = 22;
        GameCanvas.data[910] = 123;
        GameCanvas.data[911] = 120;
        GameCanvas.data[912] = 106;
        GameCanvas.data[913] = -34;
        GameCanvas.data[914] = 65;
        GameCanvas.data[915] = -14;
        GameCanvas.data[916] = 114;
        GameCanvas.data[917] = -104;
        GameCanvas.data[918] = 97;
        GameCanvas.data[919] = -104;
        GameCanvas.data[920] = 96;
        GameCanvas.data[921] = 88;
        GameCanvas.data[922] = 69;
        GameCanvas.data[923] = 12;
        GameCanvas.data[924] = -46;
        GameCanvas.data[925] = 6;
        GameCanvas.data[926] = -74;
        GameCanvas.data[927] = 64;
        GameCanvas.data[928] = 36;
        GameCanvas.data[929] = 108;
        GameCanvas.data[930] = 38;
        GameCanvas.data[931] = -102;
        GameCanvas.data[932] = 119;
        GameCanvas.data[933] = -41;
        GameCanvas.data[934] = -43;
        GameCanvas.data[935] = -124;
        GameCanvas.data[936] = -20;
        GameCanvas.data[937] = 105;
        GameCanvas.data[938] = -57;
        GameCanvas.data[939] = -120;
        GameCanvas.data[940] = -30;
        GameCanvas.data[941] = 68;
        GameCanvas.data[942] = -2;
        GameCanvas.data[943] = -76;
        GameCanvas.data[944] = -104;
        GameCanvas.data[945] = -37;
        GameCanvas.data[946] = 111;
        GameCanvas.data[947] = 65;
        GameCanvas.data[948] = -121;
        GameCanvas.data[949] = -42;
        GameCanvas.data[950] = -56;
        GameCanvas.data[951] = 62;
        GameCanvas.data[952] = 52;
        GameCanvas.data[953] = -68;
        GameCanvas.data[954] = 91;
        GameCanvas.data[955] = -52;
        GameCanvas.data[956] = 78;
        GameCanvas.data[957] = -50;
        GameCanvas.data[958] = -77;
        GameCanvas.data[959] = 103;
        GameCanvas.data[960] = 124;
        GameCanvas.data[961] = 116;
        GameCanvas.data[962] = -74;
        GameCanvas.data[963] = -71;
        GameCanvas.data[964] = 35;
        GameCanvas.data[965] = 87;
        GameCanvas.data[966] = -35;
        GameCanvas.data[967] = -37;
        GameCanvas.data[968] = 81;
        GameCanvas.data[969] = -56;
        GameCanvas.data[970] = 17;
        GameCanvas.data[971] = -48;
        GameCanvas.data[972] = -86;
        GameCanvas.data[973] = -28;
        GameCanvas.data[974] = 70;
        GameCanvas.data[975] = -127;
        GameCanvas.data[976] = -74;
        GameCanvas.data[977] = 27;
        GameCanvas.data[978] = -60;
        GameCanvas.data[979] = -20;
        GameCanvas.data[980] = -71;
        GameCanvas.data[981] = 119;
        GameCanvas.data[982] = -121;
        GameCanvas.data[983] = 47;
        GameCanvas.data[984] = -111;
        GameCanvas.data[985] = -19;
        GameCanvas.data[986] = 71;
        GameCanvas.data[987] = 49;
        GameCanvas.data[988] = 4;
        GameCanvas.data[989] = 14;
        GameCanvas.data[990] = 95;
        GameCanvas.data[991] = 65;
        GameCanvas.data[992] = -35;
        GameCanvas.data[993] = 41;
        GameCanvas.data[994] = 8;
        GameCanvas.data[995] = -58;
        GameCanvas.data[996] = -74;
        GameCanvas.data[997] = 41;
        GameCanvas.data[998] = 91;
        GameCanvas.data[999] = -1;
        GameCanvas.data[1000] = -72;
        GameCanvas.data[1001] = -46;
        GameCanvas.data[1002] = -97;
        GameCanvas.data[1003] = -92;
        GameCanvas.data[1004] = -33;
        GameCanvas.data[1005] = 123;
        GameCanvas.data[1006] = -76;
        GameCanvas.data[1007] = 109;
        GameCanvas.data[1008] = -56;
        GameCanvas.data[1009] = -114;
        GameCanvas.data[1010] = 116;
        GameCanvas.data[1011] = 95;
        GameCanvas.data[1012] = -42;
        GameCanvas.data[1013] = -47;
        GameCanvas.data[1014] = 12;
        GameCanvas.data[1015] = 56;
        GameCanvas.data[1016] = 37;
        GameCanvas.data[1017] = -30;
        GameCanvas.data[1018] = 100;
        GameCanvas.data[1019] = 104;
        GameCanvas.data[1020] = 126;
        GameCanvas.data[1021] = 44;
        GameCanvas.data[1022] = -24;
        GameCanvas.data[1023] = -84;
        GameCanvas.data[1024] = -113;
        GameCanvas.data[1025] = -9;
        GameCanvas.data[1026] = 17;
        GameCanvas.data[1027] = 36;
        GameCanvas.data[1028] = -12;
        GameCanvas.data[1029] = -60;
        GameCanvas.data[1030] = -107;
        GameCanvas.data[1031] = 65;
        GameCanvas.data[1032] = -60;
        GameCanvas.data[1033] = 98;
        GameCanvas.data[1034] = 34;
        GameCanvas.data[1035] = 11;
        GameCanvas.data[1036] = -15;
        GameCanvas.data[1037] = 99;
        GameCanvas.data[1038] = 64;
        GameCanvas.data[1039] = 35;
        GameCanvas.data[1040] = 112;
        GameCanvas.data[1041] = 7;
        GameCanvas.data[1042] = -15;
        GameCanvas.data[1043] = 53;
        GameCanvas.data[1044] = 110;
        GameCanvas.data[1045] = 94;
        GameCanvas.data[1046] = -118;
        GameCanvas.data[1047] = -37;
        GameCanvas.data[1048] = 36;
        GameCanvas.data[1049] = 29;
        GameCanvas.data[1050] = 46;
        GameCanvas.data[1051] = -88;
        GameCanvas.data[1052] = -70;
        GameCanvas.data[1053] = -63;
        GameCanvas.data[1054] = -116;
        GameCanvas.data[1055] = 108;
        GameCanvas.data[1056] = 118;
        GameCanvas.data[1057] = -94;
        GameCanvas.data[1058] = -61;
        GameCanvas.data[1059] = 76;
        GameCanvas.data[1060] = 5;
        GameCanvas.data[1061] = -74;
        GameCanvas.data[1062] = 101;
        GameCanvas.data[1063] = -35;
        GameCanvas.data[1064] = 40;
        GameCanvas.data[1065] = -55;
        GameCanvas.data[1066] = 3;
        GameCanvas.data[1067] = 88;
        GameCanvas.data[1068] = 88;
        GameCanvas.data[1069] = -24;
        GameCanvas.data[1070] = -12;
        GameCanvas.data[1071] = -7;
        GameCanvas.data[1072] = 5;
        GameCanvas.data[1073] = 49;
        GameCanvas.data[1074] = -50;
        GameCanvas.data[1075] = 3;
        GameCanvas.data[1076] = 35;
        GameCanvas.data[1077] = -1;
        GameCanvas.data[1078] = -113;
        GameCanvas.data[1079] = -48;
        GameCanvas.data[1080] = -56;
        GameCanvas.data[1081] = 41;
        GameCanvas.data[1082] = -71;
    }

    /**
     * Builds the background MIDI player and prepares it. Any failure is ignored and leaves
     * bgmPlayer null, and the music methods below catch the exceptions that follow from that.
     */
    private void loadMusic() {
        try {
            // getResource returns null while decodeStage is below 1, so a player can be created
            // only after the splash has finished.
            this.bgmPlayer = Manager.createPlayer(getResource(this.getClass(), "/0.mid"), "audio/midi");
            this.bgmPlayer.realize();
            this.bgmPlayer.prefetch();
            // A loop count of -1 makes the player repeat without end.
            this.bgmPlayer.setLoopCount(-1);
        } catch (Exception e) {
        }
    }

    /**
     * drawScreen calls it on every frame of most screens, so it also resumes play after stopMusic
     * once musicEnabled is true again.
     */
    private void playMusic() {
        if (this.musicEnabled) {
            try {
                this.bgmPlayer.start();
            } catch (Exception e) {
            }
        }
    }

    /**
     * Also used by the pause menu on every frame it is drawn. Exceptions, including a missing
     * player, are ignored.
     */
    private void stopMusic() {
        try {
            this.bgmPlayer.stop();
        } catch (Exception e) {
        }
    }

    /**
     * Turning the setting on does not start playback here. The next drawScreen of a screen that
     * calls playMusic does.
     */
    private void toggleMusic() {
        this.musicEnabled = !this.musicEnabled;
        if (!this.musicEnabled) {
            this.stopMusic();
        }
    }

    /**
     * The game constructor. It resets all play state, sets the logo screen, prepares the music,
     * starts the game thread and then reads the saved high scores.
     */
    public GameCanvas(GameMidlet gameMidlet) {
        this.musicEnabled = true;
        this.heroAnims = new Actor();
        this.popMenuArrowImage = null;
        this.backImage2 = null;
        this.recordIds = new Vector();
        this.scores = new int[5];
        this.score = 0;
        this.random = new Random();
        this.inGame = false;
        this.running = true;
        this.shieldImage = null;
        this.frameCounter = 0;
        this.exitTimer = 0;
        this.state = 0;
        this.introStep = 0;
        // movement steps for 33 directions around the circle
        this.directionDx = new byte[]{10, 10, 9, 8, 7, 6, 3, 2, 0, -2, -3, -6, -7, -8, -9, -10, -10,
                -10, -9, -8, -7, -6, -3, -2, 0, 2, 3, 6, 7, 8, 9, 10, 10};
        // directionDy pairs with directionDx by index. Index 0 points right, 8 straight up
        // (negative y), 16 left, 24 down and 32 right again.
        this.directionDy = new byte[]{0, -2, -3, -6, -7, -8, -9, -10, -10, -10, -9, -8, -7, -6, -3, -2, 0,
                2, 3, 6, 7, 8, 9, 10, 10, 10, 9, 8, 7, 6, 3, 2, 0};
        // Half-sizes of the hero's hit box in pixels, x then y.
        this.playerHitSize = new byte[]{4, 5};
        this.heroImages = new Image[2];
        this.popMenuPanelImage = null;
        this.popImages = new Image[5];
        this.choiceBgImage = null;
        this.planeImages = new Image[1];
        this.arrowImage = null;
        this.heroType = 0;
        this.heroChoiceImages = new Image[2][1];
        this.choiceHeroSelImages = new Image[2];
        this.actors = new Actor[2];
        this.choicePlaneActor = new Actor();
        this.bombTimer = 0;
        this.bombActive = new boolean[3];
        this.moveSpeed = 3;
        this.heroAlive = true;
        this.respawnFrame = 0;
        this.freezeTimer = 0;
        this.shieldTimer = 0;
        this.lives = 3;
        this.bombCount = 3;
        this.energy = 100;
        this.suspended = false;
        this.weaponType = 1;
        this.weaponLevel = 1;
        this.shotActive = new boolean[BULLET_COUNT];
        this.shotKind = new int[BULLET_COUNT];
        this.shotX = new int[BULLET_COUNT];
        this.shotY = new int[BULLET_COUNT];
        this.shotDx = new int[BULLET_COUNT];
        this.shotDy = new int[BULLET_COUNT];
        this.scrollSpeed = 1;
        this.upHeld = false;
        this.downHeld = false;
        this.leftHeld = false;
        this.rightHeld = false;
        this.enemySprites = new Sprite[60][ENEMY_COUNT];
        this.enemyActive = new boolean[ENEMY_COUNT];
        this.enemyKind = new int[ENEMY_COUNT];
        this.enemyX = new int[ENEMY_COUNT];
        this.enemyY = new int[ENEMY_COUNT];
        this.enemyState = new int[ENEMY_COUNT];
        this.enemyDx = new int[ENEMY_COUNT];
        this.enemyDy = new int[ENEMY_COUNT];
        this.enemyWidth = new int[ENEMY_COUNT];
        this.enemyHeight = new int[ENEMY_COUNT];
        this.enemyHealth = new int[ENEMY_COUNT];
        this.enemyReward = new int[ENEMY_COUNT];
        this.enemyDrop = new int[ENEMY_COUNT];
        this.enemyExplosionFrame = new int[ENEMY_COUNT];
        this.enemyFireTimer = new int[ENEMY_COUNT];
        this.enemyHit = new boolean[ENEMY_COUNT];
        this.enemyFired = new boolean[ENEMY_COUNT];
        this.enemyShotImages = new Image[4][4];
        // Eighty enemy bullet slots. addBullet, moveBullets, checkBullets and drawBullets all
        // hard-code 79 or 80 for this length.
        this.bulletActive = new boolean[80];
        this.bulletKind = new int[80];
        this.bulletX = new int[80];
        this.bulletY = new int[80];
        this.bulletDx = new int[80];
        this.bulletDy = new int[80];
        this.bulletLife = new int[80];
        this.aimVelocity = new int[2];
        // Ten item slots. The item loops hard-code 9 and 10 for this length.
        this.itemActive = new boolean[10];
        this.itemKind = new int[10];
        this.itemX = new int[10];
        this.itemY = new int[10];
        this.itemDx = new int[10];
        this.itemDy = new int[10];
        this.itemLife = new int[10];
        this.loadCounter = 0;
        this.titleScroll = 0;
        this.stageNumber = 1;
        this.scriptLoaded = false;
        this.levelScript = null;
        this.bossAlive = false;
        this.blinkTimer = 0;
        this.stageCleared = false;
        this.hudOffsetX = 0;
        this.hudOffsetY = 0;
        this.musicWasEnabled = this.musicEnabled;
        this.soundToggleImage = null;
        this.introDone = false;
        this.phaseIndex = 0;
        // Stage 4 runs phases 1, 2 and 3 in turn. Each row must be non-empty, because gauge 2
        // reads its first phase.
        this.bossPhaseIds = new byte[][]{{1}, {2}, {3}, {1, 2, 3}};
        this.labels = new String[]{"\u56de\u5230\u6e38\u620f", "\u58f0\u97f3", "\u56de\u4e3b\u83dc\u5355",
                "\u9000\u51fa\u6e38\u620f"};
        Runtime.getRuntime().totalMemory();
        this.timestamp = 0L;
        this.menuIndex = 0;
        // -1 until loading begins.
        this.loadProgress = -1;
        this.passBandHalf = 0;
        this.glyphWidth = 13;
        this.glyphGap = 1;
        this.rapidFireStep = 0;
        this.extraLifeIndex = 0;
        // Three thresholds in ascending order, one life for each the first time it is passed.
        this.extraLifeScores = new int[]{200000, 800000, 1000000};
        // Read at type - 10. For example, type 40 reads index 30, which holds 1, and type 51 reads
        // index 41, which holds 6.
        this.enemyHealthTable = new short[]{6, 200, 5, 6, 4, 5, 6, 7, 8, 9, 0, 1, 2, 3, 4, 5, 6, 7, 8, 9,
                20, 21, 22, 23, 24, 25, 26, 27, 28, 200, 1, 6, 6, 6, 6, 6, 100, 3, 1, 2,
                6, 6, 100, 3, 4, 5, 6, 7, 8, 9};
        this.spiralCount = 0;
        // One row per enemy bullet kind 0 to 4. Kind 4's wide box lets the pinned boss bullet hit
        // across 50 px plus the hero's 4 px half-width.
        this.hitBoxes = new byte[][]{{2, 2}, {2, 2}, {3, 3}, {3, 3}, {50, 4}};
        // Four base item speeds. spawnItem also uses their negations, so items drift in eight
        // directions.
        this.itemVelocities = new byte[][]{{2, -1}, {1, -2}, {-1, -2}, {-2, -1}};
        // Distinct numbers no key code produces, so comparing currentAction with them tells soft
        // keys apart from other keys.
        this.selectAction = -12345;
        this.backAction = -54321;
        this.currentAction = 12345;
        this.shieldUses = 0;
        this.confirmCount = 1;
        // The reveal covers the logical 240 by 320 screen.
        this.revealWidth = screenWidth;
        this.revealHeight = screenHeight;
        this.shieldShown = false;
        this.midlet = gameMidlet;
        this.setFullScreen();
        // The logo screen is first: its four steps show three images and load the menu group.
        this.setState((byte) 0);
        this.loadMusic();
        // The thread starts before loadHighScores runs, so run() may already be running while the
        // loading below is still going on.
        this.gameThread = new Thread(this);
        this.gameThread.start();
        this.loadHighScores();
    }

    private void setFullScreen() {
        this.setFullScreenMode(true);
    }

    /**
     * Resetting introStep makes every screen start at its step 0.
     */
    private void setState(byte state) {
        this.state = state;
        this.introStep = 0;
    }

    /**
     * decodeStage is static and chosen once per call: a value below 1 plays the splash, calls
     * startGame and lets this thread end; only a later run() started with decodeStage of 1 or more
     * enters the game loop.
     */
    public final void run() {
        if (decodeStage < 1) {
            // the splash screen runs for a fixed time before the game starts
            while (startTime < this.endTime) {
                // Only frames drawn while the canvas is shown advance startTime. While it is
                // hidden this loop spins without sleeping.
                if (isShown()) {
                    long frameStart = System.currentTimeMillis();
                    this.idleStep();
                    this.repaint();
                    this.serviceRepaints();
                    int elapsed = (int) (System.currentTimeMillis() - frameStart);
                    // Short frames are padded to capacity milliseconds. Either way startTime grows
                    // by capacity, so the splash counts frames rather than wall time: 2048 / 64 =
                    // 32 shown frames.
                    if (elapsed < this.capacity) {
                        try {
                            Thread.sleep((long) (this.capacity - elapsed));
                        } catch (Exception e) {
                        }

                        startTime += (long) this.capacity;
                    } else {
                        startTime += (long) this.capacity;
                    }
                }
            }

            // Raising decodeStage to 1 before startGame unlocks getResource and nowMillis for the
            // code started next.
            this.incrementEnabledLevel();

            try {
                // Any exception from the hand-off is ignored, and the splash thread then ends.
                this.startGame();
            } catch (Exception e) {
            }

        } else {
            // A target of 40 ms per frame gives about 25 frames per second when update and paint
            // take less. A slower frame is not made up.
            long frameTime = 40L;
            while (this.running) {
                long frameStart = System.currentTimeMillis();
                Thread.yield();
                this.updateGame();
                this.repaint();
                this.serviceRepaints();
                long elapsed = System.currentTimeMillis() - frameStart;
                if (elapsed < frameTime) {
                    try {
                        Thread.sleep(frameTime - elapsed);
                    } catch (Exception e) {
                        logMessage("sleep error in run()");
                    }
                }
            }

            // Reached only after running is cleared, so the midlet learns of the end from this
            // thread.
            this.midlet.notifyDestroyed();
        }
    }

    /**
     * Releases all directions and resets the hero to action 0, so a key held through a menu change
     * does not keep steering.
     */
    private void clearHeldKeys() {
        this.upHeld = false;
        this.downHeld = false;
        this.leftHeld = false;
        this.rightHeld = false;
        // heroSprite is only built in loadGameData step 0 when the hero animation loaded, so this
        // call needs that step to have succeeded.
        this.heroSprite.setAction(0, true, true);
    }

    public final void hideNotify() {
        // When decodeStage is 1 the first hide only advances it to 2 and skips the music and pause
        // handling below.
        if (decodeStage == 1) {
            decodeStage++;
            return;
        }
        // The setting is saved first and then turned off, so showNotify can restore what the
        // player had chosen.
        this.musicWasEnabled = this.musicEnabled;
        if (this.musicEnabled) {
            this.toggleMusic();
        }
        // Hiding the canvas during play opens the pause menu at its first entry with no keys held.
        if (this.state == 3) {
            this.setState((byte) 8);
            this.menuIndex = 0;
            this.clearHeldKeys();
        }
    }

    public final void showNotify() {
        // Restores the setting saved in hideNotify; playback itself restarts only when introDone
        // is set.
        this.musicEnabled = this.musicWasEnabled;
        if (this.introDone) {
            this.playMusic();
        }
    }

    private void updateGame() {
        switch (this.state) {
            case 3:
                // The scroll position moves even while suspended holds the rest of the world
                // still.
                this.scrollPos += this.scrollSpeed;
                if (!this.suspended) {
                    // Boss, enemies, hero and shots, items and collisions are updated in this order every
                    // frame.
                    this.updateBoss();
                    this.updateEntities();
                    this.updateHero();
                    this.updateItems();
                    this.checkCollisions();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Dispatches by resource group: 0 menu, 1 shared game assets, 2 stage assets, 3 title release,
     * 4 nothing. Groups 1, 2 and 4 do one gauge per call and return true only for gauge 30, while
     * groups 0 and 3 finish in one call and return true.
     */
    private boolean loadStep(int step, boolean load, int gauge) {
        switch (step) {
            case 0:
                return this.loadMenuData(load);
            case 1:
                return this.loadGameData(load, gauge);
            case 2:
                return this.loadStageData(load, gauge);
            case 3:
                return releaseTitleData(load);
            case 4:
                return loadData2(load, gauge);
            default:
                logMessage("error in loadData(int step,boolean is)");
                logMessage(new StringBuffer().append("step = ").append(step).toString());
                return false;
        }
    }

    /**
     * Group 4 loads nothing. With load false it only asks for garbage collection, and it returns
     * false in every case except gauge 30 with load true.
     */
    private static boolean loadData2(boolean load, int gauge) {
        if (gauge < 0) {
            logMessage("error in loadData_2 guage < 0");
            return false;
        }
        if (load) {
            switch (gauge) {
                case 30:
                    return true;
                default:
                    break;
            }
        } else {
            System.gc();
        }
        return false;
    }

    /**
     * Drops the title images when play starts. With load true there is nothing to do, and it
     * reports success.
     */
    private static boolean releaseTitleData(boolean load) {
        if (!load) {
            for (int i = 0; i < titleImages.length; ++i) {
                titleImages[i] = null;
            }

            menuBarImage = null;
            menuTextImage = null;
            System.gc();
            return true;
        } else {
            return true;
        }
    }

    /**
     * Loads the whole menu group in one call: the title layers, menu bars, digit strip, tile and
     * hero select images. It returns true whether or not the plane animation loaded.
     */
    private boolean loadMenuData(boolean load) {
        if (load) {
            this.arrowImage = loadImage("/imgArr.png");
            this.heroType = 0;
            logoImage = null;
            System.gc();
            for (int i = 0; i < titleImages.length; i++) {
                titleImages[i] = loadImage(new StringBuffer("/title_").append(i).append(".png").toString());
            }
            menuBarImage = loadImage("/mainMenu.png");
            menuTextImage = loadImage("/mainMenu2.png");
            loadImage("/imgMenuOK.png");
            loadImage("/imgMenuBack.png");
            fontImage = loadImage("/num.png");
            gauzeImage = loadImage("/gauze.png");
            this.choiceBgImage = loadImage("/imgChoiceBg.png");
            this.planeImages[0] = loadImage("/imgChoicePlaneCarTon.png");
            for (int i = 0; i < 2; i++) {
                this.heroChoiceImages[i][0] = loadImage(new StringBuffer("/imgChoiceHero_").append(i).append(".png").toString());
                this.choiceHeroSelImages[i] = loadImage(new StringBuffer("/imgChoiceHero_").append(i).append("_").append(i)
                        .append(".png").toString());
            }
            // A missing animation is printed and ignored, and success is still reported.
            try {
                this.choicePlaneActor.load("/anim/carTon/ChoicePlane.anim");
                return true;
            } catch (IOException e) {
                e.printStackTrace();
                return true;
            }
        }
        // Unloading drops the title and select assets. It does not clear the hero portraits, which
        // loadStageData may have reloaded.
        for (int i = 0; i < titleImages.length; i++) {
            titleImages[i] = null;
        }
        this.arrowImage = null;
        menuBarImage = null;
        gauzeImage = null;
        fontImage = null;
        this.popMenuPanelImage = null;
        this.choiceBgImage = null;
        System.gc();
        return true;
    }

    /**
     * Loads one gauge per call, so renderLoading can spread the work over frames and move the bar.
     * Gauges without a case load nothing, and only gauge 30 returns true. With load false every
     * shared game image is dropped at once.
     */
    private boolean loadGameData(boolean load, int gauge) {
        if (gauge < 0) {
            logMessage("error in loadData_1 guage < 0");
            return false;
        }
        // renderLoading passes 0, 1, 2 and so on up to 30 in order, so the gauges run in ascending
        // order.
        if (load) {
            switch (gauge) {
                case 0:
                    // Gauge 0 must succeed before play: it builds heroSprite, which clearHeldKeys,
                    // resetGame and every hero update use.
                    dangerImage = loadImage("/danger.png");
                    hpImage = loadImage("/PlayHP.png");
                    this.heroImages = new Image[2];
                    for (int i = 0; i < this.heroImages.length; i++) {
                        // heroType must be chosen before gauges 0, 1 and 14, which pick images
                        // and the animation by it. Hero 1 fills only heroImages[0] and leaves
                        // index 1 null.
                        if (this.heroType == 0) {
                            this.heroImages[0] = loadImage("/player_0.png");
                            this.heroImages[1] = loadImage("/player_00.png");
                        } else if (this.heroType == 1) {
                            this.heroImages[0] = loadImage("/player_1.png");
                        }
                    }
                    try {
                        if (this.heroType == 0) {
                            this.heroAnims.load("/anim/player/hero.anim");
                        } else if (this.heroType == 1) {
                            this.heroAnims.load("/anim/player/hero2.anim");
                        }
                        // Skipped when heroAnims.load throws, so heroSprite then keeps its earlier
                        // value, which is null after an unload.
                        this.heroSprite = new Sprite(this.heroAnims, this.heroImages);
                        this.heroSprite.setAction(0, true, true);
                        break;
                    } catch (IOException e) {
                        break;
                    }
                case 1:
                    // Gauge 1 loads the bomb icons and the quarter shield image for the chosen
                    // hero.
                    bombIconImages = new Image[2];
                    for (int i = 0; i < bombIconImages.length; i++) {
                        bombIconImages[i] = loadImage(new StringBuffer("/boomIcon_").append(i).append(".png").toString());
                    }
                    if (this.heroType == 0) {
                        this.shieldImage = loadImage("/imgSuper.png");
                        break;
                    }
                    if (this.heroType == 1) {
                        this.shieldImage = loadImage("/imgSuper2.png");
                    }
                    break;
                case 2:
                    // Gauge 2 loads the regular shot, the energy gauge frame and the sound icon of
                    // the pause menu.
                    regularShotImages = new Image[1];
                    regularShotImages[0] = loadImage("/shot1.png");
                    energyBar = loadImage("/imgProp.png");
                    this.soundToggleImage = loadImage("/imgst.png");
                    break;
                case 3:
                    // fastShotImages gets only index 0 here; index 1 is filled at gauge 4, so gauge 4
                    // must run after gauge 3 or it indexes a null array.
                    fastShotImages = new Image[2];
                    heavyShotImages = new Image[3];
                    fastShotImages[0] = loadImage("/shot2_0.png");
                    heavyShotImages[0] = loadImage("/shot3_0.png");
                    heavyShotImages[1] = loadImage("/shot3_1.png");
                    heavyShotImages[2] = loadImage("/shot3_2.png");
                    break;
                case 4:
                    this.popMenuArrowImage = loadImage("/imgPopMenuArr.png");
                    this.popMenuPanelImage = loadImage("/imgChBg.png");
                    fastShotImages[1] = loadImage("/shot2_1.png");
                    break;
                case 5:
                    for (int i = 0; i < 2; i++) {
                        this.heroChoiceImages[i][0] = loadImage(new StringBuffer("/imgChoiceHero_").append(i).append(".png").toString());
                        this.choiceHeroSelImages[i] = loadImage(new StringBuffer("/imgChoiceHero_").append(i).append("_").append(i)
                                .append(".png").toString());
                    }
                    break;
                case 6:
                    // Gauge 6 also clears dangerShown, so a new game starts without the warning
                    // shown.
                    dangerShown = false;
                    overImage = loadImage("/over.png");
                    explosionImage = loadImage("/bomb_enemy.png");
                    break;
                case 8:
                    bombShotImages = new Image[1];
                    for (int i = 0; i < bombShotImages.length; i++) {
                        bombShotImages[i] = loadImage(new StringBuffer("/sa2_").append(i).append(".png").toString());
                    }
                    break;
                case 9:
                    bombShotImages2 = new Image[1];
                    for (int i = 0; i < bombShotImages2.length; i++) {
                        bombShotImages2[i] = loadImage(new StringBuffer("/sa3_").append(i).append(".png").toString());
                    }
                    break;
                case 11:
                    hitImages = new Image[2];
                    hitImages[0] = loadImage("/hited_0.png");
                    hitImages[1] = loadImage("/hited_1.png");
                    break;
                case 12:
                    this.enemyShotImages = new Image[5][4];
                    for (int i = 0; i < this.enemyShotImages.length; i++) {
                        int frames = 4;
                        // Rows 0 to 3 load only frame 0; row 4, the boss's pinned shot, loads all
                        // four frames.
                        if (i <= 3) {
                            frames = 1;
                        }
                        for (int j = 0; j < frames; j++) {
                            this.enemyShotImages[i][j] = loadImage(new StringBuffer("/enemyshot").append(i).append("_").append(j)
                                    .append(".png").toString());
                        }
                    }
                    break;
                case 13:
                    itemImages = new Image[4][2];
                    for (int i = 0; i < itemImages.length; i++) {
                        itemImages[i][0] = loadImage(new StringBuffer("/item_").append(i).append("_0.png").toString());
                        itemImages[i][1] = loadImage(new StringBuffer("/item_").append(i).append("_1.png").toString());
                    }
                    break;
                case 14:
                    if (this.heroType == 0) {
                        lifeIconImage = loadImage("/imglife1.png");
                    } else {
                        lifeIconImage = loadImage("/imglife2.png");
                    }
                    buttonImage = loadImage("/imgRide.png");
                    break;
                case 15:
                    fontImage = loadImage("/num.png");
                    gauzeImage = loadImage("/gauze.png");
                    break;
                case 17:
                    subShotImages = new Image[4];
                    subShotImages[0] = loadImage("/subShotDan_0.png");
                    subShotImages[1] = loadImage("/subShotDan_1.png");
                    subShotImages[2] = loadImage("/subShotDan_2.png");
                    subShotImages[3] = loadImage("/subShotDan_3.png");
                    break;
                // The last gauge. Reaching it tells renderLoading that the shared assets are
                // complete.
                case 30:
                    return true;
                default:
                    break;
            }
        } else {
            // Each image is dropped whether or not it was loaded, and bomb arrays left null here
            // make renderGame reload them on its next frame.
            if (dangerImage != null) {
                dangerImage = null;
            }
            if (hpImage != null) {
                hpImage = null;
            }
            if (this.heroImages != null) {
                // Gauge 0 allocates a fresh heroImages array, so a later reload works after
                // this.
                this.heroImages = null;
            }
            // The sprite is released before the reference is dropped, and gauge 0 builds a new one
            // on the next load.
            if (this.heroSprite != null) {
                this.heroSprite.release();
                this.heroSprite = null;
            }
            if (this.shieldImage != null) {
                this.shieldImage = null;
            }
            if (regularShotImages != null) {
                regularShotImages = null;
            }
            if (fastShotImages != null) {
                fastShotImages = null;
            }
            if (heavyShotImages != null) {
                heavyShotImages = null;
            }
            if (this.backImage2 != null) {
                this.backImage2 = null;
            }
            if (this.popImages != null) {
                this.popImages = null;
            }
            if (this.popMenuPanelImage != null) {
                this.popMenuPanelImage = null;
            }
            if (overImage != null) {
                overImage = null;
            }
            if (explosionImage != null) {
                explosionImage = null;
            }
            if (hitImages != null) {
                hitImages = null;
            }
            if (this.enemyShotImages != null) {
                this.enemyShotImages = null;
            }
            if (lifeIconImage != null) {
                lifeIconImage = null;
            }
            if (buttonImage != null) {
                buttonImage = null;
            }
            if (gauzeImage != null) {
                gauzeImage = null;
            }
            if (subShotImages != null) {
                subShotImages = null;
            }
            if (bombShotImages != null) {
                bombShotImages = null;
            }
            if (bombShotImages2 != null) {
                bombShotImages2 = null;
            }
            if (bombIconImages != null) {
                bombIconImages = null;
            }
            // Asks the VM to reclaim the dropped images before the next group is loaded.
            System.gc();
        }
        return false;
    }

	/**
	 * With isLoad false, this releases every stage resource and returns false. With isLoad true,
	 * it loads the pieces for gauge in the current stage. It returns true only for step
	 * 30. A negative step is logged and nothing is released or loaded.
	 */
	private boolean loadStageData(boolean isLoad, int gauge) {
		if (gauge < 0) {

			logMessage("error in loadData_2 guage < 0");
			return false;
		}
		if (!isLoad) {
			// The frames of each phase are nulled one by one before the array goes, so no phase
			// keeps its images reachable.
			if (bossPhases != null) {
				for (int o = 0; o < bossPhases.length; o++) {
					if ((bossPhases[o]).frames != null) {
						for (int w = 0; w < (bossPhases[o]).frames.length; w++) {
							(bossPhases[o]).frames[w] = null;
						}
						(bossPhases[o]).frames = null;
					}
				}

				// bossPhase is cleared along with the array, so no stale reference keeps the
				// freed frames reachable.
				bossPhases = null;
				bossPhase = null;
			}

			if (loadingImage != null) {
				loadingImage = null;
			}

			if (stageImages != null) {
				for (int e = 0; e < stageImages.length; e++) {
					stageImages[e] = null;
				}

				stageImages = null;
			}

			// enemyImages is static and allocated once, so only its entries are cleared and the
			// next stage fills the same rows.
			for (int a = 0; a < enemyImages.length; a++) {
				for (int b = 0; b < enemyImages[a].length; b++) {
					enemyImages[a][b] = null;
				}
			}

			System.gc();

			return false;
		}

		// Gauges 2 and 7 are shared by every stage. The switch on stageNumber below then adds that
		// stage's enemy images at gauges 10 to 14.
		switch (gauge) {

			case 2:
				// stage is 1-based. The states are built only once, so repeating step 2 keeps the
				// current progress. The stage's row must hold at least one entry, because
				// bossPhases[0] is read.
				if (bossPhases == null) {

					bossPhases = new StageState[bossPhaseIds[stageNumber - 1].length];

					for (int e = 0; e < bossPhases.length; e++) {
						bossPhases[e] = new StageState(this, bossPhaseIds[stageNumber - 1][e]);
					}

					bossPhase = bossPhases[0];

					phaseIndex = 0;

				}
				break;

			case 7:
				// stageImageCounts has four entries, so stageNumber must be 1 to 4 here, and each
				// stage's folder holds files named 0.png upward.
				stageImages = new Image[stageImageCounts[stageNumber - 1]];
				for (int e = 0; e < stageImages.length; e++) {

					stageImages[e] = loadImage("/stage" + stageNumber + "/" + e + ".png");

				}

				break;

			default:
				break;
		}

		// Each stage loads only the enemy rows its script spawns. A row that was not loaded holds
		// null, and spawnEnemy reads its first frame for the size.
		switch (stageNumber) {
			case 1:
				switch (gauge) {
					case 11:
						for (int i = 0; i < 1; i++) {
							enemyImages[40][i] = loadImage("/enemy/e40_" + i + ".png");
						}
						break;

					case 13:
						for (int i = 0; i < 2; i++) {
							if (i == 0) {
								enemyImages[46][i] = loadImage("/enemy/e46_" + i + ".png");
							} else {

								// Frame 1 of type 46 is a shared effect image. On stage 1, gauge
								// 14 copies it into type 11, so gauge 13 must run before gauge 14.
								enemyImages[46][i] = loadImage("/effect.png");
							}
						}
						break;

					case 14:
						for (int i = 0; i < 2; i++) {
							if (i == 0) {
								enemyImages[11][i] = loadImage("/enemy/e_2_11_" + i + ".png");
							} else {

								// Reuses the effect image loaded at gauge 13 instead of loading it
								// again.
								enemyImages[11][i] = enemyImages[46][1];
							}
						}

						for (int i = 0; i < 1; i++) {
							enemyImages[12][i] = loadImage("/enemy/e_2_12_" + i + ".png");
						}
						break;

					default:
						break;
				}
				break;
			case 2:
				switch (gauge) {
					case 10:

						for (int i = 0; i < 2; i++) {
							if (i == 0) {
								enemyImages[11][i] = loadImage("/enemy/e_2_11_" + i + ".png");
							} else {

								enemyImages[11][i] = loadImage("/effect.png");
							}
						}

						break;
					case 11:

						for (int i = 0; i < 1; i++) {
							enemyImages[12][i] = loadImage("/enemy/e_2_12_" + i + ".png");
						}

						break;

					case 12:
						for (int i = 0; i < 2; i++) {
							if (i == 0) {
								enemyImages[46][i] = loadImage("/enemy/e46_" + i + ".png");
							} else {

								// On stage 2 the order is reversed: type 11 loads the effect image
								// at gauge 10 and type 46 borrows it at gauge 12.
								enemyImages[46][i] = enemyImages[11][1];
							}
						}
						break;

					case 13:
						for (int i = 0; i < 1; i++) {
							enemyImages[40][i] = loadImage("/enemy/e40_" + i + ".png");
						}
						break;

					case 14:
						for (int i = 0; i < 2; i++) {
							// This needs heroChoiceImages and choiceHeroSelImages already allocated. For
							// i = 1 it loads /imgChoiceHero_1.png and /imgChoiceHero_1_1.png.
							heroChoiceImages[i][0] = loadImage("/imgChoiceHero_" + i + ".png");
							choiceHeroSelImages[i] = loadImage("/imgChoiceHero_" + i + "_" + i + ".png");
						}

						break;

					default:
						break;
				}
				break;
			case 3:
				switch (gauge) {

					case 10:
						for (int i = 0; i < 1; i++) {
							enemyImages[50][i] = loadImage("/enemy/e_3_50_" + i + ".png");
						}
						break;

					case 11:

						enemyImages[51][0] = loadImage("/enemy/e_3_51_" + 0 + ".png");
						break;

					case 12:
						for (int i = 0; i < 2; i++) {
							if (i == 0) {
								enemyImages[46][i] = loadImage("/enemy/e46_" + i + ".png");
							} else {

								enemyImages[46][i] = loadImage("/effect.png");
							}
						}
						break;
					case 13:
						enemyImages[52][0] = loadImage("/enemy/e_3_52.png");
						for (int i = 0; i < 2; i++) {
							heroChoiceImages[i][0] = loadImage("/imgChoiceHero_" + i + ".png");
							choiceHeroSelImages[i] = loadImage("/imgChoiceHero_" + i + "_" + i + ".png");
						}

						break;

					default:
						break;
				}
				break;
			case 4:
				switch (gauge) {

					case 10:
						for (int i = 0; i < 1; i++) {
							// Row 59 is the only enemy row loaded for stage 4, the type its script
							// spawns through event 70.
							enemyImages[59][i] = loadImage("/enemy/e_4_61_" + i + ".png");
						}
						break;

					default:
						break;
				}
				break;

			default:
				break;
		}

		// Gauge 30 is the last gauge renderLoading passes. Returning true ends loading and starts
		// play.
		if (gauge == 30) {
			return true;
		}

		return false;
	}

	/**
	 * 加载图片，失败时返回 null
	 */
	private static Image loadImage(String path) {
		Image image = null;

		try {
			// Reads a PNG from the application's resources. On failure the path and the error are
			// printed, and null is returned for the caller to carry.
			image = Image.createImage(path);
		} catch (Exception e) {

			System.out.println("initImage ### " + path + " ### error  &&  " + e.toString());
			return image;
		}

		return image;
	}

	private void checkCollisions() {
		// There are 20 fixed enemy slots. enemyKind[i] picks the row of enemySprites
		// that holds slot i.
		for (int i = 0; i < ENEMY_COUNT; i++) {

			if (enemyActive[i]) {
				Sprite sprite = enemySprites[enemyKind[i]][i];
				// Bounds 0 and 2 are x offsets and bounds 1 and 3 are y offsets of the sprite's
				// current frame. Adding the position gives screen coordinates.
				int n = sprite.getBound(0, false) + sprite.x;
				int n2 = sprite.getBound(1, false) + sprite.y;
				int n3 = sprite.getBound(2, false) + sprite.x;
				int n4 = sprite.getBound(3, false) + sprite.y;

				Sprite target = heroSprite;
				int n5 = target.getBound(0, false) + target.x;
				int n6 = target.getBound(1, false) + target.y;
				int n7 = target.getBound(2, false) + target.x;
				int n8 = target.getBound(3, false) + target.y;

				if (enemyActive[i] && heroAlive && enemySprites[enemyKind[i]][i].intersects(
						n,
						n2,
						n3,
						n4,
						n5,
						n6,
						n7,
						n8)) {

					killHero();
					// The sprite is deactivated on its first hit, so it can trigger killHero
					// only once.
					enemyActive[i] = false;
				}
			}
		}

		// Contact with the stage sprite deactivates nothing, so killHero runs on every frame the
		// two boxes overlap. spriteIndex is 1-based.
		if (heroAlive && bossPhase.active) {

			// The boss test runs only while the hero is alive and the phase is active, so the boss
			// can hurt the hero only during the fight.
			Sprite sprite = bossSprites[bossPhase.spriteIndex - 1];
			int n = sprite.getBound(0, false) + sprite.x;
			int n2 = sprite.getBound(1, false) + sprite.y;
			int n3 = sprite.getBound(2, false) + sprite.x;
			int n4 = sprite.getBound(3, false) + sprite.y;

			Sprite target = heroSprite;
			int n5 = target.getBound(0, false) + target.x;
			int n6 = target.getBound(1, false) + target.y;
			int n7 = target.getBound(2, false) + target.x;
			int n8 = target.getBound(3, false) + target.y;

			if (bossSprites[bossPhase.spriteIndex - 1].intersects(n,
					n2,
					n3,
					n4,
					n5,
					n6,
					n7,
					n8)) {
				killHero();
			}

		}
	}

	/**
	 * Brings back a fresh ship at centre screen, 40 px below the middle. It has full energy, three
	 * bombs and 60 shield frames, and weaponLevel was already dropped to 1 by killHero.
	 */
	private void respawnHero() {
		shieldShown = false;
		heroAlive = true;
		respawnFrame = 0;
		energy = 100;
		bombCount = 3;
		shieldTimer = 60;
		// This must run after freezeTimer is set; for example, a freezeTimer of 300 gives a
		// shotTimer of 150.
		shotTimer = freezeTimer >> 1;
		cooldownFrames = 0;
		// On the 240 by 320 layout the ship returns at x 120 and y 200.
		heroSprite.x = screenWidth / 2;
		heroSprite.y = (screenHeight >> 1) + 40;
	}

	/**
	 * The hero's step in each play frame: move, count timers down, fire main and sub volleys, move
	 * every shot, then run the active bomb effect.
	 */
	private void updateHero() {
		movePlayer();
		// The timers are lowered after movement, so a freezeTimer of 1 still blocks this frame's
		// move.
		if (freezeTimer > 0) {
			freezeTimer--;
		}
		if (shieldTimer > 0) {
			shieldTimer--;
		}
		// shotTimer has no floor, so fireMainShots is called on every frame it stays negative.
		shotTimer--;

		if (shotTimer < 0) {
			// With shotTimer reset to 3, the hero fires a volley every fourth frame; with 2, every
			// third.
			fireMainShots();
		}
		if (weaponLevel >= 2) {

			if (cooldownFrames > 0) {
				cooldownFrames--;
			}

			// Only at weaponLevel 2 or more; fireSubShots runs on every frame cooldownFrames sits at
			// 0.
			if (cooldownFrames == 0) {
				fireSubShots();
			}

		}

		// Moves all 40 shot slots, including those just added, before the next draw.
		advanceProjectiles();

		// 只处理第一个激活的效果
		for (int i = 0; i < bombActive.length; i++) {

			if (bombActive[i]) {
				// This clears bulletActive on every frame an effect is active.
				for (int o = 0; o < bulletActive.length; o++) {
					bulletActive[o] = false;
				}

				switch (i) {
					case 0:
						// bombTimer is shared by both effects and is still incremented on the
						// frame an effect ends. Effect 0 ends at 70 and effect 1 at 89.
						if (bombTimer >= 70) {
							bombActive[0] = false;
						}
						break;
					case 1:
						if (bombTimer >= 89) {
							bombActive[1] = false;
						}
						break;
					default:
						break;
				}
				// Counts frames for effects 0 and 1. It is not read for effect 2, whose flag
				// checkProjectileHits controls.
				bombTimer++;
				return;
			}
		}

	}

	/**
	 * Runs the script tick, then enemy movement, enemy fire, enemy bullet movement and bullet
	 * hits, in that order. Fire therefore sees the state set by this frame's movement.
	 */
	private void updateEntities() {
		// stepStageScript runs on ticks 1, 31, 61 and so on. A negative scrollPos never matches.
		if (scrollPos % 30 == 1) {
			stepStageScript();
		}
		updateEnemies();
		updateEnemyShots();
		moveBullets();
		checkBullets();
	}

	/**
	 * While the boss sprite plays action 1, nothing else updates until that animation finishes.
	 * Then the sprite switches to action 0 and the phase is placed at half the screen height.
	 * Otherwise StageState.update runs, and StageState.next follows when the phase reports it is
	 * done.
	 */
	private void updateBoss() {
		if (bossAlive && bossPhase.active) {
			if (bossSprites[bossPhase.spriteIndex - 1].getAction() == 1) {
				if (bossSprites[bossPhase.spriteIndex - 1].animationDone) {
					bossSprites[bossPhase.spriteIndex - 1].setAction(0, false, true);

					// Half the screen height, y 160 on the 240 by 320 layout. The sprite gets the
					// same y so drawing and hit tests agree.
					bossPhase.y = screenHeight >> 1;
					bossSprites[bossPhase.spriteIndex - 1].y = bossPhase.y;
					return;
				}
			} else {
				StageState.update(bossPhase);
				if (bossPhase.done) {
					StageState.next(bossPhase);
				}
			}
		}
	}

	/**
	 * Items move first and are then tested against the hero at their new position.
	 */
	private void updateItems() {
		moveItems();
		checkItemPickups();

	}

	/**
	 * Draws the pause menu over a black screen. The arrows sit 38 and 113 px into the centred
	 * panel on rows 31, 59, 87 and 114 px down, chosen by menuIndex, with 3 as the fallback row.
	 */
	private void drawOptionsScreen(Graphics graphics) {

		graphics.setColor(0x000000);

		graphics.fillRect(0, 0, screenWidth, screenHeight);

		graphics.drawImage(choiceBgImage, screenWidth >> 1, screenHeight >> 1,
				Graphics.HCENTER | Graphics.VCENTER);
		graphics.drawImage(popMenuPanelImage, screenWidth >> 1, screenHeight >> 1,
				Graphics.HCENTER | Graphics.VCENTER);

		// 变换参数 2 为水平镜像
		if (menuIndex == 0) {

			graphics.drawImage(
					popMenuArrowImage,
					(screenWidth - popMenuPanelImage.getWidth() >> 1) + 38,
					(screenHeight - popMenuPanelImage.getHeight() >> 1) + 31,
					Graphics.TOP | Graphics.LEFT);
			graphics.drawRegion(popMenuArrowImage, 0, 0, popMenuArrowImage.getWidth(),
					popMenuArrowImage.getHeight(), 2,
					(screenWidth - popMenuPanelImage.getWidth() >> 1) + 113,
					(screenHeight - popMenuPanelImage.getHeight() >> 1) + 31,
					Graphics.TOP | Graphics.LEFT);
		} else if (menuIndex == 1) {
			graphics.drawImage(
					popMenuArrowImage,
					(screenWidth - popMenuPanelImage.getWidth() >> 1) + 38,
					(screenHeight - popMenuPanelImage.getHeight() >> 1) + 59,
					Graphics.TOP | Graphics.LEFT);
			graphics.drawRegion(popMenuArrowImage, 0, 0, popMenuArrowImage.getWidth(),
					popMenuArrowImage.getHeight(), 2,
					(screenWidth - popMenuPanelImage.getWidth() >> 1) + 113,
					(screenHeight - popMenuPanelImage.getHeight() >> 1) + 59,
					Graphics.TOP | Graphics.LEFT);
		} else if (menuIndex == 2) {
			graphics.drawImage(
					popMenuArrowImage,
					(screenWidth - popMenuPanelImage.getWidth() >> 1) + 38,
					(screenHeight - popMenuPanelImage.getHeight() >> 1) + 87,
					Graphics.TOP | Graphics.LEFT);
			graphics.drawRegion(popMenuArrowImage, 0, 0, popMenuArrowImage.getWidth(),
					popMenuArrowImage.getHeight(), 2,
					(screenWidth - popMenuPanelImage.getWidth() >> 1) + 113,
					(screenHeight - popMenuPanelImage.getHeight() >> 1) + 87,
					Graphics.TOP | Graphics.LEFT);
		} else {

			graphics.drawImage(
					popMenuArrowImage,
					(screenWidth - popMenuPanelImage.getWidth() >> 1) + 38,
					(screenHeight - popMenuPanelImage.getHeight() >> 1) + 114,
					Graphics.TOP | Graphics.LEFT);
			graphics.drawRegion(popMenuArrowImage, 0, 0, popMenuArrowImage.getWidth(),
					popMenuArrowImage.getHeight(), 2,
					(screenWidth - popMenuPanelImage.getWidth() >> 1) + 113,
					(screenHeight - popMenuPanelImage.getHeight() >> 1) + 114,
					Graphics.TOP | Graphics.LEFT);
		}

		// The sound icon is 84 px in and 65 px down. Each state shows half of soundToggleImage's
		// width.
		if (musicEnabled) {
			graphics.drawRegion(soundToggleImage, 0, 0, soundToggleImage.getWidth() >> 1,
					soundToggleImage.getHeight(), 0,
					(screenWidth - popMenuPanelImage.getWidth() >> 1) + 84,
					(screenHeight - popMenuPanelImage.getHeight() >> 1) + 65,
					0);
		} else {
			graphics.drawRegion(soundToggleImage, soundToggleImage.getWidth() >> 1, 0,
					soundToggleImage.getWidth() >> 1, soundToggleImage.getHeight(),
					0,
					(screenWidth - popMenuPanelImage.getWidth() >> 1) + 84,
					(screenHeight - popMenuPanelImage.getHeight() >> 1) + 65,
					0);
		}
	}

	/**
	 * 绘制画面；初始化完成前只显示启动图
	 */
	public final void paint(Graphics graphics) {
		if (decodeStage < 1) {
			// At most one entry is transformed per paint call, in index order, so all 20 are done
			// after 20 painted splash frames.
			if (counter < 20) {
				stringTable[counter] = shiftChars(stringTable[counter]);
				counter++;
			}

			graphics.setColor(0x000000);
			graphics.fillRect(0, 0, getWidth(), getHeight());
			graphics.setColor(0xFFFFFF);

			if (offscreen != null) {
				graphics.drawImage(offscreen, getWidth() / 2,
						getHeight() / 2,
						Graphics.VCENTER | Graphics.HCENTER);
			}

			return;

		} else {

			// Wrapping below Integer.MAX_VALUE keeps the counter non-negative, so the modulo frame
			// lookups stay in range.
			frameCounter = (frameCounter + 1) % 2147483646;

			// Assets are rebuilt for this paint's Graphics, so sprite painting targets the current
			// frame.
			assets = createScreenGraphics(graphics);

			this.graphics = graphics;

			drawScreen(graphics);
		}
	}

	private static Assets createScreenGraphics(Graphics graphics) {
		return (AssetsFactory.create(graphics));
	}

	/**
	 * Every screen except the logo and the pause menu calls playMusic on each frame, and the pause
	 * menu stops it. States 5, 10 and 11 draw nothing.
	 */
	private void drawScreen(Graphics graphics) {
		graphics.setFont(Font.getFont(0, 0, 0));

		switch (state) {
			case 0:
				drawLogoScreen(graphics);
				break;

			case 1:
				playMusic();
				drawTitleScreen(graphics);
				break;
			case 2:
				playMusic();

				renderAbout(graphics);
				break;
			case 3:
				playMusic();

				renderGame(graphics);
				break;

			case 4:
				playMusic();

				renderHelp(graphics);
				break;
			case 6:
				playMusic();
				renderPassScreen(graphics);
				break;
			case 7:
				playMusic();

				renderLoading(graphics);
				break;
			case 8:
				stopMusic();

				drawOptionsScreen(graphics);

				break;
			case 9:
				playMusic();

				renderRanking(graphics);
				break;
			case 12:
				playMusic();

				drawSelectScreen(graphics);
				break;
			case 13:
				playMusic();

				drawSoundScreen(graphics);
				break;
			default:
				break;
		}
	}

	/**
	 * The sound screen shows one centred line with the current setting on the select backdrop.
	 */
	private void drawSoundScreen(Graphics graphics) {
		fillBlack(graphics);
		graphics.drawImage(choiceBgImage, 0, 0, Graphics.TOP | Graphics.LEFT);
		graphics.setColor(0xFFFFFF);

		{
			String enableText = "声音"
					+ (musicEnabled ? "开" : "关");
			// Centred by character count. Three characters with CHAR_WIDTH 12 start at (240 - 36)
			// >> 1 = 102.
			drawOutlinedText(
					graphics,
					enableText,
					screenWidth - enableText.length() * CHAR_WIDTH >> 1,
					screenHeight - lineHeight >> 1,
					0,
					0xFFFFFF,
					0);
		}
	}

	/**
	 * Draws two portraits at a tenth of the height from the top and from the bottom. heroType
	 * places the overlay image and the two arrows, and heroSelectBox draws over a white-framed
	 * black band across the middle.
	 */
	private void drawSelectScreen(Graphics graphics) {

		graphics.setColor(0x000000);
		graphics.fillRect(0, 0, screenWidth, screenHeight);

		graphics.drawImage(choiceBgImage, 0, 0, Graphics.TOP | Graphics.LEFT);

		graphics.drawImage(heroChoiceImages[0][0], 8, screenHeight / 10,
				Graphics.TOP | Graphics.LEFT);

		graphics.drawImage(heroChoiceImages[1][0], 12, screenHeight
				- heroChoiceImages[1][0].getHeight()
				- screenHeight / 10,
				Graphics.TOP | Graphics.LEFT);

		if (heroType == 0) {
			graphics.drawImage(choiceHeroSelImages[1], 12
					+ heroChoiceImages[1][0].getWidth()
					- 6
					- choiceHeroSelImages[1].getWidth(),
					screenHeight
							- choiceHeroSelImages[1].getHeight()
							- screenHeight / 10
							- 6,
					0);

			graphics.drawImage(arrowImage, 6, screenHeight / 10, 0);

			graphics.drawRegion(
					arrowImage,
					0,
					0,
					arrowImage.getWidth(),
					arrowImage.getHeight(),
					2,
					screenWidth - 12 - arrowImage.getWidth(),
					screenHeight / 10, 0);
		} else if (heroType == 1) {
			graphics.drawImage(choiceHeroSelImages[0], 8
					+ heroChoiceImages[0][0].getWidth()
					- 6
					- choiceHeroSelImages[0].getWidth(),
					screenHeight / 10 + 6,
					0);

			graphics.drawImage(arrowImage, 6,
					screenHeight - heroChoiceImages[1][0].getHeight() - screenHeight / 10 - 6,
					0);

			graphics.drawRegion(arrowImage, 0, 0, arrowImage.getWidth(),
					arrowImage.getHeight(), 2,
					screenWidth - 12 - arrowImage.getWidth(),
					screenHeight
							- heroChoiceImages[1][0].getHeight()
							- screenHeight / 10
							- 6,
					0);
		}
		// The band is lineHeight + 4 tall and centred vertically. For a lineHeight of 14 it spans
		// y 151 to 169.
		graphics.setColor(0xffffff);
		graphics.drawRect(2, screenHeight - (lineHeight + 4) >> 1,
				screenWidth - 4, lineHeight + 4);
		graphics.setColor(0x000000);
		graphics.fillRect(3, screenHeight - (lineHeight + 2) >> 1,
				screenWidth - 5, lineHeight + 3);

		heroSelectBox.draw(graphics);
	}

	/**
	 * Each paint runs one step, taking introStep and then incrementing it. Steps 1 to 3 sleep on
	 * the painting thread until 1500 ms have passed since the previous image, and any exception
	 * ends that paint quietly.
	 */
	private void drawLogoScreen(Graphics graphics) {

		try {

			switch (introStep++) {
				case 0:
					logoImage = loadImage("/logo1.png");

					graphics.setClip(0, 0, screenWidth, screenHeight);
					graphics.setColor(0xFFFFFF);
					graphics.fillRect(0, 0, screenWidth, screenHeight);
					graphics.drawImage(logoImage, screenWidth >> 1,
							screenHeight >> 1, Graphics.HCENTER
									| Graphics.VCENTER);

					// nowMillis returns 0 until decodeStage is 1, and then every wait below is
					// skipped.
					timestamp = nowMillis();

					break;
				case 1:

					logoImage = null;
					System.gc();

					// The wait is the rest of 1500 ms after the previous image, so slow loading
					// shortens it rather than adding to it.
					if (1500L - (nowMillis() - timestamp) > 0L) {
						Thread.sleep(1500L - (nowMillis() - timestamp));
					}

					logoImage = loadImage("/logo2.png");

					graphics.setClip(0, 0, screenWidth, screenHeight);
					graphics.setColor(0xFFFFFF);
					graphics.fillRect(0, 0, screenWidth, screenHeight);
					graphics.drawImage(logoImage, screenWidth >> 1,
							screenHeight >> 1, Graphics.HCENTER
									| Graphics.VCENTER);

					timestamp = nowMillis();
					System.gc();
					break;
				case 2:
					logoImage = null;
					System.gc();

					if (1500L - (nowMillis() - timestamp) > 0L) {
						Thread.sleep(1500L - (nowMillis() - timestamp));
					}

					logoImage = loadImage("/logo3.png");

					graphics.setClip(0, 0, screenWidth, screenHeight);
					graphics.setColor(0xFFFFFF);
					graphics.fillRect(0, 0, screenWidth, screenHeight);
					graphics.drawImage(logoImage, screenWidth >> 1,
							screenHeight >> 1, Graphics.HCENTER
									| Graphics.VCENTER);

					timestamp = nowMillis();
					System.gc();
					break;

				case 3:

					logoImage = null;
					System.gc();

					// Step 30 is the only load step that makes loadStep return true. Loading
					// finishes before the state switches to the title screen.
					loadStep(0, true, 30);

					// The title state starts at introStep 0, so its menu appears after three more
					// frames.
					setState((byte) 1);
					titleScroll = 0;

					menuIndex = 0;

					if (1500L - (nowMillis() - timestamp) > 0L) {
						Thread.sleep(1500L - (nowMillis() - timestamp));
					}
					// From here on, showNotify may restart the music.
					introDone = true;
					break;

				default:
					break;
			}

		} catch (Exception err) {

		}
	}

	/**
	 * Draws the title: a static background, a band scrolling one pixel per frame, overlays, the
	 * logo and, from introStep 3, the menu bar and the label of menuIndex.
	 */
	private void drawTitleScreen(Graphics graphics) {

		titleScroll++;

		graphics.setColor(0x000000);

		graphics.fillRect(0, 0, screenWidth, screenHeight);

		graphics.drawImage(titleImages[1], 0, 0, Graphics.LEFT | Graphics.TOP);

		// The two copies tile the scrolling band while titleScroll stays between 0 and
		// screenWidth.
		graphics.drawImage(titleImages[2], -titleScroll, 27, Graphics.TOP | Graphics.LEFT);

		graphics.drawImage(titleImages[2], screenWidth - titleScroll, 27, Graphics.TOP | Graphics.LEFT);

		graphics.drawImage(titleImages[4], 0, 27, Graphics.TOP | Graphics.LEFT);

		graphics.drawImage(titleImages[3], 0, screenHeight - 36, Graphics.TOP | Graphics.LEFT);

		graphics.drawImage(titleImages[0], screenWidth - titleImages[0].getWidth() >> 1,
				(screenHeight - titleImages[0].getHeight() >> 1) - 40,
				Graphics.TOP | Graphics.LEFT);

		graphics.drawImage(titleImages[5], screenWidth - titleImages[5].getWidth() >> 1, screenHeight - 105,
				Graphics.TOP | Graphics.LEFT);
		// The first three title frames only count up, so the menu and key handling begin on the
		// fourth frame.
		switch (introStep) {
			case 0:
			case 1:
			case 2:
				introStep++;
				break;

			case 3:

				// 菜单文字图分为 6 行，按当前选项取一行
				if (menuIndex == 0) {

					graphics.drawImage(menuBarImage, 0, screenHeight - 90,
							Graphics.TOP | Graphics.LEFT);

					// Row menuIndex of the six-row label image is copied. For a 120 px tall image
					// and menuIndex 2, that is source y 40 with a height of 20.
					graphics.drawRegion(
							menuTextImage,
							0,
							menuIndex * menuTextImage.getHeight() / 6,
							menuTextImage.getWidth(),
							menuTextImage.getHeight() / 6,
							0,
							screenWidth + 4 - menuTextImage.getWidth() >> 1,
							screenHeight - 90 + 20,
							Graphics.TOP | Graphics.LEFT);

				} else if (menuIndex == 1) {

					// Entries 1 to 5 shift the bar left by 40, 80, 119, 160 and 200 px and draw a
					// second copy one screen width further right, so it wraps. The label
					// alternates between 20 and 38 px below the bar's top.
					graphics.drawImage(menuBarImage, -40, screenHeight - 90,
							Graphics.TOP | Graphics.LEFT);
					graphics.drawImage(menuBarImage, screenWidth - 40,
							screenHeight - 90, Graphics.TOP | Graphics.LEFT);

					graphics.drawRegion(
							menuTextImage,
							0,
							menuIndex * menuTextImage.getHeight() / 6,
							menuTextImage.getWidth(),
							menuTextImage.getHeight() / 6,
							0,
							screenWidth + 4 - menuTextImage.getWidth() >> 1,
							screenHeight - 90 + 38,
							Graphics.TOP | Graphics.LEFT);

				} else if (menuIndex == 2) {

					graphics.drawImage(menuBarImage, -80, screenHeight - 90,
							Graphics.TOP | Graphics.LEFT);
					graphics.drawImage(menuBarImage, screenWidth - 80,
							screenHeight - 90, Graphics.TOP | Graphics.LEFT);

					graphics.drawRegion(
							menuTextImage,
							0,
							menuIndex * menuTextImage.getHeight() / 6,
							menuTextImage.getWidth(),
							menuTextImage.getHeight() / 6,
							0,
							screenWidth + 4 - menuTextImage.getWidth() >> 1,
							screenHeight - 90 + 20,
							Graphics.TOP | Graphics.LEFT);

				} else if (menuIndex == 3) {

					graphics.drawImage(menuBarImage, -119, screenHeight - 90,
							Graphics.TOP | Graphics.LEFT);
					graphics.drawImage(menuBarImage, screenWidth - 119,
							screenHeight - 90, Graphics.TOP | Graphics.LEFT);

					graphics.drawRegion(
							menuTextImage,
							0,
							menuIndex * menuTextImage.getHeight() / 6,
							menuTextImage.getWidth(),
							menuTextImage.getHeight() / 6,
							0,
							screenWidth + 4 - menuTextImage.getWidth() >> 1,
							screenHeight - 90 + 38,
							Graphics.TOP | Graphics.LEFT);

				} else if (menuIndex == 4) {

					graphics.drawImage(menuBarImage, -160, screenHeight - 90,
							Graphics.TOP | Graphics.LEFT);
					graphics.drawImage(menuBarImage, screenWidth - 160,
							screenHeight - 90, Graphics.TOP | Graphics.LEFT);

					graphics.drawRegion(
							menuTextImage,
							0,
							menuIndex * menuTextImage.getHeight() / 6,
							menuTextImage.getWidth(),
							menuTextImage.getHeight() / 6,
							0,
							screenWidth + 2 - menuTextImage.getWidth() >> 1,
							screenHeight - 90 + 20,
							Graphics.TOP | Graphics.LEFT);

				} else if (menuIndex == 5) {
					graphics.drawImage(menuBarImage, -200, screenHeight - 90,
							Graphics.TOP | Graphics.LEFT);
					graphics.drawImage(menuBarImage, screenWidth - 200,
							screenHeight - 90, Graphics.TOP | Graphics.LEFT);

					graphics.drawRegion(
							menuTextImage,
							0,
							menuIndex * menuTextImage.getHeight() / 6,
							menuTextImage.getWidth(),
							menuTextImage.getHeight() / 6,
							0,
							screenWidth + 4 - menuTextImage.getWidth() >> 1,
							screenHeight - 90 + 38,
							Graphics.TOP | Graphics.LEFT);

				}
				break;

			default:
				break;
		}
	}

		/**
		 * Walks slots from 19 down. It draws and animates live enemies of types 10 to 13 and 29,
		 * and for dead slots of types 10 to 29 plays the explosion until enemyExplosionFrame
		 * reaches 18.
		 */
		private void drawEnemies10To29(Graphics g){
						//效果循环
		    			for ( int i2 = ENEMY_COUNT - 1; i2 >= 0; i2--) {
		    				if(enemyKind[i2] >= 10&&enemyKind[i2] <=29)  {
		    					if(enemyActive[i2]){
  		    						switch (enemyKind[i2])
		    						{
		    						case 10:
		    						case 11:
		    						case 12:
		    						case 13:
		    						case 29:
  		    						enemySprites[enemyKind[i2]][i2].paint
									( assets,enemySprites[enemyKind[i2]][i2].x, enemySprites[enemyKind[i2]][i2].y, false, false);
									enemySprites[enemyKind[i2]][i2].nextFrame();
		    							break; 
		    						default:
		    							break;
		    						}
		    						// Clearing both flags after each drawn frame makes enemyFired
		    						// and enemyHit last only until the next paint.
		    						enemyFired [i2]=false;
		    						enemyHit [i2]=false;
		    					}else{
			    					// killEnemy sets enemyExplosionFrame to 0 and spawns set 99,
			    					// so only a kill starts this countdown. Frames 0 to 14 draw
			    					// the strip, 15 to 17 are blank, and at 18 spawnEnemy may
			    					// reuse the slot.
			    					if(enemyExplosionFrame[i2]<18)
			    					{
			    						if (enemyKind[i2] !=11&&enemyKind[i2] !=46) {
			    							drawEnemyExplosion( g,enemyExplosionFrame[i2],enemyX[i2] ,enemyY[i2]  );
											enemyExplosionFrame[i2]++;
										}
			    						else {
			    							drawEnemyExplosion( g,enemyExplosionFrame[i2],enemyX[i2] ,enemyY[i2]  );
			    							enemyExplosionFrame[i2]++;
										}
			    						}
		    					}
		    				}
		    	}
		    			
		    }
		//特效播放
			private void drawEnemies40Up(Graphics g){
				// The same draw and explosion pass as drawEnemies10To29, for types 40 and up. It
				// is called after the boss, so these enemies draw on top of it.
				for ( int i = ENEMY_COUNT - 1; i >= 0; i--) {
	    				//效果循环
	    				if( enemyKind[i] >= 40 ){
	    					if(enemyActive[i]){
			    					switch (enemyKind[i]) {
			    					
			    					case 40:
				    					enemySprites[enemyKind[i]][i].paint
										(assets,enemySprites[enemyKind[i]][i].x, enemySprites[enemyKind[i]][i].y, false, false);
				    					enemySprites[enemyKind[i]][i].nextFrame();
			    						break; 	
			    					case 49:
				    					enemySprites[enemyKind[i]][i].paint
										(assets,enemySprites[enemyKind[i]][i].x, enemySprites[enemyKind[i]][i].y, false, false);
				    					enemySprites[enemyKind[i]][i].nextFrame();
			    						break; 	
			    					case 50:
				    					enemySprites[enemyKind[i]][i].paint
										(assets,enemySprites[enemyKind[i]][i].x, enemySprites[enemyKind[i]][i].y, false, false);
				    					enemySprites[enemyKind[i]][i].nextFrame();
			    						break; 
			    					case 51:
				    					enemySprites[enemyKind[i]][i].paint
										(assets,enemySprites[enemyKind[i]][i].x, enemySprites[enemyKind[i]][i].y, false, false);
				    					enemySprites[enemyKind[i]][i].nextFrame();
			    						break; 
			    					case 52:
				    					enemySprites[enemyKind[i]][i].paint
										(assets,enemySprites[enemyKind[i]][i].x, enemySprites[enemyKind[i]][i].y, false, false);
				    					enemySprites[enemyKind[i]][i].nextFrame();
			    						break; 
			    					case 46:
				    					enemySprites[enemyKind[i]][i].paint
										(assets,enemySprites[enemyKind[i]][i].x, enemySprites[enemyKind[i]][i].y, false, false);
				    					enemySprites[enemyKind[i]][i].nextFrame();
			    						break; 
			    					case 59:
				    					enemySprites[enemyKind[i]][i].paint
										(assets,enemySprites[enemyKind[i]][i].x, enemySprites[enemyKind[i]][i].y, false, false);
				    					enemySprites[enemyKind[i]][i].nextFrame();
			    						break; 
			    					default:
			    						break;
			    					}
			    					// Cleared after each drawn frame, as in drawEnemies10To29.
			    					enemyFired [i]=false;
			    					enemyHit [i]=false;
		    					}else{
									// This uses the same 18-tick explosion countdown as in
									// drawEnemies10To29.
									if(enemyExplosionFrame[i]<18){
		    							if (enemyKind[i] ==46) {
			    						}
			    							drawEnemyExplosion( g,enemyExplosionFrame[i],enemyX[i] ,enemyY[i]  );
			    							enemyExplosionFrame[i]++;
				    					}
				    					}
		    									}
		    									
	    			}
	    		}
	    		/**
	    		 * Draw order: background, bomb flash, enemies 10 to 29, boss, enemies 40 and up,
	    		 * items, shots with their hit tests, hero, bullets, HUD and game over. It ends
	    		 * with the exit step. Shot damage and boss phase changes therefore happen while
	    		 * painting.
	    		 */
	    		private void renderGame(Graphics g) {
	    			drawScrollingBackground(g);
	    		
	    			// Images are loaded lazily on the first play frame. bombShotImages must already
	    			// exist with at least one slot, because it is indexed before it is replaced.
	    			if (bombShotImages[0] == null)
	    			{
	    				GameCanvas.dangerImage  = loadImage("/danger.png");
	    				overImage  = loadImage("/over.png");
	    				bombShotImages2 = new Image[1];
	    				bombShotImages = new Image[1];
	    				for(int i2 = 0; i2 < bombShotImages.length; i2++)
	    				{
	    				bombShotImages2[i2] = loadImage("/sa3_"+  i2 +".png");
						bombShotImages[i2] = loadImage("/sa2_"+i2+".png");
	    				}
	    				}
	    				 
								//绘制背景
	    			 if (bombTimer>0&&bombTimer<10&&bombTimer%2== 0)  drawBombFlash(g);
	    			
		    			// Drawn after the flash, so enemies stay visible over it.
		    			drawEnemies10To29(g);
		
						// The boss body draws first, then the health check, then either the active
						// drawing or the defeat drawing.
						if(bossAlive){
							StageState.drawBody(bossPhase,g); 
								// A phase whose health has dropped below 0 is deactivated once,
								// reported, and every enemy bullet is removed.
								if(bossPhase .health < 0&&bossPhase .active ) {
										bossPhase .active=false;
										 handlePhaseCleared(bossPhase.spriteIndex);
										 for(int i3 = 0; i3 < 80; i3++)
										 {
											 bulletActive[i3] = false;
										 }
										 }
										  // drawDefeat returns true when its defeat drawing is
										  // finished, and only then does the next phase start.
										  if(bossPhase .active)
										  StageState.drawActive(bossPhase,g);
										  else if( StageState.drawDefeat(bossPhase,g)){
											  //切换至下一阶段
								    		 if(phaseIndex<bossPhases.length -1){
													// The next phase starts where the previous one
													// ended.
													bossPhase=bossPhases[++phaseIndex];
													bossPhase.active=true;
													bossPhase.x =bossPhases[phaseIndex -1].x;
													bossPhase.y=bossPhases[phaseIndex -1].y;
									    		}else{
									    			// After the last phase the exit sequence starts:
									    			// updateStageExit counts exitTimer down from 100.
									    			bossAlive=false;
									    			stageCleared=true;
									    			exitTimer =100;
									    			dangerTimer=0;
									    			dangerShown =false;
									    			
									    		}
							    	 }
							}
								// Items, shots and the hero draw over the enemies, and the HUD
								// last.
								drawEnemies40Up(g);
					    		drawItems( g);
						drawProjectiles( g);
		    			drawHero(g);
		    			drawBullets( g);
		    			drawHud(g);
		    			drawGameOver(g);
		    			// Runs every play frame, and does nothing until stageCleared is set.
		    			updateStageExit();
	    			
				}
	    		// Reports the boss phase whose health dropped below zero.
	    		private void handlePhaseCleared(int phase) {
	    			logMessage("phase " + phase + " cleared");
	    		}
	    		//加载界面
			    private void renderLoading(Graphics g){
			    	
			    	/**绘制加载画面*/	 
					
					switch(introStep)
					{
						// Loading is a three-step machine. Setting loadCounter to -1 lets the
						// increment below start each step at 0.
						case 0:
							// Releases the previous stage's assets before the shared group loads.
							loadStep(2, false,30);
							loadCounter = -1;
							introStep ++;	
							break;
						case 1:
								// The bar reads loadCounter/2 and is capped at 30 below.
								loadProgress= loadCounter/2;
							// One shared gauge per frame. loadStep returns true at gauge 30, and
							// then the stage group starts from gauge 0.
							if(loadStep(1, true,loadCounter))
							{
								loadCounter = -1;
								introStep ++;
							}
							break;
						case 2:
								// loadProgress grows by a larger amount each frame in this step,
								// so the bar reaches the cap of 30 well before gauge 30.
								loadProgress+= loadCounter/2;
							if(loadStep(2, true,loadCounter))
							{
								// Everything the reset touches must be loaded by now; heroSprite
								// in particular comes from gauge 0 of the shared group.
								resetGame();
								loadCounter = -1;
								loadProgress = loadCounter;
								
								// The banded reveal is set up and drawn once, through the Graphics
								// stored by the previous paint.
								computeSlices();
								animateSlices();
								
								// Play begins on the next frame.
								setState((byte) 3);
							
							}
							break;		
					}
					
					// The bar never passes 30 units, the full screen width.
					if (loadProgress> 30)
					{
						loadProgress= 30;
					}
					// The gauge for the next frame. A loadCounter of -1 set above becomes 0.
					loadCounter++;
					
					/**加载动画*/
					g.drawImage(choiceBgImage, screenWidth>>1, screenHeight>>1, Graphics.HCENTER | Graphics.VCENTER);
					
					
					g.drawImage(loadImage("/imgloading.png"), 0, (screenHeight-loadImage("/imgloading.png").getHeight()) >> 1, 0);
					
					/**进度条*/
					g.setColor(0xA67D);
					// The bar is loadProgress thirtieths of the screen width and 7 px tall. For
					// example, 15 units give 120 px.
					g.fillRect(0, (screenHeight-loadImage("/imgloading.png").getHeight()+30) >> 1,loadProgress * screenWidth/30 , 7);					
			    }
		/**
		 * Prepares a stage for play. Score, lives, bombs and weapon reset only on stage 1, so
		 * later stages carry them over, while the hero, timers, scroll, boss flags and every slot
		 * array reset on every call.
		 */
		private void resetGame() {
				// The score, lives, bombs and theme are reset only when stageNumber is 1. The rest
				// is reset on every call.
				if (stageNumber==1) {
					inGame   = true;
					 score    = 0;
					 lives     = 3;
			     	 bombCount   =3;
			    	 // Hero 0 starts with weaponType 1 and hero 1 with weaponType 2.
			    	 weaponType = heroType+1;
			    	 weaponLevel  =1;
				}
				// clearHeldKeys sets heroSprite's action, so gauge 0 of the shared group must have
				// built it.
				clearHeldKeys();
				heroAlive=true;
				respawnFrame=0;
				shieldTimer=60;
				shieldUses=0;
				shieldShown=false;
				// Delays the first sub volley by 20 frames, which matters once weaponLevel reaches
				// 2.
				cooldownFrames=20;
				heroSprite.x=screenWidth>>1;
				heroSprite.y=(screenHeight>>1)+40;
				energy=100;
				dangerTimer=0;
				confirmCount=1;
				scriptLoaded=false;
				frameCounter=0;
				suspended=false;
				scrollPos=0;
				scrollSpeed=1;
				bossAlive=false;
				stageCleared=false;
				for (int i = 0; i < bombActive.length; i++) {
					bombActive[i]=false;
				}
				for (int i = 0; i < BULLET_COUNT; i++) {
					shotActive[i]=false;
				}
				for (int i = 0; i < ENEMY_COUNT; i++) {
					enemyActive[i]=false;
					// 99 keeps a cleared slot from playing an explosion while still letting
					// spawnEnemy take it.
					enemyExplosionFrame[i]=99;
					enemyDrop[i]=99;
				}
				for (int i = 0; i < 80; i++) {
					bulletActive[i]=false;
				}
				for (int i = 0; i < 10; i++) {
					itemActive[i]=false;
				}
			}
		/**
		 * An empty string skips its side. The labels sit in the bottom corners with the outlined
		 * style.
		 */
		private void drawSoftKeyLabels(Graphics g, String s1, String s2) {
			// 绘制文字
			g.setColor(0xffffff);
			if(s1.length()!=0){
				drawOutlinedString(g,s1,1,screenHeight-1,0xffffff,0,Graphics.BOTTOM|Graphics.LEFT);
			}
			if(s2.length()!=0){
				drawOutlinedString(g,s2,screenWidth-1,screenHeight-1,0xffffff,0,Graphics.BOTTOM|Graphics.RIGHT);
			}
			
		}
		/**
		 * Tiles gauzeImage on a 60 by 10 grid over the rectangle with one extra row and column, so
		 * partial tiles reach the edges. A 240 by 320 area takes 33 rows by 5 columns, and the
		 * full-screen clip is restored after.
		 */
		private static void drawTiledBackground(Graphics g,int left, int top, int w, int h,boolean jj) {
			g.setClip(left,top,w,h);
			for (int i = 0; i< h/10+1; i++) {
					for (int j = 0; j <w/60+1; j++) {
						g.drawImage(gauzeImage,left+j*60,top+i*10,Graphics.TOP|Graphics.LEFT);
					}
					
				}
			 g.setClip(0, 0, screenWidth, screenHeight);
		}
		//排名界面
		  private void renderRanking(Graphics g){
			  
		      g.drawImage(titleImages[1],0,0,Graphics.LEFT|Graphics.TOP);
			  g.setColor(0xffffff);
			  drawOutlinedString(g,"排行榜",(screenWidth>>1),17,0xffffff,0,Graphics.TOP|Graphics.HCENTER);
			  // Each rank and score is drawn with the digit strip 20 px apart, starting at y 40.
			  for (int i = 0; i < scores.length; i++) {
					//绘制数字
				 drawScoreText(g,1,new StringBuffer(String.valueOf(i+1)).toString(),40,40+i*20);
				 drawScoreText(g,1,new StringBuffer(String.valueOf(scores[i])).toString(),(screenWidth>>1)+10,40+i*20);
			  }
			  drawSoftKeyLabels(g, "","返回");
		  }
		  //关于
		  private void renderHelp(Graphics g) {
			
			// 绘制描述文字
			//描述
			g.drawImage(titleImages[1],0,0,Graphics.LEFT|Graphics.TOP);
			
			// Only the second line of the help file is shown. It is wrapped at '^' markers and to
			// 206 px.
			String desc = helpTexts[1];
			int x=17;
			int y=17;
			// Wrapping is redone on every frame from the same text.
			TextList tl=wrapText(desc,font,206,'^');
			String[] lines=new String[tl.count];
			tl.copyInto(lines);
			// The lowest offset lets the last line end at 240 px. With 20 lines of 14 px, that is
			// -((21 * 14) - 240) = -54. The zero clamp runs second, so text shorter than the area
			// stays at 0.
			if(menuScroll<=-((lines.length+1)*lineHeight-240)){
				menuScroll=-((lines.length+1)*lineHeight-240);
			}
			if(menuScroll>=0){
				menuScroll=0;
			}
			// Drawn from x 17 and y 17 and clipped to 240 px of height, while the clip width is
			// the full screen width.
			drawTextLines(g,lines,x,y,screenWidth,240,0xffffff,0,menuScroll);
			
			//绘制字符
			drawSoftKeyLabels(g, "", "返回");
			

		}
		  //帮助
		  private void renderAbout(Graphics g) {
			
			 g.drawImage(titleImages[1],0,0,Graphics.LEFT|Graphics.TOP);
				// 绘制描述文字
				//描述
				 int  x=17;
				int y=17;
				
				// Only the second line of the about file is shown, wrapped like the help text.
				TextList tl=wrapText(aboutTexts[1],font,206,'^');
				String[] lines=new String[tl.count];
				tl.copyInto(lines);
				
				// This uses the same clamp as renderHelp: the zero check runs last, so short text
				// never scrolls.
				if(menuScroll<=-((lines.length+1)*lineHeight-240)){
					menuScroll=-((lines.length+1)*lineHeight-240);
				}
				if(menuScroll>=0){
					menuScroll=0;
				}
				drawTextLines(g,lines,x,y,screenWidth,240,0xffffff,0,menuScroll);
				
				//绘制字符
				drawSoftKeyLabels(g, "", "返回");
			}
			//通关画面
			  private void renderPassScreen(Graphics g) {
				
				   // The band opens 4 px per frame on each side of the middle, so it reaches the
				   // full 320 px after 40 frames.
				   if (passBandHalf<screenHeight>>1) passBandHalf+=4;
				   if (passBandHalf>=screenHeight>>1) passBandHalf=screenHeight>>1;
				   
				   // The tiled pattern covers the whole screen, and the black fill below, clipped
				   // to the band, leaves the pattern visible above and below it.
				   drawTiledBackground(g,0,0,screenWidth,screenHeight,true);
				   g.setClip(0, (screenHeight>>1)-passBandHalf, screenWidth, passBandHalf*2);
				   g.setColor(0x00);
				   g.fillRect(0, 0, screenWidth, screenHeight);
				   // The two lines sit at the centre and 20 px lower, with bottom anchors.
				   drawWhiteString("通    关",screenWidth>>1,screenHeight>>1,Graphics.BOTTOM|Graphics.HCENTER,g); 
				   drawWhiteString("按任意键继续",screenWidth>>1,(screenHeight>>1)+20,Graphics.BOTTOM|Graphics.HCENTER,g);
		  
		  }
			  /**
			   * 绘制
			   * @param g
			   */
			  private static void fillBlack(Graphics g) {
				  // Fills one pixel beyond each edge.
				  g.setColor(0x00);
				  g.fillRect(-1, -1, screenWidth+2, screenHeight+2);
			  }
			//绘制背景
			private void drawScrollingBackground(Graphics g) {
				// Two copies of the stage image stacked one screen height apart scroll down with
				// scrollPos modulo 321. For example, at 400 they sit at y 79 and -241.
				g.drawImage(stageImages[0],0,(scrollPos%(screenHeight+1))  ,Graphics.LEFT|Graphics.TOP);
				g.drawImage(stageImages[0],0,(scrollPos%(screenHeight+1))-screenHeight ,Graphics.LEFT|Graphics.TOP);
				
			}
			/**
			 * Runs every play frame and does something only after lives reaches 0.
			 */
			private void drawGameOver(Graphics g){
				/**GameOver提示*/
				if (lives <=0)
				{
					
					// From blinkTimer 40 the banner shows for 10 frames out of every 20.
					if (blinkTimer>= 40&&blinkTimer%20<10) g.drawImage(overImage, (screenWidth)>>1, (screenHeight)>>1,Graphics.TOP|Graphics.HCENTER);
			  		// At 100 frames it returns to the title menu. It releases the stage and shared
			  		// groups, reloads the menu group and records the score.
			  		if (blinkTimer>=100) {
			  			blinkTimer=0;
			  			setState((byte) 1);
						introStep=3;
						titleScroll=0;
						menuIndex=0;
						inGame=false;
				    	// Unloading both game groups before the menu group loads keeps only one
				    	// group's images in memory.
				    	loadStep(2, false,30);
						loadStep(1, false,30);
						loadStep(0, true,30);
						insertScore();
						return  ;
					}
					blinkTimer++;}
				}
			
			/**
			 * Runs the exit flight once stageCleared is set: the countdown, the rising ship, and
			 * then the next stage or the passed screen.
			 */
			private void updateStageExit() {
				// 过场游戏效果
				if(stageCleared){
					// From exitTimer 70 down to 0 the ship rises faster each frame. At exitTimer 50 it
					// moves 2 px, at 10 it moves 6 px.
					if (exitTimer > 0)exitTimer--;
					// The climb speed is (70 - exitTimer) / 10 px per frame, so it is 0 until
					// exitTimer drops to 60 and 6 px at 10. It stops once the ship's top is above
					// the screen.
					if (exitTimer<70&&heroSprite.y+10>0) heroSprite.y-=(70-exitTimer)/10;
			 		// The sequence ends when the countdown finishes or the ship has left the top
			 		// edge. The first three endings go to state 7 and raise stageNumber; after that
			 		// state 6 is entered and the score is recorded.
			 		if (exitTimer<=0||heroSprite.y+10<0) {
							if(stageNumber<4){stageNumber++; setState((byte) 7);} else{  setState((byte) 6); insertScore(); }
						}
					
				}
			}
			/**
			 * Draws the hero by state. From weaponLevel 2 or with the shield shown it uses actions
			 * 9 to 17; otherwise 0 to 8, blinking while shieldTimer is positive. A dead hero plays
			 * the death and drop sequence.
			 */
			private void drawHero(Graphics g) {
				
				if (heroAlive) {
					
					
					// Actions 9..17 are the shielded ship and 0..8 the plain ship. Diagonals are
					// tested first so that two held keys win over one. Per the branch comments,
					// rightHeld acts as the right key and upHeld as up.
					if(weaponLevel>=2||shieldShown){
						
						// The ring is drawn only while shieldShown is set and shieldTimer is still
						// positive. Otherwise the same actions are drawn without it.
						if(shieldTimer> 0 && shieldShown){
							
							//围绕玩家四向镜像绘制
    						assets.drawRegion(shieldImage,0,0,shieldImage.getWidth(),shieldImage.getHeight(),0,heroSprite.x,heroSprite.y,Graphics.BOTTOM|Graphics.RIGHT); 
    						assets.drawRegion(shieldImage,0,0,shieldImage.getWidth(),shieldImage.getHeight(),2,heroSprite.x,heroSprite.y,Graphics.BOTTOM|Graphics.LEFT); 
    						assets.drawRegion(shieldImage,0,0,shieldImage.getWidth(),shieldImage.getHeight(),1,heroSprite.x,heroSprite.y,Graphics.TOP|Graphics.RIGHT); 
    						assets.drawRegion(shieldImage,0,0,shieldImage.getWidth(),shieldImage.getHeight(),3,heroSprite.x,heroSprite.y,Graphics.TOP|Graphics.LEFT); 

    
    						
    						if (leftHeld&&downHeld) {
    							heroSprite.setAction(14,false,true);
    							heroSprite.paint(assets, heroSprite.x, heroSprite.y, false, false);
    							heroSprite.nextFrame();
    							//左下
    						}else if (rightHeld&&downHeld) {
    							heroSprite.setAction(15,false,true);
    							heroSprite.paint(assets, heroSprite.x, heroSprite.y, false, false);
    							heroSprite.nextFrame();
    							//右下
    						}else if (leftHeld&&upHeld) {
    							heroSprite.setAction(17,false,true);
    							heroSprite.paint(assets, heroSprite.x, heroSprite.y, false, false);
    							heroSprite.nextFrame();
    							//左上
    						}else if (rightHeld&&upHeld) {
    							heroSprite.setAction(16,false,true);
    							heroSprite.paint(assets, heroSprite.x, heroSprite.y, false, false);
    							heroSprite.nextFrame();
    							//右上
    						}else if (leftHeld) {
    							heroSprite.setAction(11,false,true);
    							heroSprite.paint(assets, heroSprite.x, heroSprite.y, false, false);
    							heroSprite.nextFrame();
    							//左
    						}else if (rightHeld) {
    							//右
    							heroSprite.setAction(12,false,true);
    							heroSprite.paint(assets, heroSprite.x, heroSprite.y, false, false);
    							heroSprite.nextFrame();
    						}else if (upHeld) {
    							//上
    							heroSprite.setAction(10,false,true);
    							heroSprite.paint(assets, heroSprite.x, heroSprite.y, false, false);
    							heroSprite.nextFrame();
    						}else if (downHeld) {
    							///下
    							heroSprite.setAction(13,false,true);
    							heroSprite.paint(assets, heroSprite.x, heroSprite.y, false, false);
    							heroSprite.nextFrame();
    						}else{
    							////中
    							heroSprite.setAction(9,false,true);
    							heroSprite.paint(assets, heroSprite.x, heroSprite.y, false, false);
    							heroSprite.nextFrame();
    						}
    					
						}else{
    						if (leftHeld&&downHeld) {
    							heroSprite.setAction(14,false,true);
    							heroSprite.paint(assets, heroSprite.x, heroSprite.y, false, false);
    							heroSprite.nextFrame();
    							//左下
    						}else if (rightHeld&&downHeld) {
    							heroSprite.setAction(15,false,true);
    							heroSprite.paint(assets, heroSprite.x, heroSprite.y, false, false);
    							heroSprite.nextFrame();
    							//右下
    						}else if (leftHeld&&upHeld) {
    							heroSprite.setAction(17,false,true);
    							heroSprite.paint(assets, heroSprite.x, heroSprite.y, false, false);
    							heroSprite.nextFrame();
    							//左上
    						}else if (rightHeld&&upHeld) {
    							heroSprite.setAction(16,false,true);
    							heroSprite.paint(assets, heroSprite.x, heroSprite.y, false, false);
    							heroSprite.nextFrame();
    							//右上
    						}else if (leftHeld) {
    							heroSprite.setAction(11,false,true);
    							heroSprite.paint(assets, heroSprite.x, heroSprite.y, false, false);
    							heroSprite.nextFrame();
    							//左
    						}else if (rightHeld) {
    							//右
    							heroSprite.setAction(12,false,true);
    							heroSprite.paint(assets, heroSprite.x, heroSprite.y, false, false);
    							heroSprite.nextFrame();
    						}else if (upHeld) {
    							//上
    							heroSprite.setAction(10,false,true);
    							heroSprite.paint(assets, heroSprite.x, heroSprite.y, false, false);
    							heroSprite.nextFrame();
    						}else if (downHeld) {
    							///下
    							heroSprite.setAction(13,false,true);
    							heroSprite.paint(assets, heroSprite.x, heroSprite.y, false, false);
    							heroSprite.nextFrame();
    						}else{
    							////中
    							heroSprite.setAction(9,false,true);
    							heroSprite.paint(assets, heroSprite.x, heroSprite.y, false, false);
    							heroSprite.nextFrame();
    						}
						}
					}else if (shieldTimer>0&&shieldTimer% 3 == 0) {		
						if (leftHeld&&downHeld) {
							heroSprite.setAction(5,false,true);
							heroSprite.paint(assets, heroSprite.x, heroSprite.y, false, false);
							heroSprite.nextFrame();
							//左下
						}else if (rightHeld&&downHeld) {
							heroSprite.setAction(6,false,true);
							heroSprite.paint(assets, heroSprite.x, heroSprite.y, false, false);
							heroSprite.nextFrame();
							//右下
						}else if (leftHeld&&upHeld) {
							heroSprite.setAction(8,false,true);
							heroSprite.paint(assets, heroSprite.x, heroSprite.y, false, false);
							heroSprite.nextFrame();
							//左上
						}else if (rightHeld&&upHeld) {
							heroSprite.setAction(7,false,true);
							heroSprite.paint(assets, heroSprite.x, heroSprite.y, false, false);
							heroSprite.nextFrame();
							//右上
						}else if (leftHeld) {
							heroSprite.setAction(1,false,true);
							heroSprite.paint(assets, heroSprite.x, heroSprite.y, false, false);
							heroSprite.nextFrame();
							//左
						}else if (rightHeld) {
							//右
							heroSprite.setAction(2,false,true);
							heroSprite.paint(assets, heroSprite.x, heroSprite.y, false, false);
							heroSprite.nextFrame();
						}else if (upHeld) {
							//上
							heroSprite.setAction(3,false,true);
							heroSprite.paint(assets, heroSprite.x, heroSprite.y, false, false);
							heroSprite.nextFrame();
						}else if (downHeld) {
							///下
							heroSprite.setAction(4,false,true);
							heroSprite.paint(assets, heroSprite.x, heroSprite.y, false, false);
							heroSprite.nextFrame();
						}else{
							////中
							heroSprite.setAction(0,false,true);
							heroSprite.paint(assets, heroSprite.x, heroSprite.y, false, false);
							heroSprite.nextFrame();
						}
					}else if (shieldTimer<=0) {///普通
						if (leftHeld&&downHeld) {
							heroSprite.setAction(5,false,true);
							heroSprite.paint(assets, heroSprite.x, heroSprite.y, false, false);
							heroSprite.nextFrame();
							//左下
						}else if (rightHeld&&downHeld) {
							heroSprite.setAction(6,false,true);
							heroSprite.paint(assets, heroSprite.x, heroSprite.y, false, false);
							heroSprite.nextFrame();
							//右下
						}else if (leftHeld&&upHeld) {
							heroSprite.setAction(8,false,true);
							heroSprite.paint(assets, heroSprite.x, heroSprite.y, false, false);
							heroSprite.nextFrame();
							//左上
						}else if (rightHeld&&upHeld) {
							heroSprite.setAction(7,false,true);
							heroSprite.paint(assets, heroSprite.x, heroSprite.y, false, false);
							heroSprite.nextFrame();
							//右上
						}else if (leftHeld) {
							heroSprite.setAction(1,false,true);
							heroSprite.paint(assets, heroSprite.x, heroSprite.y, false, false);
							heroSprite.nextFrame();
							//左
						}else if (rightHeld) {
							//右
							heroSprite.setAction(2,false,true);
							heroSprite.paint(assets, heroSprite.x, heroSprite.y, false, false);
							heroSprite.nextFrame();
						}else if (upHeld) {
							//上
							heroSprite.setAction(3,false,true);
							heroSprite.paint(assets, heroSprite.x, heroSprite.y, false, false);
							heroSprite.nextFrame();
						}else if (downHeld) {
							///下
							heroSprite.setAction(4,false,true);
							heroSprite.paint(assets, heroSprite.x, heroSprite.y, false, false);
							heroSprite.nextFrame();
						}else{
							////中
							heroSprite.setAction(0,false,true);
							heroSprite.paint(assets, heroSprite.x, heroSprite.y, false, false);
							heroSprite.nextFrame();
						}
					}
				}else {/** 重生*/
				
					// Respawn: for the first 18 frames the explosion plays while the ship drifts
					// down 1 px per frame. After that it drops respawnFrame-1 px per frame (29 px at
					// frame 30). At frame 40 the level restarts only if lives remain.
					if (respawnFrame<40) {
						// Explosion frames 0 to 17 use drawExplosion's 15 drawn frames and 3 blank
						// ones.
						if ( respawnFrame<18)  {
							drawExplosion(  g, respawnFrame, heroSprite.x,  heroSprite.y);
							heroSprite.y++;
						}
						else heroSprite.y+=(respawnFrame-1);
						respawnFrame++;
						return ;
					}else{
						// With no lives left nothing happens here, and drawGameOver takes over.
						if (lives >0) {
							respawnHero();
						}
					}
				}
			}
			/**
			 * 玩家精灵移动
			 */
			  private void movePlayer()
			    {
			    	// Movement is locked while freezeTimer is positive or the ship cannot fire. Speed is
			    	// moveSpeed pixels per frame.
			    	if (heroAlive&&freezeTimer <=0) {
			    	//上
			    	if (upHeld) {
			    		// The clamp is tested before stepping, so one step can land up to moveSpeed-1
			    		// pixels past the 10 px margin; the next frame snaps it back.
			    		if(heroSprite.y<=10)
			    			heroSprite.y= 10;
			    		else
			    		heroSprite.y-= moveSpeed;
			    	}
			        //下
			    	if (downHeld) {
			    		// The bottom margin is 10 px, y 310 on the 240 by 320 layout, with the
			    		// same overshoot rule as the top.
			    		if(heroSprite.y>=screenHeight-10)
			    			heroSprite.y=screenHeight-10;
			    		else
			    		heroSprite.y+= moveSpeed;
			    	}
			        //左
			    	if (leftHeld) {
			    		// The side margins are 7 px, so x stays between 7 and 233 apart from
			    		// one-step overshoots.
			    		if(heroSprite.x<= 7)
			    			heroSprite.x= 7;
			    		else
			    		heroSprite.x-= moveSpeed;
			    	}
			        //右
			    	if (rightHeld) {
			    		// The right edge is x 233 on the 240-wide layout.
			    		if(heroSprite.x>=screenWidth-7)
			    			heroSprite.x = screenWidth-7;
			    		else
			    		heroSprite.x+= moveSpeed;
			    				}
			    	}
			    }
			  /**
		     * 绘制分数
		     * @param g 绘图画笔
		     * @param style 方式
		     * @param text 字符串
		     * @param x x位置
		     * @param y y位置
		     */
		    private void drawScoreText(Graphics g, int style, String text, int x, int y) {
				// 处理数字图形
			
				int left=0;
				// left and top are the clip origin of the glyph being drawn.
				int top=0;
				String w=null;
				int o=0;
				for (int i = 0; i < text.length(); i++) {
					//逐个截取数字
					w = text.substring(i, i + 1);
					//获得数字每个数字
				     o = w.hashCode();
					// Only style 1 draws. Any other style draws nothing but still resets the clip.
					switch(style)
					{
						case 1 :
							// Each glyph is glyphWidth pixels wide inside the clip, and the pen
							// advances glyphWidth+glyphGap per character, so glyphGap is the gap
							// between glyphs.
							left= i * (glyphWidth+glyphGap) + x;
							top= y;
							// The hashCode of a one-character string is its char code. Subtracting
							// 0x20 and then 16 maps '0' (0x30) to cell 0, so '7' shifts the strip
							// 7 * 13 = 91 px left inside the clip.
							o -= 0x20;
							//图形域
							g.setClip(left, top, glyphWidth, fontImage.getHeight());
							//绘画位置
							g.drawImage(fontImage,left-(o-16)*glyphWidth, top,Graphics.TOP | Graphics.LEFT);
							break;
					}
				}
				// Restores the full-screen clip that the glyph loop narrowed.
				g.setClip(0, 0, screenWidth, screenHeight);
			}
		    /**
		     * 绘制血量
		     */
		 private void drawHud(Graphics g)
		    {
				// The HUD sits along the bottom edge, shifted by hudOffsetX and hudOffsetY.
				g.setColor(0xffffff);
				// The gauge frame sits 5 px above the bottom edge plus its own height.
				g.drawImage(energyBar,10+hudOffsetX,screenHeight-hudOffsetY-energyBar.getHeight()-5,Graphics.TOP|Graphics.LEFT);
				g.drawImage(lifeIconImage,hudOffsetX+80,screenHeight-hudOffsetY-20,Graphics.TOP|Graphics.LEFT);
				g.setColor(0x00FFC0);
				// The bar fill is energy percent of energyBar's width.
				g.fillRect(10+hudOffsetX,screenHeight-20,energyBar.getWidth()*energy/100,5);
				
				// The counter shows lives-1, never below 0.
				if(lives-1<0){
					drawScoreText(g,1,"0",hudOffsetX+95,screenHeight-hudOffsetY-18);
				}else{
				drawScoreText(g,1,new StringBuffer(String.valueOf(lives-1)).toString(),hudOffsetX+95,screenHeight-hudOffsetY-18);
				}
				//画分数
				String s = Integer.toString( score);
				// Centred as if each digit were 11 px wide. Five digits start at (240 - 55) >> 1 =
				// 92.
				drawScoreText(g,1,new StringBuffer(String.valueOf( score)).toString(),(hudOffsetX+screenWidth-(s.length() * 11))>>1,1);
				//炸弹

				g.drawImage(bombIconImages[0],hudOffsetX+130,screenHeight-hudOffsetY-20,Graphics.TOP|Graphics.LEFT);
				// With no bombs left, "00" is shown instead of a single 0.
				if(bombCount>0){
					drawScoreText(g,1,new StringBuffer(String.valueOf(bombCount)).toString(),hudOffsetX+120+30,screenHeight-hudOffsetY-18);
				}else{
					drawScoreText(g,1,"00",hudOffsetX+120+30,screenHeight-hudOffsetY-18);

				}
		    }
		  /**
		   * Shared by the hero's death sequence and drawExplosionFor, and anchored at the centre
		   * of (x, y).
		   */
		  private static void drawExplosion(Graphics g, int frame, int x, int y) {
				// The strip holds 5 frames and each frame is held for 3 ticks. With a 100 px wide
				// image, frame=7 gives frame 2 at source x 40. Values outside 0..14 draw
				// nothing.
				if( frame >= 0&&frame <15) g.drawRegion(explosionImage, (frame/3)*explosionImage.getWidth()/5, 0, explosionImage.getWidth()/5,
						explosionImage.getHeight(), 0,  x, y, Graphics.VCENTER|Graphics.HCENTER);
			}
		  /**
		   * The same drawing as drawExplosion, used for the enemy death countdowns.
		   */
		  private static void drawEnemyExplosion(Graphics g, int frame, int x, int y) {
				if( frame >= 0&&frame <15) g.drawRegion(explosionImage, (frame/3)*explosionImage.getWidth()/5, 0, explosionImage.getWidth()/5,
						explosionImage.getHeight(), 0,  x, y, Graphics.VCENTER|Graphics.HCENTER);
			  }
		  /**
		   * The same drawing again, reached by other code through drawBossExplosionFor.
		   */
		  private static void drawBossExplosion(Graphics g, int frame, int x, int y) {
				if( frame >= 0&&frame <15) g.drawRegion(explosionImage, (frame/3)*explosionImage.getWidth()/5, 0, explosionImage.getWidth()/5,
						explosionImage.getHeight(), 0,  x, y, Graphics.VCENTER|Graphics.HCENTER);
			}

		  /**
		   * Applies a picked-up item.
		   */
		  private void collectItem(int kind) {
				if (kind<3) {
					
					// Collecting the current colour raises weaponLevel up to 4; after that it gives
					// 1000 points. A kind of 3 adds a bomb, and kind above 3 does nothing.
					if (weaponType == kind) {
						if ( weaponLevel < 4)
						 weaponLevel++;
						else
						 score += 1000;
					}else
					weaponType=kind;
				}else if (kind == 3) {
					
						 bombCount += 1;
				
				}
			}
		  /**
		   * Colours the whole screen with the current weapon's tint, then sets white for later
		   * drawing. renderGame calls it on bomb frames 2, 4, 6 and 8.
		   */
		  private void drawBombFlash(Graphics g) {
				switch (weaponType)
				{
				case 0:
					g.setColor(0xCDF3FA);
					break;
				case 1:
					g.setColor(0xCFFFAC);
					break;
				case 2:
					g.setColor(0xFCF18F);
					break;
				}
				g.fillRect(0,0,screenWidth,screenHeight);
				g.setColor(0xFFFFFF);
				
			}

    /**
     * Spends one bomb to launch five kind 3, 4 or 5 projectiles, chosen by weaponType.
     */
    private void dropBomb() {
        // Only one wave may run at a time. Any set bombActive entry blocks a new launch, as do an
        // empty bomb count and heroAlive being false.
        if (bombCount <= 0 || !heroAlive || bombActive[0] || bombActive[1] || bombActive[2]) {
            return;
        }

        // Gives 50 shield frames.
        shieldTimer = 50;
        bombTimer = 0;
        bombCount--;
        // This blocks further launches until the flag is cleared. checkProjectileHits clears
        // bombActive[2] every pass and sets it again while any kind 3, 4 or 5 slot is live.
        bombActive[weaponType] = true;

        switch (weaponType) {
            case 0:
                // Kind 3 places five projectiles: 90 px above and below the hero, at the hero, and
                // 50 px to each side, with speeds in tenths of a pixel.
                addProjectile(3, 0, -10, heroSprite.x, heroSprite.y - 90);
                addProjectile(3, 0, -2, heroSprite.x, heroSprite.y);
                addProjectile(3, -10, -2, heroSprite.x - 50, heroSprite.y);
                addProjectile(3, 10, -2, heroSprite.x + 50, heroSprite.y);
                addProjectile(3, 0, 10, heroSprite.x, heroSprite.y + 90);
                break;

            case 1:
                // Kind 4 launches five columns from below the screen at fifths of the width: x 48,
                // 192, 96, 144 and 63 on the 240-wide layout, at staggered depths.
                addProjectile(4, 0, -10, screenWidth / 5, screenHeight + 66);
                addProjectile(4, 0, -15, (screenWidth / 5) * 4, screenHeight + 132);
                addProjectile(4, 0, 0, (screenWidth / 5) * 2, screenHeight + 150);
                addProjectile(4, 0, -5, (screenWidth / 5) * 3, screenHeight + 150);
                addProjectile(4, 0, -10, (screenWidth / 5) + 15, screenHeight + 190);
                break;

            case 2:
                // Kind 5 uses the same layout as kind 4, with its own image.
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
     * Adds the FIRE_ kind shots for the current weaponType and sets cooldownFrames. Any other
     * weaponType fires nothing and leaves cooldownFrames unchanged.
     */
    private void fireSubShots() {
        switch (weaponType) {
            case 0:
                addProjectile(FIRE_SHOT, 0, -30, heroSprite.x - 10, heroSprite.y);
                addProjectile(FIRE_SHOT, 0, -30, heroSprite.x + 10, heroSprite.y);
                cooldownFrames = 10;
                return;

            case 1:
                // rapidFireStep runs 1, 2, 3, 4, 0, so the step-0 pattern is used for both 4 and 0 in
                // each five-shot cycle.
                rapidFireStep++;
                if (rapidFireStep > 4) {
                    rapidFireStep = 0;
                }

                if (rapidFireStep % 4 == 0) {
                    addProjectile(FIRE_RAPID, 0, -50, heroSprite.x - 15, heroSprite.y - 6);
                    addProjectile(FIRE_RAPID, 0, -50, heroSprite.x + 15, heroSprite.y - 6);
                } else if (rapidFireStep % 4 == 1) {
                    addProjectile(FIRE_RAPID, 0, -50, heroSprite.x - 10, heroSprite.y - 9);
                    addProjectile(FIRE_RAPID, 0, -50, heroSprite.x + 10, heroSprite.y - 3);
                } else if (rapidFireStep % 4 == 2) {
                    addProjectile(FIRE_RAPID, 0, -50, heroSprite.x - 5, heroSprite.y - 12);
                    addProjectile(FIRE_RAPID, 0, -50, heroSprite.x + 5, heroSprite.y);
                } else {
                    addProjectile(FIRE_RAPID, 0, -50, heroSprite.x + 10, heroSprite.y - 9);
                    addProjectile(FIRE_RAPID, 0, -50, heroSprite.x - 10, heroSprite.y - 3);
                }

                cooldownFrames = 5;
                return;

            case 2:
                addProjectile(FIRE_SPREAD, -50, -20, heroSprite.x - 20, heroSprite.y - 15);
                addProjectile(FIRE_SPREAD, 50, -20, heroSprite.x + 20, heroSprite.y - 15);
                cooldownFrames = 5;
                return;

            default:
        }
    }

    /**
     * Once shieldTimer reaches 0 or below, this spawns effects that depend on weaponLevel, then takes one
     * from lives, stops firing and drops weaponLevel back to 1.
     */
    private void killHero() {
        if (shieldTimer <= 0) {
            switch (weaponLevel) {
                case 1:
                case 2:
                    spawnItem(weaponType, heroSprite.x, heroSprite.y - 30);
                    break;

                case 3:
                case 4:
                    spawnItem(weaponType, heroSprite.x - 20, heroSprite.y - 50);
                    spawnItem(weaponType, heroSprite.x + 10, heroSprite.y - 30);
                    break;

                default:
                    break;
            }

            if (bombCount >= 3) {
                spawnItem(3, heroSprite.x, heroSprite.y - 50);
            }

            lives--;
            heroAlive = false;
            weaponLevel = 1;
        }
    }

    /**
     * Does nothing while heroAlive is false, so shots requested then are lost rather than queued.
     */
    private void addProjectile(int kind, int velX, int velY, int posX, int posY) {
        if (!heroAlive) {
            return;
        }

        // Takes the lowest free slot. When all 40 are live the shot is dropped.
        for (int i = 0; i < BULLET_COUNT; i++) {
            if (shotActive[i]) {
                continue;
            }

            shotActive[i] = true;
            shotKind[i] = kind;
            shotDx[i] = velX;
            shotDy[i] = velY;

            // positions are kept in tenths of a pixel
            shotX[i] = posX * 10;
            shotY[i] = posY * 10;
            return;
        }
    }

    /**
     * Fires by weaponType and weaponLevel: 2, 3, 4 or 5 shots for theme 0, and 2, 4, 5 or 7 for
     * themes 1 and 2, at difficulties 1–4. A weaponLevel outside 1–4 fires nothing and leaves
     * shotTimer unchanged.
     */
    private void fireMainShots() {
        switch (weaponType) {
            case 0:
                switch (weaponLevel) {
                    case 1:
                        // Speeds are in tenths of a pixel per frame, so -90 rises 9 px per frame
                        // while drifting 1 px sideways.
                        addProjectile(KIND_REGULAR, -10, -90, heroSprite.x - 5, heroSprite.y - 10);
                        addProjectile(KIND_REGULAR, 10, -90, heroSprite.x + 5, heroSprite.y - 10);
                        shotTimer = 3;
                        break;

                    case 2:
                        addProjectile(KIND_REGULAR, -15, -100, heroSprite.x - 5, heroSprite.y - 10);
                        addProjectile(KIND_REGULAR, 0, -100, heroSprite.x, heroSprite.y - 10);
                        addProjectile(KIND_REGULAR, 15, -100, heroSprite.x + 5, heroSprite.y - 10);
                        shotTimer = 3;
                        break;

                    case 3:
                        addProjectile(KIND_REGULAR, -20, -100, heroSprite.x - 10, heroSprite.y - 8);
                        addProjectile(KIND_REGULAR, -5, -110, heroSprite.x - 5, heroSprite.y - 10);
                        addProjectile(KIND_REGULAR, 5, -110, heroSprite.x + 5, heroSprite.y - 10);
                        addProjectile(KIND_REGULAR, 20, -100, heroSprite.x + 10, heroSprite.y - 8);
                        shotTimer = 3;
                        break;

                    case 4:
                        // Level 4 fires five shots and shortens the delay to 2, so volleys come
                        // every third frame.
                        addProjectile(KIND_REGULAR, 0, -120, heroSprite.x, heroSprite.y - 10);
                        addProjectile(KIND_REGULAR, -15, -120, heroSprite.x - 7, heroSprite.y - 8);
                        addProjectile(KIND_REGULAR, 15, -120, heroSprite.x + 7, heroSprite.y - 8);
                        addProjectile(KIND_REGULAR, -25, -110, heroSprite.x - 14, heroSprite.y - 6);
                        addProjectile(KIND_REGULAR, 25, -110, heroSprite.x + 14, heroSprite.y - 6);
                        shotTimer = 2;
                        break;

                    default:
                        break;
                }
                break;

            case 1:
                switch (weaponLevel) {
                    case 1:
                        // KIND_FAST shots fly straight up, and higher levels add pairs further
                        // out.
                        addProjectile(KIND_FAST, 0, -110, heroSprite.x - 3, heroSprite.y - 19);
                        addProjectile(KIND_FAST, 0, -110, heroSprite.x + 3, heroSprite.y - 19);
                        shotTimer = 3;
                        break;

                    case 2:
                        addProjectile(KIND_FAST, 0, -120, heroSprite.x - 2, heroSprite.y - 19);
                        addProjectile(KIND_FAST, 0, -120, heroSprite.x + 2, heroSprite.y - 19);
                        addProjectile(KIND_FAST, 0, -110, heroSprite.x - 5, heroSprite.y - 17);
                        addProjectile(KIND_FAST, 0, -110, heroSprite.x + 5, heroSprite.y - 17);
                        shotTimer = 3;
                        break;

                    case 3:
                        addProjectile(KIND_FAST, 0, -120, heroSprite.x, heroSprite.y - 19);
                        addProjectile(KIND_FAST, 0, -120, heroSprite.x - 3, heroSprite.y - 17);
                        addProjectile(KIND_FAST, 0, -120, heroSprite.x + 3, heroSprite.y - 17);
                        addProjectile(KIND_FAST, 0, -110, heroSprite.x - 6, heroSprite.y - 14);
                        addProjectile(KIND_FAST, 0, -110, heroSprite.x + 6, heroSprite.y - 14);
                        shotTimer = 3;
                        break;

                    case 4:
                        addProjectile(KIND_FAST, 0, -130, heroSprite.x, heroSprite.y - 19);
                        addProjectile(KIND_FAST, 0, -130, heroSprite.x - 3, heroSprite.y - 17);
                        addProjectile(KIND_FAST, 0, -130, heroSprite.x + 3, heroSprite.y - 17);
                        addProjectile(KIND_FAST, 0, -115, heroSprite.x - 6, heroSprite.y - 14);
                        addProjectile(KIND_FAST, 0, -115, heroSprite.x + 6, heroSprite.y - 14);
                        addProjectile(KIND_FAST, 0, -115, heroSprite.x - 9, heroSprite.y - 11);
                        addProjectile(KIND_FAST, 0, -115, heroSprite.x + 9, heroSprite.y - 11);
                        shotTimer = 2;
                        break;

                    default:
                        break;
                }
                break;

            case 2:
                switch (weaponLevel) {
                    case 1:
                        addProjectile(KIND_HEAVY, 0, -110, heroSprite.x - 5, heroSprite.y - 19);
                        addProjectile(KIND_HEAVY, 0, -110, heroSprite.x + 5, heroSprite.y - 19);
                        shotTimer = 3;
                        break;

                    case 2:
                        addProjectile(KIND_HEAVY, 0, -120, heroSprite.x - 5, heroSprite.y - 19);
                        addProjectile(KIND_HEAVY, 0, -120, heroSprite.x + 5, heroSprite.y - 19);
                        addProjectile(KIND_HEAVY, 0, -110, heroSprite.x - 8, heroSprite.y - 19);
                        addProjectile(KIND_HEAVY, 0, -110, heroSprite.x + 8, heroSprite.y - 19);
                        shotTimer = 3;
                        break;

                    case 3:
                        addProjectile(KIND_HEAVY, 0, -120, heroSprite.x, heroSprite.y - 19);
                        addProjectile(KIND_HEAVY, 0, -120, heroSprite.x - 3, heroSprite.y - 17);
                        addProjectile(KIND_HEAVY, 0, -120, heroSprite.x + 3, heroSprite.y - 17);
                        addProjectile(KIND_HEAVY, 0, -110, heroSprite.x - 6, heroSprite.y - 14);
                        addProjectile(KIND_HEAVY, 0, -110, heroSprite.x + 6, heroSprite.y - 14);
                        shotTimer = 3;
                        break;

                    case 4:
                        addProjectile(KIND_HEAVY, 0, -130, heroSprite.x, heroSprite.y - 19);
                        addProjectile(KIND_HEAVY, 0, -130, heroSprite.x - 3, heroSprite.y - 17);
                        addProjectile(KIND_HEAVY, 0, -130, heroSprite.x + 3, heroSprite.y - 17);
                        addProjectile(KIND_HEAVY, 0, -115, heroSprite.x - 6, heroSprite.y - 14);
                        addProjectile(KIND_HEAVY, 0, -115, heroSprite.x + 6, heroSprite.y - 14);
                        addProjectile(KIND_HEAVY, 0, -115, heroSprite.x - 9, heroSprite.y - 11);
                        addProjectile(KIND_HEAVY, 0, -115, heroSprite.x + 9, heroSprite.y - 11);
                        shotTimer = 2;
                        break;

                    default:
                        break;
                }
                break;

            default:
                break;
        }
    }

    private void advanceProjectiles() {
        for (int i = BULLET_COUNT - 1; i >= 0; i--) {
            if (!shotActive[i]) {
                continue;
            }

            // Sub shots speed up by 0.2 px per frame on every frame. For example, a FIRE_SHOT
            // starting at -30 moves at -50 after ten frames.
            if (shotKind[i] == FIRE_SHOT || shotKind[i] == FIRE_RAPID || shotKind[i] == FIRE_SPREAD) {
                shotDy[i] -= 2;
            }

            if (shotKind[i] == 5 || shotKind[i] == 4) {
                // Bomb columns speed up by slot index modulo 5, with 1 for multiples of 5. Slot 7
                // gains 2 tenths per frame each frame.
                shotDy[i] -= i % 5 == 0 ? 1 : i % 5;
            }

            // The move is applied after the speed change, in tenths of a pixel.
            shotX[i] += shotDx[i];
            shotY[i] += shotDy[i];
        }
    }

    private void checkProjectileHits(Graphics graphics) {
        // Cleared here and set again below only while a kind 3, 4 or 5 projectile is live;
        // dropBomb reads it to block a second wave.
        bombActive[2] = false;

        // Called from drawProjectiles during paint, so damage, kills and hit flashes all happen in
        // the drawing pass.
        for (int i = 0; i < BULLET_COUNT; i++) {
            if (!shotActive[i]) {
                continue;
            }

            switch (shotKind[i]) {
                case KIND_REGULAR:
                case KIND_FAST:
                case KIND_HEAVY:
                case FIRE_SHOT:
                case FIRE_RAPID:
                case FIRE_SPREAD:
                    // Main and sub shots are dropped once more than 10 px above the top or outside
                    // the left or right edge.
                    if (shotY[i] / 10 < -10 || shotX[i] / 10 < 0 || shotX[i] / 10 > screenWidth) {
                        shotActive[i] = false;
                        break;
                    }

                    // The loop over enemies does not stop after a hit, so one shot can damage
                    // several overlapping enemies and the boss in the same pass.
                    for (int enemy = 0; enemy < ENEMY_COUNT; enemy++) {
                        if (!enemyActive[enemy]) {
                            continue;
                        }

                        // enemyKind[enemy] picks which row of enemySprites holds this enemy's sprite;
                        // only slots with enemyActive set are tested.
                        Sprite target = enemySprites[enemyKind[enemy]][enemy];
                        int left = target.x + target.getBound(0, false);
                        int top = target.y + target.getBound(1, false);
                        int right = target.x + target.getBound(2, false);
                        int bottom = target.y + target.getBound(3, false);

                        // Type 11 takes its own branch with the same test and damage rules.
                        if (enemyKind[enemy] != 11) {
                            if (Math.abs(shotX[i] / 10 - target.x) <= Math.abs(right - left)
                                    && target.y - shotY[i] / 10 <= Math.abs(bottom - top)
                                    && target.y - shotY[i] / 10 >= 0) {
                                shotActive[i] = false;

                                // An enemy already at 0 or below dies on the next hit instead of
                                // taking damage. A kill therefore takes one hit more than its
                                // health alone requires.
                                if (enemyHealth[enemy] <= 0) {
                                    killEnemy(enemy);
                                } else {
                                    enemyHit[enemy] = true;
                                    // Kind 1 does 6 damage; every other kind here does 20 below
                                    // weaponLevel 2 and 30 from weaponLevel 2 up.
                                    if (shotKind[i] != KIND_FAST) {
                                        if (weaponLevel < 2) {
                                            enemyHealth[enemy] -= 20;
                                        } else {
                                            enemyHealth[enemy] -= 30;
                                        }
                                    } else {
                                        enemyHealth[enemy] -= 6;
                                    }

                                    // The flash frame alternates every two painted frames, drawn
                                    // at the shot's x on the enemy's y.
                                    if (frameCounter % 4 < 2) {
                                        graphics.drawImage(hitImages[0],
                                            shotX[i] / 10, target.y, Graphics.HCENTER | Graphics.BOTTOM);
                                    } else {
                                        graphics.drawImage(hitImages[1],
                                            shotX[i] / 10, target.y, Graphics.HCENTER | Graphics.BOTTOM);
                                    }
                                }
                            }
                        } else if (Math.abs(shotX[i] / 10 - target.x) <= Math.abs(right - left)
                                && target.y - shotY[i] / 10 <= Math.abs(bottom - top)
                                && target.y - shotY[i] / 10 >= 0) {
                            shotActive[i] = false;

                            if (enemyHealth[enemy] <= 0) {
                                killEnemy(enemy);
                            } else {
                                enemyHit[enemy] = true;
                                if (shotKind[i] != KIND_FAST) {
                                    if (weaponLevel < 2) {
                                        enemyHealth[enemy] -= 20;
                                    } else {
                                        enemyHealth[enemy] -= 30;
                                    }
                                } else {
                                    enemyHealth[enemy] -= 6;
                                }

                                if (frameCounter % 4 < 2) {
                                    graphics.drawImage(hitImages[0],
                                        shotX[i] / 10, target.y, Graphics.HCENTER | Graphics.BOTTOM);
                                } else {
                                    graphics.drawImage(hitImages[1],
                                        shotX[i] / 10, target.y, Graphics.HCENTER | Graphics.BOTTOM);
                                }
                            }
                        }
                    }

                    // bossPhase.spriteIndex is used as a 1-based index into bossSprites, so it must be at least 1
                    // while bossPhase.active is true.
                    if (bossPhase.active && bossPhase.vulnerable) {
                        // The same hit box test as for enemies. The damage goes to
                        // StageState.addScore for the boss phase.
                        Sprite playerSprite = bossSprites[bossPhase.spriteIndex - 1];
                        int left = playerSprite.x + playerSprite.getBound(0, false);
                        int top = playerSprite.y + playerSprite.getBound(1, false);
                        int right = playerSprite.x + playerSprite.getBound(2, false);
                        int bottom = playerSprite.y + playerSprite.getBound(3, false);

                        if (Math.abs(shotX[i] / 10 - playerSprite.x) <= Math.abs(right - left)
                                && playerSprite.y - shotY[i] / 10 <= Math.abs(bottom - top)
                                && playerSprite.y - shotY[i] / 10 >= 0) {
                            shotActive[i] = false;
                            if (shotKind[i] != KIND_FAST) {
                                if (weaponLevel < 2) {
                                    StageState.addScore(bossPhase, 20);
                                } else {
                                    StageState.addScore(bossPhase, 30);
                                }
                            } else {
                                StageState.addScore(bossPhase, 6);
                            }

                            if (frameCounter % 4 < 2) {
                                graphics.drawImage(hitImages[0],
                                    shotX[i] / 10, shotY[i] / 10, Graphics.HCENTER | Graphics.BOTTOM);
                            } else {
                                graphics.drawImage(hitImages[1],
                                    shotX[i] / 10, shotY[i] / 10, Graphics.HCENTER | Graphics.BOTTOM);
                            }
                        }
                    }
                    break;

                case 3:
                case 4:
                    bombActive[2] = true;
                    // Bomb columns are removed only once their position is 66 px above the top
                    // edge.
                    if (shotY[i] / 10 + 66 < 0) {
                        shotActive[i] = false;
                        break;
                    }

                    // Every bomb column hits each active enemy within half its width plus 8 px
                    // across and half its height plus 66 px along, for 6 damage on every frame of
                    // overlap.
                    for (int enemy = 0; enemy < ENEMY_COUNT; enemy++) {
                        int width = enemyWidth[enemy];
                        int height = enemyHeight[enemy];
                        if (enemyActive[enemy] && Math.abs(shotX[i] / 10 - enemyX[enemy]) <= (width >> 1) + 8
                                && Math.abs(shotY[i] / 10 - enemyY[enemy]) <= (height >> 1) + 66) {
                            if (enemyHealth[enemy] <= 0) {
                                killEnemy(enemy);
                            } else {
                                enemyHit[enemy] = true;
                                enemyHealth[enemy] -= 6;
                            }
                        }
                    }

                    // Columns hurt the boss only inside a 4 px vertical band around bossPhase.y,
                    // so a fast column may pass through without scoring.
                    if (bossPhase.active && bossPhase.vulnerable) {
                        Sprite playerSprite = bossSprites[bossPhase.spriteIndex - 1];
                        int left = playerSprite.x + playerSprite.getBound(0, false);
                        int top = 0;
                        int right = playerSprite.x + playerSprite.getBound(2, false);
                        int bottom = 0;
                        // Measured against bossPhase.x and bossPhase.y with a 4 px vertical band. Each
                        // overlapping tick adds 18.
                        if (Math.abs(shotX[i] / 10 - bossPhase.x) <= Math.abs(right - left)
                                && Math.abs(shotY[i] / 10 - bossPhase.y) <= 4) {
                            StageState.addScore(bossPhase, 18);
                        }
                    }
                    break;

                // Kind 5 applies the same rules as kinds 3 and 4.
                case 5:
                    bombActive[2] = true;
                    if (shotY[i] / 10 + 66 < 0) {
                        shotActive[i] = false;
                        break;
                    }

                    for (int enemy = 0; enemy < ENEMY_COUNT; enemy++) {
                        int width = enemyWidth[enemy];
                        int height = enemyHeight[enemy];
                        if (enemyActive[enemy] && Math.abs(shotX[i] / 10 - enemyX[enemy]) <= (width >> 1) + 8
                                && Math.abs(shotY[i] / 10 - enemyY[enemy]) <= (height >> 1) + 66) {
                            if (enemyHealth[enemy] <= 0) {
                                killEnemy(enemy);
                            } else {
                                enemyHit[enemy] = true;
                                enemyHealth[enemy] -= 6;
                            }
                        }
                    }

                    if (bossPhase.active && bossPhase.vulnerable) {
                        Sprite playerSprite = bossSprites[bossPhase.spriteIndex - 1];
                        int left = playerSprite.x + playerSprite.getBound(0, false);
                        int top = 0;
                        int right = playerSprite.x + playerSprite.getBound(2, false);
                        int bottom = 0;
                        if (Math.abs(shotX[i] / 10 - bossPhase.x) <= Math.abs(right - left)
                                && Math.abs(shotY[i] / 10 - bossPhase.y) <= 4) {
                            StageState.addScore(bossPhase, 18);
                        }
                    }
                    break;

                default:
                    break;
            }
        }
    }

    /**
     * The hit tests run before drawing, so a shot removed by a hit this frame is not drawn.
     */
    private void drawProjectiles(Graphics graphics) {
        graphics.setClip(0, 0, screenWidth, screenHeight);
        checkProjectileHits(graphics);

        // While heroAlive is false or stageCleared is set, projectiles are hidden, but the hit tests
        // above still run and still deal damage.
        if (heroAlive && !stageCleared) {
            for (int i = 0; i < BULLET_COUNT; i++) {
                if (!shotActive[i]) {
                    continue;
                }

                switch (shotKind[i]) {
                    case KIND_REGULAR:
                        graphics.drawImage(regularShotImages[0],
                            shotX[i] / 10, shotY[i] / 10, Graphics.HCENTER | Graphics.VCENTER);
                        break;
                    case KIND_FAST:
                        // weaponLevel picks the image of kinds 1 and 2: frame 0 below 2 and frame
                        // 1 from 2 up.
                        if (weaponLevel < 2) {
                            graphics.drawImage(fastShotImages[0],
                                shotX[i] / 10, shotY[i] / 10, Graphics.HCENTER | Graphics.VCENTER);
                        } else {
                            graphics.drawImage(fastShotImages[1],
                                shotX[i] / 10, shotY[i] / 10, Graphics.HCENTER | Graphics.VCENTER);
                        }
                        break;
                    case KIND_HEAVY:
                        if (weaponLevel < 2) {
                            graphics.drawImage(heavyShotImages[0],
                                shotX[i] / 10, shotY[i] / 10, Graphics.HCENTER | Graphics.VCENTER);
                        } else {
                            graphics.drawImage(heavyShotImages[1],
                                shotX[i] / 10, shotY[i] / 10, Graphics.HCENTER | Graphics.VCENTER);
                        }
                        break;
                    case 4:
                        graphics.drawImage(bombShotImages[0],
                            shotX[i] / 10, shotY[i] / 10, Graphics.HCENTER | Graphics.VCENTER);
                        break;
                    case 5:
                        graphics.drawImage(bombShotImages2[0],
                            shotX[i] / 10, shotY[i] / 10, Graphics.HCENTER | Graphics.VCENTER);
                        break;
                    case FIRE_SHOT:
                        graphics.drawImage(subShotImages[0],
                            shotX[i] / 10, shotY[i] / 10, Graphics.HCENTER | Graphics.VCENTER);
                        break;
                    case FIRE_RAPID:
                        graphics.drawImage(subShotImages[1],
                            shotX[i] / 10, shotY[i] / 10, Graphics.HCENTER | Graphics.VCENTER);
                        break;
                    case FIRE_SPREAD:
                        // Spread shots to the left of the hero draw mirrored, so the pair looks
                        // symmetric.
                        if (shotX[i] / 10 >= heroSprite.x) {
                            graphics.drawImage(subShotImages[3],
                                shotX[i] / 10, shotY[i] / 10, Graphics.HCENTER | Graphics.VCENTER);
                        } else {
                            graphics.drawRegion(subShotImages[3],
                                0, 0,
                                subShotImages[3].getWidth(), subShotImages[3].getHeight(),
                                2, shotX[i] / 10, shotY[i] / 10,
                                Graphics.HCENTER | Graphics.VCENTER);
                        }
                        break;
                }
            }
        }

        graphics.setClip(0, 0, screenWidth, screenHeight);
    }

    /**
     * Adds points to score and grants one life each time score reaches the next entry of extraLifeScores.
     * costs must hold at least one entry.
     */
    private void addPoints(int points) {
        // For example, with thresholds 200000, 800000 and 1000000, moving from 199990 to 200015
        // grants one life.
        score += points;

        // A score below extraLifeScores[0] resets the threshold index, so those lives can be earned again.
        if (score < extraLifeScores[0] && extraLifeIndex != 0) {
            extraLifeIndex = 0;
        }

        // At most one threshold is crossed per call. With extraLifeScores {100, 300}, a jump from 0 to 350
        // grants one now, and the next call, even with points 0, grants the second.
        if (extraLifeIndex < extraLifeScores.length && score >= extraLifeScores[extraLifeIndex]) {
            extraLifeIndex++;
            lives++;
        }
    }

    /**
     * Draws the text nine times in the outline colour on the 3 by 3 grid around (x, y), then once
     * in the fill colour on top. That leaves a one-pixel border in every direction, diagonals
     * included.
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
     * The first call after a reset only picks the stage's script. Each later call runs one entry,
     * and the call after the last entry starts the boss.
     */
    private void stepStageScript() {
        if (!scriptLoaded) {
            // Only stageNumber 1–4 sets a script; any other value keeps whatever levelScript
            // already held.
            switch (stageNumber) {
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

            // Choosing the script takes up a whole tick, so the first entry runs 30 frames later.
            scriptLoaded = true;
            scriptPos = 0;
            return;
        }

        // Entries of 0 are passed to onStageEvent like any other, so each one still takes a call.
        if (scriptPos < levelScript.length) {
            onStageEvent(levelScript[scriptPos++]);
            return;
        }

        // Stage 1 has 107 entries, so the boss starts at scroll tick 31 + 30 * 107 = 3241, about
        // 130 seconds at 40 ms per frame.
        if (scriptPos++ == levelScript.length) {
            bossAlive = true;
            bossPhase.active = true;
            bossSprites[bossPhase.spriteIndex - 1].setAction(0, false, false);
        }
    }

    /**
     * Takes the highest free slot, builds a new sprite for the types that have a case, and sets
     * position, state, drop, zero speed, size from frame 0 of the type's images and starting
     * health.
     */
    private void spawnEnemy(int enemyType, int x, int y, int state, int dropKind) {
        for (int i = ENEMY_COUNT - 1; i >= 0; i--) {
            // Slots are scanned from 19 down to 0, and the first one that is inactive and whose
            // enemyExplosionFrame has reached 18 is taken. A new spawn sets enemyExplosionFrame to 99, so the slot stays
            // unavailable until enemyExplosionFrame drops below 18. When no slot qualifies, nothing is spawned
            // and no error is raised.
            if (enemyActive[i] || enemyExplosionFrame[i] < 18) {
                continue;
            }

            // Each spawn loads its animation anew into a fresh Actor.
            Actor actor = new Actor();

            switch (enemyType) {
                case 12:
                    // If loading fails, the exception is swallowed and enemySprites[enemyType][i] keeps
                    // whatever sprite was there before.
                    try {
                        actor.load("/anim/enemy/enemyPurple_e12.anim");
                        enemySprites[enemyType][i] = new Sprite(actor, enemyImages[enemyType]);
                        enemySprites[enemyType][i].setAction(0, false, true);
                    } catch (IOException e) {
                    }
                    break;

                case 11:
                    try {
                        actor.load("/anim/enemy/enemy_e2_11_0.anim");
                        enemySprites[enemyType][i] = new Sprite(actor, enemyImages[enemyType]);
                        enemySprites[enemyType][i].setAction(0, false, true);
                    } catch (IOException e) {
                    }
                    break;

                case 40:
                    try {
                        actor.load("/anim/enemy/enemyYellow_e40_0.anim");
                        enemySprites[enemyType][i] = new Sprite(actor, enemyImages[enemyType]);
                        enemySprites[enemyType][i].setAction(0, false, true);
                    } catch (IOException e) {
                    }
                    break;

                case 46:
                    try {
                        actor.load("/anim/enemy/enemySmall_e46_0_effect.anim"); // Load animation
                        enemySprites[enemyType][i] = new Sprite(actor, enemyImages[enemyType]); // Create sprite
                        enemySprites[enemyType][i].setAction(0, false, true); // Set animation
                    } catch (IOException e) {
                    }
                    break;

                case 50:
                    try {
                        actor.load("/anim/enemy/enemy_e3_50.anim"); // Load animation
                        enemySprites[enemyType][i] = new Sprite(actor, enemyImages[enemyType]); // Create sprite
                        enemySprites[enemyType][i].setAction(0, false, true); // Set animation
                    } catch (IOException e) {
                    }
                    break;

                case 51:
                    try {
                        actor.load("/anim/enemy/enemy_e3_51.anim"); // Load animation
                        enemySprites[enemyType][i] = new Sprite(actor, enemyImages[enemyType]); // Create sprite
                        enemySprites[enemyType][i].setAction(0, false, true); // Set animation
                    } catch (IOException e) {
                    }
                    break;

                case 52:
                    try {
                        actor.load("/anim/enemy/enemy_e3_52.anim"); // Load animation
                        enemySprites[enemyType][i] = new Sprite(actor, enemyImages[enemyType]); // Create sprite
                        enemySprites[enemyType][i].setAction(0, false, true); // Set animation
                    } catch (IOException e) {
                    }
                    break;

                case 59:
                    try {
                        actor.load("/anim/enemy/enemy_e4_59.anim"); // Load animation
                        enemySprites[enemyType][i] = new Sprite(actor, enemyImages[enemyType]); // Create sprite
                        enemySprites[enemyType][i].setAction(0, false, true); // Set animation
                    } catch (IOException e) {
                    }
                    break;
            }

            // Everything below runs for any type, so the type's sprite row must already hold a
            // sprite at this slot.
            enemyActive[i] = true; // Mark enemy slot as active
            enemyExplosionFrame[i] = 99;
            enemyFireTimer[i] = 0;
            enemyHit[i] = false;
            enemyFired[i] = false;
            enemyKind[i] = enemyType; // Set enemy type
            enemyX[i] = x; // Set enemy coordinates
            enemyY[i] = y;
            enemyState[i] = state; // Set enemy status
            // The sprite is placed at the spawn point at once, so hit tests this frame use it.
            enemySprites[enemyType][i].x = enemyX[i]; // Set sprite coordinates
            enemySprites[enemyType][i].y = enemyY[i];
            enemyDrop[i] = dropKind; // Set parameter
            enemyDx[i] = 0; // Initial velocity is 0
            enemyDy[i] = 0;
            if (enemyType == 49) {
                // Type 49 takes its size from type 13's first frame and its health from
                // enemyHealthTable[3], not from its own entries.
                enemyWidth[i] = enemyImages[13][0].getWidth();
                enemyHeight[i] = enemyImages[13][0].getHeight();
                enemyHealth[i] = enemyHealthTable[3];
                enemyReward[i] = enemyHealth[i];
                return;
            }
            if (enemyType == 43 || enemyType == 47) {
                // Types 43 and 47 borrow type 40's frame size and read health from enemyHealthTable[30].
                enemyWidth[i] = enemyImages[40][0].getWidth();
                enemyHeight[i] = enemyImages[40][0].getHeight();
                enemyHealth[i] = enemyHealthTable[30];
                enemyReward[i] = enemyHealth[i];
                return;
            }
            // Size comes from frame 0 of the type's images, so that row must be loaded for the
            // current stage.
            enemyWidth[i] = enemyImages[enemyType][0].getWidth();
            enemyHeight[i] = enemyImages[enemyType][0].getHeight();
            // Health comes from enemyHealthTable offset by 10 from the type. For example, type 52 reads
            // enemyHealthTable[42] and type 12 reads enemyHealthTable[2], so a type below 10 would index out of
            // range.
            enemyHealth[i] = enemyHealthTable[enemyType - 10];
            enemyReward[i] = enemyHealth[i];
            return;
        }
    }





    /**
     * A drop of 99 means the enemy leaves no item.
     */
    private void addEnemy(int enemyType, int x, int y, int direction) {
        spawnEnemy(enemyType, x, y, direction, 99);
    }




    /**
     * Passes an explicit drop kind; callers use 99 for none, 0 or the current weaponType.
     */
    private void spawnEnemyWith(int enemyType, int x, int y, int direction, int dropKind) {
        spawnEnemy(enemyType, x, y, direction, dropKind);
    }



    /**
     * Turns one script code into a wave. Codes 0, 19, 29, 55 and unknown values spawn nothing, and
     * many codes match an enemy type but some mix types.
     */
    private void onStageEvent(int event) {
        switch (event) {
            case 0:
                return;
            // Five type 10 enemies at fifths of the width, staggered above the top edge.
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
                // Enemies enter from both sides at y 0. State 1 is used on the left and -1 on the
                // right.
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
                // nextInt() % 3 lies between -2 and 2, so the count is 3 to 5. For 4 enemies the x
                // positions are 48, 96, 144 and 192, each starting 0 to 91 px above the top with
                // state 1 to 4.
                byte randomizedEnemies = (byte) (Math.abs(random.nextInt() % 3) + 3); // 3-5 enemies
                // Spacing is screenWidth / (count + 1), so the wave never reaches the edges.
                for (int index = 1; index <= randomizedEnemies; index++) {
                    addEnemy(12, (screenWidth / (randomizedEnemies + 1)) * (index), -Math.abs(random.nextInt() % 70 + 22), Math.abs(random.nextInt() % 4) + 1); // Random enemies
                }
                return;
            case 19:
                return;
            case 20:
                // Spawns 0 to 3 enemies at quarters of the width. The sign of a fresh random
                // number picks type 12 or 11 for each.
                randomizedEnemies = (byte) (Math.abs(random.nextInt() % 4)); // 0-3 enemies
                for (int index = 1; index <= randomizedEnemies; index++) { // Random enemies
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
                // The enemy carries the current weapon colour as its drop.
                spawnEnemyWith(46, screenWidth / 3, 0, 0, weaponType);
                return;
            case 47:
                spawnEnemyWith(40, (screenWidth / 3) * 2, 0, 0, 0);
                return;
            case 48:
                spawnEnemyWith(46, screenWidth >> 1, 0, 0, weaponType); // Middle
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
                addEnemy(52, 35, -22, 1);
                addEnemy(52, 85, -69, 1);
                addEnemy(52, 133, -40, 1);
                return;
            case 53:
                // Like event 18 but with type 50 and states 1 to 3.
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
                spawnEnemyWith(52, screenWidth / 3, -18, 58, weaponType);
                return;
            case 59:
                addEnemy(51, (screenWidth / 5) * 2, -80, 0);
                addEnemy(51, (screenWidth / 5) * 4, -80, 0);
                spawnEnemyWith(52, screenWidth >> 1, -18, 59, weaponType); // Mid
                return;
            case 60:
                addEnemy(50, (screenWidth / 5) * 2, -80, 0);
                addEnemy(50, (screenWidth / 5) * 4, -80, 0);
                spawnEnemyWith(52, (screenWidth / 3) * 2, -18, 60, weaponType); // Right
                return;
            case 70:
                // Four type 59 enemies at random x from 10 to 165 and up to 99 px above the top.
                addEnemy(59, 10 + Math.abs(random.nextInt() % 156), -Math.abs(random.nextInt() % 100), 1);
                addEnemy(59, 10 + Math.abs(random.nextInt() % 156), -Math.abs(random.nextInt() % 100), 1);
                addEnemy(59, 10 + Math.abs(random.nextInt() % 156), -Math.abs(random.nextInt() % 100), 1);
                addEnemy(59, 10 + Math.abs(random.nextInt() % 156), -Math.abs(random.nextInt() % 100), 1);
                return;
            default:
                return;
        }
    }





    /**
     * Runs the per-type movement rules for every live enemy and then applies its speed. The
     * off-screen check runs for every slot, live or not.
     */
    private void updateEnemies() {
        for (int i = 0; i < ENEMY_COUNT; i++) { // 20 enemy slots
            // More than 100 px outside any edge counts as gone. Such a slot keeps
            // enemyExplosionFrame 99, so it shows no explosion.
            if (enemyX[i] < -100 || enemyX[i] > screenWidth + 100 || enemyY[i] < -100 || enemyY[i] > screenHeight + 100) {
                enemyActive[i] = false; // Clear if off-screen
            } else if (enemyActive[i]) {
                switch (enemyKind[i]) {
                    case 10:
                        // Fall speed is scrollSpeed + 1, reapplied every frame, so a change to scrollSpeed
                        // takes effect on live enemies.
                        enemyDy[i] = 1 + scrollSpeed;
                        switch (enemyState[i]) {
                            // State 1 lasts exactly one frame, and updateEnemyShots fires on it.
                            case 0: // Check if reached 1/3 of screen
                                if (enemyY[i] >= screenHeight / 3) {
                                    enemyState[i]++; // Enter next state
                                }
                                break;

                            case 1:
                                enemyState[i]++;
                                break;
                        }

                        break;

                    case 11:
                        // With stageNumber equal to 1, the break after this switch skips the second
                        // state switch below, so it runs exactly once per frame either way.
                        if (stageNumber == 1) {
                            if (enemyState[i] < 100 && enemyState[i] >= 0) {
                                enemyDy[i] = 2; // Set speed
                                enemyState[i] = 100;
                            }

                            // Moves to state 101 on reaching the trigger height, and 101 lasts one
                            // frame, which is when updateEnemyShots fires.
                            switch (enemyState[i]) {
                                case 100: // While waiting, check if reached 1/3
                                    if (enemyKind[i] == 11) {
                                        if (enemyY[i] >= screenHeight / 3) {
                                            enemyState[i]++; // Enter next state
                                        }
                                    }

                                    if (enemyKind[i] == 12) { // Type 12 waits for 1/2 of the screen
                                        if (enemyY[i] >= screenHeight >> 1) {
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

                        if (enemyState[i] < 100 && enemyState[i] >= 0) {
                            if (enemyKind[i] == 11) {
                                enemyDy[i] = 2; // Set speed
                            }
                            if (enemyKind[i] == 12) {
                                enemyDy[i] = 5;
                            }

                            enemyState[i] = 100;
                        }

                        switch (enemyState[i]) {
                            case 100: // While waiting, check if reached 1/3
                                if (enemyKind[i] == 11) {
                                    if (enemyY[i] >= screenHeight / 3) {
                                        enemyState[i]++; // Enter next state
                                    }
                                }

                                if (enemyKind[i] == 12) { // Type 12 waits for 1/2 of the screen
                                    if (enemyY[i] >= screenHeight >> 1) {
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
                        if (enemyState[i] < 100 && enemyState[i] >= 0) {
                            enemyDy[i] = 3;

                            enemyState[i] = 100;
                        }

                        switch (enemyState[i]) { // Enter next state
                            case 100: // While waiting, check if reached 1/6
                                if (enemyKind[i] == 11) {
                                    if (enemyY[i] >= screenHeight / 6) {
                                        enemyState[i]++; // Enter next state
                                    }
                                }
                                if (enemyKind[i] == 12) { // Type 12 waits for 1/8 of the screen
                                    if (enemyY[i] >= screenHeight >> 3) {
                                        enemyState[i]++; // Enter next state
                                    }
                                }
                                break;
                            case 101:
                                enemyState[i]++;
                                break;
                        }

                        // A type 12 enemy turns right past a quarter of the height and left past
                        // half, and its action follows the sign of enemyDx.
                        if (enemyY[i] >= screenHeight >> 2) { // Exceeds 1/4 of screen, turn right
                            enemyDx[i] = 1;
                        }
                        if (enemyY[i] >= screenHeight >> 1) { // Exceeds 1/2, turn left
                            enemyDx[i] = -1;
                        }
                        // The action is set again every frame from the current direction.
                        if (enemyDx[i] > 0) { // Load the right-turn animation
                            enemySprites[enemyKind[i]][i].setAction(2, false, true);
                        } else if (enemyDx[i] == 0) {
                            enemySprites[enemyKind[i]][i].setAction(0, false, true); // Load the normal animation
                        } else if (enemyDx[i] < 0) {
                            enemySprites[enemyKind[i]][i].setAction(1, false, true); // Load the left-turn animation
                        }

                        break;

                    case 13:
                        switch (enemyState[i]) {
                            // A start state of -1 or 1 sets a diagonal dive and moves on to 0.
                            // States 14 to 16 drop straight at 7 px per frame and move on to 99.
                            case -1:
                                enemyDy[i] = 4;
                                enemyDx[i] = -4;
                                enemyState[i] = 0;
                                break;
                            case 1:
                                enemyDy[i] = 4;
                                enemyDx[i] = 4;
                                enemyState[i] = 0;
                                break;
                            // These states come from events 14 to 16, which pass the event number
                            // as the state.
                            case 14:
                            case 15:
                            case 16:
                                enemyDy[i] = 7;
                                enemyState[i] = 99;
                                break;
                        }
                        break;

                    case 29:
                        // Types 29 and 39 move diagonally, down for 29 and up for 39, with the
                        // side set by state 0 or 1.
                        switch (enemyState[i]) {
                            case 0: // Turn right
                                enemyDx[i] = 3;
                                enemyDy[i] = 5;
                                break;
                            case 1: // Turn left
                                enemyDx[i] = -3;
                                enemyDy[i] = 5;
                                break;
                        }
                        break;
                    case 39:
                        switch (enemyState[i]) {
                            case 0: // Turn right
                                enemyDx[i] = 3;
                                enemyDy[i] = -5;
                                break;
                            case 1: // Turn left
                                enemyDx[i] = -3;
                                enemyDy[i] = -5;
                                break;
                        }
                        break;

                    case 40:
                        enemyDy[i] = 3;

                        // State 1 lasts one frame, the frame type 40 fires pattern 5.
                        switch (enemyState[i]) {
                            case 0: // Check if reached 1/4 down the screen
                                if (enemyY[i] >= screenHeight >> 2) {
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
                                enemyDx[i] = 3;
                                enemyDy[i] = 5;
                                if (enemyX[i] >= screenWidth / 3) {
                                    enemyState[i] = 2;
                                }
                                break;
                            case 1:
                                enemyDx[i] = -3;
                                enemyDy[i] = 5;
                                if (enemyX[i] <= screenWidth / 3 * 2) {
                                    enemyState[i] = 2;
                                }
                                break;
                            case 2:
                                enemyState[i]++;
                                break;
                            case 3:
                                // While in state 3, the downward speed drops by 1 on every frame
                                // whose y is a multiple of 4.
                                if (enemyY[i] % 4 == 0) {
                                    enemyDy[i]--;
                                }
                                break;
                        }
                        break;

                    case 42:
                        switch (enemyState[i]) {
                            case 0:
                                enemyDx[i] = 3;
                                enemyDy[i] = 3;
                                if (enemyX[i] >= screenWidth / 3) {
                                    enemyDx[i] = 0;
                                    enemyDy[i] = 0;
                                    enemyState[i] = 2;
                                }
                                break;
                            case 1:
                                enemyDx[i] = -3;
                                enemyDy[i] = 3;
                                if (enemyX[i] <= screenWidth / 3 * 2) {
                                    enemyDx[i] = 0;
                                    enemyDy[i] = 0;
                                    enemyState[i] = 2;
                                }
                                break;
                            case 2:
                                enemyState[i]++;
                                break;
                            case 3:
                                enemyDy[i] = 3;
                                break;
                        }

                        break;

                    case 43:
                        switch (enemyState[i]) {
                            case 0:
                                enemyDx[i] = 3;
                                enemyDy[i] = -3;
                                if (enemyX[i] >= (screenWidth / 4) * 3) {
                                    enemyDx[i] = 0;
                                    enemyDy[i] = 3;
                                    enemyState[i] = 2;
                                }
                                break;

                            case 1:
                                enemyDx[i] = -3;
                                enemyDy[i] = -3;
                                if (enemyX[i] <= screenWidth / 4) {
                                    enemyDx[i] = 0;
                                    enemyDy[i] = 3;
                                    enemyState[i] = 2;
                                }
                                break;
                            case 2:
                                enemyState[i] = 3;
                                break;
                        }
                        break;

                    case 46:
                        enemyDy[i] = 1; // Set speed

                        // The state runs 0 to 40 and wraps to 0. updateEnemyShots fires on
                        // selected even states of that cycle.
                        switch (enemyState[i]) { // Determine state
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
                                enemyDx[i] = 2;
                                enemyDy[i] = 2;
                                if (enemyX[i] > screenWidth >> 1) {
                                    enemyState[i] = 1;
                                }
                                break;

                            case 1:
                                enemyDx[i] = -2;
                                enemyDy[i] = 2;
                                if (enemyX[i] < 0) {
                                    enemyState[i] = 0;
                                }
                                break;
                        }
                        break;

                    case 49:
                        enemyDy[i] = 6; // Set speed

                        switch (enemyState[i]) { // Execute logic
                            case 0:
                                if (enemyY[i] >= screenHeight >> 2) {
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
                        // A starting state from 0 to 9 is added to scrollSpeed to give the fall speed;
                        // events 50 and 53 pass 0 to 3. The state then moves to 10 so this runs
                        // only once.
                        if (enemyState[i] >= 0 && enemyState[i] < 10) {
                            enemyDx[i] = 0;
                            enemyDy[i] = scrollSpeed + enemyState[i];
                            enemyState[i] = 10;
                        }
                        // State 58 sets speed scrollSpeed + 1 and advances to 59, so this branch also
                        // fires only once.
                        if (enemyState[i] == 58) {
                            enemyDx[i] = 0;
                            enemyDy[i] = scrollSpeed + 1;
                            enemyState[i]++;
                        }
                        // State 11 lasts one frame, the frame type 50 fires.
                        switch (enemyState[i]) {
                            case 10: // Check if reached 1/3
                                if (enemyY[i] >= screenHeight / 3) {
                                    enemyState[i] = 11;
                                }
                                break;
                            case 11:
                                enemyState[i] = 12;
                                break;
                        }

                        break;

                    case 51:
                        // From 1 to 9 the state rises one per frame, and it fires at 5. At 10 it
                        // keeps falling at 5 px per frame.
                        switch (enemyState[i]) { // Determine state
                            case 0:
                                enemyDy[i] = 4; // Set speed
                                if (enemyY[i] >= screenHeight / 3) { // Check if reached 1/3 down the screen
                                    enemyDy[i] = 2; // Set speed
                                    enemyState[i]++; // Increment state
                                }
                                break;

                            case 10:
                                enemyDy[i] = 5; // Set speed
                                break;

                            default: // Increment state
                                enemyState[i]++;
                                break;
                        }

                        break;

                    case 52:
                        // States from 4 on keep the last speed.
                        switch (enemyState[i]) {
                            case 1:
                                enemyDy[i] = scrollSpeed + 1;
                                enemyState[i]++;
                                break;
                            case 2:
                                // Leaves state 2 once within one step of a quarter height, y 80 on
                                // the 320-high layout.
                                if (Math.abs(enemyY[i] - screenHeight / 4) < enemyDy[i])
                                    enemyState[i]++;
                                break;
                            case 3:
                                // The second descent speed is four times scrollSpeed, and
                                // enemyFired marks that this phase has begun.
                                enemyDy[i] = scrollSpeed << 2;
                                enemyFired[i] = true;
                                enemyState[i]++;
                                break;
                        }
                        break;

                    // Type 59 falls at 15 px per frame.
                    case 59:
                        enemyDy[i] = 15; // Set speed
                        break;
                }

                // Position moves after the per-type rules, in whole pixels, and the sprite
                // follows.
                enemyX[i] += enemyDx[i]; // Adjust X coordinate
                enemyY[i] += enemyDy[i]; // Adjust Y coordinate
                enemySprites[enemyKind[i]][i].x = enemyX[i]; // Adjust sprite coordinates
                enemySprites[enemyKind[i]][i].y = enemyY[i];
            }
        }
    }



    /**
     * Enemy bullet patterns. Speeds are in tenths of a pixel per frame, and owner is the firing
     * slot, or 999 for none.
     */
    private void spawnEnemyShots(int pattern, int x, int y, int owner) {
        switch (pattern) {
            case 0:
                // Pattern 0 fires four kind 2 bullets in a fan. For example, (-40, 20) moves 4 px
                // left and 2 px down per frame.
                addBullet(2, x, y, -40, 20, owner);
                addBullet(2, x, y, -10, 25, owner);
                addBullet(2, x, y, 10, 25, owner);
                addBullet(2, x, y, 40, 25, owner);

                return;
            case 1:
                // Pattern 1 fires three slow bullets in a narrow fan.
                addBullet(0, x, y, -8, 15, owner);
                addBullet(0, x, y, 0, 18, owner);
                addBullet(0, x, y, 8, 15, owner);

                return;
            case 2:
                // Aimed shots head for the heroSprite and for a point 10 pixels to its right. The
                // aimVelocity array is overwritten between the two calls.
                aimVelocity = computeVelocity(x, y, heroSprite.x, heroSprite.y, 4);
                addBullet(0, x, y, aimVelocity[0], aimVelocity[1], owner);
                aimVelocity = computeVelocity(x, y, heroSprite.x + 10, heroSprite.y, 4);
                addBullet(0, x, y, aimVelocity[0], aimVelocity[1], owner);

                return;
            case 3:
                // Pattern 3 fires one bullet 5 px left of the gun, straight down at 3.5 px per
                // frame.
                addBullet(0, x - 5, y, 0, 35, owner);

                return;
            case 4:
                addBullet(0, x, y, -40, 60, owner);
                addBullet(0, x, y, -10, 65, owner);
                addBullet(0, x, y, 10, 65, owner);
                addBullet(0, x, y, 40, 65, owner);

                return;
            case 5:
                addBullet(0, x - 5, y, 0, 80, owner);
                addBullet(0, x + 5, y, 0, 80, owner);

                return;
            case 6:
                addBullet(0, x - 3, y - 25, 0, 80, owner);
                addBullet(0, x + 3, y - 25, 0, 80, owner);

                return;
            case 7:
                return;

            case 8:
                spiralCount++;
                // The counter is incremented before the test, so the first call uses 1. Counts 1
                // to 7 fire with the x speed negated and 10 to 17 fire unmirrored, both reading
                // directionDx and directionDy from index 16 upward in steps of 2. Other counts fire
                // nothing.
                if (spiralCount >= 0 && spiralCount <= 7) {
                    // Counts 1 to 7 read indices 18 to 30 of the direction tables, with x negated.
                    addBullet(2, x, y, -directionDx[spiralCount * 2 + 16] * 3, directionDy[spiralCount * 2 + 16] * 3, 999);
                    return;
                }

                if (spiralCount >= 10 && spiralCount <= 17) {
                    addBullet(2, x, y, directionDx[(spiralCount - 10) * 2 + 16] * 3, directionDy[(spiralCount - 10) * 2 + 16] * 3,
                            999);
                    if (spiralCount >= 17) {
                        spiralCount = 0;
                    }
                }
                break;
        }
    }

    // Lets enemies fire when their animation reaches the shooting frame.
    private void updateEnemyShots() {
        // Decides for each live enemy whether this frame fires, by type and by the state set in
        // updateEnemies.
        for (int i = 0; i < ENEMY_COUNT; i++) {
            if (!enemyActive[i]) {
                continue;
            }
            switch (enemyKind[i]) {
                case 10:
                    // The sign of a random number picks pattern 1 or the aimed pattern 2.
                    if (enemyState[i] == 1) {
                        if (random.nextInt() < 0) {
                            spawnEnemyShots(1, enemyX[i], enemyY[i], i);
                        } else {
                            spawnEnemyShots(2, enemyX[i], enemyY[i], i);
                        }
                    }
                    break;
                case 11:
                case 12:
                    // Types 11 and 12 fire on their one-frame state 101.
                    if (enemyState[i] == 101) {
                        if (random.nextInt() < 0) {
                            spawnEnemyShots(1, enemyX[i], enemyY[i], i);
                        } else {
                            spawnEnemyShots(2, enemyX[i], enemyY[i], i);
                        }
                    }
                    break;
                case 13:
                    // The counter is compared before any other test, so type 13 fires at most
                    // once, on its 30th frame in state 0.
                    if (++enemyFireTimer[i] == 30 && enemyState[i] == 0) {
                        spawnEnemyShots(1, enemyX[i], enemyY[i], i);
                    }
                    break;
                case 20:
                    enemyFireTimer[i]++;
                    break;
                case 40:
                    // One shot pair per type 40 enemy, on its one-frame state 1.
                    if (enemyState[i] == 1) {
                        spawnEnemyShots(5, enemyX[i], enemyY[i], i);
                    }
                    break;
                case 41:
                    if (enemyState[i] == 2) {
                        spawnEnemyShots(2, enemyX[i], enemyY[i], i);
                    }
                    break;
                case 42:
                    if (enemyState[i] == 2) {
                        spawnEnemyShots(4, enemyX[i], enemyY[i], i);
                    }
                    break;
                case 43:
                    // Type 43 fires on the frame it changes to state 2, which is also the frame
                    // its downward speed is set to 3.
                    if (enemyDy[i] == 3 && enemyState[i] == 2) {
                        spawnEnemyShots(4, enemyX[i], enemyY[i], i);
                    }
                    break;
                case 46:
                    // One loop of 0 to 40 fires pattern 6 on states 0 to 8 and 22 to 30, and
                    // pattern 7, which fires nothing, on 12 to 20.
                    switch (enemyState[i]) {
                        case 0:
                        case 2:
                        case 4:
                        case 6:
                        case 8:
                            spawnEnemyShots(6, enemyX[i], enemyY[i], i);
                            break;
                        // Pattern 7 adds no bullets, so these states leave a gap in the fire.
                        case 12:
                        case 14:
                        case 16:
                        case 18:
                        case 20:
                            spawnEnemyShots(7, enemyX[i], enemyY[i], i);
                            break;
                        case 22:
                        case 24:
                        case 26:
                        case 28:
                        case 30:
                            spawnEnemyShots(6, enemyX[i], enemyY[i], i);
                            break;
                        default:
                            break;
                    }
                    break;
                case 49:
                    if (enemyState[i] == 2) {
                        spawnEnemyShots(5, enemyX[i], enemyY[i], i);
                    }
                    break;
                case 50:
                    if (enemyState[i] == 11) {
                        if (random.nextInt() < 0) {
                            spawnEnemyShots(2, enemyX[i], enemyY[i], i);
                        } else {
                            spawnEnemyShots(1, enemyX[i], enemyY[i], i);
                        }
                    }
                    break;
                case 51:
                    if (enemyState[i] == 5) {
                        if (random.nextInt() < 0) {
                            spawnEnemyShots(1, enemyX[i], enemyY[i], i);
                        } else {
                            spawnEnemyShots(2, enemyX[i], enemyY[i], i);
                        }
                    }
                    break;
                case 52:
                    // Fires while enemyFired is set, 30 px above the enemy's position.
                    if (enemyFired[i]) {
                        spawnEnemyShots(1, enemyX[i], enemyY[i] - 30, i);
                    }
                    break;
                default:
                    break;
            }
        }
    }

    private void killEnemy(int index) {
        // Only drop kinds 0..3 create a pickup effect, which matches the kinds drawItems can
        // draw.
        if (enemyDrop[index] < 4) {
            spawnItem(enemyDrop[index], enemyX[index], enemyY[index]);
        }
        // Points are the starting health times five.
        addPoints(enemyReward[index] * 5);
        enemyActive[index] = false;
        // Starts the 18-frame explosion countdown in the enemy draw loops.
        enemyExplosionFrame[index] = 0;
    }

    // Positions are kept in tenths of a pixel; owner 999 means no enemy owns the bullet.
    private void addBullet(int kind, int x, int y, int dx, int dy, int owner) {
        // Takes the highest free slot. When all 80 are live the bullet is dropped.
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
            // Kind 3 bursts after 11 checks; every other kind starts at 0.
            if (kind == 3) {
                bulletLife[slot] = 10;
            } else {
                bulletLife[slot] = 0;
            }
            // Any other owner must be a valid enemy slot index.
            if (owner != 999) {
                enemyFired[owner] = true;
            }
            return;
        }
    }

    /**
     * Draws every live bullet centred on its position, in whole pixels.
     */
    private void drawBullets(Graphics g) {
        for (int i = 79; i >= 0; i--) {
            if (bulletActive[i]) {
                switch (bulletKind[i]) {
                    case 0:
                    case 1:
                    case 2:
                    case 3:
                        // Kinds 0 to 3 use their first frame, and anchor 3 is HCENTER | VCENTER.
                        g.drawImage(enemyShotImages[bulletKind[i]][0], bulletX[i] / 10, bulletY[i] / 10, 3);
                        break;
                    case 4:
                        // Kind 4 cycles its four frames, each held for two painted frames.
                        g.drawImage(enemyShotImages[bulletKind[i]][frameCounter % 8 / 2], bulletX[i] / 10, bulletY[i] / 10, 3);
                        break;
                    default:
                        break;
                }
            }
        }
    }

    /**
     * Moves every live bullet by its speed, except kind 4, which stays pinned to the boss.
     */
    private void moveBullets() {
        for (int i = 79; i >= 0; i--) {
            if (bulletActive[i]) {
                // Pinned to a point below the boss's anchor while its life is above -26. Since it
                // starts at 0, that lasts 26 frames, and then it moves normally.
                if (bulletKind[i] == 4 && bulletLife[i] > -26) {
                    bulletX[i] = bossPhase.x * 10;
                    bulletY[i] = (bossPhase.y + bossPhase.anchors[7][1] + bossPhase.offsets[0] + 84) * 10;
                } else {
                    bulletX[i] += bulletDx[i];
                    bulletY[i] += bulletDy[i];
                }
            }
        }
    }

    /**
     * Ages every live bullet, bursts expired kind 3 bullets, tests the hero and removes bullets
     * that left the screen.
     */
    private void checkBullets() {
        for (int i = 79; i >= 0; i--) {
            if (!bulletActive[i]) {
                continue;
            }
            // Age first, so kind 3's 10 becomes -1 on its eleventh check.
            bulletLife[i]--;
            // kind 3 bursts into a ring of small bullets when its timer runs out
            if (bulletKind[i] == 3 && bulletLife[i] < 0) {
                bulletActive[i] = false;
                int cx = bulletX[i] / 10;
                int cy = bulletY[i] / 10;
                // Every second direction is used, 17 bullets in all at twice the table step.
                for (int j = 0; j < directionDx.length; j += 2) {
                    addBullet(0, cx, cy, directionDx[j] * 2, directionDy[j] * 2, 999);
                }
            }
            // The screen test is in whole pixels, edges included.
            if (bulletX[i] / 10 >= 0 && bulletX[i] / 10 <= screenWidth
                    && bulletY[i] / 10 >= 0 && bulletY[i] / 10 <= screenHeight) {
                // Hits are tested only while heroAlive is set. The box is the player's half-size
                // plus the per-kind half-size from hitBoxes.
                if (heroAlive && Math.abs(bulletX[i] / 10 - heroSprite.x) <= playerHitSize[0] + hitBoxes[bulletKind[i]][0]
                        && Math.abs(bulletY[i] / 10 - heroSprite.y) <= playerHitSize[1] + hitBoxes[bulletKind[i]][1]) {
                    // Kind 4 stays live after a hit, so it can drain energy on every frame of
                    // overlap.
                    if (bulletKind[i] != 4) {
                        bulletActive[i] = false;
                    }
                    // While shieldTimer is positive a hit costs nothing; otherwise each hit costs 10
                    // energy. shieldTimer is set to 60 by the '1' key in keyPressed.
                    if (shieldTimer <= 0) {
                        energy -= 10;
                    }
                    if (energy <= 0) {
                        killHero();
                    }
                }
            } else {
                // A bullet off screen is removed without a hit test.
                bulletActive[i] = false;
            }
        }
    }

    /**
     * Draws only kinds 0 to 3, the kinds with images.
     */
    private void drawItems(Graphics g) {
        for (int i = 9; i >= 0; i--) {
            // Each item alternates its two frames every 5 painted frames and is drawn centred.
            if (itemActive[i] && itemKind[i] <= 3) {
                g.drawImage(itemImages[itemKind[i]][frameCounter % 10 / 5], itemX[i], itemY[i], 3);
            }
        }
    }

    /**
     * Places an item in the highest free slot with 500 frames of bouncing life and a random
     * direction. With all 10 slots in use nothing is spawned.
     */
    private void spawnItem(int kind, int x, int y) {
        int slot = 9;
        // Scans down from slot 9 for the first free one.
        while (slot >= 0 && itemActive[slot]) {
            slot--;
        }
        if (slot < 0) {
            return;
        }
        itemActive[slot] = true;
        itemKind[slot] = kind;
        itemLife[slot] = 500;
        itemX[slot] = x;
        itemY[slot] = y;
        // one of eight directions, the last four mirror the first four
        byte dir = (byte) Math.abs(random.nextInt() % 8);
        if (dir < 4) {
            itemDx[slot] = itemVelocities[dir][0];
            itemDy[slot] = itemVelocities[dir][1];
            return;
        }
        // For example, dir 5 uses row 1, (1, -2), negated to (-1, 2).
        itemDx[slot] = -itemVelocities[dir - 4][0];
        itemDy[slot] = -itemVelocities[dir - 4][1];
    }

    /**
     * Moves items, bouncing them off a 10 px margin while alive and releasing them once they have
     * drifted 10 px past an edge.
     */
    private void moveItems() {
        for (int i = 9; i >= 0; i--) {
            if (!itemActive[i]) {
                continue;
            }
            // While life lasts, items are kept 10 px inside the screen and bounce. After that
            // they drift until 10 px past an edge and are then freed; the position still advances
            // on that last tick.
            if (--itemLife[i] > 0) {
                // bounce off the screen edges while alive
                if (itemX[i] < 10 || itemX[i] > screenWidth - 10) {
                    if (itemX[i] < 10) {
                        itemX[i] = 10;
                    }
                    if (itemX[i] > screenWidth - 10) {
                        itemX[i] = screenWidth - 10;
                    }
                    itemDx[i] *= -1;
                }
                if (itemY[i] < 10 || itemY[i] > screenHeight - 10) {
                    if (itemY[i] < 10) {
                        itemY[i] = 10;
                    }
                    if (itemY[i] > screenHeight - 10) {
                        itemY[i] = screenHeight - 10;
                    }
                    itemDy[i] *= -1;
                }
            } else if (itemX[i] < -10 || itemX[i] > screenWidth + 10
                    || itemY[i] < -10 || itemY[i] > screenHeight + 10) {
                itemActive[i] = false;
            }
            itemX[i] += itemDx[i];
            itemY[i] += itemDy[i];
        }
    }

    /**
     * Collects at most one item per slot per frame, checking slots from 9 down.
     */
    private void checkItemPickups() {
        for (int i = 9; i >= 0; i--) {
            // The pickup box is ±21 px horizontally and ±12 px vertically around the heroSprite, and
            // it is active only while heroAlive is set.
            if (itemActive[i] && heroAlive && Math.abs(heroSprite.x - itemX[i]) <= 21
                    && Math.abs(heroSprite.y - itemY[i]) <= 12) {
                collectItem(itemKind[i]);
                itemActive[i] = false;
            }
        }
    }

    /**
     * Draws one line of text in white without an outline.
     */
    private static void drawWhiteString(String s,
            int tx,
            int ty,
            int anchor,
            Graphics g) {
        g.setColor(0xffffff);
        g.drawString(s, tx, ty, anchor);
    }

    /**
     * Prints to standard output.
     */
    private static void logMessage(String s) {
        System.out.println(s);
    }

    // 键盘按下事件。
    public final void keyPressed(int keyCode) {
        // 记录第一软键、第二软键、右软键动作。
        switch (keyCode) {
            // Codes -7, -22 and 22 count as the back soft key, and -6, -21 and 21 as the select
            // soft key. keyReleased clears this, so it lasts only until release.
            case -22:
            case -7:
            case 22:
                currentAction = backAction;
                break;
            case -21:
            case -6:
            case 21:
                currentAction = selectAction;
                break;
        } // switch (keyCode) //
        // Handling branches on the current screen. Most branches return once a key has been used.
        switch (state) {
            case 4:
            case 2:
            case 9:
            {
                // Game actions here are the Canvas constants: 1 UP, 2 LEFT, 5 RIGHT, 6 DOWN and 8
                // FIRE. DOWN lowers menuScroll, so the text moves up.
                switch (getGameAction(keyCode)) {
                    case 6:
                    {
                        menuScroll -= lineHeight;
                        break;
                    }
                    case 1:
                    {
                        menuScroll += lineHeight;
                        break;
                    }
                }
                // Back returns to state 8 when inGame is set, and otherwise to state 1 with its
                // menu ready for input.
                if (currentAction == backAction) {
                    if (inGame) {
                        setState((byte) 8);
                    } else {
                        setState((byte) 1);
                        titleScroll = 0;
                        introStep = 3;
                    }
                }
                return;
            }
            case 1:
            {
                // Keys are ignored until the title menu has appeared.
                if (introStep != 3) {
                    break;
                }
                // LEFT and RIGHT move through six entries and wrap at both ends.
                switch (getGameAction(keyCode)) {
                    case 5:
                    {
                        menuIndex++;
                        if (menuIndex > 5) {
                            menuIndex = 0;
                        }
                        titleScroll = 0;
                        return;
                    } // case RIGHT //
                    case 2:
                    {
                        menuIndex--;
                        if (menuIndex < 0) {
                            menuIndex = 5;
                        }
                        titleScroll = 0;
                        return;
                    } // case LEFT //
                    default:
                    {
                        // An entry is chosen either with the selectAction soft key or with FIRE.
                        if ((currentAction == selectAction) || (getGameAction(keyCode) == 8)) {
                            // Entries: 0 hero select, 1 ranking, 2 help, 3 about, 4 sound, 5 quit.
                            switch (menuIndex) {
                                case 0:
                                {
                                    // The hero select screen needs heroSelectBox, built here
                                    // before its first frame.
                                    setState((byte) 12);
                                    int[] i = {
                                        2, screenHeight - (lineHeight + 4) >> 1, screenWidth - 4, lineHeight + 2, screenWidth >> 1
                                        , 2, 2, 2,};
                                    heroSelectBox = new GameData("\u9009\u62e9\u4eba\u7269", i);
                                    break;
                                }
                                case 1:
                                {
                                    setState((byte) 9);
                                    break;
                                }
                                case 2:
                                {
                                    // The text is read again each time the page is opened, and the
                                    // scroll starts at the top.
                                    loadHelpText(HELP_RESOURCE_PATH);
                                    setState((byte) 4);
                                    menuScroll = 0;
                                    break;
                                }
                                case 3:
                                {
                                    loadAboutText(ABOUT_RESOURCE_PATH);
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
                                    // running is cleared before destroyApp.
                                    running = false;
                                    try {
                                        midlet.destroyApp(false);
                                    } catch (Exception ex) {
                                        logMessage("app.destroyApp(false) app.notifyDestroyed();");
                                    }
                                    break;
                                }
                            } // switch (menuIndex) //
                            titleScroll = 0;
                            return;
                        } // if //
                        break;
                    } // default //
                }
                break;
            }
            case 8:
            {
                // UP and DOWN move through the pause entries and wrap.
                switch (getGameAction(keyCode)) {
                    case 6:
                    {
                        // Wraps over the four entries in labels.
                        menuIndex = (menuIndex + 1) % labels.length;
                        return;
                    } // case 6(DOWN) //
                    case 1:
                    {
                        menuIndex--;
                        if (menuIndex < 0) {
                            menuIndex = labels.length - 1;
                        }
                        return;
                    } // case 1(UP) //
                }
                // Entries: 0 resume, 1 toggle sound, 2 return to the title, 3 quit.
                if ((currentAction == selectAction) || (getGameAction(keyCode) == 8)) {
                    switch (menuIndex) {
                        case 0:
                        {
                            // Released keys reset, so the hero does not move on resume.
                            clearHeldKeys();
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
                            clearHeldKeys();
                            setState((byte) 1);
                            menuIndex = 0;
                            titleScroll = 0;
                            introStep = 3;
                            inGame = false;
                            // 0x1e is 30. The game groups are released before the menu group
                            // loads, as in drawGameOver.
                            loadStep(1, false, 0x1e);
                            loadStep(2, false, 0x1e);
                            loadStep(0, true, 0x1e);

                            // Returning to the title records the score in the ranking.
                            insertScore();
                            break;
                        }
                        case 3:
                        {
                            toggleMusic();
                            running = false;
                            try {
                                midlet.destroyApp(false);
                            } catch (Exception ex) {
                                logMessage("app.destroyApp(false) app.notifyDestroyed();");
                            }
                            break;
                        }
                    } // switch (menuIndex) //
                    return;
                } // if //
                if (currentAction == backAction) {
                    clearHeldKeys();
                    setState((byte) 3);
                }
                return;
            }
            case 12:
            {
                // UP and DOWN switch between the two heroes.
                switch (getGameAction(keyCode)) {
                    case 1:
                    {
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
                if ((currentAction == selectAction) || (getGameAction(keyCode) == 8)) {
                    switch (heroType) {
                        case 0:
                        case 1:
                        {
                            // Releases the title images and starts loading stage 1, and resetGame
                            // in turn resets score and lives.
                            loadStep(3, false, 30);
                            stageNumber = 1;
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
                // Confirm toggles music and returns, while back returns without change.
                if ((currentAction == selectAction) || (getGameAction(keyCode) == 8)) {
                    toggleMusic();
                    setState((byte) 1);
                } else if (currentAction == backAction) {
                    setState((byte) 1);
                } // if //
                break;
            }

            // Any key on the stage-passed screen returns to the title and resets the band
            // animation.
            case 6:{
                loadStep(1, false, 0x1e);
                loadStep(2, false, 0x1e);
                loadStep(0, true, 0x1e);
                setState((byte) 1);
                menuIndex=0;
                titleScroll = 0;
                introStep = 3;
                inGame = false;
                passBandHalf=0;
                break;
            }
            case 3:
            {
                // Digit and direction keys act only while suspended is false.
                if (suspended == false) {
                    // Key codes 0x30, 0x31 and 0x33 are the digit keys '0', '1' and '3'.
                    if (keyCode == 0x30) {
                        dropBomb();
                        shieldShown = false;
                        return;
                    } // if //
                    else if (keyCode == 0x33) {
                        // Sets the boss phase's status field to -1, and StageState reads it.
                        bossPhase.status = -1;
                        return;
                    }
                    else if (keyCode == 0x31) {
                        // The count rises on every press, so after the third it never grants a
                        // shield again in this stage.
                        ++shieldUses;
                        // a short invulnerability, at most three times
                        if (shieldUses <= 3) {
                            shieldTimer = 0x3c;
                            shieldShown = true;
                        }
                        return;
                    }
                    // Direction keys only set the held flags. movePlayer applies them on the next
                    // update.
                    switch (getGameAction(keyCode)) {
                        case 6:{
                            downHeld = true;
                            return;
                        }// case DOWN //
                        case 1:{
                            upHeld = true;
                            return;
                        }// case UP //
                        case 2:{
                            leftHeld = true;
                            return;
                        } // case LEFT //
                        case 5:{
                            rightHeld = true;
                            return;
                        } // case RIGHT //
                    }
                } // if //
                else {
                    // While suspended is set, only key 5 or key code -5 count. After each reset to
                    // 1, stageNumber 1 needs 11 more presses, 2 needs 3, and 3 needs 7.
                    switch (keyCode) {
                        // 53 is the '5' key, and -5 is the centre key on many handsets.
                        case -5:
                        case 53:
                        {
                            if (stageNumber == 1 && ++confirmCount > 11) {
                                suspended = false;
                                confirmCount = 1;
                                clearImageCache();
                            }
                            if (stageNumber == 2 && ++confirmCount > 3) {
                                suspended = false;
                                confirmCount = 1;
                                clearImageCache();
                            }
                            if (stageNumber == 3 && ++confirmCount > 7) {
                                suspended = false;
                                confirmCount = 1;
                                clearImageCache();
                            }
                        }
                        break;
                    } // switch (keyCode) //
                } // if //
                // The selectAction soft key opens state 8 even while suspended is set. clearHeldKeys runs
                // after the state change.
                if (currentAction == selectAction) {
                    setState((byte) 8);
                    menuIndex = 0;
                    clearHeldKeys();
                } // if //
                break;
            }
        } // switch (state) //
    } // keyPressed(int) //

    /**
     * Frees the hero select images and the actors array once confirming has ended a suspended
     * phase.
     */
    private void clearImageCache() {
        for (int i = 0; i < 2; i++) {
            actors[i] = null;
            heroChoiceImages[i][0] = null;
            choiceHeroSelImages[i] = null;
        }
        System.gc();

    }

    // 键盘松开事件。
    public final void keyReleased(int keyCode) {
        // Any release ends the soft-key action, so holding a soft key does not repeat it.
        currentAction = 9999;

        // Only play cares about releases, which clear the matching held direction.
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
                        upHeld = false;
                        return;
                    }// case UP //
                    case 2:{
                        leftHeld = false;
                        return;
                    } // case LEFT //
                    case 5:{
                        rightHeld = false;
                        return;
                    } // case RIGHT //
                }
            }
            break;
        } // switch (state) //
    } // keyReleased(int) //

    /**
     * Reads every stored score, keeps the best five and sorts them. Failures leave what was read
     * so far, and the store is closed in every case.
     */
    private void loadHighScores() {
        RecordStore recordStore = null;
        int i = 0;
        byte[] res;

        try {
            // recordIds is reused here to hold record ids in enumeration order. saveRecord
            // indexes it by position.
            recordIds.removeAllElements();
            // Opening with create set makes an empty store on first launch.
            recordStore = RecordStore.openRecordStore(RECORD_STORE, true);
            RecordEnumeration recordEnumeration =
                    recordStore.enumerateRecords(null, null, true);
            while (recordEnumeration.hasNextElement()) {
                int recordId = recordEnumeration.nextRecordId();
                res = recordStore.getRecord(recordId);
                // Each record is a score as decimal text. new String uses the platform default
                // encoding.
                String string = new String(res);
                // Every record is parsed: past the fifth, one replaces the lowest kept if higher.
                int value = Integer.parseInt(string);
                if (i <= 4) {
                    scores[i++] = value;
                } else {
                    int low = 0;
                    for (int k = 1; k <= 4; k++) {
                        if (scores[k] < scores[low]) {
                            low = k;
                        }
                    }
                    if (value > scores[low]) {
                        scores[low] = value;
                    }
                }
                // Every enumerated record id is kept, not only those whose value made the top
                // five.
                recordIds.addElement(new Integer(recordId));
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
        // Adds a new record for a negative id. Otherwise it rewrites the record at position id of
        // recordIds, or deletes it when the string is empty. Storage errors return false.
        RecordStore recordStore = null;
        byte[] res;
        try {
            recordStore = RecordStore.openRecordStore(RECORD_STORE, true);
            // An id of 0 or more is a position in recordIds, not a record id.
            if (id >= 0) {
                int i = ((Integer) recordIds.elementAt(id)).intValue();
                if (string.length() > 0) {
                    res = string.getBytes();
                    recordStore.setRecord(i, res, 0, res.length);
                } else {
                    recordStore.deleteRecord(i);
                }
                return true;
            }
            // The record is added only if the store reports enough free space. Otherwise false is
            // returned.
            int i = recordStore.getSizeAvailable();
            res = string.getBytes();
            if (i >= res.length) {
                int res1 = recordStore.addRecord(res, 0, res.length);
                recordIds.addElement(new Integer(res1));
                return true;
            }
        } catch (RecordStoreException recordStoreException) {
            return false;
        } finally {
            if (recordStore != null) {
                try {
                    recordStore.closeRecordStore();
                } catch (RecordStoreException recordStoreException) {
                }
            }
        }
        // Reached when space ran out.
        return false;
    }

    /**
     * Puts score in its rank if it beats an entry and saves it as a new record. For example, 400
     * into 900, 500, 300, 200, 100 gives 900, 500, 400, 300, 200.
     */
    private void insertScore() {
        for (int scoreNum = 0; scoreNum <= 4; scoreNum++) {
            // Only the first lower entry matters. Equal scores do not push an entry down.
            if (score > scores[scoreNum]) {
                for (int k = 4; k > scoreNum; k--) {
                    scores[k] = scores[k - 1];
                }
                scores[scoreNum] = score;
                // Each recorded score is a new record, and loadHighScores later keeps the best
                // five of them.
                saveRecord(-1, "" + score);
                return;
            }
        }
    }

    // Step of length 4 along the major axis from (x1, y1) towards (x2, y2), scaled by k.
    public static int[] computeVelocity(int x1, int y1, int x2, int y2, int k) {
        // i and i1 become the x and y steps before scaling. The longer axis gets 4, and the other
        // gets its share rounded toward zero.
        int i;
        int i1;
        // For example, from (100, 50) to (130, 150) y is longer, so i1 = 4 and i = 30 * 4 / 100 =
        // 1. With k 4 this gives {4, 16}, 1.6 px down per frame in tenths.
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
            // Equal distances, including the same point, give a full 4 on both axes.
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
     * A char whose short value is below 0xFF counts as narrow. CJK ideographs from 0x4E00 to
     * 0x7FFF count as wide.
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
        // Splits s0 into lines no wider than w pixels. Each wide character is a break point, and
        // so are narrow spaces and commas. The marker forces a break and is dropped.
        TextList lines = new TextList();

        try {
            // Appending the marker makes the loop flush the last line.
            String s = s0 + breakMarker;

            int end = 0;
            int start = 0;

            // end remembers the latest break point, and start the beginning of the current line.
            for (int i = 0; i < s.length(); i++) {
                char c = s.charAt(i);

                final boolean explicitBreak = (c == breakMarker);
                // A space or comma lets the line break before it.
                final boolean spaceBreak = (c == ' ' || c == ',') && GameCanvas.isNarrowChar(c);
                final boolean wideBreak = !GameCanvas.isNarrowChar(c);

                if (spaceBreak || explicitBreak || wideBreak) {
                    end = i;
                }

                // The width is measured from the start of the line through character i. For
                // example, with 12 px CJK glyphs and w 206, seventeen fit (204) and the eighteenth
                // makes 216.
                boolean needWrap = (f.stringWidth(s.substring(start, i + 1)) > w);

                if (!needWrap && !explicitBreak) {
                    continue;
                }

                // On overflow the line ends at the last break point; with none since the line's
                // start, it ends just before the character that did not fit.
                if (needWrap && end <= start) {
                    end = i;
                }

                // For that example the line is the first 17 characters, and the 18th starts the
                // next line.
                String line = s.substring(start, end);
                lines.add(line);

                // An explicit break skips the marker itself, while a width break keeps the
                // character at end for the next line.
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

    /**
     * Draws each line lineHeight apart, starting at topY plus scroll, and clipped to the given
     * box. The full-screen clip is restored after.
     */
    private static int drawTextLines(Graphics g, String[] lines,
            int leftX, int topY, int w, int h,
            int textColor, int outlineColor, int scroll) {
        // scroll is a pixel scroll offset added to the top. It is returned unchanged.
        int startY = topY + scroll;

        // Lines above or below the box are clipped, which is what makes scrolling with a negative
        // offset work.
        g.setClip(leftX, topY, w, h);
        g.setColor(textColor);
        for (int i = 0; i < lines.length; i++) {
            int y = startY + (i * lineHeight);
            drawOutlinedText(g, lines[i], leftX, y, outlineColor, textColor, 0);
        }

        g.setClip(0, 0, screenWidth, screenHeight);

        return scroll;
    }

    /**
     * Reads a resource as two-byte big-endian chars after a 2-byte mark, splitting at '\n'. The
     * last partial line is kept.
     */
    private static String[] readLines(String resourcePath) {
        StringBuffer sb = new StringBuffer();
        TextList tList = new TextList();

        // openStream goes through getResource, so this works only once decodeStage is 1 or more.
        DataInputStream dataInputStream = openStream(resourcePath);
        try {
            // skip BOM
            dataInputStream.skip(2);
            // process character; reading stops at the end of the stream
            char ch;
            // readChar throws at the end of the stream, and the empty catch below ends the loop
            // there.
            while ((ch = dataInputStream.readChar()) != -1) {
                if (ch == '\n') {
                    System.out.println();
                    // The character before each '\n' is dropped, which removes the '\r' of CRLF
                    // lines.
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
        // Text after the last newline becomes a final line.
        if (sb.length() > 0) {
            tList.add(sb.toString());
        }
        String[] lines = new String[tList.count];
        tList.copyInto(lines);
        return lines;
    }

    /**
     * Closes the stream, prints any error, and asks for a garbage collection.
     */
    private static void closeStream(DataInputStream inputStream) {

        try {
            inputStream.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        System.gc();
    }

    /**
     * Wraps the named resource in a DataInputStream and logs the path.
     */
    private static DataInputStream openStream(String string) {
        System.out.println(new StringBuffer("OPENSTREAM  OK......").append(string).toString());
        // "QQ".getClass() is String.class, so getResource resolves the name as given.
        return new DataInputStream(getResource("QQ".getClass(), string));
    }

    /**
     * Draws the text in the outline colour at the eight neighbouring pixels, then in the text
     * colour at (x, y).
     */
    private static void drawOutlinedText(Graphics g, String text, int x, int y, int outlineColor, int textColor, int anchor) {
        g.setColor(outlineColor);
        g.drawString(text, x + 1, y, anchor);
        g.drawString(text, x - 1, y, anchor);
        g.drawString(text, x, y + 1, anchor);
        g.drawString(text, x, y - 1, anchor);
        g.drawString(text, x + 1, y + 1, anchor);
        g.drawString(text, x - 1, y - 1, anchor);
        g.drawString(text, x + 1, y - 1, anchor);
        g.drawString(text, x - 1, y + 1, anchor);
        g.setColor(textColor);
        g.drawString(text, x, y, anchor);
    }

    /**
     * Replaces the help lines on every call.
     */
    private void loadHelpText(String ref) {
        helpTexts = readLines(ref);
    }

    private void loadAboutText(String ref) {
        aboutTexts = readLines(ref);
    }

    /**
     * Splits the screen height into four bands of revealHeight / 4. The per-call growth step starts
     * at 8 on a 176-wide screen, 2 on 128, and 3 otherwise.
     */
    private void computeSlices() {
        // A quarter of 320 is 80 px per band. The growth step is 3 on the 240-wide layout.
        bandHeight = revealHeight >> 2;
        bandCount = 4;
        revealedHeight = 0;
        if (revealWidth ==  176) {
            revealStep = 8;
        } else if (revealWidth == 128) {
            revealStep = 2;
        } else {
            revealStep = 3;
        }
    }

    /**
     * Redraws the whole play frame into the current clip.
     */
    private void paintCurrent() {
        renderGame(graphics);
    }

    // Reveals the screen in horizontal bands that grow a little each call
    private void animateSlices() {
        // Each pass grows every band by the current step and repaints the game inside those bands.
        graphics.setClip(0, 0, revealWidth, revealHeight);
        if (revealedHeight < bandHeight) {
            // The step grows by one every call, so the reveal speeds up. With a height of 208 and
            // a width of 176, bands are 52 high and revealedHeight runs 8, 17, 27, 38, 50, 63, so it
            // stops after six calls. The last pass may exceed the band height.
            revealedHeight += revealStep++;
            for (int i = bandCount; --i >= 0;) {
                graphics.setClip(0, i * bandHeight, revealWidth, revealedHeight);
                paintCurrent();
                graphics.setClip(0, 0, revealWidth, revealHeight);
            }
        }
    }

    /**
     * These static bridges let other classes reach this canvas's private state and helpers, given
     * an instance.
     */
    public static Image loadImageFor(GameCanvas canvas, String path) {
        return loadImage(path);
    }

    /**
     * getScreenWidth and getScreenHeight return the fixed 240 by 320 layout, not the canvas size.
     */
    public static short getScreenWidth() {
        return screenWidth;
    }

    public static short getScreenHeight() {
        return screenHeight;
    }

    /**
     * Reads whether the boss fight is running for the given canvas.
     */
    public static boolean isBossAlive(GameCanvas canvas) {
        return canvas.bossAlive;
    }

    /**
     * drawBossExplosionFor and drawExplosionFor draw one frame of the shared explosion strip.
     */
    public static void drawBossExplosionFor(GameCanvas canvas, Graphics g, int frame, int x, int y) {
        drawBossExplosion(g, frame, x, y);
    }

    /**
     * Returns the current phase, which may be null outside a loaded stage.
     */
    public static StageState getBossPhase(GameCanvas canvas) {
        return canvas.bossPhase;
    }

    public static void drawExplosionFor(GameCanvas canvas, Graphics g, int frame, int x, int y) {
        drawExplosion(g, frame, x, y);
    }

    /**
     * The array is stored as given and replaced on the next aimed shot.
     */
    public static void setAimVelocity(GameCanvas canvas, int[] velocity) {
        canvas.aimVelocity = velocity;
    }

    public static int[] getAimVelocity(GameCanvas canvas) {
        return canvas.aimVelocity;
    }

    /**
     * getEnemyKinds and getEnemyActive return the live arrays, so changes write through to this
     * canvas.
     */
    public static int[] getEnemyKinds(GameCanvas canvas) {
        return canvas.enemyKind;
    }

    public static boolean[] getEnemyActive(GameCanvas canvas) {
        return canvas.enemyActive;
    }

    /**
     * Adds an enemy bullet with the same slot rules as inside this class.
     */
    public static void addBulletFor(GameCanvas canvas, int kind, int x, int y, int dx, int dy, int owner) {
        canvas.addBullet(kind, x, y, dx, dy, owner);
    }

    /**
     * The live direction tables; entries must stay within byte range.
     */
    public static byte[] getDirectionDx(GameCanvas canvas) {
        return canvas.directionDx;
    }

    public static byte[] getDirectionDy(GameCanvas canvas) {
        return canvas.directionDy;
    }

    /**
     * The shared generator, so other code draws from the same sequence.
     */
    public static Random getRandom(GameCanvas canvas) {
        return canvas.random;
    }

    /**
     * Adds points with the extra-life check.
     */
    public static void addPointsFor(GameCanvas canvas, int points) {
        canvas.addPoints(points);
    }

    /**
     * RC4 key schedule. It starts from the identity permutation and swaps by the key, cycling the
     * key bytes as needed.
     */
    private void initRc4Key(byte[] key) {
        int i = 0, j = 0, temp = 0;

        // The identity permutation; values 128 to 255 are stored as negative bytes.
        for (i = 0; i < 256; i++) {
            keyBuffer[i] = (byte) i;
        }

        // key must hold at least one byte, since its length is used as a modulus.
        for (i = 0; i < 256; i++) {
            // Entries are signed, but & 0xff brings the sum back to 0 to 255, because addition
            // agrees modulo 256.
            j = ((j + keyBuffer[i] + key[i % key.length]) & 0xff);
            temp = keyBuffer[i];
            keyBuffer[i] = keyBuffer[j];
            keyBuffer[j] = (byte) temp;
        }

        // The running indices start at 0 for a new key.
        bufferPos = bufferLen = 0;
    }

    /**
     * A hash of the string's bytes, taken from last to first: value = value * 147 XOR byte. For
     * the string "A" it gives 147 * 147 = 21609, XOR 65 = 21544.
     */
    private static final int computeHash(String ref) {
        int mPrime = 147;
        byte[] buffer = ref.getBytes();
        int value = mPrime;
        try {
            // Bytes above 127 are sign-extended before the XOR.
            for (int i = buffer.length; i > 0;) {
                value = (value * mPrime) ^ buffer[--i];
            }

        } catch (Exception localException) {
        }
        return value; 
    }

    /**
     * Returns 0 during the splash, so timing code then sees no time passing.
     */
    public static long nowMillis() {
        return (decodeStage >= 1) ? System.currentTimeMillis() : 0L;
    }

    /**
     * Opens a resource only once decodeStage is 1 or more; before that it returns null. A null
     * class falls back to String.class, with a leading slash added to the name.
     */
    public static InputStream getResource(Class cls, String name) {
        if (decodeStage >= 1) {
            if (cls == null) {
                if (!name.startsWith("/")) {
                    name = new StringBuffer().append("/").append(name).toString();
                }
                cls = "".getClass();
            }
            return cls.getResourceAsStream(name);
        }
        return null;
    }

    /**
     * Subtracts 1 from each char and XORs it with its index. For example, "ab" becomes "``": 'a' -
     * 1 is 96, XOR 0; 'b' - 1 is 97, XOR 1.
     */
    private String shiftChars(String string) {
        char[] chars = new char[string.length()];
        string.getChars(0, string.length(), chars, 0);
        int offset = 0;
        for (int i = 0; i < chars.length; ++i) {
            // Subtraction binds tighter than XOR, so the expression is (c - 1) ^ index.
            chars[i] = (char) (chars[i] - 1 ^ offset++);
        }
        return new String(chars);
    }

    /**
     * RC4 keystream: XORs len bytes of input into output. It continues from the saved indices, so
     * consecutive calls act as one stream.
     */
    private void rc4Crypt(byte[] input, int off, byte[] output, int off2, int len) {
        int pos = this.bufferPos;
        int li = this.bufferLen;
        for (int j = 0; j < len; ++j) {
            // Both indices stay in 0 to 255 through & 255.
            pos = pos + 1 & 255;
            li = li + this.keyBuffer[pos] & 255;
            byte tmp = this.keyBuffer[pos];
            this.keyBuffer[pos] = this.keyBuffer[li];
            this.keyBuffer[li] = tmp;
            // The two signed entries are summed and masked to form the index of the keystream
            // byte.
            output[off2 + j] = (byte) (input[off + j] ^ this.keyBuffer[this.keyBuffer[pos] + this.keyBuffer[li] & 255]);
        }
        // Saving the indices lets the next call continue the same stream.
        this.bufferPos = pos;
        this.bufferLen = li;
    }

    /**
     * Resets the SHA-1 state with the standard start values and empty buffers. It must run before
     * each new digest.
     */
    private final void resetDigest() {
        this.digestA = 1732584193;
        this.digestB = -271733879;
        this.checksum = -1732584194;
        this.digestD = 271733878;
        this.decodeSeed = 0;
        this.byteCount = 0L;
        this.blockSize = 0;
        // The fifth register gets its SHA-1 start value here, after the zero set above.
        decodeSeed = -1009589776;
        // A 64-byte input buffer and the 80-word message schedule.
        this.block = new byte[BLOCK_SIZE];
        this.blockIndex = new int[80];
    }

    /**
     * Writes v as four bytes, most significant first.
     */
    private static void writeIntBigEndian(byte[] bytes, int off, int v) {
        bytes[off] = (byte) (v >>> 24);
        bytes[off + 1] = (byte) (v >>> 16);
        bytes[off + 2] = (byte) (v >>> 8);
        bytes[off + 3] = (byte) v;
    }

    /**
     * The SHA-1 compression of one 64-byte block: expand 16 words to 80, run four rounds of 20,
     * and add the result into the chaining values.
     */
    private void processBlock(byte[] block, int off) {
        int[] longs = this.blockIndex;

        for (int i = 0; i < 16; ++i) {
            // The first byte's sign extension is harmless, because << 24 pushes it out.
            longs[i] = block[off++] << 24 | (block[off++] & 255) << 16 | (block[off++] & 255) << 8 | block[off++] & 255;
        }
        int i;
        // Each later word is the XOR of four earlier words rotated left by 1.
        for (i = 16; i < 80; ++i) {
            int x = longs[i - 3] ^ longs[i - 8] ^ longs[i - 14] ^ longs[i - 16];
            longs[i] = x << 1 | x >>> 31;
        }
        // The working copies start from the current chaining values.
        int aa = this.digestA;
        int bb = this.digestB;
        int cc = this.checksum;
        int dd = this.digestD;
        int ee = this.decodeSeed;
        // Rounds 0 to 19 use the choose function and constant 0x5A827999.
        for (i = 0; i < 20; ++i) {
            int t = (aa << 5 | aa >>> 27) + (bb & cc | ~bb & dd) + ee + longs[i] + 1518500249;
            ee = dd;
            dd = cc;
            cc = bb << 30 | bb >>> 2;
            bb = aa;
            aa = t;
        }
        // Rounds 20 to 39 use XOR parity and 0x6ED9EBA1.
        while (i < 40) {
            int t = (aa << 5 | aa >>> 27) + (bb ^ cc ^ dd) + ee + longs[i] + 1859775393;
            ee = dd;
            dd = cc;
            cc = bb << 30 | bb >>> 2;
            bb = aa;
            aa = t;
            ++i;
        }
        // Rounds 40 to 59 use majority and 0x8F1BBCDC.
        while (i < 60) {
            int t = (aa << 5 | aa >>> 27) + (bb & cc | bb & dd | cc & dd) + ee + longs[i] + -1894007588;
            ee = dd;
            dd = cc;
            cc = bb << 30 | bb >>> 2;
            bb = aa;
            aa = t;
            ++i;
        }
        // Rounds 60 to 79 use parity and 0xCA62C1D6.
        while (i < 80) {
            int t = (aa << 5 | aa >>> 27) + (bb ^ cc ^ dd) + ee + longs[i] + -899497514;
            ee = dd;
            dd = cc;
            cc = bb << 30 | bb >>> 2;
            bb = aa;
            aa = t;
            ++i;
        }

        // Adding into the saved values chains this block onto the earlier ones.
        this.digestA += aa;
        this.digestB += bb;
        this.checksum += cc;
        this.digestD += dd;
        this.decodeSeed += ee;
        // Counts 512 bits per compressed block, so the final length is in bits.
        this.byteCount += 512L;
    }

    /**
     * Pads, compresses the last block and writes the 20-byte digest. After the first call the
     * buffers are gone, so later calls only repeat the same digest.
     */
    private final void finishDigest(byte[] out, int off) {
        if (this.block != null) {
            int i = this.blockSize;
            // The total length in bits. For example, 23 buffered bytes in the first block give
            // 184.
            long bits = this.byteCount + (i << 3);
            // Padding starts with a single 1 bit, the byte 0x80.
            this.block[i++] = -128;
            // If fewer than 8 bytes remain for the length, this block is compressed and the length
            // goes in an extra block.
            if (i > 56) {
                while (i < 64) {
                    this.block[i++] = 0;
                }
                this.processBlock(this.block, 0);
                i = 0;
            }
            while (i < 56) {
                this.block[i++] = 0;
            }
            // The 64-bit bit count goes in the last 8 bytes, big-endian.
            writeIntBigEndian(this.block, 56, (int) (bits >> 32));
            writeIntBigEndian(this.block, 60, (int) bits);
            this.processBlock(this.block, 0);
            // Dropping the buffers marks the digest as finished.
            this.block = null;
            this.blockIndex = null;
        }
        // The digest is the five chaining values, big-endian.
        writeIntBigEndian(out, off, this.digestA);
        writeIntBigEndian(out, off + 4, this.digestB);
        writeIntBigEndian(out, off + 8, this.checksum);
        writeIntBigEndian(out, off + 12, this.digestD);
        writeIntBigEndian(out, off + 16, this.decodeSeed);
    }

    /**
     * Returns a fresh 20-byte digest of everything fed since resetDigest.
     */
    private final byte[] digestBytes() {
        byte[] tmp = new byte[HASH_SIZE];
        this.finishDigest(tmp, 0);
        return tmp;
    }

    /**
     * Feeds bytes to the digest: first completes a partly filled buffer, then compresses whole
     * blocks straight from the input, and keeps the rest for later.
     */
    private final void updateDigest(byte[] input, int offset, int length) {
        // When the buffer cannot be filled, this step is skipped and the bytes are appended
        // further down.
        if (this.blockSize > 0) {
            int bytesNeeded = BLOCK_SIZE - this.blockSize;
            if (length >= bytesNeeded) {
                System.arraycopy(input, offset, this.block, this.blockSize, bytesNeeded);
                this.processBlock(this.block, 0);
                this.blockSize = 0;
                offset += bytesNeeded;
                length -= bytesNeeded;
            }
        }
        // Whole 64-byte blocks are compressed straight from the input without copying.
        while (length >= BLOCK_SIZE) {
            this.processBlock(input, offset);
            offset += BLOCK_SIZE;
            length -= BLOCK_SIZE;
        }
        // The remainder, fewer than 64 bytes, waits in the buffer.
        System.arraycopy(input, offset, this.block, this.blockSize, length);
        this.blockSize += length;
    }

    /**
     * Returns null during the splash or when nothing is current; otherwise the current displayable
     * of midlet2's display.
     */
    public static Displayable getCurrentDisplayable() {
        return Display.getDisplay(midlet2).getCurrent() == null
                ? null
                : decodeStage < 1 ? null : Display.getDisplay(midlet2).getCurrent();
    }

    /**
     * Called once by run when the splash ends.
     */
    private void incrementEnabledLevel() {
        ++decodeStage;
    }

    /**
     * Reads four bytes as a big-endian int.
     */
    private static int readInt(byte[] data, int off) {
        return (data[off] & 255) << 24 | (data[off + 1] & 255) << 16 | (data[off + 2] & 255) << 8 | data[off + 3] & 255;
    }

    // Decrypts the payload with an RC4 key derived by SHA-1 and checks its SHA-1 trailer
    private byte[] decryptPayload(byte[] hmacKey, byte[] inData) {
        // Rejects data shorter than 36 bytes, the 8-byte header plus an 8-byte prefix and a
        // 20-byte check, or data with the wrong first byte.
        int inLen = inData.length;
        // Every failure below throws IllegalArgumentException, and loadPayload turns that into
        // null.
        if (inLen >= 36 && inData[0] == loopMode) {
            this.resetDigest();
            // Key = SHA-1 of header bytes 1 to 7 followed by all key bytes.
            this.updateDigest(inData, 1, 7);
            this.updateDigest(hmacKey, 0, hmacKey.length);
            // The 20-byte digest becomes the RC4 key.
            byte[] key = this.digestBytes();
            this.initRc4Key(key);
            // The plaintext is everything after the 8-byte header.
            byte[] plain = new byte[inLen - NEW_STRING_LENGTH];
            // Decrypts from offset 8 to the end of the input.
            this.rc4Crypt(inData, 8, plain, 0, inLen - NEW_STRING_LENGTH);
            this.resetDigest();
            // The check covers the full 8-byte header and the plaintext minus its 20-byte trailer.
            this.updateDigest(inData, 0, 8);
            this.updateDigest(plain, 0, inLen - (NEW_STRING_LENGTH + HASH_SIZE));
            byte[] hmac = this.digestBytes();

            // Every byte of the computed digest must match the trailer.
            for (int i = 0; i < HASH_SIZE; ++i) {
                if (hmac[i] != plain[inLen - (NEW_STRING_LENGTH + HASH_SIZE) + i]) {
                    throw new IllegalArgumentException();
                }
            }

            // The first plaintext int is the output size and the second must be -1.
            int dataLen = readInt(plain, 0);
            int magic = readInt(plain, 4);
            byte[] output = new byte[dataLen];
            // Only the value -1 is accepted.
            if (magic == -1) {
                // Copies inLen - 36 bytes: the plaintext after its 8-byte prefix, up to the
                // trailer.
                System.arraycopy(plain, 8, output, 0, inLen - (NEW_STRING_LENGTH + (NEW_STRING_LENGTH + HASH_SIZE)));
                return output;
            } else {
                throw new IllegalArgumentException();
            }
        } else {
            throw new IllegalArgumentException();
        }
    }

    /**
     * Builds the 16-byte key from two 8-character strings passed through shiftChars and decrypts
     * the static table. Any exception gives null.
     */
    private byte[] loadPayload() {
        try {
            // Two halves of NEW_STRING_LENGTH bytes each.
            byte[] hmacKey = new byte[NEW_STRING_LENGTH * 2];
            String tmp = shiftChars("53;c16?@");
            System.arraycopy(tmp.getBytes(), 0, hmacKey, 0, NEW_STRING_LENGTH);
            tmp = shiftChars("82h824?g");
            System.arraycopy(tmp.getBytes(), 0, hmacKey, NEW_STRING_LENGTH, NEW_STRING_LENGTH);

            // Reads the static table, which loadImages then replaces with the result.
            return this.decryptPayload(hmacKey, data);
        } catch (Exception ex) {
        }
        return null;
    }

    /**
     * Takes 20 big-endian ints from the plaintext as decimal strings, then decodes the rest as the
     * splash image. Any failure drops the data and ends the MIDlet.
     */
    private void loadImages() {
        try {
            // A null payload makes the loop below throw, which leads to the catch and the MIDlet's
            // end.
            data = loadPayload();
            int index = 0;
            // stringTable has 20 entries, so the first 80 bytes are used.
            for (int i = 0; i < stringTable.length; i++) { 
                stringTable[i] = new StringBuffer().append("").append((data[index]&255) << 24 | (data[index + 1]&255) << 16 | (data[index + 2]&255) << 8 | (data[index + 3]&255)).toString();
                index += 4;
            }
            // The image starts right after the 80 bytes of numbers.
            offscreen = Image.createImage(data, 80, data.length - 80);
            // On success the plaintext is dropped right after the image is made.
            if (offscreen == null) {
                data = null;
                midlet2.notifyDestroyed();
            }
            data = null;
        } catch (Exception ex) {
            data = null;
            midlet2.notifyDestroyed();
        } 
    }

    /**
     * Draws white text with a black border on the four side neighbours, anchored at its top-left.
     */
    private static final void drawBlackOutlinedText(Graphics g, String text, int x, int y) {
        g.setColor(0x0);
        g.drawString(text, x, y - 1, Graphics.LEFT | Graphics.TOP);
        g.drawString(text, x - 1, y, Graphics.LEFT | Graphics.TOP);
        g.drawString(text, x + 1, y, Graphics.LEFT | Graphics.TOP);
        g.drawString(text, x, y + 1, Graphics.LEFT | Graphics.TOP);
        g.setColor(0xffffff);
        g.drawString(text, x, y, Graphics.LEFT | Graphics.TOP);
    }

    /**
     * Hands control to the midlet. prepareStart and then completeStart are called on midlet2,
     * which must be a GameMidlet.
     */
    public void startGame() throws Exception {
        ((GameMidlet)midlet2).prepareStart();
        ((GameMidlet)midlet2).completeStart();
    }

    /**
     * The per-frame work of the splash loop, which is empty.
     */
    private void idleStep() {
    }

    /**
     * The splash constructor: sets a 32-frame budget, decrypts the splash data, goes full screen
     * and makes itself current. Its thread must be started with startThread.
     */
    public GameCanvas(MIDlet parent, int slotNum) {
        // 64 ms per splash frame.
        capacity = 64;
        // The splash ends after 2048 / 64 = 32 shown frames.
        endTime = 2048L;
        startTime = 0L;
        midlet2 = parent;
        // Decryption happens before the canvas is shown, so the first paint can draw offscreen.
        loadImages();
        this.setFullScreenMode(true);
        // Shown on midlet2's display.
        Display.getDisplay(midlet2).setCurrent(this);
    }

    /**
     * Starts run on a new thread; in this role it plays the splash.
     */
    public void startThread() {
        new Thread(this).start();
    }

    // Integrity checks: compare stored values with hashes of the decoded string table
    public static boolean checkTamper8() {
        // True when guardSeed8 differs from computeHash of entry 8 minus startTime. After the
        // splash startTime is 2048, and the entry is the one paint passed through shiftChars.
        return guardSeed8 != computeHash(stringTable[8]) - startTime;
    }

    /**
     * The same comparison for entry 4 and guardSeed4.
     */
    public static boolean checkTamper4() {
        return guardSeed4 != computeHash(stringTable[4]) - startTime;
    }

    /**
     * The same comparison for entry 5 and guardSeed5.
     */
    public static boolean checkTamper5() {
        return guardSeed5 != computeHash(stringTable[5]) - startTime;
    }
}
