/*
 * Runs render discovery through the shared SohuVideoController instance, which the first search
 * fetches. A search starts only when none is running. Each controller response rebuilds the found
 * list from device name strings, wrapping each name in a DlnaMediaRender that reports back to this
 * object. The list and its done flag then go to the latest listener. A render that reports itself
 * prepared becomes the selection that getPreparedMediaRender returns.
 */
package com.sohu.screenshare.protocol;

import com.sohu.screenshare.Logg;
import com.sohu.screenshare.mediarender.DlnaMediaRender;
import com.sohu.screenshare.mediarender.MediaRender;
import com.sohu.screenshare.protocol.dlna.SohuVideoController;
import com.sohu.screenshare.protocol.dlna.exception.DlnaException;
import com.sohu.screenshare.protocol.dlna.service.DeviceSearchResponseListener;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class Dlna implements ScreenShareProtocol, DeviceSearchResponseListener, MediaRender.DeviceListener{
	private SohuVideoController mCp;
	private OnMediaRenderFoundListener mFoundListener;
	private CopyOnWriteArrayList<MediaRender> mMedRends;
	private boolean mIsSearching = false;
	private CopyOnWriteArrayList<MediaRender> mTmpRends = new CopyOnWriteArrayList<MediaRender>();
	private MediaRender mSelectedDevice;

	@Override
	public synchronized void searchMediaRender(OnMediaRenderFoundListener l) {
		Logg.mFile = null;
		// The listener is replaced even during a running search, so later batches of that search
		// go to the newest listener.
		mFoundListener = l;
		// A call while a search runs starts nothing new.
		if(!mIsSearching){
			if(mCp == null)
				mCp = SohuVideoController.getInstance();
			mTmpRends.clear();
			if(mMedRends != null){
				for (MediaRender m : mMedRends) {
					mTmpRends.add(m);
				}
			}
			try {
				mCp.searchDevice(this);
				// This flag is set only after searchDevice returns without throwing.
				mIsSearching = true;
			} catch (DlnaException e) {
				mIsSearching = false;
				e.printStackTrace();
				// A DlnaException with no message produces no error callback.
				if(l != null && e.getMessage() != null){
					l.onMediaRenderSearchError(e.getMessage() + " by Search Device");
				}
			}
		}
	}

	@Override
	public void onDeviceSearchResponse(List<String> devices, boolean done) {
		if(mMedRends == null)
			mMedRends = new CopyOnWriteArrayList<MediaRender>();
		// Each response replaces the list rather than adding to it. The listener receives this
		// same object, which the next response clears and refills.
		mMedRends.clear();
		
		for (String d : devices) {
			try {
				Logg.d("UPNP", d);
				// A name whose DlnaMediaRender construction throws is skipped, and the remaining
				// names are still added.
				mMedRends.add(new DlnaMediaRender(d, this));
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		
		if(done){
			mIsSearching = false;
		}
		
		if(mFoundListener != null)
			mFoundListener.onMediaRenderFound(mMedRends,done);
	}

	@Override
	public List<MediaRender> getFoundMediaRender() {
		return mMedRends;
	}

	@Override
	public void onMediaRenderPrepared(MediaRender mr) {
		if(mMedRends != null && !mMedRends.isEmpty()){
			// The render itself is kept, so a later reset or search that rebuilds the list does not
			// change it. A render that is not in the list selects none.
			mSelectedDevice = mMedRends.contains(mr) ? mr : null;
		}
	}

	@Override
	public void onDeviceRemoved(MediaRender mr) {
		mMedRends.remove(mr);
	}

	@Override
	public void reset() {
		if(mMedRends != null)
			mMedRends.clear();
		if(mCp != null)
			mCp.resetFoundDevice();
	}

	@Override
	public List<MediaRender> getPreparedMediaRender() {
		// Null, not an empty list, when nothing is selected.
		List<MediaRender> preparedMds = null;
		if(mSelectedDevice != null){
			preparedMds = new ArrayList<MediaRender>();
			preparedMds.add(mSelectedDevice);
		}
		return preparedMds;
	}

}
