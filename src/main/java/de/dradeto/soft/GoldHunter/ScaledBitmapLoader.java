/*
 * Loads a bitmap from an asset, a resource or a file and resizes it to a requested width while
 * keeping the aspect ratio. Each constructor first decodes only the image bounds and uses them to
 * choose a power-of-two sample size. It then decodes the image at that reduced size and finally
 * scales the result with a matrix to the exact width. The finished image stays in one field that
 * getBitmap returns. Stream sources are opened twice because the bounds pass reads the first
 * stream.
 */
package de.dradeto.soft.GoldHunter;

import android.content.res.AssetManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

class ScaledBitmapLoader {

    private Bitmap bitmap;

    ScaledBitmapLoader(AssetManager assetManager, String assetName, int desiredWidth) throws IOException {
        InputStream inputStream = null;
        try {
            inputStream = assetManager.open(assetName);
            ScaleParams params = computeScaleFromStream(inputStream, desiredWidth);
            // A fresh stream is needed because the bounds-only decode has already read the first
            // one.
            InputStream sampledStream = assetManager.open(assetName);
            try {
                loadSampledStream(sampledStream, params);
                scaleBitmap(desiredWidth);
            } finally { sampledStream.close(); }
        } finally { inputStream.close(); }
    }

    ScaledBitmapLoader(Resources resources, int resourceId, int desiredWidth) throws IOException {
        ScaleParams params = computeScaleFromResource(resources, resourceId, desiredWidth);
        loadSampledResource(resources, resourceId, params);
        scaleBitmap(desiredWidth);
    }

    ScaledBitmapLoader(File imageFile, int desiredWidth) throws IOException {
        InputStream inputStream = null;
        try {
            inputStream = new FileInputStream(imageFile);
            ScaleParams params = computeScaleFromStream(inputStream, desiredWidth);
            InputStream sampledStream = new FileInputStream(imageFile);
            try {
                loadSampledStream(sampledStream, params);
                scaleBitmap(desiredWidth);
            } finally { sampledStream.close(); }
        } finally { inputStream.close(); }
    }

    /**
     * desiredWidth must be nonzero, or the integer division below throws. Example: raw 1000x600
     * with desired width 200 gives scale 5 and desiredHeight 120. Halving gives 500x300 (sample
     * 2), then 250x150 (sample 4). At 125 the width is below 200, so the loop stops and
     * scaleBitmap later shrinks 250 to 200.
     */
    private ScaleParams computeScale(int rawWidth, int rawHeight, int desiredWidth) {
        boolean b = DebugFlags.enabled;
        ScaleParams params = new ScaleParams(null);
        // Integer division happens before the result is stored, so 1000/300 gives 3.0, not 3.33.
        params.scale = rawWidth / desiredWidth;
        params.inSampleSize = 1;

        int currentWidth = rawWidth;
        int currentHeight = rawHeight;
        int desiredHeight = (int) (currentHeight / params.scale);

        // halve the sample size step by step while the image stays at least as large as wanted
        while (currentWidth / 2 >= desiredWidth && (currentHeight / 2 >= desiredHeight || b)) {
            currentWidth /= 2;
            currentHeight /= 2;
            params.inSampleSize *= 2;
            if (b) {
                break;
            }
        }
        return params;
    }

    private ScaleParams computeScaleFromResource(Resources resources, int resourceId, int desiredWidth) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // With inJustDecodeBounds set, the decoder fills only outWidth and outHeight and returns
        // no bitmap, so no pixel memory is allocated.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeResource(resources, resourceId, options);
        return computeScale(options.outWidth, options.outHeight, desiredWidth);
    }

    private ScaleParams computeScaleFromStream(InputStream inputStream, int desiredWidth) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeStream(inputStream, null, options);
        return computeScale(options.outWidth, options.outHeight, desiredWidth);
    }

    /**
     * Needs bitmap already set by a load method. Example: a decoded 250x150 image with desired
     * width 200 gives ratio 1.25 and desiredHeight 120, so both axes are scaled by 0.8.
     */
    private void scaleBitmap(int desiredWidth) {
        int bitmapWidth = bitmap.getWidth();
        int bitmapHeight = bitmap.getHeight();

        float ratio = bitmapWidth / (float) desiredWidth;
        int desiredHeight = (int) (bitmapHeight / ratio);

        float scaledRatio = desiredHeight / (float) bitmapHeight;
        Matrix matrix = new Matrix();
        matrix.postScale(desiredWidth / (float) bitmapWidth, scaledRatio);
        // Replaces the decoded bitmap with the filtered, scaled copy.
        bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmapWidth, bitmapHeight, matrix, true);
    }

    private void loadSampledResource(Resources resources, int resourceId, ScaleParams params) {
        Matrix matrix = new Matrix();
        matrix.postScale(params.scale, params.scale);
        BitmapFactory.Options options = new BitmapFactory.Options();
        // The decoder shrinks each dimension by this factor, so a sample size of 4 turns 1000
        // pixels into 250.
        options.inSampleSize = params.inSampleSize;
        bitmap = BitmapFactory.decodeResource(resources, resourceId, options);
    }

    private void loadSampledStream(InputStream inputStream, ScaleParams params) {
        Matrix matrix = new Matrix();
        matrix.postScale(params.scale, params.scale);
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = params.inSampleSize;
        bitmap = BitmapFactory.decodeStream(inputStream, null, options);
    }

    Bitmap getBitmap() {
        return bitmap;
    }
}
