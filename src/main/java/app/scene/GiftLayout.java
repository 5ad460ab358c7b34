/*
 * Two parallel two-entry constant tables of tile counts and offsets.
 */
package app.scene;

public interface GiftLayout {

    int tileCounts[] = {4, 4};

    int tileOffsets[] = {107, 173};
}
