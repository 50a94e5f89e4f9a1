// Stand-in for the media player library's utility class (obfuscated name j5.n0_2): the ceiling
// binary search over a sorted array.
package j5;

import java.util.Arrays;

public final class n0_2 {
    private n0_2() {
    }

    /**
     * Index of the first element greater than value; with inclusive, an element equal to value
     * counts too (the last of equal ones). With stayInBounds the result is at most length - 1.
     */
    public static int e(long[] array, long value, boolean inclusive, boolean stayInBounds) {
        int index = Arrays.binarySearch(array, value);
        if (index < 0) {
            index = ~index;
        } else {
            while (index + 1 < array.length && array[index + 1] == value) {
                index++;
            }
            if (!inclusive) {
                index++;
            }
        }
        return stayInBounds ? Math.min(array.length - 1, index) : index;
    }
}
