/*
 * Resolves an image file picked through an Intent and shrinks images of 500,000 bytes or more.
 * Large picks are first copied to filesDir/temp.jpg, so the later rewrite changes that copy. The
 * copy is decoded near screen size, scaled by 500,000 divided by the file size, and written back
 * as JPEG. getCameraFile applies the same shrink directly to temp.jpg.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.Point;
import android.net.Uri;
import android.view.Display;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.channels.FileChannel;

public class ImageFileUtils {
    /**
     * Returns null when the intent or its data Uri is null.
     */
    public static File getFileFromIntent(Context context, Intent intent) {
        if (intent != null) {
            Uri tmpUri = intent.getData();
            if (tmpUri != null) {
                String path;
                // content Uris have no usable file path of their own, so they are resolved through
                // UriUtils; other schemes use the Uri path directly.
                if ("content".equals(tmpUri.getScheme())) {
                    path = UriUtils.getPath(context, tmpUri);
                } else {
                    path = tmpUri.getPath();
                }
                File file = new File(path);
                // File.length() is 0 for a file that does not exist, so a missing file takes the
                // small-file branch.
                long size = file.length();
                StringBuilder sb = new StringBuilder();
                sb.append("filesize=");
                sb.append(size);
                // At 500,000 bytes or more, the file is copied to filesDir/temp.jpg unless it already is that file.
                // Otherwise the file is first copied there.
                if (size >= 500000) {
                    // large files are copied to temp.jpg in the app's files directory
                    File tempFile = context.getFilesDir();
                    // The same temp.jpg path is used by getCameraFile, so each large pick
                    // overwrites the previous one.
                    String imgPath = (tempFile.toString() + File.separator) + "temp.jpg";
                    tempFile = new File(imgPath);
                    // Skips the copy when the picked file is already temp.jpg; opening it for
                    // output would truncate the source before it is read.
                    if (!tempFile.getAbsolutePath().equals(file.getAbsolutePath())) {
                        try {
                            tempFile.createNewFile();
                            FileInputStream tmpFileInput = new FileInputStream(file);
                            FileOutputStream tmpFileOutput = new FileOutputStream(tempFile);
                            FileChannel src = tmpFileInput.getChannel();
                            FileChannel dst = tmpFileOutput.getChannel();
                            dst.transferFrom(src, 0, src.size());
                            src.close();
                            dst.close();
                        } catch (IOException e) {
                            // Copy failures are only printed; temp.jpg is still returned below.
                            e.printStackTrace();
                        }
                    }

                    return tempFile;
                } else {
                    // Files under 500,000 bytes are returned in place, with no copy.
                    return file;
                }
            }
        }

        return null;
    }

    /**
     * Decodes in two passes. The first pass reads only dimensions, then sampleSize doubles while
     * the image divided by the next power of two still covers both targets. Example: 4000x3000
     * with target 1000x700 gives 2 (2000x1500), then 4 (1000x750), and stops before 8 (500 <
     * 1000), so the result is about 1000x750.
     */
    public static Bitmap decodeScaledBitmap(String pathName, int dstWidth, int dstHeight) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(pathName, options);
        int sampleSize = 1;
        // A zero or negative target keeps sampleSize at 1, which decodes at full size.
        while (dstWidth > 0 && dstHeight > 0
                && options.outWidth / (sampleSize * 2) >= dstWidth
                && options.outHeight / (sampleSize * 2) >= dstHeight) {
            sampleSize *= 2;
        }
        options.inSampleSize = sampleSize;
        options.outWidth = dstWidth;
        options.outHeight = dstHeight;
        options.inJustDecodeBounds = false;
        // BitmapFactory returns null when the file cannot be decoded, and callers check for that.
        return BitmapFactory.decodeFile(pathName, options);
    }

    public static Bitmap decodeScreenSized(String imgPath, Context context) {
        // The context must be an Activity or the cast throws; the display size in pixels becomes
        // the decode target.
        Display display = ((Activity)context).getWindowManager().getDefaultDisplay();
        Point point = new Point();
        display.getSize(point);
        return decodeScaledBitmap(imgPath, point.x, point.y);
    }

    public static File compressFileFromIntent(Context context, Intent intent) {
        if (intent != null) {
            // For a file of 500,000 bytes or more this is the temp.jpg copy, so the rewrite below
            // does not touch the originally picked file.
            File file = getFileFromIntent(context, intent);
            if (file == null) {
                return null;
            }
            long size = file.length();
            StringBuilder sb = new StringBuilder();
            sb.append("filesize=");
            sb.append(size);
            if (size >= 500000) {
                // Example: a 2,000,000-byte file gives 0.25, so a 1000x750 decode is scaled to
                // 250x187 (187.5 truncated by the int cast).
                float compressRate = 500000.0F / size;
                StringBuilder sb1 = new StringBuilder();
                sb1.append("getFileFromCamera, rate=");
                sb1.append(compressRate);
                String imgPath = file.getAbsolutePath();
                Bitmap tmpBmp = decodeScreenSized(imgPath, context);
                if (tmpBmp != null) {
                    // scaleBitmap recycles tmpBmp, so only compressBmp may be used after this
                    // call.
                    Bitmap compressBmp = scaleBitmap(tmpBmp, (int)(tmpBmp.getWidth() * compressRate), (int)(tmpBmp.getHeight() * compressRate));
                    try (FileOutputStream out = new FileOutputStream(imgPath)) {
                        // Quality 100 is the highest JPEG setting; the size reduction comes from
                        // the smaller pixel dimensions, not from the quality.
                        compressBmp.compress(Bitmap.CompressFormat.JPEG, 100, out);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }

                    file = new File(imgPath);
                    size = file.length();
                }

                // When decoding fails, the unmodified file is returned.
                return file;
            } else {
                return file;
            }
        } else {
            return null;
        }
    }

    /**
     * Works only on filesDir/temp.jpg, the same path getFileFromIntent copies into. A file below
     * 500,000 bytes is returned untouched, and so is a missing one, since its length reads as 0.
     */
    public static File getCameraFile(Context context, Intent intent) {
        File tmpFile = context.getFilesDir();
        String imgFilePath = (tmpFile.toString() + File.separator) + "temp.jpg";
        tmpFile = new File(imgFilePath);
        imgFilePath = tmpFile.getAbsolutePath();
        long size = tmpFile.length();
        StringBuilder sb = new StringBuilder();
        sb.append("getFileFromCamera, fileSize=");
        sb.append(size);
        sb.append(", filePath=");
        sb.append(imgFilePath);
        if (size < 500000L) {
            return tmpFile;
        } else {
            float rate = 500000.0F / size;
            StringBuilder sb1 = new StringBuilder();
            sb1.append("getFileFromCamera, rate=");
            sb1.append(rate);
            // Decodes temp.jpg near screen size, scales it by rate and overwrites it in place,
            // following the same steps as compressFileFromIntent.
            Bitmap tmpBmp = decodeScreenSized(imgFilePath, context);
            if (tmpBmp != null) {
                Bitmap compressBmp = scaleBitmap(tmpBmp, (int)(tmpBmp.getWidth() * rate), (int)(tmpBmp.getHeight() * rate));

                try (FileOutputStream out = new FileOutputStream(imgFilePath)) {
                    compressBmp.compress(Bitmap.CompressFormat.JPEG, 100, out);
                } catch (IOException e) {
                    e.printStackTrace();
                }

                tmpFile = new File(imgFilePath);
                size = tmpFile.length();
            }

            return tmpFile;
        }
    }

    public static Bitmap scaleBitmap(Bitmap bitmap, int newWidth, int newHeight) {
        int oldWidth = bitmap.getWidth();
        int oldHeight = bitmap.getHeight();
        Matrix matrix = new Matrix();
        // Scale factors are target over source per axis; example: 1000x750 to 250x187 gives 0.25
        // and about 0.2493.
        float scaleW = (float)newWidth / (float)oldWidth;
        float scaleH = (float)newHeight / (float)oldHeight;
        matrix.postScale(scaleW, scaleH);
        // filter false means no bilinear smoothing while scaling.
        Bitmap bmp = Bitmap.createBitmap(bitmap, 0, 0, oldWidth, oldHeight, matrix, false);
        // The input bitmap is recycled here, so callers must not use it after this call.
        bitmap.recycle();
        return bmp;
    }
}
