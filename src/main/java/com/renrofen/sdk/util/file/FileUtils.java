package com.renrofen.sdk.util.file;

import android.content.Context;
import android.util.Log;

import com.crashlytics.android.Crashlytics;
import com.squareup.otto.Bus;
import com.renrofen.sdk.config.ProgressDialogConfiguration;
import com.renrofen.textme3.R;
import com.renrofen.textme3.TextMeUp;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.channels.FileChannel;
import java.nio.charset.Charset;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Utility methods to handle basic operations on {@link File} :
 * <li>{@link #copyFile(File, File)}
 * <li>{@link #writeStreamToFile(InputStream, File)}
 * <li>{@link #zipAttachments(Context, String, List, String)}
 */
public class FileUtils {

    /**
     * Tag
     */
    private static final String TAG = "com.renrofen.sdk.util.c.a";

    // Disable Constructor
    private FileUtils() {
    }

    /**
     * Copy sourceFile to destFile
     *
     * @param sourceFile The source
     * @param destFile   The destination
     * @throws IOException
     */
    public static void copyFile(File sourceFile, File destFile) throws IOException {
        // The source is opened first, so a missing source throws before the destination is created
        // or truncated.
        FileInputStream fis = new FileInputStream(sourceFile);
        FileOutputStream fos = new FileOutputStream(destFile);
        FileChannel inChannel = fis.getChannel();
        FileChannel outChannel = fos.getChannel();
        // The length is read once, and the copy runs from offset 0 of the source up to that
        // length.
        long size = inChannel.size();
        inChannel.transferTo(0, size, outChannel);
        // Closing each stream also releases its channel. These closes are reached only when the
        // transfer does not throw.
        fis.close();
        fos.close();
    }

    /**
     * Write an input stream data to the file f
     *
     * @param iStream The input stream
     * @param file    The file
     * @throws IOException when the file cannot be written whole
     */
    public static void writeStreamToFile(InputStream iStream, File file) throws IOException {
        // Any failure is printed and thrown on to the caller. An existing file is overwritten, not
        // appended to.
        try {
            OutputStream oStream = new FileOutputStream(file);
            byte[] buffer = new byte[1024];
            int length;
            while ((length = iStream.read(buffer)) > 0) {
                oStream.write(buffer, 0, length);
            }
            oStream.close();
            // The caller's input stream is closed here as well, on success.
            iStream.close();
        } catch (Exception e) {
            e.printStackTrace();
            throw e;
        }
    }

    /**
     * Zip the list of filePaths and the baseData in the output specified by zipFileName.
     *
     * @param context       The context
     * @param baseBodyData  The main body content
     * @param listFilePath  The list of files to compress in the zip
     * @param zipOutputPath The output path
     * @return True on success
     */
    public static boolean zipAttachments(Context context, String baseBodyData, List<String> listFilePath, String zipOutputPath) {

        // One chunk size is shared by the buffered reader and the copy loop.
        int BUFFER = 2048;
        try {
            BufferedInputStream origin = null;
            FileOutputStream dest = new FileOutputStream(zipOutputPath);
            ZipOutputStream out = new ZipOutputStream(new BufferedOutputStream(dest));
            byte data[] = new byte[BUFFER];


            // Dump the index.html
            ZipEntry indexHtmlFileEntry = new ZipEntry("index.html");
            // index.html is always the first entry. The body is encoded as UTF-8 whatever the
            // platform default is.
            out.putNextEntry(indexHtmlFileEntry);
            out.write(baseBodyData.getBytes(Charset.forName("UTF-8")));


            int fileCount = 0;
            for (String file : listFilePath) {

                Log.v("Compress", "Adding: " + file);
                Bus bus = TextMeUp.getAdBus();
                // The counter is incremented before use, so the first file reports 1 out of
                // listFilePath.size().
                bus.post(new ProgressDialogConfiguration(TAG).setProgressMessage(context.getString(R.string.adding_file_to_archive, ++fileCount, listFilePath.size())));

                FileInputStream fi = new FileInputStream(file);
                origin = new BufferedInputStream(fi, BUFFER);

                // Only the name after the last "/" is kept, so "/a/b/photo.jpg" becomes
                // "attachments/photo.jpg". Two paths ending in the same name give a duplicate
                // entry, which ZipOutputStream rejects, and the method then returns false.
                ZipEntry entry = new ZipEntry("attachments/" + file.substring(file.lastIndexOf("/") + 1));
                out.putNextEntry(entry);
                int count;

                while ((count = origin.read(data, 0, BUFFER)) != -1) {
                    out.write(data, 0, count);
                }
                origin.close();
            }
            // Closing finishes the last entry and writes the zip's central directory. Without it
            // the archive cannot be read.
            out.close();
        } catch (Exception e) {
            // Any failure, including an unreadable attachment, returns false. The partly written
            // zip is left at zipOutputPath.
            Crashlytics.logException(e);
            e.printStackTrace();
            return false;
        }
        return true;

    }

}
