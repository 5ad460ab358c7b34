/*
 * Composite unit that builds its child GameUnit and ArrowUnit parts from typeId and facing. Each
 * part goes into a named field and is appended to children, and childCount rises by the same
 * amount. Which parts exist depends on SpriteNames.GROUP_FIRST, typeId, getUnitGroup and
 * MotionTables.isValidFrame, and mainUnit is always first in the list.
 */
package app.unit;

import java.util.ArrayList;
import java.util.Arrays;

public class MultiUnit extends GameUnit {

    public GameUnit mainUnit = null;
    public GameUnit sideUnit = null;
    public GameUnit extraUnit = null;
    public ArrowUnit firstProjectile;
    public ArrowUnit secondProjectile;
    public ArrowUnit thirdProjectile;
    public GameUnit[] subUnits;

    public MultiUnit(int p_type, boolean leftFacing) {
        this.typeId = p_type;
        this.facingLeft = leftFacing;
        super.initStats();
        this.mainUnit = new GameUnit(p_type, 0, leftFacing, this);
        ++this.childCount;
        this.children = new ArrayList();
        this.children.add(this.mainUnit);
        // binarySearch needs GROUP_FIRST sorted ascending; a negative result means typeId is
        // absent, and only then is sideUnit added.
        if (Arrays.binarySearch(SpriteNames.GROUP_FIRST, this.typeId) < 0) {
            this.sideUnit = new GameUnit(p_type, 1, leftFacing, this);
            ++this.childCount;
            this.children.add(this.sideUnit);
        }

        if (this.typeId == 15) {
            this.extraUnit = new GameUnit(p_type, 26, leftFacing, this);
            ++this.childCount;
            this.children.add(this.extraUnit);
        }

        // Group 2 gets five sub-units for frames 27 to 31 plus firstProjectile, but never the
        // second or third projectile.
        if (this.getUnitGroup() == 2) {
            this.subUnits = new GameUnit[5];
            this.subUnits[0] = new GameUnit(p_type, 27, leftFacing, this);
            this.subUnits[1] = new GameUnit(p_type, 28, leftFacing, this);
            this.subUnits[2] = new GameUnit(p_type, 29, leftFacing, this);
            this.subUnits[3] = new GameUnit(p_type, 30, leftFacing, this);
            this.subUnits[4] = new GameUnit(p_type, 31, leftFacing, this);
            this.childCount += 5;

            for (int i = 0; i < 5; ++i) {
                this.children.add(this.subUnits[i]);
            }
        }

        // typeId 3 also gets firstProjectile outside group 2.
        if (this.getUnitGroup() == 2 || this.typeId == 3) {
            this.firstProjectile = new ArrowUnit(p_type, 15, leftFacing, this);
            ++this.childCount;
            this.children.add(this.firstProjectile);
        }

        // Frames 16 and 17 are added only when MotionTables reports them valid for this group and
        // type.
        if (this.getUnitGroup() != 2 && MotionTables.isValidFrame(this.getUnitGroup(), this.typeId, 16)) {
            this.secondProjectile = new ArrowUnit(p_type, 16, leftFacing, this);
            ++this.childCount;
            this.children.add(this.secondProjectile);
        }

        if (this.getUnitGroup() != 2 && MotionTables.isValidFrame(this.getUnitGroup(), this.typeId, 17)) {
            this.thirdProjectile = new ArrowUnit(p_type, 17, leftFacing, this);
            ++this.childCount;
            this.children.add(this.thirdProjectile);
        }
    }
}
