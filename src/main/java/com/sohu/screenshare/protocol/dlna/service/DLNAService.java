/*
 * Declares the DLNA control operations on a current device: choosing it by name, discovery with
 * results sent to a DeviceSearchResponseListener rather than returned, playback and track changes,
 * seeking, volume, mute, and state or position queries. Every operation reports failure by
 * throwing the checked DlnaException.
 */
package com.sohu.screenshare.protocol.dlna.service;

import com.sohu.screenshare.protocol.dlna.exception.DlnaException;

import java.util.Map;

public interface DLNAService {
	int getCurrentVolume() throws DlnaException;

	void setVolume(int volume) throws DlnaException;

	void pause() throws DlnaException;

	void stopPlay() throws DlnaException;

	void resume() throws DlnaException;

	Map<String, String> getCurrentPostionInfo() throws DlnaException;

	String getCurrentPlayingUrl() throws DlnaException;

	void searchDevice(DeviceSearchResponseListener listener)
			throws DlnaException;

	void seekTo(int seek, String unit) throws DlnaException;

	void setCurrentDevice(String deviceName) throws DlnaException;
	
	void play(String itemId, String title, String url, String duration,String bitrate,String protocol) throws DlnaException;
	
	public String getCurrentTransportState() throws DlnaException;
	
	public void next(String itemId,String title,String url) throws DlnaException;
	
	/**
	 * mute:0否,1是
	 */
	public void mute(int mute) throws DlnaException;
}
