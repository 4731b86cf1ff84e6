/*
 * A MediaRender with no behaviour: every void method has an empty body, and every getter returns
 * its type's zero value, that is 0, false or null. Nothing reaches a device, and no method throws
 * the ScreenShareException it declares.
 */
package com.sohu.screenshare.mediarender;

import com.sohu.screenshare.ScreenShareException;

import java.util.List;

public class AllShareMediaRender implements MediaRender {

	@Override
	public void addDeviceListener(DeviceListener listener) {
	}

	@Override
	public void prepare(DeviceListener listener) {
	}

	@Override
	public void release() {
	}

	@Override
	public void play(PlayParam param) throws ScreenShareException {
	}

	@Override
	public void setNextPlay(PlayParam param) throws ScreenShareException {
	}

	@Override
	public void mute(boolean onOff) throws ScreenShareException {
	}

	@Override
	public void setVolume(int volume) throws ScreenShareException {
	}

	@Override
	public int getVolume() throws ScreenShareException {
		// Volume reads as 0, as do duration and position below.
		return 0;
	}

	@Override
	public void pause() throws ScreenShareException {
	}

	@Override
	public void seek(int toWhere) throws ScreenShareException {
	}

	@Override
	public String getName() {
		// Null name, whereas DlnaMediaRender returns an empty string when it has no device.
		return null;
	}

	@Override
	public boolean isPlaying() throws ScreenShareException {
		return false;
	}

	@Override
	public boolean isSameMedia() throws ScreenShareException {
		return false;
	}

	@Override
	public void resume() throws ScreenShareException {
	}

	@Override
	public int getDuration() throws ScreenShareException {
		return 0;
	}

	@Override
	public int getPosition() throws ScreenShareException {
		return 0;
	}

	@Override
	public String getState() throws ScreenShareException {
		// A null state matches none of the MediaRender STATUS_ strings.
		return null;
	}

	@Override
	public List<String> getSupportedFormat() throws ScreenShareException {
		// Null rather than an empty list, so iterating the result without a null check throws.
		return null;
	}

	@Override
	public MediaPlayer getPlayer() {
		return null;
	}

	@Override
	public String getModel() {
		return null;
	}

	@Override
	public String getManufacture() {
		return null;
	}

	@Override
	public void stop() {
	}
}
