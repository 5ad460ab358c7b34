package sound.media;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;

import java.io.IOException;

/**
 * Loads assets under basePath into prepared MediaPlayers and registers each one with its group.
 */
public class MediaLoader {

	// ===========================================================
	// Fields
	// ===========================================================

	public static String basePath = "";

	// ===========================================================
	// Getter & Setter
	// ===========================================================

	public static void resetBasePath() {
		MediaLoader.setBasePath("");
	}

	/**
	 * The path is prefixed directly to asset paths, so it must be empty or end with '/', e.g.
	 * "music/" + "a.mp3".
	 */
	public static void setBasePath(final String pBasePath) {
		if (pBasePath.endsWith("/") || pBasePath.length() == 0)
			MediaLoader.basePath = pBasePath;
		else
			throw new IllegalStateException("pAssetBasePath must end with '/' or be lenght zero.");
	}

	// ===========================================================
	// Methods
	// ===========================================================

	/**
	 * 加载音乐
	 *
	 * @throws IOException
	 */
	public static MediaSound load(MediaGroup pMusicGroup, final Context pContext, final String pAssetPath) throws IOException {
		// prepare() blocks until the player is ready. The sound joins the group only after openFd
		// and prepare succeed.
		final MediaPlayer mediaPlayer = new MediaPlayer();
		try {
			final AssetFileDescriptor assetFileDescriptor = pContext.getAssets().openFd(MediaLoader.basePath + pAssetPath);
			try {
				mediaPlayer.setDataSource(assetFileDescriptor.getFileDescriptor(), assetFileDescriptor.getStartOffset(), assetFileDescriptor.getLength());
			} finally {
				assetFileDescriptor.close();
			}
			mediaPlayer.prepare();
		} catch (final IOException | RuntimeException e) {
			mediaPlayer.release();
			throw e;
		}
		MediaSound playerHandle = new MediaSound(pMusicGroup, mediaPlayer);
		pMusicGroup.add(playerHandle);
		return playerHandle;
	}
}
