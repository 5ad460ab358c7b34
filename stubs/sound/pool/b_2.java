// Stand-in for the 2D game engine (d.a.a.*, obfuscated, served by no registry): SoundFactory, loading into the group's SoundPool.
package sound.pool;

import android.content.Context;
import android.content.res.AssetFileDescriptor;

import java.io.IOException;

public class b_2 {
	/** createSoundFromAsset. */
	public static a_2 a(SoundPoolGroup pGroup, Context pContext, String pAssetPath) throws IOException {
		int soundId;
		try (AssetFileDescriptor fd = pContext.getAssets().openFd(pAssetPath)) {
			soundId = pGroup.getSoundPool().load(fd, 1);
		}
		a_2 sound = new a_2(pGroup, soundId);
		pGroup.add(sound);
		return sound;
	}
}
