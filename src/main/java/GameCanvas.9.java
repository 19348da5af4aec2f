import java.io.DataInputStream;
import java.io.InputStream;
import java.util.Random;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.media.Player;
import javax.microedition.midlet.MIDlet;

public final class GameCanvas extends Canvas implements Runnable {

    public Player player;
    private static short screenWidth, screenHeight;
    public static Assets assets;
    public GameData currentMenu;

    public Sprite cursor;
    public Sprite[] enemies;

    private Image backImage;
    private Random random;
    private StageState stage;

    public boolean dirty;

    private byte[] debrisDx, debrisDy;
    public static Image backImage3;
    public static byte difficulty2;

    public Actor[] enemies2;
    private boolean[] activeShots;

    private int[] cellRow;
    private int[] accelX;
    private int[] heights;
    private boolean bossAlive;
    private String[] helpTexts;
    private String[] aboutTexts;

    private int confirmCount;
    public int columns, cursorY, centerX, height;
    public int offsetX, bestScore;
    private Graphics graphics;

    private static String[] stringTable;
    private static byte[] data;
    private int capacity;
    private long endTime;
    private static long startTime;
    private static MIDlet midlet2;
    private Image offscreen;
    private byte loopMode = 2;
    private static final int BLOCK_SIZE = 64;
    private static final int HASH_SIZE = 20;
    private static final int NEW_STRING_LENGTH = 8;


    // our implementation of RC4
    private final byte[] keyBuffer = new byte[256];
    private int bufferPos, bufferLen;

    // our implementation of SHA-1

    // message digest state
    private int digestA, digestB, checksum, digestD, decodeSeed;

    // bit count
    private long byteCount;

    // buffer offset
    private int blockSize;

    // working block
    private byte[] block;

    // message schedule
    private int[] blockIndex;

    private static int t4 = 19526;
    private static long t5 = -746064438;
    private static int t8 = 3172577;

    /**
     * String.class is passed, so getResource adds no leading slash and the name must already be
     * absolute. Until decodeStage reaches 1, the wrapped stream is null.
     */
    private static DataInputStream openStream(String string) {
        System.out.println(new StringBuffer("OPENSTREAM  OK......").append(string).toString());
        return new DataInputStream(getResource("QQ".getClass(), string));
    }

    /**
     * The eight one-pixel offsets are drawn first in the outline colour so the centred pass in
     * textColor lands on top.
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

    private void setHints(String ref) {
        aboutTexts = readLines(ref);
    }

    private void setTitles(String ref) {
        helpTexts = readLines(ref);
    }

    /**
     * Splits the screen height into four bands of bestScore / 4. The per-call growth step starts
     * at 8 on a 176-wide screen, 2 on 128, and 3 otherwise.
     */
    private void computeSlices() {
        cursorY = bestScore >> 2;
        columns = 4;
        centerX = 0;
        if (offsetX ==  176) {
            height = 8;
        } else if (offsetX == 128) {
            height = 2;
        } else {
            height = 3;
        }
    }

    private void paintCurrent() {
        renderGame(graphics);
    }

    // Reveals the screen in horizontal bands that grow a little each call
    private void animateSlices() {
        // The full clip is restored after each band because paintCurrent draws through the shared
        // graphics and must not inherit a band clip.
        graphics.setClip(0, 0, offsetX, bestScore);
        if (centerX < cursorY) {
            // The step grows by one every call, so the reveal speeds up. With a height of 208 and
            // a width of 176, bands are 52 high and centerX runs 8, 17, 27, 38, 50, 63, so it
            // stops after six calls. The last pass may exceed the band height.
            centerX += height++;
            for (int i = columns; --i >= 0;) {
                graphics.setClip(0, i * cursorY, offsetX, centerX);
                paintCurrent();
                graphics.setClip(0, 0, offsetX, bestScore);
            }
        }
    }

    public static Image loadImageFor(GameCanvas bj, String path) {
        return loadImage(path);
    }

    public static short getOffsetX() {
        return screenWidth;
    }

    public static short getOffsetY() {
        return screenHeight;
    }

    public static boolean isRunning(GameCanvas bj) {
        return bj.bossAlive;
    }

    public static void paintBlock(GameCanvas bj, Graphics g, int x, int y, int frame) {
        drawItemFrame(g, x, y, frame);
    }

    public static StageState getWorker(GameCanvas bj) {
        return bj.stage;
    }

    public static void drawBulletFrameFor(GameCanvas bj, Graphics g, int x, int y, int frame) {
        drawBulletFrame(g, x, y, frame);
    }

    public static void setHeights(GameCanvas bj, int[] arr) {
        bj.heights = arr;
    }

    public static int[] getHeights(GameCanvas bj) {
        return bj.heights;
    }

    public static int[] getLevels(GameCanvas bj) {
        return bj.cellRow;
    }

