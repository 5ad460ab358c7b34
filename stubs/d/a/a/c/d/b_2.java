// Stand-in for the 2D game engine (d.a.a.*, obfuscated, served by no registry): RenderOptions (drawing: no effect here).
package d.a.a.c.d;

public class b_2 {
	/** disableExtensionVertexBufferObjects. */
	public b_2 a() {
		return this;
	}
}
