/*
 * A single static helper streams an HTTP GET response into a file, holding the connection and both
 * streams as locals so the catch and finally blocks can release whatever was opened.
 */
package com.tw.soltemex.util;

import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class HttpUtils {
    private static String TAG = HttpUtils.class.getName();

    /**
     * Blocking GET whose body becomes the destination file. A failure is logged and leaves no partial file;
     * one that fails before writing leaves the destination as it was.
     */
    public static void downloadToFile(String url, File destination) {
        HttpURLConnection connection = null;
        InputStream in = null;
        OutputStream out = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            in = connection.getInputStream();
            // Opening the stream truncates the destination, which is why a failure from here on
            // deletes the file.
            out = new FileOutputStream(destination);
            byte[] buffer = new byte[8192];
            int count;
            while ((count = in.read(buffer)) != -1) {
                out.write(buffer, 0, count);
            }
            out.close();
            // Cleared only after close succeeds, so a failing close still reaches the delete in
            // the catch.
            out = null;
        } catch (IOException e) {
            Log.e(TAG, "Download of " + url + " failed: " + e);
            if (out != null) {
                try {
                    out.close();
                } catch (IOException ignored) {
                }
                destination.delete();
            }
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    Log.e(TAG, e.toString());
                }
            }
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
