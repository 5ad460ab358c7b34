// Stand-in for the 2D game engine (d.a.a.*, obfuscated, served by no registry): Font; measures text with a Paint of its typeface and size.
package d.a.a.f.c;

import android.graphics.Paint;
import android.graphics.Typeface;

public class a_2 {
	private final Paint mPaint = new Paint();

	public a_2(d.a.a.f.d.a_2 pTexture, Typeface pTypeface, float pSize, boolean pAntiAlias, int pColor) {
		mPaint.setTypeface(pTypeface);
		mPaint.setTextSize(pSize);
		mPaint.setAntiAlias(pAntiAlias);
		mPaint.setColor(pColor);
	}

	/** Width of the widest line. */
	public float measureWidth(String pText) {
		float max = 0;
		for (String line : pText.split("\n", -1)) {
			max = Math.max(max, mPaint.measureText(line));
		}
		return max;
	}

	public float measureHeight(String pText) {
		return pText.split("\n", -1).length * mPaint.getFontSpacing();
	}
}
