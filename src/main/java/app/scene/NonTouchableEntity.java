/*
 * An entity that never reports a hit, since contains and onAreaTouched both return false. Like
 * BaseScene, both attachChild overloads call detachSelf on the child before the superclass attach.
 */
package app.scene;

public class NonTouchableEntity extends d.a.a.d.a_2 implements d.a.a.d.f.b_2.c_2 {

    public NonTouchableEntity(float x, float y) {
        super(x, y);
    }

    public NonTouchableEntity() {
        this(0, 0);
    }

    @Override
    public boolean contains(float x, float y) {
        return false;
    }

    @Override
    public boolean onAreaTouched(d.a.a.e.a.a_2 pSceneTouchEvent, float touchAreaLocalX, float touchAreaLocalY) {
        return false;
    }

    @Override
    public synchronized void attachChild(d.a.a.d.b_2 entity) {
        entity.detachSelf();
        super.attachChild(entity);
    }

    @Override
    public synchronized boolean attachChild(d.a.a.d.b_2 entity, int index) {
        entity.detachSelf();
        return super.attachChild(entity, index);
    }

}
