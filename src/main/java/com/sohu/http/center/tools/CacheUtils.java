/*
 * Keeps the two cache folders in static fields set by initiateDirectory, which must run before any
 * file lookup, and maps each cache key to a file through FileUtils. The I/O helpers read whole
 * files and streams into memory and write through a temporary file. Failures are logged and
 * reported as null or false rather than thrown. removeCacheIfNoSpaceLeft trims the image folder by
 * age when the disk runs low.
 */
package com.sohu.http.center.tools;

import android.content.Context;

import com.android.sohu.sdk.common.toolbox.FileUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Arrays;
import java.util.Comparator;

/**
 * The folders of the file caches (data_cache and image_cache under the external cache folder, or
 * the internal one) and the files in them, one per cache key.
 */
public class CacheUtils {

	private static final String DATA_CACHE = "data_cache";
	private static final String IMAGE_CACHE = "image_cache";
	/** Below this much free space, the older half of the image files is deleted. */
	private static final long MIN_FREE_SPACE = 10 * 1024 * 1024L;

	private static File dataCacheDir;
	private static File imageCacheDir;

	public static void initiateDirectory(Context context) {
		File root = context.getExternalCacheDir();
		// getExternalCacheDir returns null when external storage is unavailable, so the internal
		// cache folder is used then.
		if (root == null) {
			root = context.getCacheDir();
		}
		dataCacheDir = new File(root, DATA_CACHE);
		imageCacheDir = new File(root, IMAGE_CACHE);
		// mkdirs does nothing when the folder already exists, so calling init again is harmless.
		dataCacheDir.mkdirs();
		imageCacheDir.mkdirs();
	}

	public static File getDataCacheDir() {
		return dataCacheDir;
	}

	public static File getImageCacheDir() {
		return imageCacheDir;
	}

	public static File getDataFileForKey(String key) {
		return new File(dataCacheDir, FileUtils.getFilenameForKey(key, null));
	}

	public static File getImageFileForKey(String key) {
		return new File(imageCacheDir, FileUtils.getFilenameForKey(key, null));
	}

	/**
	 * Runs before every image save, so it only looks at the free space unless that is low.
	 */
	public static void removeCacheIfNoSpaceLeft() {
		if (imageCacheDir == null || imageCacheDir.getUsableSpace() >= MIN_FREE_SPACE) {
			return;
		}
		File[] files = imageCacheDir.listFiles();
		if (files == null) {
			return;
		}
		// Files are sorted by last-modified time, oldest first, so the loop below deletes the
		// oldest ones.
		Arrays.sort(files, new Comparator<File>() {
			@Override
			public int compare(File a, File b) {
				return Long.valueOf(a.lastModified()).compareTo(b.lastModified());
			}
		});
		// (n + 1) / 2 rounds up: 5 files delete 3 and 1 file deletes 1, so at least one file goes
		// whenever the folder has any.
		for (int i = 0; i < (files.length + 1) / 2; i++) {
			files[i].delete();
		}
	}

	/**
	 * The whole file, or null when it can't be read.
	 */
	public static byte[] readFile(File file) {
		try {
			// readAll closes the stream. A missing file throws FileNotFoundException, which is an
			// IOException, so it also yields null.
			return readAll(new FileInputStream(file));
		} catch (IOException e) {
			HttpLogger.logException(e);
			return null;
		}
	}

	/**
	 * The rest of the stream, which is closed then.
	 */
	public static byte[] readAll(InputStream in) throws IOException {
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			int len;
			while ((len = in.read(buffer)) != -1) {
				out.write(buffer, 0, len);
			}
			return out.toByteArray();
		} finally {
			close(in);
		}
	}

	/**
	 * Writes through a temporary file renamed into place, so a reader never sees half a file.
	 */
	public static boolean writeFile(File file, byte[] data) {
		if (file == null || data == null) {
			return false;
		}
		// The thread id in the temporary name keeps two workers saving the same key from writing
		// into one temporary file.
		File tmp = new File(file.getPath() + ".tmp" + Thread.currentThread().getId());
		OutputStream out = null;
		try {
			file.getParentFile().mkdirs();
			out = new FileOutputStream(tmp);
			out.write(data);
			// Closing before the rename flushes the bytes to the file; setting out to null stops
			// finally from closing it a second time.
			out.close();
			out = null;
			// Returns false also when the rename does not succeed.
			return tmp.renameTo(file);
		} catch (IOException e) {
			HttpLogger.logException(e);
			tmp.delete();
			return false;
		} finally {
			close(out);
		}
	}

	private static void close(java.io.Closeable closeable) {
		if (closeable != null) {
			try {
				closeable.close();
			} catch (IOException e) {
				// nothing more to do
			}
		}
	}
}
