/*
 * Immutable width and height pair that compares by value; equal sizes hash alike, and toString
 * prints "WxH".
 */
package app.camera;

public final class Size {

    private final int height;
    private final int width;

    public Size(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public int getHeight() {
        return height;
    }

    public int getWidth() {
        return width;
    }

    @Override
    public boolean equals(Object object) {
        if (object == null) {
            return false;
        }
        if (this == object) {
            return true;
        }
        // Only another Size can be equal, and then only when both width and height match.
        if (object instanceof Size) {
            Size other = (Size) object;
            return width == other.width && height == other.height;
        }
        return false;
    }

    /**
     * Example: Size(1,2) hashes to 65536 ^ 2 = 65538, while Size(2,1) hashes to 131072 ^ 1 =
     * 131073.
     */
    @Override
    public int hashCode() {
        // Rotate the width by 16 bits so that swapped dimensions hash differently
        return height ^ ((width >>> 16) | (width << 16));
    }

    @Override
    public String toString() {
        // For example, Size(640, 480) prints as "640x480".
        return width + "x" + height;
    }
}
