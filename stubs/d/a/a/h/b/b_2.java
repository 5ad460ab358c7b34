// Stand-in for the 2D game engine (d.a.a.*, obfuscated, served by no registry): BaseGameActivity: d() on create, then a(), c(), setScene and b() on the first resume; the loop runs while resumed.
package d.a.a.h.b;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

public abstract class b_2 extends Activity {
	protected d.a.a.c.a_2 a;
	protected View c;
	private boolean mLoaded;

	/** onLoadResources. */
	public abstract void a();

	/** onLoadComplete. */
	public abstract void b();

	/** onLoadScene. */
	public abstract d.a.a.d.f.b_2 c();

	/** onLoadEngine. */
	public abstract d.a.a.c.a_2 d();

	@Override
	protected void onCreate(Bundle pSavedInstanceState) {
		super.onCreate(pSavedInstanceState);
		a = d();
		c = new View(this);
		c.setOnTouchListener((v, ev) -> {
			final float x = ev.getX(), y = ev.getY();
			final int action = ev.getActionMasked();
			if (a.getEngineOptions().e().runOnUpdateThread) {
				final android.view.MotionEvent copy = android.view.MotionEvent.obtain(ev);
				a.runOnUpdateThread(() -> a.onTouch(x, y, action, copy));
				return true;
			}
			return a.onTouch(x, y, action, ev);
		});
		setContentView(c);
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (!mLoaded) {
			a();
			d.a.a.d.f.b_2 scene = c();
			a.B(scene);
			b();
			mLoaded = true;
		}
		a.start();
	}

	@Override
	protected void onPause() {
		super.onPause();
		a.stop();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		a.stop();
	}

	public d.a.a.c.a_2 k() {
		return a;
	}

	/** runOnUpdateThread. */
	public void s(Runnable pRunnable) {
		a.runOnUpdateThread(pRunnable);
	}

	public void runOnUpdateThread(Runnable pRunnable) {
		s(pRunnable);
	}
}
