// Stand-in for the 2D game engine (d.a.a.*, obfuscated, served by no registry): IEntity.
package d.a.a.d;

public interface b_2 {
	float getX();

	float getY();

	float getInitialY();

	void setPosition(float pX, float pY);

	void setVisible(boolean pVisible);

	boolean isVisible();

	void setAlpha(float pAlpha);

	boolean detachSelf();

	void attachChild(b_2 pEntity);

	void detachChildren();

	void registerEntityModifier(d.a.a.d.d.j pModifier);

	float getScaleCenterX();
}
