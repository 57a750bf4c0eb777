package app.matrix;

/**
 * <p>A matrix of byte values, addressed as (x, y) and stored row by row.</p>
 */
public final class ByteMatrix {

    public final byte[][] bytes;
    public final int width;
    public final int height;

    public ByteMatrix(int width, int height) {
        // Rows come first, so cells are read as bytes[y][x] and each row is one inner array of
        // length width.
        bytes = new byte[height][width];
        this.width = width;
        this.height = height;
    }

    public byte get(int x, int y) {
        return bytes[y][x];
    }

    // Prints 0 and 1 cells as " 0" / " 1", any other value as blank, one row per line.
    @Override
    public String toString() {
        // Two characters per cell plus two more; a 3x2 matrix needs 12 cell characters and 2
        // newlines, exactly 14.
        StringBuilder result = new StringBuilder(2 * width * height + 2);
        for (int y = 0; y < height; y++) {
            byte[] bytesY = bytes[y];
            for (int x = 0; x < width; x++) {
                switch (bytesY[x]) {
                    case 0:
                        result.append(" 0");
                        break;
                    case 1:
                        result.append(" 1");
                        break;
                    default:
                        result.append("  ");
                        break;
                }
            }
            result.append('\n');
        }
        return result.toString();
    }

    public void set(int x, int y, int value) {
        // Only the low 8 bits are kept, so 257 is stored as 1 and 255 as -1.
        bytes[y][x] = (byte) value;
    }

    public void set(int x, int y, boolean value) {
        bytes[y][x] = (byte) (value ? 1 : 0);
    }

}
