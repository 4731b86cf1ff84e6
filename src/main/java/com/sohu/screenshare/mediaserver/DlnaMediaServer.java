package com.sohu.screenshare.mediaserver;

import android.text.TextUtils;

import com.sohu.screenshare.protocol.dlna.SohuVideoController;

import org.cybergarage.upnp.Device;

public class DlnaMediaServer {
	private SohuVideoController mCp;
	private Device mDevice;

	public DlnaMediaServer(String friendlyName) throws Exception{
		if(mCp == null)
			mCp = SohuVideoController.getInstance();
		if(!TextUtils.isEmpty(friendlyName))
			mDevice = mCp.getDeviceByFriendName(friendlyName);
		// No device of that name, a device with no type, or with a type that lacks "MediaServer",
		// makes construction fail with a plain Exception.
		if(mDevice == null || mDevice.getDeviceType() == null || !mDevice.getDeviceType().contains("MediaServer"))
			throw new Exception();
		mDevice.getService("ContentDirectory");
	}
}
