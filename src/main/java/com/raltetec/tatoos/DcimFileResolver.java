package com.raltetec.tatoos;

import android.os.Environment;

import java.io.File;

/**
 * Resolves file name for DCIM/foldername folder on external storage
 */
public final class DcimFileResolver extends FileResolver {
    /**
     * Builds the path by string concatenation, e.g. "Tattoos" gives <external
     * storage>/dcim/Tattoos.
     */
    @Override
    public File resolve(String folderName) {
        return new File(Environment.getExternalStorageDirectory() + "/dcim/" + folderName);
    }
}
