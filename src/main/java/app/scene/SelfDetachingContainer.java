/*
 * A container that calls detachSelf on each child passed to o or to the indexed attachChild before
 * the superclass call.
 */
package app.scene;

public class SelfDetachingContainer extends d.a.a.d.h.e.c_2 {

    public SelfDetachingContainer(d.a.a.f.d.a_2 texture, int capacity) {
        super(texture, capacity);
    }

    @Override
    public synchronized void o(d.a.a.d.h.b_2 child) {
        child.detachSelf();
        super.o(child);
    }

    @Override
    public synchronized boolean attachChild(d.a.a.d.b_2 child, int index) {
        child.detachSelf();
        return super.attachChild(child, index);
    }
}
