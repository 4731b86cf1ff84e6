/*
 * Process-wide singleton that hands out screen-sharing protocol objects: getSupportProtocol builds
 * a fresh list holding one new Dlna on each call, while getProtocol keeps a single cached protocol
 * in mProtocol.
 */
package com.sohu.screenshare;

import com.sohu.screenshare.protocol.Dlna;
import com.sohu.screenshare.protocol.ScreenShareProtocol;

import java.util.ArrayList;
import java.util.List;

public class ScreenShare {
	private static ScreenShare sInstance;
	
	public static final int DLNA = 257;
	public static final int WIFI_DISPLAY = 259;
	public static final int ALL_SHARE = 260;
	
	private ScreenShare(){}
	
	ScreenShareProtocol mProtocol = null;
	
	public static synchronized ScreenShare getInstance() {
		if (sInstance == null) {
			sInstance = new ScreenShare();
		}

		return sInstance;
	}
	
	public List<ScreenShareProtocol> getSupportProtocol() {
		List<ScreenShareProtocol> protocols = new ArrayList<ScreenShareProtocol>();
		protocols.add(new Dlna());
		return protocols;
	}
	
	/**
	 * get protocol to operation on the protocol
	 * @param type
	 * @return
	 */
	public ScreenShareProtocol getProtocol(int type) {
		// Only DLNA is handled; any other type returns the cached value unchanged, which is null
		// before any DLNA request.
		if(type == DLNA){
			// A cached protocol of another class is replaced by a new Dlna.
			if(mProtocol == null || !(mProtocol instanceof Dlna)){
				mProtocol = new Dlna();
			}
		}
		
		return mProtocol;
	}
}
