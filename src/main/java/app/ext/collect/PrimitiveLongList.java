package app.ext.collect;

import java.util.Arrays;

/** A growable list of longs without boxing; values holds size entries. */
public final class PrimitiveLongList {
    public long[] values = new long[10];
    public int size;

    public void add(long value) {
        if (size == values.length) {
            values = Arrays.copyOf(values, size * 2);
        }
        values[size++] = value;
    }

    public void checkIndex(int index) {
        if (index < 0 || index >= size) {
            throw new IndexOutOfBoundsException("Index:" + index + ", Size:" + size);
        }
    }
}
