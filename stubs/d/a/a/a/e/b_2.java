// Stand-in for the 2D game engine (d.a.a.*, obfuscated, served by no registry): MusicFactory, handed on to sound.media.MediaLoader.
package d.a.a.a.e;

import android.content.Context;

import java.io.IOException;

import sound.media.MediaGroup;
import sound.media.MediaLoader;

public class b_2 {
	/** createMusicFromAsset: the group keeps the loaded player; the returned Music drives the same player. */
	public static a_2 a(MediaGroup pGroup, Context pContext, String pAssetPath) throws IOException {
		return new a_2(pGroup, MediaLoader.load(pGroup, pContext, pAssetPath).getMediaPlayer());
	}
}
