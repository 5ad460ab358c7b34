// Stand-in for the 2D game engine (d.a.a.*, obfuscated, served by no registry): Scene: touch areas, scene/area listeners, touch binding, child scene.
package d.a.a.d.f;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class b_2 extends d.a.a.d.a_2 {
	private final List<c_2> mTouchAreas = new CopyOnWriteArrayList<c_2>();
	private a_2 mAreaListener;
	private b_3 mSceneListener;
	private boolean mAreaBinding, mSceneBinding, mFrontToBack;
	private c_2 mBoundArea;
	private boolean mSceneBound;
	private d.a.a.d.f.c.e_2 mBackground;
	private b_2 mChildScene, mParentScene;

	public b_2() {
	}

	public void k(c_2 pArea) {
		mTouchAreas.add(pArea);
	}

	public boolean s(c_2 pArea) {
		return mTouchAreas.remove(pArea);
	}

	/** clearTouchAreas. */
	public void g() {
		mTouchAreas.clear();
	}

	public void p(b_3 pListener) {
		mSceneListener = pListener;
	}

	public void n(a_2 pListener) {
		mAreaListener = pListener;
	}

	/** Areas registered last are tried first. */
	public void o() {
		mFrontToBack = true;
	}

	/** Scene listener binding: it keeps the MOVE/UP events of a DOWN it took. */
	public void q(boolean pEnabled) {
		mSceneBinding = pEnabled;
	}

	/** Touch area binding: an area keeps the MOVE/UP events of a DOWN it took. */
	public void r(boolean pEnabled) {
		mAreaBinding = pEnabled;
	}

	public void l(d.a.a.d.f.c.e_2 pBackground) {
		mBackground = pBackground;
	}

	public void setChildScene(b_2 pChildScene) {
		mChildScene = pChildScene;
		pChildScene.mParentScene = this;
	}

	/** clearChildScene. */
	public void K() {
		if (mChildScene != null) {
			mChildScene.mParentScene = null;
			mChildScene = null;
		}
	}

	public void back() {
		K();
		if (mParentScene != null) {
			mParentScene.K();
		}
	}

	// clear names used by some files
	public void registerTouchArea(c_2 pArea) {
		k(pArea);
	}

	public boolean unregisterTouchArea(c_2 pArea) {
		return s(pArea);
	}

	public void setOnSceneTouchListener(b_3 pListener) {
		p(pListener);
	}

	public void setOnAreaTouchListener(a_2 pListener) {
		n(pListener);
	}

	public void setTouchAreaBindingEnabled(boolean pEnabled) {
		r(pEnabled);
	}

	@Override
	protected void onManagedUpdate(float pSecondsElapsed) {
		if (mBackground != null) {
			mBackground.sprite.onUpdate(pSecondsElapsed);
		}
		super.onManagedUpdate(pSecondsElapsed);
		if (mChildScene != null) {
			mChildScene.onUpdate(pSecondsElapsed);
		}
	}

	/** onSceneTouchEvent: child scene first, then a bound receiver, then the areas, then the scene listener. */
	public boolean j(d.a.a.e.a.a_2 pEvent) {
		if (mChildScene != null && mChildScene.j(pEvent)) {
			return true;
		}
		boolean down = pEvent.f();
		boolean up = pEvent.h();
		if (!down && mBoundArea != null) {
			c_2 area = mBoundArea;
			if (up) {
				mBoundArea = null;
			}
			return touchArea(area, pEvent);
		}
		if (!down && mSceneBound) {
			mSceneBound = !up;
			return mSceneListener != null && mSceneListener.c(this, pEvent);
		}
		int n = mTouchAreas.size();
		for (int i = 0; i < n; i++) {
			c_2 area = mTouchAreas.get(mFrontToBack ? n - 1 - i : i);
			if (area.contains(pEvent.d(), pEvent.e()) && touchArea(area, pEvent)) {
				if (down && mAreaBinding) {
					mBoundArea = area;
				}
				return true;
			}
		}
		if (mSceneListener != null) {
			mSceneBound = down && mSceneBinding;
			return mSceneListener.c(this, pEvent);
		}
		return false;
	}

	private boolean touchArea(c_2 pArea, d.a.a.e.a.a_2 pEvent) {
		float[] local = pArea instanceof d.a.a.d.a_2
				? ((d.a.a.d.a_2) pArea).convertSceneToLocalCoordinates(pEvent.d(), pEvent.e())
				: new float[] { pEvent.d(), pEvent.e() };
		// the area answers first; the area listener gets the touches it leaves
		return pArea.onAreaTouched(pEvent, local[0], local[1])
				|| mAreaListener != null && mAreaListener.b(pEvent, pArea, local[0], local[1]);
	}

	/** IOnAreaTouchListener. */
	public interface a_2 {
		boolean b(d.a.a.e.a.a_2 pEvent, c_2 pArea, float pLocalX, float pLocalY);
	}

	/** IOnSceneTouchListener. */
	public interface b_3 {
		boolean c(b_2 pScene, d.a.a.e.a.a_2 pEvent);
	}

	/** ITouchArea. */
	public interface c_2 {
		boolean contains(float pX, float pY);

		boolean onAreaTouched(d.a.a.e.a.a_2 pEvent, float pLocalX, float pLocalY);
	}
}
