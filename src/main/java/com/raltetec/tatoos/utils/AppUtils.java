/*
 * Static helpers shared by the activities: a process-wide bitmap hand-off, the album folder path
 * (which getSaveDirectory also returns) and a short toast.
 */
package com.raltetec.tatoos.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.Toast;

import com.jewellery.indiaphotoeditor.R;
import com.raltetec.tatoos.PicturesFileResolver;

import java.io.File;

public class AppUtils {
    /**
     * The camera photo that PhotoPickerActivity hands to TatoosActivity.
     */
    public static Bitmap sharedBitmap;

    /**
     * The app's album folder in the public Pictures directory, made when missing. Saved images
     * go there and the gallery lists it.
     */
    public static String getAlbumPath(Context context) {
        File album = new PicturesFileResolver().resolve(context.getString(R.string.album_name));
        // The result of mkdirs is not checked, so the path comes back even when a plain file holds
        // the folder's name.
        album.mkdirs();
        return album.getAbsolutePath();
    }

    public static String getSaveDirectory(Context context) {
        return getAlbumPath(context);
    }

    public static void showMessage(String message, Context context) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }
}
