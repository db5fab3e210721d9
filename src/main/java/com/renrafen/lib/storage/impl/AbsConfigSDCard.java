/*
 * Implements IConfig by keeping every key in one JSON object, stored as a text file under external
 * storage whose name a subclass supplies. Each getter parses the whole file and reads one key;
 * each setter parses it, puts the key and rewrites the whole file. Within the process, setters
 * that target the same path share one monitor from a static map. Every read and write also holds
 * an exclusive FileChannel lock, so other processes see whole files. The File is resolved lazily
 * and cached per instance, and the Context arguments are never consulted.
 */
package com.renrafen.lib.storage.impl;

import android.Manifest;
import android.content.Context;
import android.os.Environment;
import android.support.annotation.NonNull;
import android.support.annotation.RequiresPermission;
import android.text.TextUtils;
import android.util.Log;

import com.renrafen.lib.storage.IConfig;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.channels.FileChannel;
import java.nio.channels.FileLock;
import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class AbsConfigSDCard implements IConfig {
    /**
     * Guards LOCKS, because a plain HashMap is not safe for concurrent access on its own.
     */
    private static final Object FILE_LOCK = new Object();
    /**
     * Maps path plus file name to the monitor that setters synchronize on. Entries are added and
     * never removed, so every instance naming the same file shares one monitor.
     */
    private static final HashMap<String, Object> LOCKS = new HashMap<>();
    /**
     * Cached target file. It stays null until createFile succeeds, which needs a non-empty file
     * name.
     */
    private File mFile = null;

    @RequiresPermission(allOf = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.MOUNT_UNMOUNT_FILESYSTEMS, Manifest.permission.READ_EXTERNAL_STORAGE})
    public AbsConfigSDCard() {
        // Runs before the subclass constructor body, so the subclass's getFileName must not depend
        // on its own fields. If the result is null, tryCreateFile tries again on later calls.
        mFile = tryCreateFile();
    }

    @Override
    public boolean setConfig(Context context, String key, int value) {
        // The read-modify-write holds the lock of the file, so concurrent setters keep each
        // other's keys.
        synchronized (getLock()) {
            final JSONObject jsonObject = getInfo();
            try {
                // For a primitive value, put throws only on a null key. The setter then returns
                // false without writing.
                jsonObject.put(key, value);
            } catch (JSONException e) {
                e.printStackTrace();
                return false;
            }
            // The setter returns setInfo's result, so false means the file was not rewritten; the
            // parsed object is discarded either way.
            return setInfo(jsonObject);
        }
    }

    @Override
    public int getConfig(Context context, String key, int defaultValue) {
        // Getters do not take the setter monitor. They rely on the file lock inside
        // getStringFromFile, which a writer holds from truncation until close.
        final JSONObject jsonObject = getInfo();
        // optInt returns defaultValue when the key is absent or not numeric, and it truncates a
        // stored double, e.g. 2.9 gives 2.
        return jsonObject.optInt(key, defaultValue);
    }

    @Override
    public boolean setConfig(Context context, String key, long value) {
        synchronized (getLock()) {
            final JSONObject jsonObject = getInfo();
            try {
                jsonObject.put(key, value);
            } catch (JSONException e) {
                e.printStackTrace();
                return false;
            }
            return setInfo(jsonObject);
        }
    }

    @Override
    public long getConfig(Context context, String key, long defaultValue) {
        final JSONObject jsonObject = getInfo();
        return jsonObject.optLong(key, defaultValue);
    }

    @Override
    public boolean setConfig(Context context, String key, String value) {
        synchronized (getLock()) {
            final JSONObject jsonObject = getInfo();
            try {
                jsonObject.put(key, value);
            } catch (JSONException e) {
                e.printStackTrace();
                return false;
            }
            return setInfo(jsonObject);
        }
    }

    @Override
    public String getConfig(Context context, String key, String defaultValue) {
        final JSONObject jsonObject = getInfo();
        // optString turns a stored number or boolean into text, e.g. true gives "true"; only an
        // absent key yields defaultValue.
        return jsonObject.optString(key, defaultValue);
    }

    @Override
    public boolean setConfig(Context context, String key, boolean value) {
        synchronized (getLock()) {
            final JSONObject jsonObject = getInfo();
            try {
                jsonObject.put(key, value);
            } catch (JSONException e) {
                e.printStackTrace();
                return false;
            }
            return setInfo(jsonObject);
        }
    }

    @Override
    public boolean getConfig(Context context, String key, boolean defaultValue) {
        final JSONObject jsonObject = getInfo();
        return jsonObject.optBoolean(key, defaultValue);
    }

    @Override
    public boolean setConfig(Context context, String key, byte value) {
        synchronized (getLock()) {
            final JSONObject jsonObject = getInfo();
            try {
                // Java widens the byte to int for put, so it is stored as an ordinary JSON number.
                jsonObject.put(key, value);
            } catch (JSONException e) {
                e.printStackTrace();
                return false;
            }
            return setInfo(jsonObject);
        }
    }

    @Override
    public byte getConfig(Context context, String key, byte defaultValue) {
        final JSONObject jsonObject = getInfo();
        // Narrowing to byte wraps values outside -128..127, e.g. a stored 300 reads back as 44.
        return (byte) jsonObject.optInt(key, defaultValue);
    }

    @Override
    public boolean setConfig(Context context, String key, Double value) {
        synchronized (getLock()) {
            final JSONObject jsonObject = getInfo();
            try {
                jsonObject.put(key, value);
            } catch (JSONException e) {
                e.printStackTrace();
                return false;
            }
            return setInfo(jsonObject);
        }
    }

    @Override
    public Double getConfig(Context context, String key, Double defaultValue) {
        final JSONObject jsonObject = getInfo();
        // For an absent key, the has check returns defaultValue unchanged, even when it is null,
        // before optDouble would unbox it.
        if (!jsonObject.has(key)) {
            return defaultValue;
        }
        return jsonObject.optDouble(key, defaultValue);
    }

    @Override
    public boolean setConfig(Context context, String key, double value) {
        synchronized (getLock()) {
            final JSONObject jsonObject = getInfo();
            try {
                // put rejects NaN and infinite doubles with JSONException, so such a value returns
                // false and leaves the file as it was.
                jsonObject.put(key, value);
            } catch (JSONException e) {
                e.printStackTrace();
                return false;
            }
            return setInfo(jsonObject);
        }
    }

    @Override
    public double getConfig(Context context, String key, double defaultValue) {
        final JSONObject jsonObject = getInfo();
        return jsonObject.optDouble(key, defaultValue);
    }

    @Override
    public boolean setConfig(Context context, String key, float value) {
        synchronized (getLock()) {
            final JSONObject jsonObject = getInfo();
            try {
                // The float is widened to double for put, so NaN and infinity fail here as they do
                // for double.
                jsonObject.put(key, value);
            } catch (JSONException e) {
                e.printStackTrace();
                return false;
            }
            return setInfo(jsonObject);
        }
    }

    @Override
    public float getConfig(Context context, String key, float defaultValue) {
        final JSONObject jsonObject = getInfo();
        // The cast narrows the parsed double back to float, so a value written by the float setter
        // reads back unchanged.
        return (float) jsonObject.optDouble(key, defaultValue);
    }

    @Override
    public boolean setConfig(Context context, String key, short value) {
        synchronized (getLock()) {
            final JSONObject jsonObject = getInfo();
            try {
                jsonObject.put(key, value);
            } catch (JSONException e) {
                e.printStackTrace();
                return false;
            }
            return setInfo(jsonObject);
        }
    }

    @Override
    public short getConfig(Context context, String key, short defaultValue) {
        final JSONObject jsonObject = getInfo();
        // Narrowed like the byte getter, e.g. a stored 70000 reads back as 4464.
        return (short) jsonObject.optInt(key, defaultValue);
    }

    @Override
    public boolean contains(Context context, String key) {
        // Walks the key iterator comparing with TextUtils.equals, which matches null only to null;
        // JSON keys are non-null strings, so a null key is never found.
        boolean isContain = false;
        final JSONObject jsonObject = getInfo();
        final Iterator<String> iterator = jsonObject.keys();
        while (iterator != null && iterator.hasNext()) {
            final String keyInJsonString = iterator.next();
            if (TextUtils.equals(key, keyInJsonString)) {
                isContain = true;
                break;
            }
        }
        return isContain;
    }

    /**
     * Returns one monitor per path-plus-name string, created under FILE_LOCK on first use.
     * Example: the default path with name cfg gives the key /amber widgets/cfg. Only when path and
     * name are both empty strings does each call get a fresh object, and then setters do not
     * exclude one another.
     */
    private final Object getLock() {
        String fileFullPath = "";
        final String path = getFilePath();
        final String name = getFileName();
        fileFullPath = path + name;
        Object lock = null;
        if (TextUtils.isEmpty(fileFullPath)) {
            lock = new Object();
        } else {
            synchronized (FILE_LOCK) {
                if (LOCKS.containsKey(fileFullPath)) {
                    lock = LOCKS.get(fileFullPath);
                } else {
                    lock = new Object();
                    LOCKS.put(fileFullPath, lock);
                }
            }
        }
        return lock;
    }

    /**
     * Relative to the external storage root. createFile adds a trailing separator only if this
     * value lacks one.
     */
    protected String getFilePath() {
        return File.separator + "amber widgets" + File.separator;
    }

    /**
     * An empty or null name leaves no file, so getters return their defaults and setters return
     * false.
     */
    protected abstract String getFileName();

    @NonNull
    private JSONObject getInfo() {
        JSONObject jsonObject = null;
        final File file = tryCreateFile();
        if (file == null) {
            jsonObject = new JSONObject();
        } else {
            try {
                final String jsonString = getStringFromFile(file);
                if (!TextUtils.isEmpty(jsonString)) {
                    jsonObject = new JSONObject(jsonString);
                } else {
                    jsonObject = new JSONObject();
                }
            } catch (JSONException e) {
                e.printStackTrace();
                jsonObject = new JSONObject();
            }
        }
        return jsonObject;
    }

    /**
     * Serializes and writes the whole object in one pass. Returns false when no file name is set
     * or the write fails.
     */
    private boolean setInfo(JSONObject jsonObject) {
        boolean isSucceed = false;
        final File file = tryCreateFile();
        if (file != null && jsonObject != null) {
            isSucceed = writeFileToFile(file, jsonObject.toString());
        }
        return isSucceed;
    }

    /**
     * Double-checked lazy init on this instance. When createFile returns null, the field stays
     * null and the next call tries again.
     */
    private File tryCreateFile() {
        if (mFile == null) {
            synchronized (this) {
                if (mFile == null) {
                    mFile = createFile();
                }
            }
        }
        return mFile;
    }

    /**
     * Builds root + separator + path + name without touching the disk; writeFileToFile creates
     * folders and the file on the first write. Example: root /storage/emulated/0, the default path
     * and name cfg give /storage/emulated/0//amber widgets/cfg, because the path's leading
     * separator is kept.
     */
    private File createFile() {
        File file = null;
        final String path = getFilePath();
        final String name = getFileName();
        if (TextUtils.isEmpty(name)) {
            return file;
        }
        final boolean needCreateDirectory = false;
        synchronized (this) {
            if (!needCreateDirectory) {
                final StringBuffer stringBuffer = new StringBuffer();
                stringBuffer.append(Environment.getExternalStorageDirectory().getPath());
                stringBuffer.append(File.separator);
                if (!TextUtils.isEmpty(path)) {
                    stringBuffer.append(path);
                    if (!path.endsWith(File.separator)) {
                        stringBuffer.append(File.separator);
                    }
                }
                stringBuffer.append(name);
                file = new File(stringBuffer.toString());
            }
        }
        return file;
    }

    /**
     * Returns null if the file is absent or not a regular file, which getInfo treats as empty.
     * Otherwise it returns the decoded text, or an empty string if reading fails after the lock is
     * taken.
     */
    private String getStringFromFile(File file) {
        if (file == null || !file.exists() || !file.isFile()) {
            return null;
        }
        final RandomAccessFile randomAccessFile;
        try {
            // Opened in "rw" mode because FileChannel.lock() requires a writable channel. It can
            // therefore create nothing here only because existence was checked above; the handle
            // is closed after the read.
            randomAccessFile = new RandomAccessFile(file, "rw");
        } catch (final FileNotFoundException e) {
            e.printStackTrace();
            return null;
        }
        final FileChannel fileChannel = randomAccessFile.getChannel();
        // The body returns after one locked read, so the loop repeats only when lock() throws, for
        // example because another lock on this file is already held in this JVM. It then sleeps 10
        // ms and tries again. lock() itself blocks while another process holds the file.
        while (true) {
            FileLock fileLock = null;
            try {
                fileLock = fileChannel.lock();
            } catch (final Exception e) {
                e.printStackTrace();
                try {
                    Thread.sleep(10);
                } catch (final InterruptedException e1) {
                    e1.printStackTrace();
                }
                continue;
            }

            FileInputStream inputStream = null;
            final byte[] buffer = new byte[1024];
            final ByteArrayOutputStream output = new ByteArrayOutputStream();
            String jsonString = "";
            try {
                try {
                    // A second stream reads the content while the channel lock covers the whole
                    // file, since lock() is called without a range.
                    inputStream = new FileInputStream(file);
                    int len = 0;
                    while ((len = inputStream.read(buffer)) != -1) {
                        output.write(buffer, 0, len);
                    }
                    final byte[] jsonBytes = output.toByteArray();
                    jsonString = new String(jsonBytes, "UTF-8");
                } catch (final Exception e) {
                    e.printStackTrace();
                }
            } finally {
                if (inputStream != null) {
                    try {
                        inputStream.close();
                    } catch (final IOException e1) {
                        e1.printStackTrace();
                    }
                }
                if (output != null) {
                    try {
                        output.close();
                    } catch (final IOException e) {
                        e.printStackTrace();
                    }
                }
                // Releases the lock before the RandomAccessFile that owns the channel is closed.
                if (fileLock != null) {
                    try {
                        fileLock.release();
                    } catch (final IOException e) {
                        e.printStackTrace();
                    }
                }
                try {
                    randomAccessFile.close();
                } catch (final IOException e) {
                    e.printStackTrace();
                }
            }
            return jsonString;
        }
    }

    /**
     * Returns false without touching the file unless external storage is mounted for writing.
     * Otherwise it creates missing parent folders and the file, then overwrites the content under
     * an exclusive lock.
     */
    private boolean writeFileToFile(File file, String writeJsonString) {
        if (file == null) {
            return false;
        }
        final String state = Environment.getExternalStorageState();
        if (!state.equals(Environment.MEDIA_MOUNTED)) {
            return false;
        }

        boolean isSuccess = false;
        FileLock fileLock = null;
        if (!file.exists() || !file.isFile()) {
            //不存在或不是文件
            try {
                final File parentFile = file.getParentFile();
                if (parentFile != null && (!parentFile.exists() || !parentFile.isDirectory())) {
                    parentFile.mkdirs();
                }
            } catch (final Exception e) {
                e.printStackTrace();
            }
            try {
                file.createNewFile();
            } catch (final IOException e) {
                e.printStackTrace();
                // createNewFile can fail when another writer has just created the file; the write
                // goes on as long as the file now exists.
                if (!file.exists()) {
                    return isSuccess;
                }
            }
        }
        final RandomAccessFile randomAccessFile;
        try {
            randomAccessFile = new RandomAccessFile(file, "rw");
        } catch (final FileNotFoundException e) {
            e.printStackTrace();
            return false;
        }
        final FileChannel fileChannel = randomAccessFile.getChannel();
        // Uses the same 10 ms lock retry as the reader, so reads and writes exclude each other
        // across processes; each attempt is logged.
        while (true) {
            try {
                fileLock = fileChannel.lock();
                Log.d("StorageLog", "tryLock true");
            } catch (final Exception e) {
                Log.d("StorageLog", "tryLock false");
                e.printStackTrace();
                try {
                    Thread.sleep(10);
                } catch (final InterruptedException e1) {
                    e1.printStackTrace();
                }
                continue;
            }

            FileOutputStream fos = null;
            try {
                try {
                    //会清空原有文件内容
                    fos = new FileOutputStream(file);
                    final byte[] bytes = writeJsonString.getBytes();
                    fos.write(bytes);
                    fos.flush();
                    // Set only after write and flush have both succeeded.
                    isSuccess = true;
                } catch (final Exception e) {
                    e.printStackTrace();
                }
            } finally {
                if (fos != null) {
                    try {
                        fos.close();
                    } catch (final IOException e1) {
                        e1.printStackTrace();
                    }
                }
                if (fileLock != null) {
                    try {
                        fileLock.release();
                    } catch (final IOException e) {
                        e.printStackTrace();
                    }
                }
                try {
                    randomAccessFile.close();
                } catch (final IOException e) {
                    e.printStackTrace();
                }
            }
            return isSuccess;
        }
    }
}
