/*
 * Composite unit that always creates a frame-2 front part and ends its children list with a
 * spriteId-18 ArrowUnit. Optional parts come in between, and childCount tracks the list.
 */
package app.unit;

import java.util.ArrayList;

public class PairUnit extends GameUnit {
    public GameUnit frontUnit = null;
    public GameUnit backUnit = null;
    public ArrowUnit bowUnit;
    public GameUnit childC = null;
    public GameUnit childD = null;

    public PairUnit(int p_type, boolean leftFacing) {
        this.typeId = p_type;
        this.facingLeft = leftFacing;
        super.initStats();
        this.frontUnit = new GameUnit(p_type, 2, leftFacing, this);
        ++this.childCount;
        this.children = new ArrayList();
        this.children.add(this.frontUnit);
        // Because of short-circuiting, GROUP_KINDS is indexed only when typeId is below 8; typeId
        // 15 never gets the back part.
        if ((this.typeId >= 8 || SpriteNames.GROUP_KINDS[this.typeId] != 0) && this.typeId != 15) {
            this.backUnit = new GameUnit(p_type, 3, leftFacing, this);
            ++this.childCount;
            this.children.add(this.backUnit);
        }

        if (this.typeId == 12 || this.getUnitGroup() == 2) {
            this.childC = new GameUnit(p_type, 24, leftFacing, this);
            this.childD = new GameUnit(p_type, 25, leftFacing, this);
            this.childCount += 2;
            this.children.add(this.childC);
            this.children.add(this.childD);
        }

        this.bowUnit = new ArrowUnit(p_type, 18, leftFacing, this);
        ++this.childCount;
        this.children.add(this.bowUnit);
    }
}