    public static boolean[] getFlags(GameCanvas bj) {
        return bj.activeShots;
    }

    public static void updateRegion(GameCanvas bj, int x, int y, int width, int height, int arr, int n) {
        bj.spawnBullet(x, y, width, height, arr, n);
    }

    public static byte[] getKeyBuffer(GameCanvas bj) {
        return bj.debrisDx;
    }

    public static byte[] getTileData(GameCanvas bj) {
        return bj.debrisDy;
    }

    public static Random getRandom(GameCanvas bj) {
        return bj.random;
    }

    public static void drawSlice(GameCanvas bj, int step) {
        bj.advanceTick(step);
    }

    /**
     * The key is repeated cyclically via i % key.length, so an empty key throws
     * ArithmeticException. The keystream indices are reset so decryption starts fresh.
     */
    private void initRc4Key(byte[] key) {
        int i = 0, j = 0, temp = 0;

        for (i = 0; i < 256; i++) {
            keyBuffer[i] = (byte) i;
        }

        for (i = 0; i < 256; i++) {
            // The table holds signed bytes. Masking with 0xff keeps j in 0..255 and gives the same
            // result as unsigned addition mod 256.
            j = ((j + keyBuffer[i] + key[i % key.length]) & 0xff);
            temp = keyBuffer[i];
            keyBuffer[i] = keyBuffer[j];
            keyBuffer[j] = (byte) temp;
        }

        bufferPos = bufferLen = 0;
    }

    /**
     * Folds the bytes from last to first as value * 147 XOR byte, starting from 147. Bytes are
     * sign-extended, and getBytes uses the platform encoding. For "1": 147 * 147 = 21609, and
     * 21609 ^ 49 = 21592.
     */
    private static final int computeHash(String ref) {
        int mPrime = 147;
        byte[] buffer = ref.getBytes();
        int value = mPrime;
        try {
            for (int i = buffer.length; i > 0;) {
                value = (value * mPrime) ^ buffer[--i];
            }

        } catch (Exception localException) {
        }
        return value; 
    }

    public static long nowMillis() {
        // Returns 0 until decodeStage has been raised to at least 1.
        return (decodeStage >= 1) ? System.currentTimeMillis() : 0L;
    }

    public static InputStream getResource(Class cls, String name) {
        if (decodeStage >= 1) {
            if (cls == null) {
                // A relative name would resolve against java/lang because String.class is used, so
                // a slash is prepended to make it absolute.
                if (!name.startsWith("/")) {
                    name = new StringBuffer().append("/").append(name).toString();
                }
                cls = "".getClass();
            }
            return cls.getResourceAsStream(name);
        }
        return null;
    }

    private String shiftChars(String string) {
        char[] chars = new char[string.length()];
        string.getChars(0, string.length(), chars, 0);
        int offset = 0;
        for (int i = 0; i < chars.length; ++i) {
            // Subtraction binds before XOR: each char becomes (c - 1) ^ index. For example, "AB"
            // becomes "@@".
            chars[i] = (char) (chars[i] - 1 ^ offset++);
        }
        return new String(chars);
    }

    private void rc4Crypt(byte[] input, int off, byte[] output, int off2, int len) {
        // The keystream position is read from and stored back to fields, so consecutive calls
        // continue one RC4 stream.
        int pos = this.bufferPos;
        int li = this.bufferLen;
        for (int j = 0; j < len; ++j) {
            pos = pos + 1 & 255;
            li = li + this.keyBuffer[pos] & 255;
            byte tmp = this.keyBuffer[pos];
            this.keyBuffer[pos] = this.keyBuffer[li];
            this.keyBuffer[li] = tmp;
            output[off2 + j] = (byte) (input[off + j] ^ this.keyBuffer[this.keyBuffer[pos] + this.keyBuffer[li] & 255]);
        }
        this.bufferPos = pos;
        this.bufferLen = li;
    }

    private final void resetDigest() {
        this.digestA = 1732584193;
        this.digestB = -271733879;
        this.checksum = -1732584194;
        this.digestD = 271733878;
        this.decodeSeed = 0;
        this.byteCount = 0L;
        this.blockSize = 0;
        // This overrides the zero above with the standard fifth SHA-1 initial word.
        decodeSeed = -1009589776;
        this.block = new byte[BLOCK_SIZE];
        this.blockIndex = new int[80];
    }

    private static void writeIntBigEndian(byte[] bytes, int off, int v) {
        bytes[off] = (byte) (v >>> 24);
        bytes[off + 1] = (byte) (v >>> 16);
        bytes[off + 2] = (byte) (v >>> 8);
        bytes[off + 3] = (byte) v;
    }

