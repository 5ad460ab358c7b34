/*
 * Composite unit whose constructor sets typeId, facing and parent, calls initStats, and then
 * creates one GameUnit per frame number. Each part is appended to children, and childCount rises
 * by the same count. Frames 4 to 7 and 8 to 13 are always present, and frames 22 and 23 are added
 * for typeId 8 and up.
 */
package app.unit;

import java.util.ArrayList;

public class ParentUnit extends GameUnit {
    public GameUnit childA;
    public GameUnit childB;
    public GameUnit childC;
    public GameUnit childD;
    public GameUnit childE;
    public GameUnit childF;
    public GameUnit childG;
    public GameUnit childH;
    public GameUnit childI;
    public GameUnit childJ;
    public GameUnit childK;
    public GameUnit childL;
    public GameUnit childM;

    public ParentUnit(int p_type, boolean leftFacing) {
        // Delegates with a null parent BattleUnit.
        this(p_type, leftFacing, null);
    }

    public ParentUnit(int p_type, boolean leftFacing, BattleUnit battleUnit) {
        this.typeId = p_type;
        this.facingLeft = leftFacing;
        this.parent = battleUnit;
        super.initStats();
        this.childA = new GameUnit(p_type, 4, leftFacing, this);
        this.childB = new GameUnit(p_type, 5, leftFacing, this);
        this.childCount += 2;
        this.children = new ArrayList();
        this.children.add(this.childA);
        this.children.add(this.childB);
        this.childC = new GameUnit(p_type, 6, leftFacing, this);
        this.childD = new GameUnit(p_type, 7, leftFacing, this);
        this.childCount += 2;
        this.children.add(this.childC);
        this.children.add(this.childD);
        if (this.typeId >= 8) {
            this.childE = new GameUnit(p_type, 22, leftFacing, this);
            this.childF = new GameUnit(p_type, 23, leftFacing, this);
            this.childCount += 2;
            this.children.add(this.childE);
            this.children.add(this.childF);
        }

        // typeId 3 is below 8, so childG is its only frame-22 child and never overlaps childE.
        if (this.typeId == 3) {
            this.childG = new GameUnit(p_type, 22, leftFacing, this);
            ++this.childCount;
            this.children.add(this.childG);
        }

        this.childH = new GameUnit(p_type, 8, leftFacing, this);
        this.childI = new GameUnit(p_type, 9, leftFacing, this);
        this.childL = new GameUnit(p_type, 12, leftFacing, this);
        this.childM = new GameUnit(p_type, 13, leftFacing, this);
        this.childCount += 4;
        // The list gets frames 8, 9, 12, 13 and then 10 and 11, so children's order differs from
        // frame order here. The fields H to M follow frame order 8 to 13.
        this.children.add(this.childH);
        this.children.add(this.childI);
        this.children.add(this.childL);
        this.children.add(this.childM);
        this.childJ = new GameUnit(p_type, 10, leftFacing, this);
        this.childK = new GameUnit(p_type, 11, leftFacing, this);
        this.childCount += 2;
        this.children.add(this.childJ);
        this.children.add(this.childK);

    }
}
