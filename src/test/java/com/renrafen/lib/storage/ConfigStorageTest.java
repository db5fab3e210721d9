/*
 * Checks both IConfig stores, one on SharedPreferences and one on a JSON file on external storage.
 * Each is given one value of every supported type through one instance and read back through a
 * second one. The SD-card test also covers SdConfig's text files, checks that file descriptors are
 * closed after use, and checks what happens once storage is unmounted.
 */
package com.renrafen.lib.storage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.os.Environment;

import com.renrafen.lib.storage.impl.AbsConfigSDCard;
import com.renrafen.lib.storage.impl.AbsConfigSharedPreference;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class ConfigStorageTest {
    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * Stores its settings in the private SharedPreferences file "test_config".
     */
    static class Prefs extends AbsConfigSharedPreference {
        Prefs(Context context) { super(context); }
        @Override protected String getTabName(Context context) { return "test_config"; }
        @Override protected int getTabMode(Context context) { return Context.MODE_PRIVATE; }
    }

    /**
     * Stores its settings in test_config.json, which the test finds under "amber widgets" on
     * external storage.
     */
    static class Card extends AbsConfigSDCard {
        @Override protected String getFileName() { return "test_config.json"; }
    }

    /** Writes one value of each type, then reads them through a second instance. */
    private void storesAndReadsEachType(IConfig config, IConfig again) {
        assertTrue(config.setConfig(context, "i", 7));
        // 1L << 40 is 1099511627776, beyond int range, so it only comes back intact if it is
        // stored as a long.
        config.setConfig(context, "l", 1L << 40);
        config.setConfig(context, "s", "text");
        config.setConfig(context, "b", true);
        config.setConfig(context, "f", 1.5f);
        config.setConfig(context, "d", 2.25d);
        config.setConfig(context, "y", (byte) 3);
        // 300 is beyond byte range, so it checks that short is stored apart from byte.
        config.setConfig(context, "h", (short) 300);
        assertEquals(7, again.getConfig(context, "i", 0));
        assertEquals(1L << 40, again.getConfig(context, "l", 0L));
        assertEquals("text", again.getConfig(context, "s", ""));
        assertTrue(again.getConfig(context, "b", false));
        assertEquals(1.5f, again.getConfig(context, "f", 0f), 0f);
        assertEquals(2.25d, again.getConfig(context, "d", 0d), 0d);
        assertEquals((byte) 3, again.getConfig(context, "y", (byte) 0));
        assertEquals((short) 300, again.getConfig(context, "h", (short) 0));
        assertTrue(again.contains(context, "s"));
        assertFalse(again.contains(context, "missing"));
        // A missing key returns the default given, whatever its type.
        assertEquals(-1, again.getConfig(context, "missing", -1));
        assertEquals((byte) 9, again.getConfig(context, "missing", (byte) 9));
    }

    @Test
    public void sharedPreferenceStoresAndReadsValues() {
        storesAndReadsEachType(new Prefs(context), new Prefs(context));
        // byte, short and double are kept as text: an unparsable one reads as 0, not the default.
        new Prefs(context).setConfig(context, "y", "x");
        // The default 5 is not used for the unparsable value; the read gives 0.
        assertEquals((byte) 0, new Prefs(context).getConfig(context, "y", (byte) 5));
    }

    @Test
    public void sdCardStoresJsonInAmberWidgets() {
        // Both setConfig and getConfig need external storage reported as mounted.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        storesAndReadsEachType(new Card(), new Card());
        assertTrue(new File(Environment.getExternalStorageDirectory(), "amber widgets/test_config.json").isFile());

        SdConfig.writeFileToSD("note.txt", "first");
        // The second write replaces the first, so the file holds only "second".
        SdConfig.writeFileToSD("note.txt", "second");
        assertEquals("second", SdConfig.getStringFromFile(context, "note.txt"));
        // A file that does not exist reads as an empty string.
        assertEquals("", SdConfig.getStringFromFile(context, "none.txt"));

        // Each get and set closes the file again: no descriptor is left open.
        Card card = new Card();
        // /proc/self/fd lists this process's open descriptors on Linux. The slack of 10 allows for
        // unrelated ones, while leaking one per call would add about 100.
        int open = new File("/proc/self/fd").list().length;
        for (int i = 0; i < 50; i++) {
            card.setConfig(context, "n", i);
            card.getConfig(context, "n", 0);
        }
        assertTrue(new File("/proc/self/fd").list().length < open + 10);

        // Without mounted storage nothing is written.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
        // setConfig returns false once storage is removed.
        assertFalse(new Card().setConfig(context, "i", 8));
        // The read still returns the 7 written while storage was mounted.
        assertEquals(7, new Card().getConfig(context, "i", 0));
    }
}
