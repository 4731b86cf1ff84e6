/*
 * A checked exception for failed remote calls that carries an HTTP-style status. The status is
 * either a code with a text or a response code with a cause. getMessage joins the status, the text
 * (empty when absent) and the superclass message.
 */
package com.sohu.sohuacademy.http;

import android.text.TextUtils;

public class RemoteException extends Exception {

    private static final long serialVersionUID = -1460894893738016580L;
    
    private int status;
    
    private String statusText;

    public RemoteException(int errorCode, String statusText) {
        super(statusText);
        status = errorCode;
        this.statusText = statusText;
    }

    public RemoteException(int resposeCode, Throwable throwable) {
        super(throwable);
        // statusText stays null here, and the superclass message becomes the cause's toString, or
        // null when there is no cause.
        status = resposeCode;
    }
    
    public int getErrorCode() {
        return status;
    }
    
    @Override
    public String getMessage() {
        // With no separator after the number, status 404 and no text gives "status = 404statusText
        // =  " followed by the superclass message.
        StringBuilder sb = new StringBuilder();
        sb.append("status = ").append(status);
        sb.append("statusText = ").append((TextUtils.isEmpty(statusText)?"":statusText)).append(" ");
        sb.append(super.getMessage());
        return sb.toString();
    }
}
