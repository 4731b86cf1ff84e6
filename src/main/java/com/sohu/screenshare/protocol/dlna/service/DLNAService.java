package com.sohu.screenshare.protocol.dlna.service;

import com.sohu.screenshare.protocol.dlna.exception.DlnaException;

import java.util.Map;

/**
 * Every operation reports failure by throwing DlnaException, not through a return code.
 */
public interface DLNAService {
	int getCurrentVolume() throws DlnaException;

	void setVolume(int volume) throws DlnaException;

	void pause() throws DlnaException;

	void stopPlay() throws DlnaException;

	void resume() throws DlnaException;

	Map<String, String> getCurrentPostionInfo() throws DlnaException;

	String getCurrentPlayingUrl() throws DlnaException;

	/**
	 * Results come back asynchronously through the listener, possibly in batches, and not as a
	 * return value.
	 */
	void searchDevice(DeviceSearchResponseListener listener)
			throws DlnaException;

	void seekTo(int seek, String unit) throws DlnaException;

	void setCurrentDevice(String deviceName) throws DlnaException;
	
	void play(String url, String header, String urlType, String speed,String title,String mime) throws DlnaException;
	
	public String getCurrentTransportState() throws DlnaException;
	
	public void next(String mime,String uri,String title) throws DlnaException;
	
	/**
	 * mute:0否,1是
	 */
	public void mute(int mute) throws DlnaException;
}
