package com.sohu.player;

import android.opengl.EGL14;
import android.opengl.EGLConfig;
import android.opengl.EGLContext;
import android.opengl.EGLDisplay;
import android.opengl.EGLSurface;
import android.opengl.GLSurfaceView;
import android.view.SurfaceView;

/**
 * GL thread of the engine's render path. It keeps an OpenGL ES 2.0 context on the view's surface
 * and, for each frame, passes a new surface size to the renderer, lets the engine draw
 * (onNativeDrawFrame) and shows the frame. As with GLSurfaceView, setRenderer starts it.
 */
public class SohuRenderThread extends Thread implements SohuVideoRender.RenderCallback
{
	private final SurfaceView mView;
	private SohuVideoRender mRenderer;
	private int mRenderMode = GLSurfaceView.RENDERMODE_CONTINUOUSLY;
	private boolean mHasSurface;
	private boolean mSizeChanged;
	private boolean mRequestRender;
	private boolean mExit;
	private int mWidth;
	private int mHeight;
	private EGLDisplay mEglDisplay = EGL14.EGL_NO_DISPLAY;
	private EGLConfig mEglConfig;
	private EGLContext mEglContext = EGL14.EGL_NO_CONTEXT;
	private EGLSurface mEglSurface = EGL14.EGL_NO_SURFACE;

	public SohuRenderThread(SurfaceView view)
	{
		super("SohuRenderThread");
		mView = view;
	}

	public void setRenderer(SohuVideoRender renderer)
	{
		mRenderer = renderer;
		start();
	}

	public synchronized void setRenderMode(int renderMode)
	{
		mRenderMode = renderMode;
		notifyAll();
	}

	/**
	 * Always true: the context this thread makes is OpenGL ES 2.0.
	 */
	public boolean enableGLES20()
	{
		return true;
	}

	@Override
	public synchronized void requestRender()
	{
		mRequestRender = true;
		notifyAll();
	}

	public synchronized void surfaceCreated()
	{
		mHasSurface = true;
		notifyAll();
	}

	public synchronized void surfaceChanged(int w, int h)
	{
		mWidth = w;
		mHeight = h;
		mSizeChanged = true;
		mRequestRender = true;
		notifyAll();
	}

	/**
	 * Returns once the thread has let go of the surface, which is gone after this callback.
	 */
	public synchronized void surfaceDestroyed()
	{
		mHasSurface = false;
		notifyAll();
		while (mEglSurface != EGL14.EGL_NO_SURFACE)
		{
			try
			{
				wait();
			}
			catch (InterruptedException e)
			{
				Thread.currentThread().interrupt();
				return;
			}
		}
	}

	public void requestExitAndWait()
	{
		synchronized (this)
		{
			mExit = true;
			notifyAll();
		}
		try
		{
			join();
		}
		catch (InterruptedException e)
		{
			Thread.currentThread().interrupt();
		}
	}

	@Override
	public void run()
	{
		try
		{
			while (true)
			{
				boolean sizeChanged;
				int width;
				int height;
				synchronized (this)
				{
					while (!mExit && !(mHasSurface && (mRequestRender || mRenderMode == GLSurfaceView.RENDERMODE_CONTINUOUSLY)))
					{
						if (!mHasSurface && mEglSurface != EGL14.EGL_NO_SURFACE)
						{
							releaseSurface();
							notifyAll();
						}
						wait();
					}
					if (mExit)
					{
						return;
					}
					if (mEglSurface == EGL14.EGL_NO_SURFACE && !createSurface())
					{
						mHasSurface = false;
						continue;
					}
					sizeChanged = mSizeChanged;
					width = mWidth;
					height = mHeight;
					mSizeChanged = false;
					mRequestRender = false;
				}
				if (sizeChanged)
				{
					mRenderer.resize(width, height);
				}
				mRenderer.onNativeDrawFrame();
				EGL14.eglSwapBuffers(mEglDisplay, mEglSurface);
			}
		}
		catch (InterruptedException e)
		{
			DLog.v("SohuRenderThread", "interrupted");
		}
		finally
		{
			synchronized (this)
			{
				releaseSurface();
				if (mEglDisplay != EGL14.EGL_NO_DISPLAY)
				{
					EGL14.eglDestroyContext(mEglDisplay, mEglContext);
					EGL14.eglTerminate(mEglDisplay);
				}
				notifyAll();
			}
		}
	}

	private boolean createSurface()
	{
		if (mEglDisplay == EGL14.EGL_NO_DISPLAY)
		{
			mEglDisplay = EGL14.eglGetDisplay(EGL14.EGL_DEFAULT_DISPLAY);
			int[] version = new int[2];
			EGL14.eglInitialize(mEglDisplay, version, 0, version, 1);
			int[] attribs = { EGL14.EGL_RED_SIZE, 8, EGL14.EGL_GREEN_SIZE, 8, EGL14.EGL_BLUE_SIZE, 8,
					EGL14.EGL_RENDERABLE_TYPE, EGL14.EGL_OPENGL_ES2_BIT, EGL14.EGL_NONE };
			EGLConfig[] configs = new EGLConfig[1];
			int[] num = new int[1];
			EGL14.eglChooseConfig(mEglDisplay, attribs, 0, configs, 0, 1, num, 0);
			mEglConfig = configs[0];
			int[] ctxAttribs = { EGL14.EGL_CONTEXT_CLIENT_VERSION, 2, EGL14.EGL_NONE };
			mEglContext = EGL14.eglCreateContext(mEglDisplay, mEglConfig, EGL14.EGL_NO_CONTEXT, ctxAttribs, 0);
		}
		mEglSurface = EGL14.eglCreateWindowSurface(mEglDisplay, mEglConfig, mView.getHolder().getSurface(),
				new int[] { EGL14.EGL_NONE }, 0);
		if (mEglSurface == null || mEglSurface == EGL14.EGL_NO_SURFACE)
		{
			mEglSurface = EGL14.EGL_NO_SURFACE;
			return false;
		}
		return EGL14.eglMakeCurrent(mEglDisplay, mEglSurface, mEglSurface, mEglContext);
	}

	private void releaseSurface()
	{
		if (mEglSurface != EGL14.EGL_NO_SURFACE)
		{
			EGL14.eglMakeCurrent(mEglDisplay, EGL14.EGL_NO_SURFACE, EGL14.EGL_NO_SURFACE, EGL14.EGL_NO_CONTEXT);
			EGL14.eglDestroySurface(mEglDisplay, mEglSurface);
			mEglSurface = EGL14.EGL_NO_SURFACE;
		}
	}
}
