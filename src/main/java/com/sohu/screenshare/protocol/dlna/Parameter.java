/*
 * Mutable name and value pair; both stay null until they are set.
 */
package com.sohu.screenshare.protocol.dlna;

/**
 * One input argument of a UPnP action: the argument's name in the service description and the
 * value to send.
 */
public class Parameter {
	private String mName;

	private String mValue;

	public String getName() {
		return mName;
	}

	public void setName(String name) {
		mName = name;
	}

	public String getValue() {
		return mValue;
	}

	public void setValue(String value) {
		mValue = value;
	}
}
