// Stand-in for the 2D game engine (d.a.a.*, obfuscated, served by no registry): Engine: the update loop on its own thread, a runnable queue, touch entry. No GL drawing.
package d.a.a.c;

import android.view.MotionEvent;

import java.util.concurrent.ConcurrentLinkedQueue;

import sound.media.MediaGroup;
import sound.pool.SoundPoolGroup;

public class a_2 {
	/** False: start() runs no thread and a test drives step() itself. */
	public static boolean threaded = true;

	private final d.a.a.c.d.a_2 mOptions;
	private final d.a.a.f.d.c_2 mTextureManager = new d.a.a.f.d.c_2();
	private final d.a.a.f.c.b_2 mFontManager = new d.a.a.f.c.b_2();
	private final SoundPoolGroup mSoundManager;
	private final MediaGroup mMusicManager;
	private final ConcurrentLinkedQueue<Runnable> mRunnables = new ConcurrentLinkedQueue<Runnable>();
	private volatile d.a.a.d.f.b_2 mScene;
	private volatile boolean mRunning;
	private Thread mThread;

	public a_2(d.a.a.c.d.a_2 pOptions) {
		mOptions = pOptions;
		mSoundManager = pOptions.needsSound ? new SoundPoolGroup() : null;
		mMusicManager = pOptions.needsMusic ? new MediaGroup() : null;
	}

	/** setScene. */
	public void B(d.a.a.d.f.b_2 pScene) {
		mScene = pScene;
	}

	/** getScene. */
	public d.a.a.d.f.b_2 k() {
		return mScene;
	}

	public d.a.a.c.b.b_2 e() {
		return mOptions.camera;
	}

	public d.a.a.f.d.c_2 n() {
		return mTextureManager;
	}

	public d.a.a.f.c.b_2 h() {
		return mFontManager;
	}

	public SoundPoolGroup m() {
		return mSoundManager;
	}

	public MediaGroup i() {
		return mMusicManager;
	}

	public d.a.a.c.d.a_2 getEngineOptions() {
		return mOptions;
	}

	/** Runs pRunnable at the start of the next tick, on the update thread. */
	public void runOnUpdateThread(Runnable pRunnable) {
		mRunnables.add(pRunnable);
	}

	public synchronized void start() {
		if (mRunning) {
			return;
		}
		mRunning = true;
		if (threaded) {
			mThread = new Thread(this::loop, "UpdateThread");
			mThread.start();
		}
	}

	public synchronized void stop() {
		mRunning = false;
		if (mThread != null) {
			mThread.interrupt();
			mThread = null;
		}
	}

	private void loop() {
		long last = System.nanoTime();
		while (mRunning) {
			try {
				Thread.sleep(16);
			} catch (InterruptedException e) {
				return;
			}
			long now = System.nanoTime();
			step((now - last) / 1e9f);
			last = now;
		}
	}

	/** One tick: queued runnables, then the scene tree, then the camera (HUD, smooth motion). */
	public synchronized void step(float pSecondsElapsed) {
		Runnable r;
		while ((r = mRunnables.poll()) != null) {
			r.run();
		}
		d.a.a.d.f.b_2 scene = mScene;
		if (scene != null) {
			scene.onUpdate(pSecondsElapsed);
		}
		e().onUpdate(pSecondsElapsed);
	}

	/** A touch in screen pixels: the HUD gets it first, then the scene in scene coordinates. */
	public boolean onTouch(float pX, float pY, int pAction, MotionEvent pMotionEvent) {
		d.a.a.c.b.e.a_2 hud = e().n();
		if (hud != null && hud.j(d.a.a.e.a.a_2.obtain(pX, pY, pAction, pMotionEvent))) {
			return true;
		}
		d.a.a.d.f.b_2 scene = mScene;
		return scene != null
				&& scene.j(d.a.a.e.a.a_2.obtain(pX + e().getMinX(), pY + e().getMinY(), pAction, pMotionEvent));
	}
}
