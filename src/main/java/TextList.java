import java.util.Vector;

/**
 * A growable list of text lines, filled by wrapText and readLines and copied out into an array.
 */
public class TextList {
    /** The number of lines added so far. */
    public int count;
    private final Vector lines = new Vector();

    public void add(String line) {
        lines.addElement(line);
        count = lines.size();
    }

    /** Copies the lines, in the order they were added, into target (at least count long). */
    public void copyInto(String[] target) {
        lines.copyInto(target);
    }
}
