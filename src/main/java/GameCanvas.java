import java.util.Random;
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.media.Player;
import javax.microedition.midlet.MIDlet;

/**
 * Implementing Runnable lets an instance be handed to a Thread such as gameThread. Being final,
 * the class cannot be subclassed.
 */
public final class GameCanvas extends Canvas implements Runnable {

    public boolean musicEnabled;
    public Player bgmPlayer;
    /**
     * A short holds at most 32767, which limits the dimensions these can record.
     */
    private static short screenWidth;
    private static short screenHeight;
    public static Assets assets;

    public Actor heroAnims;
    public GameData currentMenu;
    public Sprite cursor;

    public Sprite[] enemies;

    private Image backImage;

    private Image backImage2;
    private Vector effectList;
    private int[] scores;
    private int score;

    private GameMidlet midlet;
    private Thread gameThread;
    private Random random;
    private StageState stageState;

    private boolean bonusMode;

    public boolean dirty;

    private Image shotImage;

    private int frameCounter;
    private int cameraY;

    /**
     * A byte holds only -128 to 127, so any state or step codes stored here must fit that range.
     */
    private byte state;
    private byte introStep;
    private byte[] debrisDx;
    private byte[] debrisDy;
    private byte[] frames;

    /**
     * Static images are shared by every GameCanvas instance and stay reachable while the class is
     * loaded, independent of any single canvas.
     */
    private static Image[] bgImages;
    private static Image gauzeImage;
    private static byte[] flags;

    private static Image[] bgImages2;

    private Image[] animFrames;

    private static Image backgroundImage;

    private static Image[] arrowImages;

    private static Image[] buttonImages;
    private static Image[] bulletImages;

    private static Image[] blastImages;

    private static Image[] hitImages;

    private static Image[] boltImages;

    private static Image[] bgImages3;

    private static Image[] arrowImages2;

    private static Image cursorImage;

    private static Image buttonImage;

    private static Image fontImage;

    private static Image energyBar;

    public static Image panelImage;
    public static byte selectedMode;

    private static Image groundImage;

    private static Image cloudImage;

    /**
     * Public and static, so any class can read or set this one flag for all instances.
     */
    public static boolean paused;

    private static Image overImage;

    private Image chBgImage;

    private Image[] popImages;

    private Image backgroundImage2;

    private Image[] planeImages;

    private Image arrowImage;

    private byte heroType;

    private Image[][] tileImages;

    private Image[] choiceHeroSelImages;

    public Actor[] actors;
    public Actor activeActor;

    private int choiceIndex;
    private boolean[] choiceFlags;

    private int lives;

    private boolean canFire;

    private int enterFrame;

    private int bombs;
    private int combo;

    private int lives2;
    private int bombCount;
    private int ammo;
    private boolean fireHeld;

    private int colorTheme;
    private int difficulty;
    private boolean[] bulletFlags;
    private int[] enemyX;
    private int[] enemyY;
    private int[] bulletX;
    private int[] bulletY;
    private int[] bulletDir;
    private int playerX;
    private int cooldownFrames;

    private int frameTick;
    public int difficulty3;

    private boolean phaseFlag1;
    private boolean downHeld;
    private boolean leftHeld;
    private boolean paletteSwap;
    private static Image bombEnemyImage;
    public Sprite[][] effects;
    private static Image[][] animationFrames;

    private boolean[] activeShots;
    private int[] cellRow;
    private int[] enemyX2;
    private int[] enemyY2;
    private int[] enemyState;
    private int[] pathLength;
    private int[] enemyPhase;
    private int[] enemyWidth;
    private int[] enemyHeight;
    private int[] enemyHealth;
    private int[] enemyReward;
    private int[] effectTimer;
    private int[] accelX;
    private int[] accelY;
    private boolean[] effectDone;
    private boolean[] effectFinished;
    private Image[][] alternateImages;
    private boolean[] bulletActive;
    private int[] bulletKind;

    private int[] bulletX2;
    private int[] bulletSpeedX;
    private int[] bulletDx;
    private int[] angle;
    private int[] bulletLife;
    private int[] heights;
    private static Image[][] buttonFrames;
    private boolean[] active;
    private int[] effectKind;
    private int[] effectX;
    private int[] effectY;
    private int[] animSpeed;
    private int[] colorIndex;
    private int[] effectLife;

    private int cursorIndex;

    private int bulletCount;

    private static Image logoImage;

    private byte deathCount;

    private boolean bossDefeated;

    private int[] levelScript;

    private boolean bossAlive;

    private int blinkTimer;

    private boolean bossEntering;

    private Image loadingImage;

    private int bossX;
    private int bossY;

    public boolean debugMode;

    private Image debugImage;

    private boolean introDone;

    private byte menuCursor;
    private byte[][] menuOptions;

    private StageState[] stages;

    private String[] labels;
    public long timestamp;
    private int hideCounter;
    public int regionX;
    public int regionY;
    public int regionWidth;
    public int regionHeight;
    private byte animStep;
    private byte shopSub;
    private int[] costs;

    private int scriptPos;
    public short[] mapData;
    public int mapLength;
    private byte[][] hitBoxes;
    public byte[][] levelData;
    private int seedA;
    private int backAction;
    private int currentAction;
    private int cheatCount;
    private int menuScroll;

    public static Font font;

    /**
     * Being static final with no initializer, this must be assigned exactly once in a static
     * initializer before the class finishes initializing. After that it can never change.
     */
    public static final int ALIGN_START;

    /**
     * Same rule as ALIGN_START: it is assigned once during class initialization and stays fixed
     * afterwards.
     */
    public static final int lineHeight;

    private String[] helpTexts;
    private String[] aboutTexts;

    private int confirmCount;

    public int columns;

    public int cursorY;

    public int centerX;

    public int height;

    public int offsetX;

    public int bestScore;

    private Graphics graphics;
    private boolean bossActive;
    private static String[] stringTable;
    private static byte[] data;

    private int counter = 0;

    private int capacity;
    private long endTime;
    private static long startTime;
    private static MIDlet midlet2;

    private Image offscreen;

    /**
     * This starts at 2 rather than the byte default of 0, so code reading it before any assignment
     * sees 2.
     */
    private byte loopMode = 2;

    /**
     * Each instance gets its own 256-byte array, so valid indexes are 0 to 255. The reference is
     * final and cannot be swapped, but its contents can still be written.
     */
    private final byte[] keyBuffer = new byte[256];
    private int bufferPos;
    private int bufferLen;

    /**
     * All four, like the other int fields without initializers, start at 0.
     */
    private int digestA, digestB, checksum, digestD;
    private int byteCount;
    private long decodeSeed;

    private int blockSize;
    private byte[] block;
    private int[] blockIndex;
    private static int decodeStage;

    /**
     * These statics are not final, so code in this class can reassign them at runtime. One copy is
     * shared by every instance.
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

}
