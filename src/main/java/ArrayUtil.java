final class ArrayUtil {

    /**
     * Returns a copy of the array that is n slots longer; the new slots are 0.
     */
    static int[] resize(int[] array, int n) {
        int[] grown = new int[array.length + n];
        System.arraycopy(array, 0, grown, 0, array.length);
        return grown;
    }
}
