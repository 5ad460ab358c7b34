package app.scene;

/**
 * Layer entity that scenes and UI parts build on; subclasses that take touches override contains.
 */
public class LayerNode extends NonTouchableEntity {

    public LayerNode(float x, float y) {
        super(x, y);
    }

    public LayerNode() {
        super();
    }
}
