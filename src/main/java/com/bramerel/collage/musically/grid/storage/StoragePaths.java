package com.bramerel.collage.musically.grid.storage;

import android.content.Context;
import android.os.Environment;

import free.poto.editor.photofunia.R;

public class StoragePaths {

    /**
     * Get Directory external storage directory.
     * @param context
     * @return application directory path
     */
    public static String getDirectoryPath(Context context) {
        // The directory resource is appended directly, so it must start with a path separator to
        // name a subdirectory.
        return Environment.getExternalStorageDirectory().toString() + context.getString(R.string.directory);
    }

}
