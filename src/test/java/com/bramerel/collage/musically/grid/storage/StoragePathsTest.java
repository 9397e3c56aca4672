/*
 * Checks that the app's storage directory is a CollageGrid folder directly under external storage
 * as Robolectric reports it.
 */
package com.bramerel.collage.musically.grid.storage;

import static org.junit.Assert.assertEquals;

import android.os.Environment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class StoragePathsTest {

    @Test
    public void directoryIsTheAppFolderOnExternalStorage() {
        // Compared as a string, so no trailing separator is expected.
        assertEquals(Environment.getExternalStorageDirectory() + "/CollageGrid",
                StoragePaths.getDirectoryPath(RuntimeEnvironment.getApplication()));
    }
}
