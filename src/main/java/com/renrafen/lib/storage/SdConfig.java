/*
 * Reads and writes whole text files in a fixed folder under external storage, and each call opens
 * and closes its own stream. writeFileToSD replaces a file's contents with a string, and
 * getStringFromFile returns a file's text decoded as UTF-8.
 */
package com.renrafen.lib.storage;

import android.content.Context;
import android.os.Environment;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

@Deprecated
public class SdConfig {
    private static final String TAG = SdConfig.class.getSimpleName();

    /**
     * Resolved once when the class loads, so every later call uses the external storage root that
     * was in effect then.
     */
    private static final String strDirectory = Environment
            .getExternalStorageDirectory().getPath() + "/amber widgets/";

    public static void writeFileToSD(String fileName, String writeStr) {
        FileOutputStream fos = null;
        // Unless external storage is mounted for writing, the method only logs and returns, and
        // the void caller gets no signal.
        String state = Environment.getExternalStorageState();
        if (!state.equals(Environment.MEDIA_MOUNTED)) {
            Log.d(TAG, "SD card is not avaiable/writeable right now.");
            return;
        }

        File path = new File(strDirectory);
        File file = new File(strDirectory + fileName);

        try {
            if (!path.exists()) {
                Log.d(TAG, "Create the path:" + strDirectory);
                // mkdir creates only the last folder level and its result is not checked, so a
                // failure shows up as an exception further down, which is logged.
                path.mkdir();
            }

            if (!file.exists()) {
                Log.d(TAG, "Create the file:" + fileName);
                file.createNewFile();
            }


            // Opening the stream truncates the file, so the new string replaces any earlier
            // content instead of being appended.
            fos = new FileOutputStream(file);

            byte[] bytes = writeStr.getBytes();
            fos.write(bytes);

        } catch (Exception e) {
            Log.e(TAG, "Error on writeFilToSD.");
            e.printStackTrace();
        } finally {
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Returns an empty string when the file is missing or any read error occurs, so callers cannot
     * tell an absent file from an empty one.
     */
    public static String getStringFromFile(Context context, String fileName) {
        File file = new File(strDirectory + fileName);
        String jsonString = "";

        if (file.exists()) {
            FileInputStream inputStream = null;
            // Chunks of up to 1024 bytes collect in memory and are decoded only once the whole
            // file is read, so a multi-byte UTF-8 character split across two chunks still decodes
            // correctly.
            byte[] buffer = new byte[1024];
            ByteArrayOutputStream output = new ByteArrayOutputStream();
            try {
                inputStream = new FileInputStream(file);
                int len;
                while ((len = inputStream.read(buffer)) != -1) {
                    output.write(buffer, 0, len);
                }
                byte[] jsonBytes = output.toByteArray();
                jsonString = new String(jsonBytes, "UTF-8");
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (inputStream != null) {
                    try {
                        inputStream.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                try {
                    output.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        return jsonString;
    }

}
