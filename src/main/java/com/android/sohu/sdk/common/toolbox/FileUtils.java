/*
 * Path-string and java.io.File helpers: existence and size checks, splitting a name from its
 * extension, recursive folder emptying, UTF-8 text writing, and naming cache files by an MD5 of a
 * key. Name parsing works on the part after the last separator, so dots in directory names never
 * count as extensions.
 */
package com.android.sohu.sdk.common.toolbox;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;

/**
 * File and path helpers. Null paths are treated as missing files.
 */
public class FileUtils {
    private static final String TAG = "FileUtils";

    /**
     * True only if path names an existing regular file (not a directory).
     */
    public static boolean isFileExist(String path) {
        // File.isFile is false for directories and for paths that do not exist, so both give false
        // here.
        return !StringUtils.isEmpty(path) && new File(path).isFile();
    }

    /**
     * "/a/b/c.mp4" gives "c"; a name without a dot is returned whole.
     */
    public static String getFileNameWithoutExtension(String path) {
        if (path == null) {
            return null;
        }
        String name = getFileName(path);
        // Only the last dot counts. "a.tar.gz" gives "a.tar", and a hidden name such as ".nomedia"
        // gives "".
        int dot = name.lastIndexOf('.');
        return dot < 0 ? name : name.substring(0, dot);
    }

    /**
     * "/a/b/c.mp4" gives "mp4" (no dot); "" when the file name has no extension or path is null.
     */
    public static String getFileExtension(String path) {
        if (path == null) {
            return "";
        }
        String name = getFileName(path);
        int dot = name.lastIndexOf('.');
        // Mirrors the method above. "a.tar.gz" gives "gz", ".nomedia" gives "nomedia", and a name
        // ending in a dot gives "".
        return dot < 0 ? "" : name.substring(dot + 1);
    }

    /**
     * Length of the file at path, 0 if it is missing.
     */
    public static long getFileSize(String path) {
        // An empty path is not turned into a File, because new File("") would refer to the working
        // directory.
        return StringUtils.isEmpty(path) ? 0L : getFileSize(new File(path));
    }

    /**
     * Length of an existing regular file, 0 otherwise. Directories are not summed.
     */
    public static long getFileSize(File file) {
        return file != null && file.isFile() ? file.length() : 0L;
    }

    /**
     * Deletes everything inside dir, recursively, and keeps dir itself. Null or missing is a no-op.
     */
    public static void deleteAllInFolder(File dir) {
        if (dir == null || !dir.isDirectory()) {
            return;
        }
        // listFiles returns null on an I/O error, for example when the directory cannot be read,
        // and that is treated as nothing to delete.
        File[] children = dir.listFiles();
        if (children == null) {
            return;
        }
        for (File child : children) {
            // A subdirectory is emptied first because File.delete fails on a directory that still
            // has entries.
            if (child.isDirectory()) {
                deleteAllInFolder(child);
            }
            // A failed delete is only logged, and the loop goes on, so the folder may end up
            // partly emptied.
            if (!child.delete()) {
                LogUtils.w(TAG, "cannot delete " + child.getAbsolutePath());
            }
        }
    }

    /**
     * Writes content as UTF-8, appending or overwriting, and creates the file if needed. The parent
     * directory must exist. Returns false on failure.
     */
    public static boolean writeFile(String filePath, String content, boolean append) {
        if (StringUtils.isEmpty(filePath) || content == null) {
            return false;
        }
        Writer writer = null;
        try {
            // When append is false an existing file is truncated. A missing parent directory makes
            // the FileOutputStream constructor throw, which is caught below.
            writer = new OutputStreamWriter(new FileOutputStream(filePath, append), "UTF-8");
            writer.write(content);
            writer.flush();
            return true;
        } catch (IOException e) {
            LogUtils.w(TAG, e);
            return false;
        } finally {
            // Closing in finally releases the file handle on the failure path too. A close error
            // is ignored because the result has already been decided.
            if (writer != null) {
                try {
                    writer.close();
                } catch (IOException ignored) {
                }
            }
        }
    }

    /**
     * A deterministic file name for key: the lower-case MD5 hex of the key (null counts as ""),
     * followed by suffix verbatim.
     */
    public static String getFilenameForKey(String key, String suffix) {
        // For example, key "a" with suffix ".jpg" gives the 32-character MD5 hex of "a" followed
        // by ".jpg". The same key always maps to the same name.
        String name = EncodeUtils.getMD5Lower(key == null ? "" : key);
        return suffix == null ? name : name + suffix;
    }

    private static String getFileName(String path) {
        // A path ending in a separator yields an empty name, so both the name and extension
        // helpers then return "".
        int slash = path.lastIndexOf(File.separatorChar);
        return slash < 0 ? path : path.substring(slash + 1);
    }
}
