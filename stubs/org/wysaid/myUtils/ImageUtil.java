// Stand-in for the image filter library's image helper.
package org.wysaid.myUtils;

import android.graphics.Bitmap;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public final class ImageUtil {
    /** Writes bitmap as a JPEG to a new file in the public Pictures folder; returns its absolute path. */
    public static String saveBitmap(Bitmap bitmap) {
        File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        try {
            dir.mkdirs();
            File file = File.createTempFile("lovely_sky_", ".jpg", dir);
            try (OutputStream out = new FileOutputStream(file)) {
                bitmap.compress(Bitmap.CompressFormat.JPEG, 95, out);
            }
            return file.getAbsolutePath();
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }
}
