package com.torvelix.story.widget;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Shrinks an image for upload: longer side at most 1024 px, JPEG quality 80.
 */
public class ImageCompressTask {

    private static final int MAX_SIDE = 1024;
    private static final int QUALITY = 80;

    /**
     * Writes "compressed_" + name beside the original and returns its path; returns the original
     * path when it cannot be written.
     */
    public static String compressImage(String path) {
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        // Reads only the dimensions; no pixels are decoded.
        BitmapFactory.decodeFile(path, bounds);

        // Powers of two, as the decoder uses them, so the result never exceeds MAX_SIDE.
        int longerSide = Math.max(bounds.outWidth, bounds.outHeight);
        int sampleSize = 1;
        // A 4000 x 3000 photo: 4000 / 2 = 2000, 4000 / 4 = 1000, so sampleSize 4 and about 1000 x
        // 750.
        while (longerSide / sampleSize > MAX_SIDE) {
            sampleSize *= 2;
        }

        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = sampleSize;
        Bitmap bitmap = BitmapFactory.decodeFile(path, options);

        File original = new File(path);
        // An earlier file of the same name is overwritten.
        File compressed = new File(original.getParentFile(), "compressed_" + original.getName());
        try (FileOutputStream out = new FileOutputStream(compressed)) {
            // Always JPEG, whatever the source format.
            bitmap.compress(Bitmap.CompressFormat.JPEG, QUALITY, out);
        } catch (IOException e) {
            return path;
        }
        bitmap.recycle();
        return compressed.getAbsolutePath();
    }
}
