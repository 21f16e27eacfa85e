/*
 * Helpers for long and Long arrays used as small id sets: add and remove return sorted arrays,
 * contains scans linearly, and asList and toArray convert between long[] and List<Long>.
 */
package com.mivilia.e_tech.core.utils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ArrayUtils {

    /**
     * Returns a new array holding src plus value, sorted ascending; duplicates are kept, so adding
     * 4 to {4, 1} gives {1, 4, 4}. A null or empty src gives just {value}.
     */
    public static long[] add(long[] src, long value) {
        if (src != null && src.length != 0) {
            long[] dest = new long[src.length + 1];
            System.arraycopy(src, 0, dest, 0, src.length);
            dest[src.length] = value;

            Arrays.sort(dest);
            return dest;
        }

        return new long[] {value};
    }

    /**
     * Boxed twin of the method above, with the same copy-then-sort result.
     */
    public static Long[] add(Long[] src, Long value) {
        if (src != null && src.length != 0) {
            Long[] dest = new Long[src.length + 1];
            System.arraycopy(src, 0, dest, 0, src.length);
            dest[src.length] = value;

            Arrays.sort(dest);
            return dest;
        }

        return new Long[] {value};
    }

    public static long[] remove(long[] src, long value) {
        // Sorts the caller's array in place first, because binarySearch needs sorted input; when
        // value is absent, that same sorted array is returned.
        Arrays.sort(src);
        if (src.length == 0 || Arrays.binarySearch(src, value) <= -1) {
            return src;
        }

        // Drops one matching element by copying around its index: removing 3 from {5, 1, 3} sorts
        // to {1, 3, 5}, finds index 1 and yields {1, 5}.
        long[] dest = new long[src.length - 1];
        int index = Arrays.binarySearch(src, value);
        if (index > -1) {
            System.arraycopy(src,0, dest, 0, index);
            System.arraycopy(src,index + 1, dest, index, src.length - index - 1);
        }
        return dest;
    }

    public static boolean contains(long[] src, long value) {
        if (src == null || src.length == 0) {
            return false;
        }

        for (int i = 0; i < src.length; i++) {
            if (src[i] == value) {
                return true;
            }
        }

        return false;
    }

    public static boolean contains(Long[] src, long value) {
        if (src == null || src.length == 0) {
            return false;
        }

        for (int i = 0; i < src.length; i++) {
            if (src[i] == value) {
                return true;
            }
        }

        return false;
    }

    /**
     * A null array gives an empty list rather than null.
     */
    public static ArrayList<Long> asList(long[] array) {
        ArrayList<Long> result = new ArrayList<>();
        if (array != null) {
            for (long l : array) {
                result.add(l);
            }
        }

        return result;
    }

    public static long[] toArray(List<Long> src) {
        // Null and empty lists both map to a zero-length array.
        if (src == null || src.isEmpty()) {
            return new long[0];
        }

        long[] dest = new long[src.size()];
        for (int i = 0; i < src.size(); i++) {
            dest[i] = src.get(i);
        }

        return dest;
    }

}
