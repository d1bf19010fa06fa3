/**
 * A rectangle by its four edges, in pixels.
 */
final class Rect {
    int left;
    int top;
    int right;
    int bottom;

    Rect() {
    }

    Rect(int left, int top, int right, int bottom) {
        set(this, left, top, right, bottom);
    }

    Rect(Rect other) {
        set(this, other.left, other.top, other.right, other.bottom);
    }

    /**
     * Writes all four edges of r in place; both the edge and the copying constructors go through
     * it, so a copy holds its own four ints, and other must not be null.
     */
    static void set(Rect r, int left, int top, int right, int bottom) {
        r.left = left;
        r.top = top;
        r.right = right;
        r.bottom = bottom;
    }
}
