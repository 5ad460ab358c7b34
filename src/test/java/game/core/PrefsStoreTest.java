package game.core;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PrefsStoreTest {

	@Test
	public void checksummedValueSurvivesAndTamperingResetsIt() {
		Context ctx = RuntimeEnvironment.getApplication();
		PrefsStore.prefs = null;
		assertEquals(1000, PrefsStore.getCoinCount(ctx, "total_coin"));

		PrefsStore.setIntWithChecksum(ctx, "total_coin", 1500);
		assertEquals(1500, PrefsStore.getCoinCount(ctx, "total_coin"));

		// written without its checksum, as an edited save file would be
		PrefsStore.setInt(ctx, "total_coin", 999999);
		assertEquals(1000, PrefsStore.getCoinCount(ctx, "total_coin"));
		assertEquals(1000, PrefsStore.getInt(ctx, "total_coin", 0));
	}

}
