/*
 * Collects what one UPnP action produced. A fresh instance reads as failed with code 0 until the
 * caller fills it in.
 */
package com.sohu.screenshare.protocol.dlna;

import org.cybergarage.upnp.ArgumentList;

/**
 * Outcome of one UPnP action: success flag, code (200 on success, else the device's UPnP error
 * code), description, and the action's arguments with the values the device returned.
 */
public class Result {
	private boolean mSuccess = false;

	private int mCode = 0;

	private String mDesc;

	/**
	 * Null until set.
	 */
	private ArgumentList mArgumentList;

	public boolean isSuccess() {
		return mSuccess;
	}

	public void setSuccess(boolean success) {
		mSuccess = success;
	}

	public int getCode() {
		return mCode;
	}

	public void setCode(int code) {
		mCode = code;
	}

	public String getDesc() {
		return mDesc;
	}

	public void setDesc(String desc) {
		mDesc = desc;
	}

	public ArgumentList getArgumentList() {
		return mArgumentList;
	}

	public void setArgumentList(ArgumentList argumentList) {
		mArgumentList = argumentList;
	}
}
