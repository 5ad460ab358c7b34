package sound.pool;

import android.content.Context;
import android.content.res.AssetFileDescriptor;

import java.io.IOException;

/**
 * Loads an asset into a SoundPool sample and registers it with its group.
 */
public class b_2 {

	public static a_2 a(SoundPoolGroup group, Context context, String assetPath) throws IOException {
		AssetFileDescriptor fd = context.getAssets().openFd(assetPath);
		int soundId = group.getSoundPool().load(fd, 1);
		a_2 sound = new a_2(group, soundId);
		group.add(sound);
		return sound;
	}
}
