/*
 * Mutable pair of float coordinates; both fields start at 0.
 */
package app.unit;

public class Point2 {
    public float x;
    public float y;
}
