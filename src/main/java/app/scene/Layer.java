package app.scene;

/**
 * Plain container of the result screen's parts.
 */
public class Layer extends LayerNode {

    public Layer(float x, float y) {
        super(x, y);
    }

    public Layer() {
        super();
    }
}
