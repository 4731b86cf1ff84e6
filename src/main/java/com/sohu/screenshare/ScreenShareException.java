/*
 * Checked exception for screen-share failures that carries, besides the message, the friendly
 * name, manufacturer and model copied from a UPnP Device, plus the failing function name and a
 * detail text. The longer constructors chain to the shorter ones, so each one adds a single field.
 */
package com.sohu.screenshare;

import org.cybergarage.upnp.Device;

public class ScreenShareException extends Exception {

	private static final long serialVersionUID = 2L;

	/**
	 * Message texts passed to super as the exception message, such as ERROR_FORMAT, which
	 * DlnaMediaRender.play throws for an unsupported URL.
	 */
	public static final String ERROR_UNKOWN = "unkown";
	public static final String ERROR_NOT_IMPLEMENTED = "Not Implemented";
	public static final String ERROR_FORMAT = "Media Format Not Supported";
	public static final String ERROR_ACTION_NOT_EXISTED = "Action Not Existed";
	public static final String ERROR_ACTION_FAIL = "Action Performed Fail";
	

	/**
	 * function in which the error occurred
	 */
	private String mFunction;
	
	/** device name */
	private String mName;
	
	private String mModelName;
	
	private String mManufacture;
	
	private String mDescription;
	
	ScreenShareException() {}

	public ScreenShareException(Device dev,String msg) {
		super(msg);
		initParameter(dev);
	}
	
	public ScreenShareException(String msg) {
		super(msg);
	}
	
	public ScreenShareException(Device dev,String eMsg, String function) {
		this(dev, eMsg);
		mFunction = function;
	}
	
	public ScreenShareException(Device dev,String eMsg, String function,String detail) {
		this(dev, eMsg, function);
		mDescription = detail;
	}

	/**
	 * A null device leaves name, manufacturer and model null, and the message-only constructor
	 * never sets them either.
	 */
	private void initParameter(Device dev) {
		if (dev != null) {
			mName = dev.getFriendlyName();
			mManufacture = dev.getManufacture();
			mModelName = dev.getModelName();
		}
	}
	
	public String getManufacture(){
		return mManufacture;
	}
	
	public String getModel(){
		return mModelName;
	}
	
	public String getFunction(){
		return mFunction;
	}
	
	public String getDeviceName(){
		return mName;
	}
	public String getDescription(){
		return mDescription;
	}

}
