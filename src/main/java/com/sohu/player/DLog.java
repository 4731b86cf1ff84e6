/*
 * Wraps android.util.Log behind one static on/off switch, SHOW_LOG, and a default tag used by the
 * one-argument overloads. Every logging method checks the switch first and catches any Exception
 * or Error thrown by the Log call, then hands it to printStackTrace, which also swallows failures,
 * so logging does not throw to the caller. The switch and the tag are plain static fields without
 * synchronization, shared by all callers.
 */
package com.sohu.player;

import android.util.Log;

public class DLog {
	/*****************************************************************************
	描述：是否在运行环境中显示LOG
	******************************************************************************/
	private static  String TAG = "DLog";
	/**
	 * Starts enabled; setDLog and setSHOW_LOG both write this field, and canShow and isSHOW_LOG
	 * both read it.
	 */
	private static boolean SHOW_LOG = true;
	/*****************************************************************************
	描述：设置LOG使能信号
	输入：bLog 是否使能
	输出：无
	******************************************************************************/
	public static  void setDLog( boolean bLog ) {
		SHOW_LOG = bLog;
	}
	
	public static boolean canShow() {
		return SHOW_LOG;
	}
	
	/**
	 * Prints only when logging is on and tr is non-null; anything thrown while printing is
	 * dropped.
	 */
	public static  void printStackTrace( Throwable tr) {
		SHOW_LOG = canShow();
		if(SHOW_LOG && tr != null){
			try{
				tr.printStackTrace();
			} catch ( IllegalArgumentException e ) {} 
			catch (Exception e) {} catch (Error e) { }
		}
	}
	
	/*****************************************************************************
	描述：显示VERBOSE log
	输入：str 需要显示的内容
	输出：无
	******************************************************************************/
	public static  void v(String str) {
		// The one-argument overloads log under TAG and pass str on without a null check, unlike
		// the two-argument overloads.
		SHOW_LOG = canShow();
		if( SHOW_LOG ) {
			try{
				Log.v( TAG, str );
			} catch ( Exception e ) {
				printStackTrace(e);
			}catch (Error e){
				printStackTrace(e);
			}
		}
	}
	
	public static void i(String str) {
		SHOW_LOG = canShow();
		if( SHOW_LOG ) {
			try{
				Log.i( TAG, str );
			} catch ( Exception e ) {
				printStackTrace(e);
			}catch (Error e){
				printStackTrace(e);
			}
		}
	}
	
	public static void d(String str) {
		SHOW_LOG = canShow();
		if( SHOW_LOG ) {
			try{
				Log.d( TAG, str );
			} catch ( Exception e ) {
				printStackTrace(e);
			}catch (Error e){
				printStackTrace(e);
			}
		}
	}
	
	public static void w(String str) {
		SHOW_LOG = canShow();
		if( SHOW_LOG ) {
			try{
				Log.w( TAG, str );
			} catch ( Exception e ) {
				printStackTrace(e);
			}catch (Error e){
				printStackTrace(e);
			}
		}
	}
	
	public static void e(String str) {
		SHOW_LOG = canShow();
		if( SHOW_LOG ) {
			try{
				Log.e( TAG, str );
			} catch ( Exception e ) {
				printStackTrace(e);
			}catch (Error e){
				printStackTrace(e);
			}
		}
	}
	
	public static void v(String vtag, String str) {
		SHOW_LOG = canShow();
		// The two-argument overloads use the caller's tag and skip null messages entirely.
		if( SHOW_LOG && str != null) {
			try{
				Log.v( vtag, str );
			} catch ( Exception e ) {
				printStackTrace(e);
			}catch (Error e){
				printStackTrace(e);
			}
		}
	}
	
	public static void i(String vtag, String str) {
		SHOW_LOG = canShow();
		if( SHOW_LOG && str != null) {
			try{
				Log.i( vtag, str );
			} catch ( Exception e ) {
				printStackTrace(e);
			}catch (Error e){
				printStackTrace(e);
			}
		}
	}
	/**
	 * Accepts any object and logs its string form through concatenation; a null object is skipped
	 * rather than logged as "null".
	 */
	public static void i(String vtag, Object str) {
		SHOW_LOG = canShow();
		if( SHOW_LOG && str != null) {
			try{
				Log.i( vtag, ""+str );
			} catch ( Exception e ) {
				printStackTrace(e);
			}catch (Error e){
				printStackTrace(e);
			}
		}
	}

	public static void d(String vtag, String str) {
		SHOW_LOG = canShow();
		if( SHOW_LOG && str != null) {
			try{
				Log.d( vtag, str );
			} catch ( Exception e ) {
				printStackTrace(e);
			}catch (Error e){
				printStackTrace(e);
			}
		}
	}
	
	public static void w(String vtag, String str) {
		SHOW_LOG = canShow();
		if( SHOW_LOG && str != null) {
			try{
				Log.w( vtag, str );
			} catch ( Exception e ) {
				printStackTrace(e);
			}catch (Error e){
				printStackTrace(e);
			}
		}
	}
	
	public static void e(String vtag, String str) {
		SHOW_LOG = canShow();
		if( SHOW_LOG && str != null) {
			try{
				Log.e( vtag, str );
			} catch ( Exception e ) {
				printStackTrace(e);
			}catch (Error e){
				printStackTrace(e);
			}
		}
	}
	/**
	 * Passes th to Log.e so the throwable's stack trace is logged with the message; a null str
	 * still suppresses the whole call.
	 */
	public static void e(String vtag, String str ,Throwable th) {
		SHOW_LOG = canShow();
		if( SHOW_LOG && str != null) {
			try{
				Log.e( vtag, str,th );
			} catch ( Exception e ) {
				printStackTrace(e);
			}catch (Error e){
				printStackTrace(e);
			}
		}
	}
	public static String getTAG() {
		return TAG;
	}

	/**
	 * Changes the tag for later one-argument calls only.
	 */
	public static void setTAG(String tag) {
		TAG = tag;
	}

	public static boolean isSHOW_LOG() {
		return SHOW_LOG;
	}

	public static void setSHOW_LOG(boolean showLog) {
		SHOW_LOG = showLog;
	}
}