    private void processBlock(byte[] block, int off) {
        int[] longs = this.blockIndex;

        for (int i = 0; i < 16; ++i) {
            longs[i] = block[off++] << 24 | (block[off++] & 255) << 16 | (block[off++] & 255) << 8 | block[off++] & 255;
        }
        int i;
        for (i = 16; i < 80; ++i) {
            int x = longs[i - 3] ^ longs[i - 8] ^ longs[i - 14] ^ longs[i - 16];
            longs[i] = x << 1 | x >>> 31;
        }
        int aa = this.digestA;
        int bb = this.digestB;
        int cc = this.checksum;
        int dd = this.digestD;
        int ee = this.decodeSeed;
        for (i = 0; i < 20; ++i) {
            int t = (aa << 5 | aa >>> 27) + (bb & cc | ~bb & dd) + ee + longs[i] + 1518500249;
            ee = dd;
            dd = cc;
            cc = bb << 30 | bb >>> 2;
            bb = aa;
            aa = t;
        }
        while (i < 40) {
            int t = (aa << 5 | aa >>> 27) + (bb ^ cc ^ dd) + ee + longs[i] + 1859775393;
            ee = dd;
            dd = cc;
            cc = bb << 30 | bb >>> 2;
            bb = aa;
            aa = t;
            ++i;
        }
        while (i < 60) {
            int t = (aa << 5 | aa >>> 27) + (bb & cc | bb & dd | cc & dd) + ee + longs[i] + -1894007588;
            ee = dd;
            dd = cc;
            cc = bb << 30 | bb >>> 2;
            bb = aa;
            aa = t;
            ++i;
        }
        while (i < 80) {
            int t = (aa << 5 | aa >>> 27) + (bb ^ cc ^ dd) + ee + longs[i] + -899497514;
            ee = dd;
            dd = cc;
            cc = bb << 30 | bb >>> 2;
            bb = aa;
            aa = t;
            ++i;
        }

        this.digestA += aa;
        this.digestB += bb;
        this.checksum += cc;
        this.digestD += dd;
        this.decodeSeed += ee;
        // byteCount counts bits, not bytes: 512 per 64-byte block.
        this.byteCount += 512L;
    }

    private final void finishDigest(byte[] out, int off) {
        if (this.block != null) {
            int i = this.blockSize;
            // The message length in bits is the processed bits plus the buffered bytes times 8.
            long bits = this.byteCount + (i << 3);
            this.block[i++] = -128;
            // After the 0x80 marker there must be 8 free bytes for the length. If more than 56
            // bytes are used, an extra zero-padded block is processed first.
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
            writeIntBigEndian(this.block, 56, (int) (bits >> 32));
            writeIntBigEndian(this.block, 60, (int) bits);
            this.processBlock(this.block, 0);
            // Clearing the buffers makes a repeated call only re-emit the stored digest.
            this.block = null;
            this.blockIndex = null;
        }
        writeIntBigEndian(out, off, this.digestA);
        writeIntBigEndian(out, off + 4, this.digestB);
        writeIntBigEndian(out, off + 8, this.checksum);
        writeIntBigEndian(out, off + 12, this.digestD);
        writeIntBigEndian(out, off + 16, this.decodeSeed);
    }

    private final byte[] digestBytes() {
        byte[] tmp = new byte[HASH_SIZE];
        this.finishDigest(tmp, 0);
        return tmp;
    }

    private final void updateDigest(byte[] input, int offset, int length) {
        // A partial buffer is topped up first. If the input cannot fill it, the bytes are appended
        // at blockSize below.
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
        while (length >= BLOCK_SIZE) {
            this.processBlock(input, offset);
            offset += BLOCK_SIZE;
            length -= BLOCK_SIZE;
        }
        System.arraycopy(input, offset, this.block, this.blockSize, length);
        this.blockSize += length;
    }
    private static int decodeStage = 0;

    public static Displayable getCurrentDisplayable() {
        return Display.getDisplay(midlet2).getCurrent() == null
                ? null
                : decodeStage < 1 ? null : Display.getDisplay(midlet2).getCurrent();
    }

    private void incrementEnabledLevel() {
        ++decodeStage;
    }

    private static int readInt(byte[] data, int off) {
        return (data[off] & 255) << 24 | (data[off + 1] & 255) << 16 | (data[off + 2] & 255) << 8 | data[off + 3] & 255;
    }

