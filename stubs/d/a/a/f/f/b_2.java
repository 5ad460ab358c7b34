// Stand-in for the 2D game engine (d.a.a.*, obfuscated, served by no registry): RectangleVertexBuffer (drawing only: an empty token).
package d.a.a.f.f;

public class b_2 {
}
