/*
 * Maps a folder name to a File on external storage; each subclass picks the root.
 */
package com.raltetec.tatoos;

import java.io.File;

/**
 * Gives the folder of a name on external storage; PicturesFileResolver and DcimFileResolver say
 * where.
 */
public abstract class FileResolver {
    public abstract File resolve(String folderName);
}
