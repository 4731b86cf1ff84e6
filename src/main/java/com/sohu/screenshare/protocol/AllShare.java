/*
 * Implements the screen-share protocol with no behaviour: search and reset do nothing, both list
 * getters return null, and the constructor only stores the context.
 */
package com.sohu.screenshare.protocol;

import android.content.Context;

import com.sohu.screenshare.mediarender.MediaRender;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class AllShare implements ScreenShareProtocol{

	private Context mContext = null;
	private CopyOnWriteArrayList<MediaRender> mMedRends;
	public AllShare(Context c) {
		mContext = c;
	}

	@Override
	public void searchMediaRender(OnMediaRenderFoundListener l) {
	}

	@Override
	public List<MediaRender> getFoundMediaRender() {
		// Callers get null here, not an empty list.
		return null;
	}

	@Override
	public void reset() {
	}

	@Override
	public List<MediaRender> getPreparedMediaRender() {
		return null;
	}

}
