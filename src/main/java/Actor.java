import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Animation data of one kind of sprite, read from a .anim resource.
 *
 * The .anim format, big-endian as DataInputStream reads it:
 * <pre>
 * byte  actions                     number of actions
 * per action:
 *   byte  frames                    number of frames in the action
 *   per frame:
 *     byte  image                   index into the sprite's Image[]
 *     short dx, dy                  top-left corner of the image, relative to the sprite's x, y
 * </pre>
 * A frame's bounds are its image's rectangle at (dx, dy).
 */
public class Actor {
    /** frames[action][frame] = {image, dx, dy} */
    int[][][] frames;

    public void load(String path) throws IOException {
        InputStream in = getClass().getResourceAsStream(path);
        if (in == null) {
            throw new IOException(path);
        }
        DataInputStream data = new DataInputStream(in);
        try {
            frames = new int[data.readByte()][][];
            for (int a = 0; a < frames.length; a++) {
                frames[a] = new int[data.readByte()][];
                for (int f = 0; f < frames[a].length; f++) {
                    frames[a][f] = new int[] { data.readByte(), data.readShort(), data.readShort() };
                }
            }
        } finally {
            data.close();
        }
    }
}
