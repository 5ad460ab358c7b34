/*
 * Draws a stretchable framed panel from one texture region. The constructor cuts the region into a
 * 3×3 grid of sub-regions, with corners and edges inset by a fixed border, and attaches one sprite
 * per cell. setSize then stretches the edge and centre sprites and moves the right column and
 * bottom row so the panel fills the new size while the corners keep their pixel size.
 */
package app.panel;

import app.scene.NonTouchableEntity;

import com.melverio.andplugin.PlistTexture;
import com.melverio.andplugin.PlistTextureRegionFactory;

public class NinePatchSprite extends NonTouchableEntity implements d.a.a.d.g.a_2 {
    public d.a.a.f.d.h.b_2[] patchRegions;
    public d.a.a.d.h.c_2[] patches;
    public float border, width, height;
    
    public NinePatchSprite(PlistTexture spriteGraphic, String regionName, int px) {
        this(PlistTextureRegionFactory.createFromAsset(spriteGraphic,regionName), px);
    }

    /**
     * The patches are stored row by row: 0 to 2 are the top row, 3 to 5 the middle, 6 to 8 the
     * bottom. Index 4 is the stretchable centre.
     */
    public NinePatchSprite(d.a.a.f.d.h.b_2 spriteGraphic, int px) {
        patches = new d.a.a.d.h.c_2[9];
        patchRegions = new d.a.a.f.d.h.b_2[patches.length];
        
        border = px;
        
        // Normalized texture coordinates are scaled back to pixels. For example, x1 0.25 and x2
        // 0.75 on a 512-wide texture give left 128 and right 384. With px 17, the inner bounds are
        // then 145 and 367.
        int left = Math.round(spriteGraphic.getTextureCoordinateX1()*spriteGraphic.getTexture().getWidth());
        int top = Math.round(spriteGraphic.getTextureCoordinateY1()*spriteGraphic.getTexture().getHeight());
        int right = Math.round(spriteGraphic.getTextureCoordinateX2()*spriteGraphic.getTexture().getWidth());
        int bottom = Math.round(spriteGraphic.getTextureCoordinateY2()*spriteGraphic.getTexture().getHeight());
        
        int innerLeft = left + px;
        int innerRight = right - px;
        int innerTop = top + px;
        int innerBottom = bottom - px;
        
        int[][] patchOrigins = new int[][]{
                new int[]{left, top},
                new int[]{innerLeft, top},
                new int[]{innerRight, top},
                new int[]{left, innerTop},
                new int[]{innerLeft, innerTop},
                new int[]{innerRight, innerTop},
                new int[]{left, innerBottom},
                new int[]{innerLeft, innerBottom},
                new int[]{innerRight, innerBottom}
        };

        int[][] patchEnds = new int[][]{
                new int[]{innerLeft, innerTop},
                new int[]{innerRight, innerTop},
                new int[]{right, innerTop},
                new int[]{innerLeft, innerBottom},
                new int[]{innerRight, innerBottom},
                new int[]{right, innerBottom},
                new int[]{innerLeft, bottom},
                new int[]{innerRight, bottom},
                new int[]{right, bottom}
        };

        for (int i = 0; i < patches.length; i++) {
            patchRegions[i] = new d.a.a.f.d.h.b_2(
                    spriteGraphic.getTexture(),
                    patchOrigins[i][0],
                    patchOrigins[i][1],
                    patchEnds[i][0] - patchOrigins[i][0],
                    patchEnds[i][1] - patchOrigins[i][1]);
            // Each sprite is placed relative to the region's top-left corner, so the panel's own
            // origin is its top-left.
            patches[i] = new d.a.a.d.h.c_2(
                    patchOrigins[i][0] - left,
                    patchOrigins[i][1] - top,
                    patchRegions[i]);
            attachChild(patches[i]);
        }
        // The starting size is the whole region's, so setSize must run before any stretched layout
        // applies.
        width = spriteGraphic.getWidth();
        height = spriteGraphic.getHeight();
    }

    /**
     * Example: border 17 and setSize(350, 140) give top and bottom edges 316 wide, side edges 106
     * high, the right column at x 333 and the bottom row at y 123.
     */
    public final void layoutPatches() {
        patches[1].setWidth(width - 2 * border);
        patches[3].setHeight(height - 2 * border);
        patches[5].setHeight(height - 2 * border);
        patches[7].setWidth(width - 2 * border);
        patches[2].setPosition(width - border, 
                patches[2].getY());
        // Patches 5 and 8 copy x from patch 2, and patch 8 copies y from patch 6. Those two must
        // therefore be moved first.
        patches[5].setPosition(patches[2].getX(), 
                patches[5].getY());
        patches[6].setPosition(patches[6].getX(), 
                height - border);
        patches[7].setPosition(patches[7].getX(), 
                height - border);
        patches[8].setPosition(patches[2].getX(), 
                patches[6].getY());
        
        patches[4].setSize(patches[1].getWidth(), 
                patches[3].getHeight());
    }

    /**
     * These overrides return the stored size instead of the child sprites' extent, so callers that
     * centre content, as GuideScene does, use the size last passed to setSize.
     */
    @Override
    public float getHeight() {
        return height;
    }

    @Override
    public float getWidth() {
        return width;
    }

    public void setSize(float width, float height) {
        this.width = width;
        this.height = height;
        layoutPatches();
    }
}
