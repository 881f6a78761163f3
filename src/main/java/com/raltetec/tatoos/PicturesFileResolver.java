package com.raltetec.tatoos;

import android.os.Environment;

import java.io.File;

/**
 * Resolves file name for Pictures/foldername folder on external storage
 */
public final class PicturesFileResolver extends FileResolver {
    /**
     * Returns the named folder inside the shared public Pictures directory, without creating it.
     */
    @Override
    public File resolve(String folderName) {
        return new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), folderName);
    }
}
