/*
 * Passes calls through to the library cache, with one value per entry. Every key goes through
 * toKey before the library sees it. A write is newOutputStream, then commit, with
 * abortUnlessCommitted afterwards to drop an unfinished edit. A read is get, then the Snapshot's
 * stream.
 */
package com.qihoo.esv.sdk.huawei.utils.digest;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Locale;

/**
 * The members AbstractDiskCache uses, handed on to com.jakewharton.disklrucache with one value per
 * entry. Keys are lower-cased, since the library accepts only [a-z0-9_-]{1,64} and Md5Utils gives
 * upper-case hex.
 */
public final class DiskLruCache {
    /**
     * 10 * 1024 * 1024 = 10,485,760 bytes. Once the stored total passes this, the library evicts
     * the least recently used entries.
     */
    private static final long MAX_SIZE = 10 * 1024 * 1024;

    private final com.jakewharton.disklrucache.DiskLruCache cache;

    private DiskLruCache(com.jakewharton.disklrucache.DiskLruCache cache) {
        this.cache = cache;
    }

    public static DiskLruCache open(File directory) throws IOException {
        // The first 1 is the app version, which the library stores in its journal. The second 1 is
        // the value count per entry, and the Editor and Snapshot indexes rely on it.
        return new DiskLruCache(com.jakewharton.disklrucache.DiskLruCache.open(directory, 1, 1, MAX_SIZE));
    }

    public File getDirectory() {
        return cache.getDirectory();
    }

    /**
     * Null while another edit of the same key is open.
     */
    public Editor edit(String key) throws IOException {
        com.jakewharton.disklrucache.DiskLruCache.Editor editor = cache.edit(toKey(key));
        return editor == null ? null : new Editor(editor);
    }

    /**
     * Null when the key has no entry.
     */
    public Snapshot get(String key) throws IOException {
        com.jakewharton.disklrucache.DiskLruCache.Snapshot snapshot = cache.get(toKey(key));
        return snapshot == null ? null : new Snapshot(snapshot);
    }

    public void remove(String key) throws IOException {
        cache.remove(toKey(key));
    }

    public void flush() throws IOException {
        cache.flush();
    }

    private static String toKey(String key) {
        // Locale.US keeps the mapping fixed. Under a Turkish default locale, for example, 'I'
        // would lower-case to a dotless i, which the library's key pattern rejects.
        return key.toLowerCase(Locale.US);
    }

    public static final class Editor {
        private final com.jakewharton.disklrucache.DiskLruCache.Editor editor;

        Editor(com.jakewharton.disklrucache.DiskLruCache.Editor editor) {
            this.editor = editor;
        }

        public OutputStream newOutputStream() throws IOException {
            // Index 0 is the only value, because open asks for one value per entry.
            return editor.newOutputStream(0);
        }

        public void commit() throws IOException {
            editor.commit();
        }

        public void abortUnlessCommitted() {
            editor.abortUnlessCommitted();
        }
    }

    public static final class Snapshot {
        private final com.jakewharton.disklrucache.DiskLruCache.Snapshot snapshot;

        Snapshot(com.jakewharton.disklrucache.DiskLruCache.Snapshot snapshot) {
            this.snapshot = snapshot;
        }

        /**
         * Only 0 is a valid index, for the same one-value-per-entry reason.
         */
        public InputStream getInputStream(int index) {
            return snapshot.getInputStream(index);
        }
    }
}
