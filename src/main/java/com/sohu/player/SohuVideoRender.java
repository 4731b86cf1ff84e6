/*
 * Singleton bridge between the native renderer and the app's drawing surface. repaint asks the
 * registered callback to schedule a frame, and onNativeDrawFrame has native code paint at the last
 * size stored by resize, but only while rendering is enabled.
 */
package com.sohu.player;

/********************************************************
 * @desc 和渲染相关的接口
 * @note 这个类的成员函数只提供给内核调用
 ********************************************************/
public class SohuVideoRender
{
	/*
	 * inner class to implement singleton 
	 */
	private static class SingletonContainer {
		private static SohuVideoRender instance = new SohuVideoRender();
	}
	
	private SohuVideoRender() {
		super();
	}

	public static SohuVideoRender getInstance() {
		return SingletonContainer.instance;
	}

	private RenderCallback cb;
	private int surfaceWidth = 0;
	private int surfaceHeight = 0;
	private boolean enableRender = false;

	public interface RenderCallback {
		void requestRender();
	}

	void setRenderCallback(RenderCallback cb)
	{
		this.cb = cb;
	}

	void enableRender(boolean enable)
	{
		enableRender = enable;
	}

	boolean isEnableRender()
	{
		return enableRender;
	}

	void repaint()
	{
		// Locking on this orders repaint, resize and drawing against each other, so a frame never
		// paints with a half-updated width and height.
		synchronized(this)
		{
			if(cb != null) {
				cb.requestRender();
			}
		}
	}

	void resize(int width, int height)
	{
		synchronized(this)
		{
			surfaceWidth = width;
			surfaceHeight = height;
		}
	}

	static native boolean paint(int width, int height);
	void onNativeDrawFrame()
	{
		synchronized(this)
		{
			if(enableRender) {
				paint(surfaceWidth,surfaceHeight);
			}
		}
	}
}
