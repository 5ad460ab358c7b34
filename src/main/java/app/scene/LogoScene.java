/*
 * Displays a full-screen logo while the activity initializes, then hands control back. The
 * constructor sends message 1 to its own Handler. Each delivery checks activity.initialized and
 * either calls releaseLogoAndResume or resends itself 100 ms later, so polling repeats until
 * initialization finishes.
 */
package app.scene;

import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;

import com.xy.kom.GameActivity;

import game.core.GameContext;

import java.util.ArrayList;

import d.a.a.d.f.c.e_2;
import d.a.a.f.d.e.c.b_2;

public class LogoScene extends BaseScene {
	public d.a.a.f.d.h.b_2 logoSprite;
	public d.a.a.f.d.e.c.a_2 logoTexture;
	public e_2 logoLayer;
	public Handler handler;

	public LogoScene(GameActivity activity) {
		super(activity);
		// polls until the activity is ready, then continues loading
		handler = new Handler(new Handler.Callback() {
			@Override
			public boolean handleMessage(final Message msg) {
				if(1 == msg.what){
					if(LogoScene.this.activity.initialized)
						LogoScene.this.activity.releaseLogoAndResume();
					else getHandler(LogoScene.this).sendEmptyMessageDelayed(1, 100);
					return true;
				}
				return false;
			}
		});
		handler.sendEmptyMessage(1);
	}

	@Override
	public boolean onKeyDown(final int pKeyCode, final KeyEvent pEvent) {
		// Consumes back presses so the logo cannot be dismissed.
		if (pKeyCode == KeyEvent.KEYCODE_BACK && pEvent.getAction() == KeyEvent.ACTION_DOWN) {
			return true;
		}
		return false;
	}

	@Override
	public void bindHandlers() {
		//do nothing
	}

	@Override
	public void registerButtons() {
		//do nothing
	}

	@Override
	public void loadRegions() {
		logoSprite = b_2.a(logoTexture, activity, "logo.jpg", 0, 0);
	}

	@Override
	public void loadTextures() {
		// Must run before loadRegions, which builds the logo region from this texture.
		logoTexture = new d.a.a.f.d.e.c.a_2(1024, 512,d.a.a.f.d.d_2.h);
		textures = new ArrayList<>();
		textures.add(logoTexture);
	}


	@Override
	public void createEntities() {
		logoLayer = new e_2(new d.a.a.d.h.c_2(0, 0, logoSprite));
		l(logoLayer);
	}

	@Override
	public boolean isLoaded2() {
		return true;
	}

	@Override
	public void onLoaded() {
		//do nothing
	}

	/**
	 * Hands startInitThread to the UI thread, whichever thread calls this.
	 */
	public void finishLogo() {
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				activity.startInitThread();
				
			}
		});

	}

	public void releaseLogoTexture() {
		GameContext.removeBatches(logoTexture);
	}

	public void unloadLogoTexture() {
		GameContext.getActivity().k().n().e(logoTexture);
	}

	public static Handler getHandler(LogoScene scene) {
		return scene.handler;
	}
}