    // Decrypts the payload with an RC4 key derived by SHA-1 and checks its SHA-1 trailer
    private byte[] decryptPayload(byte[] hmacKey, byte[] inData) {
        int inLen = inData.length;
        if (inLen >= 36 && inData[0] == loopMode) {
            this.resetDigest();
            // Byte 0 is excluded from key derivation but is included in the trailer hash.
            this.updateDigest(inData, 1, 7);
            this.updateDigest(hmacKey, 0, hmacKey.length);
            byte[] key = this.digestBytes();
            this.initRc4Key(key);
            byte[] plain = new byte[inLen - NEW_STRING_LENGTH];
            this.rc4Crypt(inData, 8, plain, 0, inLen - NEW_STRING_LENGTH);
            this.resetDigest();
            this.updateDigest(inData, 0, 8);
            // The trailer covers header bytes 0..7 plus the plaintext minus its last 20 bytes. For
            // inLen 100, the plaintext is 92 bytes, 72 are hashed, and the body is 64 bytes.
            this.updateDigest(plain, 0, inLen - (NEW_STRING_LENGTH + HASH_SIZE));
            byte[] hmac = this.digestBytes();

            for (int i = 0; i < HASH_SIZE; ++i) {
                if (hmac[i] != plain[inLen - (NEW_STRING_LENGTH + HASH_SIZE) + i]) {
                    throw new IllegalArgumentException();
                }
            }

            int dataLen = readInt(plain, 0);
            int magic = readInt(plain, 4);
            byte[] output = new byte[dataLen];
            if (magic == -1) {
                // dataLen must be at least inLen - 36, otherwise arraycopy throws.
                System.arraycopy(plain, 8, output, 0, inLen - (NEW_STRING_LENGTH + (NEW_STRING_LENGTH + HASH_SIZE)));
                return output;
            } else {
                throw new IllegalArgumentException();
            }
        } else {
            throw new IllegalArgumentException();
        }
    }

    private byte[] loadPayload() {
        try {
            byte[] hmacKey = new byte[NEW_STRING_LENGTH * 2];
            String tmp = shiftChars("53;c16?@");
            System.arraycopy(tmp.getBytes(), 0, hmacKey, 0, NEW_STRING_LENGTH);
            tmp = shiftChars("82h824?g");
            System.arraycopy(tmp.getBytes(), 0, hmacKey, NEW_STRING_LENGTH, NEW_STRING_LENGTH);

            // Every failure, including a bad marker or trailer, is turned into a null return.
            return this.decryptPayload(hmacKey, data);
        } catch (Exception ex) {
        }
        return null;
    }

    private void loadImages() {
        try {
            data = loadPayload();
            int index = 0;
            // The payload starts with one big-endian int per table entry, rendered as decimal
            // text. A null payload throws here and ends up in the catch.
            for (int i = 0; i < stringTable.length; i++) { 
                stringTable[i] = new StringBuffer().append("").append((data[index]&255) << 24 | (data[index + 1]&255) << 16 | (data[index + 2]&255) << 8 | (data[index + 3]&255)).toString();
                index += 4;
            }
            // Image bytes start at offset 80 regardless of how many ints the table consumed.
            offscreen = Image.createImage(data, 80, data.length - 80);
            if (offscreen == null) {
                data = null;
                midlet2.notifyDestroyed();
            }
            // The decoded buffer is dropped on every path once the image is built.
            data = null;
        } catch (Exception ex) {
            data = null;
            midlet2.notifyDestroyed();
        } 
    }

    /**
     * Four-neighbour black outline under white text. The outline must be drawn first.
     */
    private static final void DrawEffect(Graphics gr, String text, int xOff, int yOff) {
        gr.setColor(0x0);
        gr.drawString(text, xOff, yOff - 1, Graphics.LEFT | Graphics.TOP);
        gr.drawString(text, xOff - 1, yOff, Graphics.LEFT | Graphics.TOP);
        gr.drawString(text, xOff + 1, yOff, Graphics.LEFT | Graphics.TOP);
        gr.drawString(text, xOff, yOff + 1, Graphics.LEFT | Graphics.TOP);
        gr.setColor(0xffffff);
        gr.drawString(text, xOff, yOff, Graphics.LEFT | Graphics.TOP);
    }

    public void startGame() throws Exception {
        ((mi)midlet2).prepareStart();
        ((mi)midlet2).completeStart();
    }

    private void idleStep() {
    }

    public GameCanvas(MIDlet parent, int slotNum) {
        capacity = 64;
        endTime = 2048L;
        // The tamper checks subtract startTime, so resetting it to 0 makes them compare raw
        // hashes.
        startTime = 0L;
        midlet2 = parent;
        // midlet2 must be set before this call so that a failed load can call notifyDestroyed.
        loadImages();
        this.setFullScreenMode(true);
        Display.getDisplay(midlet2).setCurrent(this);
    }

    public void startThread() {
        new Thread(this).start();
    }

    // Integrity checks: compare stored values with hashes of the decoded string table
    public static boolean checkTamper8() {
        return t8 != computeHash(stringTable[8]) - startTime;
    }

    public static boolean checkTamper4() {
        return t4 != computeHash(stringTable[4]) - startTime;
    }

    public static boolean checkTamper5() {
        // t5 is a long, so the int difference is widened before comparison.
        return t5 != computeHash(stringTable[5]) - startTime;
    }
}
