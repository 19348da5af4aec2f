import java.io.IOException;
import java.util.Random;
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Image;
import javax.microedition.media.Manager;
import javax.microedition.media.Player;

public final class GameCanvas extends Canvas implements Runnable {
    // 音效播放相关
    public boolean musicEnabled;
    public Player bgmPlayer;
    private static short startPosX;
    private static short startPosY;
    public static GameData gameData;
    public Actor heroActor;
    public MyAnim playerIcon;
    public Sprite heroSprite;
    public Sprite[] enemies;
    private Image popMenuArrowImage;
    private Image bufferImage;
    private Vector objectList;
    private int[] counters;
    private int listIndex;
    private GameMidlet midlet;
    private Thread gameThread;
    private Random random;
    private boolean initialized;
    public boolean running;
    private Image superImage;
    private int scrollX;
    private int scrollY;
    private byte gameState;
    private byte stateTimer;
    private byte[] dirX;
    private byte[] dirY;
    private byte[] stepSizes;
    private static Image[] titleImages;
    private static Image gauzeImage;
    private Image[] playerImages;
    private static Image hpImage;
    private static Image[] shotImages1;
    private static Image[] shotImages2;
    private static Image[] shotImages3;
    private static Image[] subShotImages;
    private static Image[] hitImages;
    private static Image[] specialImages2;
    private static Image[] specialImages3;
    private static Image[] boomIconImages;
    private static Image lifeImage;
    private static Image rideImage;
    private static Image numberImage;
    private static Image propImage;
    public static Image dangerImage;
    public static byte stageNumber;
    private static Image mainMenuImage;
    private static Image mainMenuImage2;
    public static boolean gameOverShown;
    private static Image gameOverImage;
    private Image chBgImage;
    private Image[] slotImages;
    private Image choiceBgImage;
    private Image[] choicePlaneImages;
    private Image arrowImage;
    private byte selectedHero;
    private Image[][] heroChoiceImages;
    private Image[] heroChoiceSelImages;
    public Actor[] players;
    public Actor choicePlaneActor;
    private int waveIndex;
    private boolean[] stageFlags;
    private int bombStock;
    private boolean canFire;
    private int score;
    private int displayedScore;
    private int killCount;
    private int lives;
    private int maxLives;
    private int energy;
    private boolean updateSuspended;
    private int powerLevel;
    private int shotLevel;
    private boolean[] shotActive;
    private int[] shotX;
    private int[] shotY;
    private int[] shotDx;
    private int[] shotDy;
    private int[] shotType;
    private int scrollPos;
    public int scrollSpeed;
    private boolean keyUp;
    private boolean keyDown;
    private boolean keyLeft;
    private boolean keyRight;
    private static Image bombEnemyImage;
    public Sprite[][] enemySprites;
    private boolean[] enemyActive;
    private int[] enemyX;
    private int[] enemyY;
    private int[] enemyType;
    private int[] enemyHp;
    private int[] enemyDx;
    private int[] enemyDy;
    private int[] enemyTimer;
    private int[] enemyFrame;
    private int[] enemyPath;
    private int[] enemyStep;
    private int[] enemyScore;
    private int[] enemyShotTimer;
    private int[] enemyState;
    private boolean[] enemyHit;
    private boolean[] enemyFlipped;
    private Image[][] enemyShotImages;
    private boolean[] enemyShotActive;
    private int[] enemyShotX;
    private int[] enemyShotY;
    private int[] enemyShotDx;
    private int[] enemyShotDy;
    private int[] enemyShotType;
    private int[] enemyShotFrame;
    private int[] bossValues;
    private static Image[][] itemImages;
    private boolean[] itemActive;
    private int[] itemX;
    private int[] itemY;
    private int[] itemDx;
    private int[] itemDy;
    private int[] itemType;
    private int[] itemTimer;
    private int bonusTimer;
    private int bonusCount;
    private static Image logoImage;
    private byte menuIndex;
    private boolean menuOpen;
    private int[] saveData;
    private boolean superMode;
    private int superTimer;
    private boolean shaking;
    private int shakeX;
    private int shakeY;
    public boolean musicWasEnabled;
    private Image stImage;
    private boolean resumeMusic;
    private byte popMenuIndex;
    private byte[][] stageGroups;
    private String[] popMenuItems;
    public long timeMark;
    private int pauseCounter;
    public int selectedIndex;
    public int stepIndex;
    public int stepCount;
    public int stepDelta;
    private byte tipIndex;
    private byte rankIndex;
    private int[] scoreThresholds;
    public short[] levelTable;
    public int levelPos;
    private byte[][] waveSpecs;
    public byte[][] spreadOffsets;
    private int checksumLow;
    private int checksumHigh;
    private int checksumSeed;
    private int checksum;
    private int speedFactor;
    public int posX;
    public int posY;
    private boolean loaded;
    private int splashFrameDelay;
    private long splashDuration;
    private static long splashElapsed;
    private byte splashMode = 2;
    private int splashX;
    private int splashY;
    private int splashFrame;
    private static int splashStage;

