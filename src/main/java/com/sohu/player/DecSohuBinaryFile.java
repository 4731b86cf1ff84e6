/*
 * Prepares native libraries for the decoder version reported by SohuDecPlayerLib under the app's
 * files directory, and records their location in SDKUpdateLib. dec2SBF compares that version with
 * a stored version file. On a match it points SDKUpdateLib at the existing directory. Otherwise it
 * clears old output, picks the input file (the "rawso" asset when no path is given) and starts
 * decLib. DecCallback finishes a successful run by setting the lib path and writing the version
 * file.
 */
package com.sohu.player;

import android.content.Context;
import android.content.res.AssetManager;
import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class DecSohuBinaryFile {
	/**
	 * Reads sOutPath, archDir, sVersionFilePath and sCurVersion when the callback runs, so they
	 * must already hold this run's values when decLib is called.
	 */
	static class DecCallback implements SohuDecPlayerLib.SohuDecSoCallback {

		@Override
		public void decSoFinish(boolean res) {
			// On failure nothing is written, so no version file exists and the next dec2SBF call
			// decodes again.
			if( res ) {
				// Prefers the per-architecture subdirectory: for example, files dir F, version 2.1
				// and arm64 enabled give F/2.1/arm64-v8a/; if that directory is missing, the
				// version directory itself is used.
				String lib_path  = sOutPath + archDir + File.separator;
				File file = new File(lib_path);
				if( file.exists() ) {
					SDKUpdateLib.setLibPath(lib_path);
				}
				else {
					DLog.e("DecSohuBinaryFile", "arch unsupported");
					SDKUpdateLib.setLibPath(sOutPath);
				}

				SDKUpdateLib.setLibPrefix("lib");
				try {
					writeFile( sVersionFilePath, sCurVersion );
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}

	}

    /**
     * Set by whichever of enableArm32 or enableArm64 ran last, whatever flag value was passed.
     */
    private static String archDir = "";
	private static final String arm32_dir = "armeabi";
    private static final String arm64_dir = "arm64-v8a";
	private static String sOutPath = "";
	private static final String VERSION_FILE_NAME = "sbf_version";
	private static String sVersionFilePath = "";
	private static String sCurVersion = "";
    private static boolean sEnableArm32 = false;
    private static boolean sEnableArm64 = false;

    static void enableArm32(boolean val) {
        sEnableArm32 = val;
        archDir = arm32_dir;
    }

    static boolean isEnableArm32() {
        return sEnableArm32;
    }

    static void enableArm64(boolean val) {
        sEnableArm64 = val;
        archDir = arm64_dir;
    }

    static boolean isEnableArm64() {
        return sEnableArm64;
    }

	/**
	 * Returns the file's full text unchanged, so a stored version compares equal only if no extra
	 * characters, such as a newline, were written with it.
	 */
	static String readFile( String file ) throws IOException {
		StringBuffer fileData = new StringBuffer();
		BufferedReader reader = new BufferedReader(new FileReader(file));
		char[] buf = new char[1024];
		int numRead=0;
		while((numRead=reader.read(buf)) != -1){
			String readData = String.valueOf(buf, 0,numRead);
			fileData.append(readData);
		}
		reader.close();
		return fileData.toString();
	}

	static void writeFile( String file, String txt ) throws IOException {

		BufferedWriter writer = new BufferedWriter(new FileWriter(file));
		writer.write(txt);
		writer.close();
	}

	/**
	 * Deletes the children before the directory itself, because a non-empty directory cannot be
	 * removed; a directory whose listing is null is left in place, and delete failures are
	 * ignored.
	 */
	static void deleteFile( File file ) {
		if( file != null ) {
			if ( file.exists() ) {
				if ( file.isFile() ) {
					file.delete();
				} else if ( file.isDirectory() ) {
					File[] childFiles = file.listFiles();
					if ( childFiles == null )
					{
						return;
					}
					for ( int i = 0; i < childFiles.length; i++ ) {
						deleteFile( childFiles[i] );
					}
				}
				file.delete();
			}
		}
	}
	/**
	 * Any existing target is deleted first; on a read or write error the partial copy stays, and
	 * the caller is not told.
	 */
	static void readAssetFile( AssetManager assetManager, String strAssetFile, String out_file ) {
		InputStream inputStream = null;
		OutputStream outputStream = null;
		try{
			File file = new File( out_file );
			DLog.d( "DecSohuBinaryFile","file=" + file );
			if( file.exists() ) {
				deleteFile( file );
			}
			DLog.d("DecSohuBinaryFile","assetfile="+strAssetFile);

			inputStream = assetManager.open(strAssetFile);

			File outFile = new File( out_file );
			outputStream = new FileOutputStream(outFile);

			byte[] buf = new byte[8192];
			int len = 0;
			while ((len = inputStream.read(buf)) != -1) {
				outputStream.write(buf, 0, len);
			}
		}
		catch(IOException e) {
			e.printStackTrace();
		}
		finally {
			if( inputStream != null ) {
				try {
					inputStream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			if( outputStream != null ) {
				try {
					outputStream.close();
				} catch ( IOException e ) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Synchronized so that two calls do not clear and refill the same directory at once; returns
	 * true once the libraries are ready or decoding has been started, not when decoding finishes.
	 */
	public static synchronized boolean dec2SBF(Context context, String rawso_path) {

		if ( context == null) {
			return false;
		}

	    String curVersion = SohuDecPlayerLib.getInstance().curVersion();
		DLog.d("DecSohuBinaryFile", "curVersion=" + curVersion);
        if ( TextUtils.isEmpty(curVersion)) {
            return false;
        }
	    String out_path = context.getFilesDir() + File.separator;
	    sVersionFilePath = new StringBuffer().append(out_path).append(VERSION_FILE_NAME).toString();
	    sCurVersion = curVersion;
		DLog.e("sVersionFilePath"+sVersionFilePath);
	    String oldVersion = "";
	    File versionFile = new File( sVersionFilePath );
	    if( versionFile.exists() ) {
	        try {
	            oldVersion = readFile( sVersionFilePath );
	            DLog.e("oldVersion"+oldVersion);
	            if( !TextUtils.isEmpty(oldVersion) && curVersion.equalsIgnoreCase( oldVersion ) ) {
	            	out_path = new StringBuffer().append(out_path).append(curVersion).append(File.separator).toString();
	            	sOutPath = out_path;
	            	String lib_path = new StringBuilder().append(out_path).append(archDir).append(File.separator).toString();
					File file = new File(lib_path);
					if( file.exists() ) {
						SDKUpdateLib.setLibPath(lib_path);
					}
					else {
						DLog.e("DecSohuBinaryFile", "arch unsupported");
						SDKUpdateLib.setLibPath(sOutPath);
					}

					SDKUpdateLib.setLibPrefix("lib");
	                DLog.d("DecSohuBinaryFile","oldVersion==curVersion");
	                return true;
	            }
				else {
					// A stale version file is removed before rebuilding, so a run that stops
					// midway leaves no version file behind.
					deleteFile( new File( sVersionFilePath ) );
				}
	        } catch (IOException e) {
				DLog.e("DecSohuBinaryFile", "IOException");
	            e.printStackTrace();
	        }
	    }
        // Removes the previous version's directory, for example F/2.0 when moving to 2.1;
        // oldVersion stays empty if the file was missing or unreadable, and then nothing is
        // removed.
        if( !TextUtils.isEmpty(oldVersion) ) {
			deleteFile(new File(new StringBuilder().append(out_path).append(oldVersion).toString()));
		}
	    out_path = new StringBuffer().append(out_path).append(curVersion).append(File.separator).toString();
	    AssetManager am = context.getAssets();
	    File fileDir = new File(out_path);
	    // Starts from an empty directory so that leftovers from an earlier partial run of the same
	    // version cannot mix in.
	    if( fileDir.exists() ) {
	        deleteFile( fileDir );
	    }
	    fileDir.mkdirs();
		String in_path = rawso_path;
		if (TextUtils.isEmpty(in_path))
		{
			readAssetFile(am, "rawso", new StringBuilder().append(out_path).append("rawso").toString());
			in_path = new StringBuilder().append(out_path).append("rawso").toString();
		}
		DLog.e("DecSohuBinaryFile", "start dec");
	    SohuDecPlayerLib.getInstance().setDecCallback(new DecCallback());
	    // Must be set before decLib, because the callback builds the lib path from it.
	    sOutPath = out_path;
		DLog.e("DecSohuBinaryFile", "dec now");
		SohuDecPlayerLib.getInstance().decLib( in_path, out_path );
		return true;
	}
}
