/*
 * Small static helpers for the wall clock and for reading and writing UTF-8 text files.
 */
package com.norrotia;

import android.util.Log;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

public class MyUtils {
    public static long getCurrentTime() {
        return System.currentTimeMillis();
    }

    // null when the file can't be read
    public static String readTextFile(String path) {
        try {
            // The whole file is read into memory at once and decoded as UTF-8.
            return new String(Files.readAllBytes(Paths.get(path)), StandardCharsets.UTF_8);
        } catch (IOException e) {
            return null;
        }
    }

    public static void writeTextFile(String path, String text) {
        try {
            // Any existing content is replaced; a failure is only logged, so the caller is not
            // told.
            Files.write(Paths.get(path), text.getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            Log.w("MyUtils", "writeTextFile() failed: " + path, e);
        }
    }
}
