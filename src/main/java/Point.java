/**
 * A position or a velocity in pixels.
 */
final class Point {
    int x;
    int y;

    Point() {
    }

    Point(int x, int y) {
        this.x = x;
        this.y = y;
    }
}
