// Stand-in for the 2D game engine (d.a.a.*, obfuscated, served by no registry): IUpdateHandler.
package d.a.a.c.c;

public interface a_2 {
	void onUpdate(float pSecondsElapsed);

	void reset();
}
