// Stand-in for the 2D game engine (d.a.a.*, obfuscated, served by no registry): TouchEvent.
package d.a.a.e.a;

import android.view.MotionEvent;

public class a_2 {
	private final float mX;
	private final float mY;
	private final int mAction;
	private final MotionEvent mMotionEvent;

	private a_2(float pX, float pY, int pAction, MotionEvent pMotionEvent) {
		mX = pX;
		mY = pY;
		mAction = pAction;
		mMotionEvent = pMotionEvent;
	}

	/** pAction is a MotionEvent.ACTION_* value; the motion event may be null. */
	public static a_2 obtain(float pX, float pY, int pAction, MotionEvent pMotionEvent) {
		return new a_2(pX, pY, pAction, pMotionEvent);
	}

	public MotionEvent b() {
		return mMotionEvent;
	}

	public float d() {
		return mX;
	}

	public float e() {
		return mY;
	}

	public boolean f() {
		return mAction == MotionEvent.ACTION_DOWN;
	}

	public boolean g() {
		return mAction == MotionEvent.ACTION_MOVE;
	}

	public boolean h() {
		return mAction == MotionEvent.ACTION_UP;
	}
}