    private void loadMusic() {
        try {
            // Any failure here is swallowed and leaves bgmPlayer null, so playMusic and stopMusic
            // below must keep catching every Exception, including the NullPointerException from a
            // missing player.
            this.bgmPlayer = Manager.createPlayer(getResource(this.getClass(), "/0.mid"), "audio/midi");
            this.bgmPlayer.realize();
            this.bgmPlayer.prefetch();
            // A loop count of -1 repeats the track until stopped; it is set after prefetch and
            // before any start, while the player is not yet started.
            this.bgmPlayer.setLoopCount(-1);
        } catch (Exception e) {
        }
    }

    private void playMusic() {
        if (this.musicEnabled) {
            try {
                this.bgmPlayer.start();
            } catch (Exception e) {
            }
        }
    }

    private void stopMusic() {
        try {
            this.bgmPlayer.stop();
        } catch (Exception e) {
        }
    }

    /**
     * Only the off direction acts here; turning music back on does not start playback, which is
     * left to playMusic.
     */
    private void toggleMusic() {
        this.musicEnabled = !this.musicEnabled;
        if (!this.musicEnabled) {
            this.stopMusic();
        }
    }

    public GameCanvas(GameMidlet gameMidlet) {
        this.musicEnabled = true;
        this.heroActor = new Actor();
        this.popMenuArrowImage = null;
        this.bufferImage = null;
        this.objectList = new Vector();
        this.counters = new int[5];
        this.listIndex = 0;
        this.random = new Random();
        this.initialized = false;
        this.running = true;
        this.superImage = null;
        this.scrollX = 0;
        this.scrollY = 0;
        this.gameState = 0;
        this.stateTimer = 0;
        // movement steps for 33 directions around the circle
        this.dirX = new byte[]{10, 10, 9, 8, 7, 6, 3, 2, 0, -2, -3, -6, -7, -8, -9, -10, -10,
                -10, -9, -8, -7, -6, -3, -2, 0, 2, 3, 6, 7, 8, 9, 10, 10};
        // Paired with dirX by index. On screen (y grows downward) index 0 is right, 8 up, 16 left
        // and 24 down, and 32 repeats 0, so a direction can step one past 31 without wrapping.
        this.dirY = new byte[]{0, -2, -3, -6, -7, -8, -9, -10, -10, -10, -9, -8, -7, -6, -3, -2, 0,
                2, 3, 6, 7, 8, 9, 10, 10, 10, 9, 8, 7, 6, 3, 2, 0};
        this.stepSizes = new byte[]{4, 5};
        this.playerImages = new Image[2];
        this.chBgImage = null;
        this.slotImages = new Image[5];
        this.choiceBgImage = null;
        this.choicePlaneImages = new Image[1];
        this.arrowImage = null;
        this.selectedHero = 0;
        this.heroChoiceImages = new Image[2][1];
        this.heroChoiceSelImages = new Image[2];
        this.players = new Actor[2];
        this.choicePlaneActor = new Actor();
        this.waveIndex = 0;
        this.stageFlags = new boolean[3];
        this.bombStock = 3;
        this.canFire = true;
        this.score = 0;
        this.displayedScore = 0;
        this.killCount = 0;
        this.lives = 3;
        this.maxLives = 3;
        this.energy = 100;
        this.updateSuspended = false;
        this.powerLevel = 1;
        this.shotLevel = 1;
        // Shot state is kept as parallel arrays indexed by slot; every shot array must keep the
        // same length, 40, and the same holds for the 20 enemy, 80 enemy-shot and 10 item slots
        // below.
        this.shotActive = new boolean[40];
        this.shotX = new int[40];
        this.shotY = new int[40];
        this.shotDx = new int[40];
        this.shotDy = new int[40];
        this.shotType = new int[40];
        this.scrollSpeed = 1;
        this.keyUp = false;
        this.keyDown = false;
        this.keyLeft = false;
        this.keyRight = false;
        this.enemySprites = new Sprite[60][20];
        this.enemyActive = new boolean[20];
        this.enemyX = new int[20];
        this.enemyY = new int[20];
        this.enemyType = new int[20];
        this.enemyHp = new int[20];
        this.enemyDx = new int[20];
        this.enemyDy = new int[20];
        this.enemyTimer = new int[20];
        this.enemyFrame = new int[20];
        this.enemyPath = new int[20];
        this.enemyStep = new int[20];
        this.enemyScore = new int[20];
        this.enemyShotTimer = new int[20];
        this.enemyState = new int[20];
        this.enemyHit = new boolean[20];
        this.enemyFlipped = new boolean[20];
        this.enemyShotImages = new Image[4][4];
        this.enemyShotActive = new boolean[80];
        this.enemyShotX = new int[80];
        this.enemyShotY = new int[80];
        this.enemyShotDx = new int[80];
        this.enemyShotDy = new int[80];
        this.enemyShotType = new int[80];
        this.enemyShotFrame = new int[80];
        this.bossValues = new int[2];
        this.itemActive = new boolean[10];
        this.itemX = new int[10];
        this.itemY = new int[10];
        this.itemDx = new int[10];
        this.itemDy = new int[10];
        this.itemType = new int[10];
        this.itemTimer = new int[10];
        this.bonusTimer = 0;
        this.bonusCount = 0;
        this.menuIndex = 1;
        this.menuOpen = false;
        this.saveData = null;
        this.superMode = false;
        this.superTimer = 0;
        this.shaking = false;
        this.shakeX = 0;
        this.shakeY = 0;
        // Copied only after musicEnabled is set above, so the first hide/show cycle restores music
        // as on.
        this.musicWasEnabled = this.musicEnabled;
        this.stImage = null;
        this.resumeMusic = false;
        this.popMenuIndex = 0;
        this.stageGroups = new byte[][]{{1}, {2}, {3}, {1, 2, 3}};
        this.popMenuItems = new String[]{"\u56de\u5230\u6e38\u620f", "\u58f0\u97f3", "\u56de\u4e3b\u83dc\u5355",
                "\u9000\u51fa\u6e38\u620f"};
        Runtime.getRuntime().totalMemory();
        this.timeMark = 0L;
        this.pauseCounter = 0;
        this.selectedIndex = -1;
        this.stepIndex = 0;
        this.stepCount = 13;
        this.stepDelta = 1;
        this.tipIndex = 0;
        this.rankIndex = 0;
        this.scoreThresholds = new int[]{200000, 800000, 1000000};
        this.levelTable = new short[]{6, 200, 5, 6, 4, 5, 6, 7, 8, 9, 0, 1, 2, 3, 4, 5, 6, 7, 8, 9,
                20, 21, 22, 23, 24, 25, 26, 27, 28, 200, 1, 6, 6, 6, 6, 6, 100, 3, 1, 2,
                6, 6, 100, 3, 4, 5, 6, 7, 8, 9};
        this.levelPos = 0;
        this.waveSpecs = new byte[][]{{2, 2}, {2, 2}, {3, 3}, {3, 3}, {50, 4}};
        this.spreadOffsets = new byte[][]{{2, -1}, {1, -2}, {-1, -2}, {-2, -1}};
        this.checksumLow = -12345;
        this.checksumHigh = -54321;
        this.checksumSeed = 12345;
        this.checksum = 0;
        this.speedFactor = 1;
        this.posX = startPosX;
        this.posY = startPosY;
        this.loaded = false;
        this.midlet = gameMidlet;
        this.setFullScreen();
        this.setState((byte) 0);
        this.loadMusic();
        // The thread starts before initLoading runs, so run() may already be running while the
        // loading below is still going on.
        this.gameThread = new Thread(this);
        this.gameThread.start();
        this.initLoading();
    }

