/*
 * Debug logging helper: d writes to the Android log only when showLog is true, and when writeFile
 * is also true it appends "tag : msg" as one line to a file named dlna plus the current
 * milliseconds, under a SohuLog folder on external storage. The file is made on the first write
 * and kept in the static mFile.
 */
package com.sohu.screenshare;

import android.os.Environment;
import android.util.Log;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;

public class Logg {
	private static boolean writeFile = false;
	private static boolean showLog = false;
	
	public static File mFile = null;
	
	public static void d(String tag, String msg) {
		if(writeFile && showLog){
			// If creation fails, mFile stays null, the write below throws and is caught, and the
			// next call tries again.
			if(mFile == null){
				mFile = getLogFile();
			}
			Log.d(tag, msg);
			BufferedWriter bw = null;
			try {
				bw = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(mFile, true)));
				bw.write(tag+" : "+msg+"\n");
			} catch (Exception e1) {
				e1.printStackTrace();
			} finally {
				if(bw!=null){
					try {
						bw.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
		}else if(showLog){
			Log.d(tag, msg);
		}
	}
	
	private static final String LOG_DIR = Environment.getExternalStorageDirectory()+File.separator+"SohuLog";
    private static File getLogFile() {
        return getLogFile("dlna" + System.currentTimeMillis() + ".txt");
    }
    
    private static File getLogFile(String fileName) {
		File logDir = new File(LOG_DIR);
		File f = null;

		if (logDir.exists() || logDir.mkdirs()) {
			f = new File(LOG_DIR + File.separator + fileName);

			boolean ret = false;
			if (f.exists()) {
				ret = true;
			} else {
				try {
					ret = f.createNewFile();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}

			if (!ret) {
				f = null;
			}

		} 
		return f;
	}
}
