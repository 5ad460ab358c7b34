// Stand-in for the 2D game engine (d.a.a.*, obfuscated, served by no registry): Text, sized by measuring its lines with the font's Paint.
package d.a.a.d.i;

public class b_2 extends d.a.a.d.g.b_2 {
	protected final d.a.a.f.c.a_2 mFont;
	protected String mText;

	public b_2(float pX, float pY, d.a.a.f.c.a_2 pFont, String pText) {
		super(pX, pY, pFont.measureWidth(pText), pFont.measureHeight(pText));
		mFont = pFont;
		mText = pText;
	}
}
