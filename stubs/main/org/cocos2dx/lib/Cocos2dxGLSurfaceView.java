/*
 * Stand-in for cocos2d-x's GL view: there is no GL renderer here, so an event queued for the GL
 * thread runs on the main thread instead.
 */
package org.cocos2dx.lib;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.os.Handler;
import android.os.Looper;

public class Cocos2dxGLSurfaceView extends GLSurfaceView {

	private final Handler handler = new Handler(Looper.getMainLooper());

	public Cocos2dxGLSurfaceView(Context context) {
		super(context);
	}

	@Override
	public void queueEvent(Runnable r) {
		// Runs later on the main looper, not on a render thread.
		handler.post(r);
	}
}
