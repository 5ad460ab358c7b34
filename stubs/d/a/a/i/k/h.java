// Stand-in for the 2D game engine (d.a.a.*, obfuscated, served by no registry): IModifier.
package d.a.a.i.k;

public interface h<T> {
	void reset();

	boolean isFinished();

	boolean isRemoveWhenFinished();

	void setRemoveWhenFinished(boolean pRemoveWhenFinished);

	float getSecondsElapsed();

	float getDuration();

	/** Returns the seconds this call used. */
	float onUpdate(float pSecondsElapsed, T pItem);

	void addModifierListener(c_2<T> pListener);

	boolean removeModifierListener(c_2<T> pListener);

	/** DeepCopyNotSupportedException (unchecked). */
	class b_2 extends RuntimeException {
	}

	/** IModifierListener: a = finished, b = started. */
	interface c_2<T> {
		void a(h<T> pModifier, T pItem);

		void b(h<T> pModifier, T pItem);
	}
}
