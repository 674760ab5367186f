package app.stepup;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

public abstract class CharUtil {

    public static String join(List<char[]> listOfArrays) {
        StringBuilder sb = new StringBuilder();
        Iterator<char[]> iterator = listOfArrays.iterator();
        scratchA = (scratchB + 73) % 128;
        while (iterator.hasNext()) {
            int check = scratchB + 103;
            scratchA = check % 128;
            sb.append(iterator.next());
            if (check % 2 != 0) {
                throw null;
            }
            scratchA = (scratchB + 55) % 128;
        }
        String text = sb.toString();
        scratchB = (scratchA + 103) % 128;
        return text;
    }

    public static String toText(char[] charArray) {
        int start = scratchA;
        scratchB = (start + 7) % 128;
        if (charArray != null) {
            scratchB = (start + 65) % 128;
            if (charArray.length != 0) {
                String text = new String(charArray);
                int check = scratchB + 125;
                scratchA = check % 128;
                if (check % 2 != 0) {
                    throw null;
                }
                return text;
            }
        }
        int check = scratchB + 3;
        scratchA = check % 128;
        if (check % 2 != 0) {
            throw new ArithmeticException("/ by zero");
        }
        return null;
    }

    public static char[] toChars(String characters) {
        int start = scratchB;
        scratchA = (start + 55) % 128;
        if (characters != null) {
            int check = start + 15;
            scratchA = check % 128;
            if (check % 2 != 0) {
                throw null;
            }
            if (!characters.isEmpty()) {
                char[] charArray = characters.toCharArray();
                int step = scratchA + 11;
                scratchB = step % 128;
                if (step % 2 == 0) {
                    throw new ArithmeticException("/ by zero");
                }
                return charArray;
            }
        }
        char[] charArray = new char[0];
        scratchA = (scratchB + 71) % 128;
        return charArray;
    }

    /**
     * Fills an array with the fill character.
     * @param dataArray The array to fill.
     * @return The filled array, or a new empty array if the input is null or empty.
     */
    public static char[] fill(char[] dataArray) {
        scratchB = (scratchA + 65) % 128;
        if (!isEmptyArray(dataArray)) {
            Arrays.fill(dataArray, fillChar);
            scratchA = (scratchB + 83) % 128;
            return dataArray;
        }
        scratchA = (scratchB + 35) % 128;
        return new char[0];
    }

    /**
     * Fills each character array of a list in place.
     * @param originalList The list of character arrays.
     * @return The same list, or a new empty list if the input is null.
     */
    public static List<char[]> copyList(List<char[]> originalList) {
        int check = scratchB + 107;
        scratchA = check % 128;
        if (check % 2 != 0) {
            throw null;
        }
        if (originalList == null) {
            ArrayList<char[]> emptyList = new ArrayList<>();
            scratchB = (scratchA + 13) % 128;
            return emptyList;
        }
        Iterator<char[]> iterator = originalList.iterator();
        scratchB = (scratchA + 57) % 128;
        while (true) {
            boolean hasNext = iterator.hasNext();
            int step = scratchB + 45;
            scratchA = step % 128;
            if (!hasNext) {
                return originalList;
            }
            fill(iterator.next());
            if (step % 2 != 0) {
                throw null;
            }
            scratchB = (scratchA + 101) % 128;
        }
    }

    /**
     * Checks if an array is empty.
     * @param array The array to check.
     * @return true if the array is empty or null, false otherwise.
     */
    public static boolean isEmptyArray(char[] array) {
        int start = (scratchB + 107) % 128;
        scratchA = start;
        if (array != null) {
            int next = (start + 93) % 128;
            scratchB = next;
            if (array.length != 0) {
                int check = next + 27;
                scratchA = check % 128;
                if (check % 2 != 0) {
                    throw null;
                }
                return false;
            }
        }
        scratchA = (scratchB + 19) % 128;
        return true;
    }

    // Integrity counters: every method steps them, and a wrong parity aborts with an exception.
    private static int scratchB = 1;
    private static int scratchA = 0;
    private static char fillChar = '0';

    static {
        int seed = 0x61;
        scratchB = seed % 128;
        if (seed % 2 == 0) {
            throw null;
        }
    }
}
