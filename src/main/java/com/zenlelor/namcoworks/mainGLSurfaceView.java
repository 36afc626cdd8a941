/*
 * Wraps a GL surface that builds its own renderer, keeps the EGL context across pauses where the
 * platform allows it, and draws only when a frame is requested. Touch input is turned into press,
 * release and move codes carrying a pointer id and coordinates, and is passed to nativeTouchEvent
 * only once the renderer reports that the native side is running. Pause, resume and destroy calls
 * from the activity are relayed to the renderer.
 */
package com.zenlelor.namcoworks;

import android.opengl.GLSurfaceView;
import android.os.Build;
import android.util.Log;
import android.view.MotionEvent;

import java.lang.reflect.Method;

public class mainGLSurfaceView extends GLSurfaceView {
	
	/**
	 * Codes passed as the second argument of nativeTouchEvent to tell press, release and motion
	 * apart.
	 */
	private static final int MOUSE_DOWN = 0;
	private static final int MOUSE_UP = 1;
	private static final int MOUSE_MOVE = 2;
	
	
	/**
	 * Pointer ids equal to this value are skipped rather than forwarded.
	 */
	private static final int INVALID_POINTER_ID = -1;	
	
	public mainRenderer mRenderer;
	
	public mainGLSurfaceView(main context) {
		super(context);
		
		// The renderer keeps a reference back to this view so it can call requestRender from the
		// GL thread.
		mRenderer = new mainRenderer(context, this);
		
		setFocusable(true);
		setFocusableInTouchMode(true);
		setId(2234);
		// setPreserveEGLContextOnPause only exists from API 11, so it is looked up by reflection
		// and the class still loads on older devices; any failure is only logged.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
	    try {			
	        Class<GLSurfaceView> cls = GLSurfaceView.class;
	        Class[] argtypes = new Class[1];
	        argtypes[0] = boolean.class;
	        Method method = cls.getMethod("setPreserveEGLContextOnPause", argtypes);

	        if (method != null) {
	        	
	        	
	            try {
										
					method.invoke(this, true);
				} catch (Exception e) {
					Log.d("mainGLSurfaceView", "can't preserve egl context. error while invoking");
				}	        
	            
	        }
	        else
	        	Log.d("mainGLSurfaceView", "can't preserve egl context. because can't find the method");
	    } catch (NoSuchMethodException e) {
	    	Log.d("mainGLSurfaceView", "can't preserve egl context. because can't find the method");
	    }
		}
	    
		// setRenderMode depends on the render thread that setRenderer starts, so this order
		// matters; in WHEN_DIRTY mode frames come only from requestRender, which onDrawFrame
		// issues after each frame.
		setRenderer(mRenderer);
		setRenderMode(RENDERMODE_WHEN_DIRTY);
		
		Log.i("mainGLSurfaceView", "construct()");
	}


	
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		int action = event.getAction();
		
		// Masking drops the pointer-index bits so that secondary pointer presses and releases
		// match their cases.
		switch (action & MotionEvent.ACTION_MASK) {
			case MotionEvent.ACTION_DOWN: 
			{
			    
			    final float x = event.getX();
			    final float y = event.getY();
			    
				if (mRenderer.m_bNativeRunning)
					mRenderer.nativeTouchEvent(event.getPointerId(0), MOUSE_DOWN, x, y);
			    
			    break;
			 }
						   
			case MotionEvent.ACTION_MOVE: 
			{
				// A move event carries every active pointer, so each one is reported separately,
				// from the last index down to 0.
				for (int i = event.getPointerCount() - 1; i >= 0; --i)
				{
					final int pointerId = event.getPointerId(i);
					
					if (pointerId == INVALID_POINTER_ID)
						continue;
					
				    final float x = event.getX(i);
				    final float y = event.getY(i);				    
				    
					if (mRenderer.m_bNativeRunning)
						mRenderer.nativeTouchEvent(pointerId, MOUSE_MOVE, x, y);
				}

			    
			    break;
			}
						 
			
			case MotionEvent.ACTION_POINTER_DOWN: 
			{ 
				// The index sits in the action's high bits; for example, action 0x0105 gives
				// (0x0105 & 0xff00) >> 8 = 1, and the masked action is 5, ACTION_POINTER_DOWN.
				final int pointer_index = (action & MotionEvent.ACTION_POINTER_ID_MASK) >> MotionEvent.ACTION_POINTER_ID_SHIFT; 
				final int touch_id = event.getPointerId(pointer_index); 
				
				if (touch_id == INVALID_POINTER_ID)
					break;
				
				// Coordinates are truncated to whole pixels here and widened back to float in the
				// call.
				final int touch_x = (int)event.getX(pointer_index); 
				final int touch_y = (int)event.getY(pointer_index); 				
			    
				if (mRenderer.m_bNativeRunning)
					mRenderer.nativeTouchEvent(touch_id, MOUSE_DOWN, touch_x, touch_y);
								
				 break; 
			}
			case MotionEvent.ACTION_POINTER_UP: {  
					
				
				final int pointer_index = (action & MotionEvent.ACTION_POINTER_ID_MASK) >> MotionEvent.ACTION_POINTER_ID_SHIFT; 
				final int touch_id = event.getPointerId(pointer_index); 
				
				if (touch_id == INVALID_POINTER_ID)
					break;
				 
				final int touch_x = (int)event.getX(pointer_index); 
				final int touch_y = (int)event.getY(pointer_index); 
				
				if (mRenderer.m_bNativeRunning)
					mRenderer.nativeTouchEvent(touch_id, MOUSE_UP, touch_x, touch_y);
								
				 break; 
			}
							
			 // Cancel is treated as a release of pointer index 0, so the native side does not keep
			 // a finger held down.
			 case MotionEvent.ACTION_UP:
		     case MotionEvent.ACTION_CANCEL:
			{  
				float x = event.getX();
			    float y = event.getY();
			    
				if (mRenderer.m_bNativeRunning)
				{
					final int touch_id = event.getPointerId(0);		
					
					mRenderer.nativeTouchEvent(touch_id, MOUSE_UP, x, y);	
				}
			    
				 break; 
			}
		}
		
	    // The event is always consumed, so the view keeps receiving the rest of the gesture.
	    return true;
	}
	 
	    /**
	     * The superclass pause only runs on API 11 and later, but the renderer's pause runs on
	     * every version.
	     */
	    @Override
	    public void onPause() { 
			if (android.os.Build.VERSION.SDK_INT>=android.os.Build.VERSION_CODES.HONEYCOMB){
	    		super.onPause();
			}
	    	
			Log.i("mainGLSurfaceView", "onPause()");
			
			mRenderer.onPause();
			
	    }
	    
	    @Override
	    public void onResume() {
	    	if (android.os.Build.VERSION.SDK_INT>=android.os.Build.VERSION_CODES.HONEYCOMB){
	    		super.onResume();
			}	    	
	    	
	    	mRenderer.onResume();
	    	
			Log.i("mainGLSurfaceView", "onResume()");
				    	
	    }
	    
		/**
		 * appDestroy ends by calling System.exit, so this call does not return normally.
		 */
		public void onDestroy(boolean kill_process) {
			Log.i("mainGLSurfaceView", "onDestroy()");
			mRenderer.appDestroy(kill_process);
		}
	
	
}
