/*
 * Loads a native decoding library once, taking it from a configured directory when one is set or
 * from the default library path otherwise, and exposes its version and file-decoding calls.
 * resDecode triggers the load itself, while version answers only after some earlier call has
 * loaded the library.
 */
package com.sohu.player;

import android.os.Build;

import java.io.File;

public class SohuDecRes
{
	static boolean loadSuccess = false;
	
	static void loadLib()
	{
		if(loadSuccess == false)
		{
			//判断ABI
	    	String abi = Build.CPU_ABI;
	    	DLog.e("abi === "+abi);
			// Any ABI string containing "64", such as arm64-v8a or x86_64, takes the 64-bit
			// branch; every other value, such as armeabi-v7a, takes the 32-bit one.
			if(abi.contains("64"))
			{
				DecSohuBinaryFile.enableArm64(true);
			}
			else
			{
				DecSohuBinaryFile.enableArm32(true);
			}

			//加载DecRes库
			try
			{
		    	// The name joins the prefix, "DecRes" and the suffix; System.load needs a full
		    	// path with the .so extension, while System.loadLibrary takes the bare name and
		    	// adds the platform's lib prefix and extension itself.
		    	String tea_dec_res_lib = SDKUpdateLib.getDecPrefix() + "DecRes" + SDKUpdateLib.getDecSuffix();
		    	if(SDKUpdateLib.getDecSOPath() != null && SDKUpdateLib.getDecSOPath().length() > 0)
		    	{
		    		System.load(SDKUpdateLib.getDecSOPath()+File.separator+tea_dec_res_lib+".so");
		    		
		    	}
		    	else
		    	{
		    		System.loadLibrary(tea_dec_res_lib);
		    	}
				// Reached only when loading did not throw, so a failed load leaves the flag false
				// and the next call tries again.
				loadSuccess = true;
			}
			catch(UnsatisfiedLinkError e)
			{
				loadSuccess = false;
				
	    	}
			catch(Exception e)
			{
				loadSuccess = false;
				
	    	}
		}
	}
	
	static String version()
	{
		if(!loadSuccess)
			return null;
		return SohuDecRes.getVersion();
	}
	static boolean resDecode(String inFileName, String outPathName)
	{
		loadLib();
		boolean ret = false;
		if(loadSuccess)
		{
			// A native return of 0 means success; any other code is reported as false.
			int decodeRet = SohuDecRes.Decode(inFileName, outPathName);
			if(decodeRet == 0)
				ret = true;
		}
		return ret;
	}
	
	private static native String getVersion();
    private static native int Decode(String inFile, String outFile);
}
