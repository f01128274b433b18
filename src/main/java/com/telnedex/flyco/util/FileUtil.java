/*
 * Static file helpers: recursive delete and size, a readable size string built on the recursive
 * size, stream-to-file copy, zip extraction into a directory, and moving a file by copying it and
 * then deleting the source. Each helper opens and closes its own file streams, and a stream passed
 * in by the caller stays open.
 */
package com.telnedex.flyco.util;

import android.content.Context;
import android.util.Log;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.DecimalFormat;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import org.apache.commons.io.IOUtils;

public class FileUtil {

    public static final double MB = 1024.0 * 1024;

    public static void deleteRecursive(File fileOrDirectory) {
        // Children are deleted first because File.delete does not remove a directory that still
        // has entries.
        if (fileOrDirectory.isDirectory()) {
            for (File child : fileOrDirectory.listFiles()) {
                deleteRecursive(child);
            }
        }

        fileOrDirectory.delete();
    }

    public static long getFolderSize(File dir) {
        long size = 0;
        if (dir.isDirectory()) {
            for (File file : dir.listFiles()) {
                size += getFolderSize(file);
            }
        } else {
            size = dir.length();
        }
        return size;
    }

    public static String getReadableFileSize(File file) {
        long size = getFolderSize(file);
        if (size <= 0) {
            // A missing path or an empty tree gives "0" with no unit.
            return "0";
        }

        final String[] units = new String[]{"B", "kB", "MB", "GB", "TB"};
        // digitGroups picks the unit: for 1536 bytes, log10(1536)/log10(1024) is about 1.06,
        // truncated to 1, giving 1536/1024 = "1.5 kB"; 500 bytes gives 0 and "500 B".
        int digitGroups = (int) (Math.log10(size) / Math.log10(1024));
        return new DecimalFormat("#,##0.#").format(size / Math.pow(1024, digitGroups)) + " " + units[digitGroups];
    }

    /**
     * Copies in 1 KB chunks until read returns -1; the output file is closed even on failure, but
     * the input stream stays open for the caller.
     */
    public static void inputStreamToFile(InputStream in, String file) throws IOException {
        OutputStream out = new FileOutputStream(file);
        try {
            byte[] buf = new byte[1024];
            int len;
            while ((len = in.read(buf)) != -1) {
                out.write(buf, 0, len);
            }
        } finally {
            out.close();
        }
    }

    public static void unzipFile(File zipfile, File directory) throws IOException {
        ZipInputStream zin = new ZipInputStream(new BufferedInputStream(new FileInputStream(zipfile)));
        try {
            ZipEntry ze = null;
            // Canonical paths resolve ".." segments, so an entry named "../x" resolves outside
            // this path and fails the check below.
            String directoryPath = directory.getCanonicalPath();
            while ((ze = zin.getNextEntry()) != null) {
                File path = new File(directory, ze.getName());
                // reject entries that would be extracted outside the target directory
                String entryPath = path.getCanonicalPath();
                // The separator suffix stops a sibling such as "/tmp/outdir" from passing a plain
                // prefix test against "/tmp/out".
                if (!entryPath.equals(directoryPath) && !entryPath.startsWith(directoryPath + File.separator))
                    throw new IOException("Zip entry is outside of the target directory: " + ze.getName());
                // A file entry needs its parent directory created, since an archive may list files
                // without separate directory entries.
                File dir = ze.isDirectory() ? path : path.getParentFile();
                if (!dir.isDirectory() && !dir.mkdirs())
                    throw new FileNotFoundException("Failed to ensure directory: " + dir.getAbsolutePath());
                if (ze.isDirectory())
                    continue;
                FileOutputStream fout = new FileOutputStream(path);
                try {
                    byte[] buffer = new byte[8192];
                    int len;
                    // On a ZipInputStream, read returns -1 at the end of the current entry, so
                    // each pass of the outer loop copies exactly one entry.
                    while ((len = zin.read(buffer)) != -1)
                        fout.write(buffer, 0, len);
                } finally {
                    fout.close();
                }
            }
        } finally {
            zin.close();
        }
    }

    /**
     * Moves inputPath/inputFile to outputPath/inputFile. Returns false when the copy failed; the
     * source is then kept.
     */
    public static boolean moveFile(String inputPath, String inputFile, String outputPath, Context context) {

        InputStream in = null;
        OutputStream out = null;
        try {

            //create output directory if it doesn't exist
            File dir = new File(outputPath);
            if (!dir.exists()) {
                dir.mkdirs();
            }

            in = new FileInputStream(inputPath + "/" + inputFile);
            out = new FileOutputStream(outputPath + "/" + inputFile);

            byte[] buffer = new byte[1024];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
            in.close();

            // write the output file
            out.flush();
            out.close();

            // delete the original file
            new File(inputPath + "/" + inputFile).delete();
            return true;

        } catch (FileNotFoundException e) {
            Log.e("tag", e.getMessage());
        } catch (Exception e) {
            Log.e("tag", e.getMessage());
        } finally {
            // The streams start as null so this block can close whichever were opened;
            // closeQuietly ignores null and errors, and closing a stream already closed in the try
            // has no further effect.
            IOUtils.closeQuietly(in);
            IOUtils.closeQuietly(out);
        }
        return false;

    }
}
