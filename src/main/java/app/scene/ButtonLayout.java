/*
 * Two shared arrays: three per-column counts and three x positions.
 */
package app.scene;

public interface ButtonLayout {
    int[] columnCounts = new int[] {4, 4, 4};
    int[] columnPositions = new int[] {107, 173, 240};
}
