/*
 * Called with the response and its body as text; a thrown exception counts as a failure, just as
 * null does.
 */
package com.sohu.daylily.interfaces;

import com.sohu.daylily.http.NetworkResponseEx;

/**
 * Turns a response into the object the listener gets; null means failure.
 */
public interface IResultParserEx {

	Object parse(NetworkResponseEx response, String body) throws Exception;
}
