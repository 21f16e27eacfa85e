/*
 * Writes streams and bitmaps to files. Bitmaps become JPEG at quality 80, either in a timestamped
 * file in the app's external Pictures directory or in a temp file in the cache directory; streams
 * are copied into a named cache file.
 */
package com.mivilia.e_tech.core.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Environment;

import com.mivilia.e_tech.core.app.BaseApp;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class FileUtils {

    /**
     * Copies is into file in 8 KB chunks until read returns -1, replacing any existing content;
     * fos is closed here, but is is left for the caller to close.
     */
    public static File save(File file, InputStream is) throws IOException {
        FileOutputStream fos = new FileOutputStream(file);
        byte[] buf = new byte[8192];
        int len;
        while ((len = is.read(buf)) != -1) {
            fos.write(buf, 0, len);
        }

        fos.flush();
        fos.close();

        return file;
    }

    public static File save(File file, Bitmap bitmap) throws IOException {
        FileOutputStream fos = new FileOutputStream(file);

        bitmap.compress(Bitmap.CompressFormat.JPEG, 80, fos);
        fos.flush();
        fos.close();

        return file;
    }

    public static File newJpg() throws IOException {

        // The name is the current time in milliseconds, a dash, the result of
        // StringUtils.random(8), and .jpg.
        String filename =
            System.currentTimeMillis() + "-" + StringUtils.random(8) + ".jpg";
        File dir =
            BaseApp.getContext().getExternalFilesDir(Environment.DIRECTORY_PICTURES);

        // A plain file at the directory's path is deleted so that mkdirs below can create the
        // directory there.
        if (dir.exists() && !dir.isDirectory()) {
            dir.delete();
        }

        if (!dir.exists() || !dir.isDirectory()) {
            dir.mkdirs();
        }

        // Only builds the path; the caller creates or writes the file.
        File file = new File(dir, filename);

        return file;
    }

    public static File save(Bitmap bitmap) throws IOException {
        File file = newJpg();

        if (!file.exists()) {
            file.createNewFile();
        }

        return save(file, bitmap);
    }

    public static File saveToTemp(Context ctx, Bitmap bitmap) throws IOException {
        // createTempFile picks a fresh name with prefix etech in the cache directory, so earlier
        // temp images are not overwritten.
        File tempFile = File.createTempFile("etech", ".jpg", ctx.getCacheDir());
        save(tempFile, bitmap);
        return tempFile;
    }

    public static File saveToTemp(Context ctx, String fileName, InputStream stream) throws IOException {
        // A fixed name in the cache directory, so an existing file with that name is overwritten.
        File file = new File(ctx.getCacheDir(), fileName);

        if (!file.exists()) {
            file.createNewFile();
        }

        save(file, stream);
        return file;
    }

}
