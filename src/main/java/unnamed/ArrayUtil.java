package unnamed;

import java.lang.reflect.Array;

/**
 * Appends to an array that grows as it fills (what ColorStateListInflater calls): the array is returned, or a larger
 * copy when it is full.
 */
public final class ArrayUtil {
    public static int[] appendInt(int[] array, int currentSize, int element) {
        if (currentSize + 1 > array.length) {
            int[] newArray = new int[growSize(currentSize)];
            System.arraycopy(array, 0, newArray, 0, currentSize);
            array = newArray;
        }
        array[currentSize] = element;
        return array;
    }

    @SuppressWarnings("unchecked")
    public static <T> T[] appendArray(T[] array, int currentSize, T element) {
        if (currentSize + 1 > array.length) {
            T[] newArray = (T[]) Array.newInstance(array.getClass().getComponentType(), growSize(currentSize));
            System.arraycopy(array, 0, newArray, 0, currentSize);
            array = newArray;
        }
        array[currentSize] = element;
        return array;
    }

    public static int growSize(int currentSize) {
        return currentSize <= 4 ? 8 : currentSize * 2;
    }
}
