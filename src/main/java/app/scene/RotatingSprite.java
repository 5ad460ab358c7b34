/*
 * A sprite that can also turn with another sprite's rotation, around a pivot set by setPivot that
 * defaults to (0, 0).
 */
package app.scene;

import javax.microedition.khronos.opengles.GL10;

public class RotatingSprite extends d.a.a.d.h.c_2 {

    public d.a.a.d.h.b_2 rotationParent;

    public float pivotX;
    public float pivotY;

    public RotatingSprite(float x, float y, d.a.a.f.d.h.b_2 textureRegion) {
        super(x, y, textureRegion);
    }

    // 跟随绑定精灵的旋转角度，绕轴心点旋转
    @Override
    public void applyRotation(GL10 gl) {
        // Translating to the pivot, rotating about z and translating back keeps the pivot point
        // fixed while the rest turns around it. With no parent, or an angle of 0, only the
        // sprite's own rotation applies.
        if (this.rotationParent != null) {
            float angle = this.rotationParent.getRotation();
            if (angle != 0.0f) {
                gl.glTranslatef(this.pivotX, this.pivotY, 0.0f);
                gl.glRotatef(angle, 0.0f, 0.0f, 1.0f);
                gl.glTranslatef(-this.pivotX, -this.pivotY, 0.0f);
            }
        }
        super.applyRotation(gl);
    }

    public void setRotationParent(d.a.a.d.h.b_2 parent) {
        this.rotationParent = parent;
    }

    public void setPivot(float x, float y) {
        this.pivotX = x;
        this.pivotY = y;
    }
}
