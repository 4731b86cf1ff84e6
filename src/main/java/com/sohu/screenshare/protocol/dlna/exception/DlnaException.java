/*
 * Checked exception for DLNA failures that carries a message and an optional detail string; the
 * detail is null unless the two-argument constructor sets it.
 */
package com.sohu.screenshare.protocol.dlna.exception;

public class DlnaException extends Exception {

	private static final long serialVersionUID = 1L;

	private String mDetail;
	
	public DlnaException() {

	}

	public DlnaException(String msg) {
		super(msg);
	}
	
	public DlnaException(String msg,String mDetail){
		super(msg);
		this.mDetail = mDetail;
	}
	
	public String getDetail(){
		return mDetail;
	}
}