    private void setFullScreen() {
        this.setFullScreenMode(true);
    }

    private void setState(byte state) {
        this.gameState = state;
        this.stateTimer = 0;
    }

    /**
     * splashStage is static and chosen once per call: a value below 1 plays the splash, calls
     * startGame and lets this thread end; only a later run() started with splashStage of 1 or more
     * enters the game loop.
     */
    public final void run() {
        if (splashStage < 1) {
            // the splash screen runs for a fixed time before the game starts
            while (splashElapsed < this.splashDuration) {
                // Time is counted only while the canvas is shown; while hidden the loop repeats
                // without sleeping or advancing.
                if (isShown()) {
                    long frameStart = System.currentTimeMillis();
                    this.updateSplash();
                    this.repaint();
                    this.serviceRepaints();
                    int elapsed = (int) (System.currentTimeMillis() - frameStart);
                    if (elapsed < this.splashFrameDelay) {
                        try {
                            Thread.sleep((long) (this.splashFrameDelay - elapsed));
                        } catch (Exception e) {
                        }

                        // Each shown frame adds exactly one frame delay whatever time it really
                        // took, so the splash length is a frame count: a slow frame still counts
                        // as one delay.
                        splashElapsed += (long) this.splashFrameDelay;
                    } else {
                        splashElapsed += (long) this.splashFrameDelay;
                    }
                }
            }

            this.finishSplash();

            try {
                // An exception from startGame is dropped here and this thread then ends.
                this.startGame();
            } catch (Exception e) {
            }

        } else {
            // A 40 ms frame budget caps the game loop at about 25 updates per second; frames that
            // take longer are not slept at all.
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

            // Reached only after running turns false, which ends the application.
            this.midlet.notifyDestroyed();
        }
    }

