/*
 * Holds a single shared array of three horizontal column offsets.
 */
package app.scene;

public interface ColumnXs {
    int[] columnOffsets = new int[] {95, 194, 293};
}
