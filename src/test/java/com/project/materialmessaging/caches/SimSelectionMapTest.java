/*
 * Checks that SimSelectionMap writes a thread's SIM choice to SIM_SELECTION_MAP in the files
 * directory, and that init reads it back after the in-memory map is cleared.
 */
package com.project.materialmessaging.caches;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class SimSelectionMapTest {

    /**
     * Polls every 20 ms for up to five seconds, then checks once more so a timeout fails as an
     * assertion.
     */
    private static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 5000;
        while (!condition.call() && System.currentTimeMillis() < end) {
            Thread.sleep(20);
        }
        assertTrue(condition.call());
    }

    @Test
    public void simChosenForAThreadIsRestoredFromItsFileAtInit() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        final SimSelectionMap map = SimSelectionMap.sInstance;
        map.init(app);
        map.put(7, 1);
        final File file = new File(app.getFilesDir(), "SIM_SELECTION_MAP");
        waitFor(() -> file.length() > 0);

        map.clear();
        // A thread with no stored choice reads as -1.
        assertEquals(Integer.valueOf(-1), map.get(7));
        map.init(app);
        waitFor(() -> map.get(7) == 1);
    }
}
