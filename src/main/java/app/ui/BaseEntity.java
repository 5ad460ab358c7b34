/*
 * Abstract base for UI nodes; it adds nothing to LayerNode.
 */
package app.ui;

import app.scene.LayerNode;

public abstract class BaseEntity extends LayerNode{
	
}
