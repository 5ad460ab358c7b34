// Stand-in for the 2D game engine (d.a.a.*, obfuscated, served by no registry): ChangeableText, re-measured when its text changes.
package d.a.a.d.i;

public class a_2 extends d.a.a.d.i.b_2 {
	public a_2(float pX, float pY, d.a.a.f.c.a_2 pFont, String pText) {
		super(pX, pY, pFont, pText);
	}

	public a_2(float pX, float pY, d.a.a.f.c.a_2 pFont, String pText, int pMaxLength) {
		super(pX, pY, pFont, pText);
	}

	public a_2(float pX, float pY, d.a.a.f.c.a_2 pFont, String pText, d.a.a.i.c_2 pAlign, int pMaxLength) {
		super(pX, pY, pFont, pText);
	}

	/** setText. */
	public void i(String pText) {
		mText = pText;
		setSize(mFont.measureWidth(pText), mFont.measureHeight(pText));
	}
}