    /**
     * Clears held direction keys so a key still down when the game was hidden does not keep moving
     * the hero on resume.
     */
    private void resetFlags() {
        this.keyUp = false;
        this.keyDown = false;
        this.keyLeft = false;
        this.keyRight = false;
        // heroSprite is only built in loadData1 step 0 when the hero animation loaded, so this
        // call needs that step to have succeeded.
        this.heroSprite.setAnim(0, true, true);
    }

    /**
     * Called when the canvas is hidden.
     */
    public final void hideNotify() {
        // When splashStage is 1 the first hide only advances it to 2 and skips the music and pause
        // handling below.
        if (splashStage == 1) {
            splashStage++;
            return;
        }
        // Saved before toggleMusic turns it off, so showNotify can put back the user's choice.
        this.musicWasEnabled = this.musicEnabled;
        if (this.musicEnabled) {
            this.toggleMusic();
        }
        // Only state 3, the one updateGame steps, is switched to state 8 when hidden; other states
        // are left as they are.
        if (this.gameState == 3) {
            this.setState((byte) 8);
            this.pauseCounter = 0;
            this.resetFlags();
        }
    }

    public final void showNotify() {
        // Restores the setting saved in hideNotify; playback itself restarts only when resumeMusic
        // is set.
        this.musicEnabled = this.musicWasEnabled;
        if (this.resumeMusic) {
            this.playMusic();
        }
    }

