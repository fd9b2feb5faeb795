package com.galsato.forum.util;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

/**
 * Serializable objects cached as files under the app's cache folder, one file per key.
 */
public class DataCache {
    private final File dir;

    private DataCache(File dir) {
        this.dir = dir;
    }

    public static DataCache get(Context context) {
        // The system may clear the cache folder, so any entry can be gone on the next read.
        File dir = new File(context.getCacheDir(), "DataCache");
        dir.mkdirs();
        return new DataCache(dir);
    }

    private File fileOf(String key) {
        // The file name is the key's hashCode, so keys with equal hashes share a file. "Aa" and
        // "BB" both hash to 2112, and the later put() replaces the other.
        return new File(dir, String.valueOf(key.hashCode()));
    }

    public void put(String key, Serializable value) {
        // Any failure, including a value graph that is not serializable, is only logged. A partial
        // file then reads back as null.
        try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(fileOf(key)))) {
            out.writeObject(value);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /** The cached object, or null when there is none or it cannot be read. */
    public Object getAsObject(String key) {
        File file = fileOf(key);
        if (!file.exists()) {
            return null;
        }
        try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(file))) {
            return in.readObject();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
