/*
 * Stores serializable objects on disk in a DiskLruCache, one value per entry at index 0, written
 * and read back with Java serialization. Subclasses supply the directory and the log tag. init
 * must run before put, get or remove. Keys are replaced by their MD5 because hashKeys is set to
 * true and is not changed in the shown code.
 */
package com.qihoo.esv.sdk.huawei.utils.digest;

import com.qihoo.esv.sdk.huawei.utils.EsvLog;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;

public abstract class AbstractDiskCache {
    /**
     * Directory path taken from getCachePath at the most recent init.
     */
    private String cacheDir;

    /**
     * Editor of the latest put, kept in a field so the catch block can abort it.
     */
    private DiskLruCache.Editor currentEditor;

    private DiskLruCache diskCache;

    private boolean hashKeys = true;

    /**
     * Returns the committed editor, or null when the cache is closed, the write fails, or edit
     * gives no editor for the key.
     */
    public final DiskLruCache.Editor put(String key, Object value) {
        String cacheKey = hashKeys ? Md5Utils.md5(key) : key;
        // Without an open cache (init failed) nothing is written.
        if(diskCache == null) {
            return null;
        }
        try {
            // Reopen the cache when its directory has been deleted.
            if(!diskCache.getDirectory().exists()) {
                this.init();
            }

            // Any earlier entry for the key is replaced, because the new value is committed over
            // it.
            this.currentEditor = diskCache.edit(cacheKey);
            if(currentEditor != null) {
                OutputStream outputStream = this.currentEditor.newOutputStream();
                // The object stream is closed before commit, so all it wrote reaches the entry.
                try (ObjectOutputStream objectOutputStream = new ObjectOutputStream(outputStream)) {
                    objectOutputStream.writeObject(value);
                }
                currentEditor.commit();
            }

            // flush runs even when no editor was obtained.
            diskCache.flush();
            EsvLog.i(getLogTag(), "成功将" + key + "对应的内容写入缓存！value = " + value);
            return currentEditor;
        } catch (IOException e) {
            e.printStackTrace();
            // A failed edit is given up, so the key can be edited again.
            if(currentEditor != null) {
                currentEditor.abortUnlessCommitted();
            }
            return null;
        }
    }

    /**
     * Returns null for a null key, a missing entry, or a read or deserialisation failure. If init
     * failed, diskCache is null; the exception this raises is caught, so the result is null.
     */
    public final Object get(String key) {
        if(key == null) {
            return null;
        }
        String cacheKey = hashKeys ? Md5Utils.md5(key) : key;

        Object value = null;
        InputStream inputStream = null;
        ObjectInputStream objectInputStream = null;
        try {
            DiskLruCache.Snapshot snapshot = diskCache.get(cacheKey);
            if(snapshot != null) {
                // Each entry holds a single value, at index 0.
                inputStream = snapshot.getInputStream(0);
                objectInputStream = new ObjectInputStream(inputStream);
                value = objectInputStream.readObject();
                EsvLog.i(getLogTag(), "成功将" + key + "对应的内容从缓存中读取！value = " + value);
            }
        } catch (Exception e) {
            EsvLog.i(getLogTag(), "getCache---Exception" + e.toString());
        } finally {
            if(inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException ignored) {
                }
            }
            if(objectInputStream != null) {
                try {
                    objectInputStream.close();
                } catch (IOException ignored) {
                }
            }
        }

        return value;
    }

    protected abstract String getCachePath();

    protected abstract String getLogTag();

    /**
     * Each call opens the cache again in the directory the subclass reports at that moment.
     */
    public final void init() {
        this.cacheDir = getCachePath();
        try {
            // On failure diskCache keeps its previous value, which is null on the first call; put
            // and remove then do nothing and get finds nothing.
            this.diskCache = DiskLruCache.open(new File(cacheDir));
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Uses the same key hashing as put. An IOException is printed and otherwise dropped.
     */
    public final void remove(String key) {
        if(diskCache == null) {
            return;
        }
        if(hashKeys) {
            key = Md5Utils.md5(key);
        }
        try {
            this.diskCache.remove(key);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