    private void updateGame() {
        switch (this.gameState) {
            case 3:
                // The scroll position moves even while updateSuspended holds the rest of the world
                // still.
                this.scrollPos += this.scrollSpeed;
                if (!this.updateSuspended) {
                    // Player, enemies, shots, items and effects are updated in this order every
                    // frame.
                    this.updatePlayer();
                    this.updateEnemies();
                    this.updateShots();
                    this.updateItems();
                    this.updateEffects();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Dispatches one load or unload step; load true loads, false releases. An unknown step is
     * logged and returns false.
     */
    private boolean loadStep(int step, boolean load, int gauge) {
        switch (step) {
            case 0:
                return this.loadMenuData(load);
            case 1:
                return this.loadData1(load, gauge);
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
     * Loads nothing. With load set it returns true only at gauge 30; unloading just runs the
     * garbage collector and returns false. A negative gauge is logged and rejected.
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
     * Loading is a no-op that reports success; unloading drops the title and main menu images.
     * titleImages must already be allocated or the loop fails.
     */
    private static boolean releaseTitleData(boolean load) {
        if (!load) {
            for (int i = 0; i < titleImages.length; ++i) {
                titleImages[i] = null;
            }

            mainMenuImage = null;
            mainMenuImage2 = null;
            System.gc();
            return true;
        } else {
            return true;
        }
    }

    private boolean loadMenuData(boolean load) {
        if (load) {
            this.arrowImage = loadImage("/imgArr.png");
            this.selectedHero = 0;
            // The logo is dropped and collected before the title images load so both are not held
            // at once.
            logoImage = null;
            System.gc();
            for (int i = 0; i < titleImages.length; i++) {
                titleImages[i] = loadImage(new StringBuffer("/title_").append(i).append(".png").toString());
            }
            mainMenuImage = loadImage("/mainMenu.png");
            mainMenuImage2 = loadImage("/mainMenu2.png");
            // These two images are loaded and not kept.
            loadImage("/imgMenuOK.png");
            loadImage("/imgMenuBack.png");
            numberImage = loadImage("/num.png");
            gauzeImage = loadImage("/gauze.png");
            this.choiceBgImage = loadImage("/imgChoiceBg.png");
            this.choicePlaneImages[0] = loadImage("/imgChoicePlaneCarTon.png");
            for (int i = 0; i < 2; i++) {
                this.heroChoiceImages[i][0] = loadImage(new StringBuffer("/imgChoiceHero_").append(i).append(".png").toString());
                this.heroChoiceSelImages[i] = loadImage(new StringBuffer("/imgChoiceHero_").append(i).append("_").append(i)
                        .append(".png").toString());
            }
            try {
                this.choicePlaneActor.loadAnim("/anim/carTon/ChoicePlane.anim");
                return true;
            } catch (IOException e) {
                e.printStackTrace();
                // A missing choice-plane animation is only printed; the menu still reports loaded.
                return true;
            }
        }
        for (int i = 0; i < titleImages.length; i++) {
            titleImages[i] = null;
        }
        this.arrowImage = null;
        mainMenuImage = null;
        gauzeImage = null;
        numberImage = null;
        this.chBgImage = null;
        this.choiceBgImage = null;
        System.gc();
        return true;
    }

    /**
     * Loads one slice of game resources per gauge value. With load set it returns true only at
     * gauge 30; every other gauge, unloading and a negative gauge return false. Gauges with no
     * case, such as 7, 10 and 16, load nothing.
     */
    private boolean loadData1(boolean load, int gauge) {
        if (gauge < 0) {
            logMessage("error in loadData_1 guage < 0");
            return false;
        }
        if (load) {
            switch (gauge) {
                case 0:
                    dangerImage = loadImage("/danger.png");
                    hpImage = loadImage("/PlayHP.png");
                    this.playerImages = new Image[2];
                    for (int i = 0; i < this.playerImages.length; i++) {
                        // selectedHero must be chosen before gauges 0, 1 and 14, which pick images
                        // and the animation by it. Hero 1 fills only playerImages[0] and leaves
                        // index 1 null.
                        if (this.selectedHero == 0) {
                            this.playerImages[0] = loadImage("/player_0.png");
                            this.playerImages[1] = loadImage("/player_00.png");
                        } else if (this.selectedHero == 1) {
                            this.playerImages[0] = loadImage("/player_1.png");
                        }
                    }
                    try {
                        if (this.selectedHero == 0) {
                            this.heroActor.loadAnim("/anim/player/hero.anim");
                        } else if (this.selectedHero == 1) {
                            this.heroActor.loadAnim("/anim/player/hero2.anim");
                        }
                        // Skipped when loadAnim throws, so heroSprite then keeps its earlier
                        // value, which is null after an unload.
                        this.heroSprite = new Sprite(this.heroActor, this.playerImages);
                        this.heroSprite.setAnim(0, true, true);
                        break;
                    } catch (IOException e) {
                        break;
                    }
                case 1:
                    boomIconImages = new Image[2];
                    for (int i = 0; i < boomIconImages.length; i++) {
                        boomIconImages[i] = loadImage(new StringBuffer("/boomIcon_").append(i).append(".png").toString());
                    }
                    if (this.selectedHero == 0) {
                        this.superImage = loadImage("/imgSuper.png");
                        break;
                    }
                    if (this.selectedHero == 1) {
                        this.superImage = loadImage("/imgSuper2.png");
                    }
                    break;
                case 2:
                    shotImages1 = new Image[1];
                    shotImages1[0] = loadImage("/shot1.png");
                    propImage = loadImage("/imgProp.png");
                    this.stImage = loadImage("/imgst.png");
                    break;
                case 3:
                    // shotImages2 gets only index 0 here; index 1 is filled at gauge 4, so gauge 4
                    // must run after gauge 3 or it indexes a null array.
                    shotImages2 = new Image[2];
                    shotImages3 = new Image[3];
                    shotImages2[0] = loadImage("/shot2_0.png");
                    shotImages3[0] = loadImage("/shot3_0.png");
                    shotImages3[1] = loadImage("/shot3_1.png");
                    shotImages3[2] = loadImage("/shot3_2.png");
                    break;
                case 4:
                    this.popMenuArrowImage = loadImage("/imgPopMenuArr.png");
                    this.chBgImage = loadImage("/imgChBg.png");
                    shotImages2[1] = loadImage("/shot2_1.png");
                    break;
                case 5:
                    for (int i = 0; i < 2; i++) {
                        this.heroChoiceImages[i][0] = loadImage(new StringBuffer("/imgChoiceHero_").append(i).append(".png").toString());
                        this.heroChoiceSelImages[i] = loadImage(new StringBuffer("/imgChoiceHero_").append(i).append("_").append(i)
                                .append(".png").toString());
                    }
                    break;
                case 6:
                    // Reset on every load so a new game starts with the game-over screen not yet
                    // shown.
                    gameOverShown = false;
                    gameOverImage = loadImage("/over.png");
                    bombEnemyImage = loadImage("/bomb_enemy.png");
                    break;
                case 8:
                    specialImages2 = new Image[1];
                    for (int i = 0; i < specialImages2.length; i++) {
                        specialImages2[i] = loadImage(new StringBuffer("/sa2_").append(i).append(".png").toString());
                    }
                    break;
                case 9:
                    specialImages3 = new Image[1];
                    for (int i = 0; i < specialImages3.length; i++) {
                        specialImages3[i] = loadImage(new StringBuffer("/sa3_").append(i).append(".png").toString());
                    }
                    break;
                case 11:
                    hitImages = new Image[2];
                    hitImages[0] = loadImage("/hited_0.png");
                    hitImages[1] = loadImage("/hited_1.png");
                    break;
                case 12:
                    this.enemyShotImages = new Image[4][4];
                    for (int i = 0; i < this.enemyShotImages.length; i++) {
                        int frames = 0;
                        // Every row 0 to 3 passes this test, so each row loads only frame 0 and
                        // frames 1 to 3 stay null.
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
                    if (this.selectedHero == 0) {
                        lifeImage = loadImage("/imglife1.png");
                    } else {
                        lifeImage = loadImage("/imglife2.png");
                    }
                    rideImage = loadImage("/imgRide.png");
                    break;
                case 15:
                    numberImage = loadImage("/num.png");
                    gauzeImage = loadImage("/gauze.png");
                    break;
                case 17:
                    subShotImages = new Image[4];
                    subShotImages[0] = loadImage("/subShotDan_0.png");
                    subShotImages[1] = loadImage("/subShotDan_1.png");
                    subShotImages[2] = loadImage("/subShotDan_2.png");
                    subShotImages[3] = loadImage("/subShotDan_3.png");
                    break;
                case 30:
                    return true;
                default:
                    break;
            }
        } else {
            // Unloading nulls static images shared by every canvas, not just this one.
            if (dangerImage != null) {
                dangerImage = null;
            }
            if (hpImage != null) {
                hpImage = null;
            }
            if (this.playerImages != null) {
                // Gauge 0 allocates a fresh playerImages array, so a later reload works after
                // this.
                this.playerImages = null;
            }
            if (this.heroSprite != null) {
                // The sprite is released before the reference is dropped.
                this.heroSprite.release();
                this.heroSprite = null;
            }
            if (this.superImage != null) {
                this.superImage = null;
            }
            if (shotImages1 != null) {
                shotImages1 = null;
            }
            if (shotImages2 != null) {
                shotImages2 = null;
            }
            if (shotImages3 != null) {
                shotImages3 = null;
            }
            if (this.bufferImage != null) {
                this.bufferImage = null;
            }
            if (this.slotImages != null) {
                this.slotImages = null;
            }
            if (this.chBgImage != null) {
                this.chBgImage = null;
            }
            if (gameOverImage != null) {
                gameOverImage = null;
            }
            if (bombEnemyImage != null) {
                bombEnemyImage = null;
            }
            if (hitImages != null) {
                hitImages = null;
            }
            if (this.enemyShotImages != null) {
                this.enemyShotImages = null;
            }
            if (lifeImage != null) {
                lifeImage = null;
            }
            if (rideImage != null) {
                rideImage = null;
            }
            if (gauzeImage != null) {
                gauzeImage = null;
            }
            if (subShotImages != null) {
                subShotImages = null;
            }
            if (specialImages2 != null) {
                specialImages2 = null;
            }
            if (specialImages3 != null) {
                specialImages3 = null;
            }
            if (boomIconImages != null) {
                boomIconImages = null;
            }
            System.gc();
        }
        return false;
    }
}
