/*
 * Runs on the GL render thread and drives a native engine. The first surface change reads the APK
 * path and the display size and calls nativeInit, and later changes re-initialise the native
 * renderer. Each drawn frame renders natively and requests the next one. m_bNativeRunning gates
 * the native calls from rendering, pausing and touch handling. The J-prefixed methods expose
 * vibration, link opening, ads and audio, and the audio calls need JSetNbOfSounds to have created
 * the manager first. InputMethodSession is implemented only so the soft keyboard can be toggled;
 * its other callbacks do nothing.
 */
package com.zenlelor.namcoworks;

import android.app.Instrumentation;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Point;
import android.graphics.Rect;
import android.net.Uri;
import android.opengl.GLSurfaceView;
import android.os.Build;
import android.os.Bundle;
import android.os.Vibrator;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Display;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.inputmethod.CompletionInfo;
import android.view.inputmethod.ExtractedText;
import android.view.inputmethod.InputMethodManager;
import android.view.inputmethod.InputMethodSession;

import com.zenlelor.ads.NMALib;
import com.zenlelor.mnglist.MNGListActivity;
import com.zenlelor.namcoworks.sound.Manager;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class mainRenderer implements GLSurfaceView.Renderer, InputMethodSession {

	/**
	 * Static so that the static link and audio methods can reach the activity; the constructor
	 * sets it.
	 */
	static main s_MainObject;
	mainGLSurfaceView mGlSurfaceView;
	
	/**
	 * Stays false until nativeInit has run in the first onSurfaceChanged, so touches, pauses and
	 * resumes before that are dropped.
	 */
	public boolean m_bNativeRunning = false;

	/**
	 * Records the last requested keyboard state, so repeated requests for the same state do
	 * nothing.
	 */
	boolean keyboardShown = false;
	
	TextWatcher textListener;	
	

    /**
     * Set by appDestroy; after that onDrawFrame returns before issuing any GL call.
     */
    boolean appClosed = false;
	
	// Set when the GL surface is created again after the first time
	private boolean m_bSurfaceWasCreated = false;
	/**
	 * The first onSurfaceCreated only clears this. Any later creation sets m_bSurfaceWasCreated,
	 * so the next frame refreshes the native renderer instead of drawing.
	 */
	private boolean m_bFirstTimeCreateSurface = true;
	
	
	String apkFilePath = null;
	ApplicationInfo appInfo = null;
	
	public static String m_sDownloadPath;
	Display display;
	
	
	public mainRenderer(main s, mainGLSurfaceView glSurfaceView){
		audioManager = null;
		s_MainObject = s;
		mGlSurfaceView = glSurfaceView;
		
		// Stores the input manager on the activity, where ShowHideKeyboard and toggleSoftInput
		// read it.
		s_MainObject.ApplicationInputManager = (InputMethodManager)s.getSystemService(Context.INPUT_METHOD_SERVICE);
		
		// Raises the priority of the thread running this constructor, not of the GL thread that
		// GLSurfaceView starts separately.
		Thread.currentThread().setPriority(Thread.MAX_PRIORITY);
	
		m_bNativeRunning = false;
	}
    
	public void onSurfaceCreated(GL10 gl, EGLConfig config) {
		Log.i("mainRenderer", "onSurfaceCreated(GL)");
		
		if (m_bFirstTimeCreateSurface)
			m_bFirstTimeCreateSurface = false;
		else
			m_bSurfaceWasCreated = true;    
	}	


	/**
	 * After the first initialisation, a new surface size goes to nativeInitRenderer, and rendering
	 * resumes unless the activity is paused.
	 */
	public void onSurfaceChanged(GL10 gl, int x, int y) {
		
		if (m_bNativeRunning)
		{
			nativeInitRenderer(x, y);
			
			if (!s_MainObject.appPaused())
			{
				nativeResume();		
				mGlSurfaceView.requestRender();
			}
		}
		else
		{
		    // The package's sourceDir is passed to nativeInit; if the package cannot be found, the
		    // GL thread throws.
		    PackageManager packMgmr = s_MainObject.getPackageManager();
		    try 
		    {
		            appInfo = packMgmr.getApplicationInfo(main.PACKAGE_NAME, 0);
		            apkFilePath = appInfo.sourceDir;
		    } 
		    catch (PackageManager.NameNotFoundException e) 
		    {
		            e.printStackTrace();
		            throw new RuntimeException("Unable to locate assets, aborting...");
		    }
		    
	        if (apkFilePath != null) 
	        {
        		display = s_MainObject.getWindowManager().getDefaultDisplay();
	            Point size = new Point();
        		// The native side receives the full display size rather than the surface size x,
        		// y: the real size on 4.4 and later, the app area on 3.2 and later, and the older
        		// width and height calls otherwise.
        		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)
        			display.getRealSize(size);
        		else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR2)
        			display.getSize(size);
        		else
        		{
        			size.x = display.getWidth();
        			size.y = display.getHeight();
        		}
        		
        		nativeInit(apkFilePath, size.x, size.y);
        		
	            m_bNativeRunning = true;	            	            
	        }
		}

		Log.i("mainRenderer", "onSurfaceChanged(GL): " + x + " , " + y);
	}

	
	
	public void onDrawFrame(GL10 gl) {		
        if (appClosed)
        {
                Log.i("mainRenderer", "appClosed");
                return;
        }

		gl.glClearColor(0f, 0f, 0f, 1.0f);
		gl.glClear(GL10.GL_COLOR_BUFFER_BIT | GL10.GL_DEPTH_BUFFER_BIT);
		
		if (m_bNativeRunning)
		{
			
			// After a recreated surface, one frame is spent on nativeRefreshRenderer instead of
			// nativeRender.
			if (m_bSurfaceWasCreated)
			{
				m_bSurfaceWasCreated = false;
				
				nativeRefreshRenderer();						
				
				mGlSurfaceView.requestRender();
			}	
			else				
			{
				nativeRender();
	
				// Requesting the next frame from inside the current one keeps a continuous loop
				// going in WHEN_DIRTY mode.
				mGlSurfaceView.requestRender();
	
				// For the two listed store types, the one-shot flag launches MNGListActivity with
				// the display size only if no instance exists; the flag is cleared either way.
				if((main.getStoreType() == NMALib.Store.AMAZON || main.getStoreType() == NMALib.Store.BARNES_NOBLE) && main.s_bLaunchMNGActivity){
					if(!MNGListActivity.m_bMNGIsRunning && MNGListActivity.s_instance == null){
		        		Point size = new Point();
		        		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)
		        			display.getRealSize(size);
		        		else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR2)
		        			display.getSize(size);
		        		else
		        		{
		        			size.x = display.getWidth();
		        			size.y = display.getHeight();
		        		}
						MNGListActivity.startMNGListActivity(s_MainObject, gl, size.x, size.y);
					}
					main.s_bLaunchMNGActivity = false;
				}
			}
		
			
		}
		
		


	}
	

	
	public void onPause() {
		Log.i("mainRenderer", "onPause() + m_bNativeRunning: " + m_bNativeRunning);
		
		if (m_bNativeRunning)
		{			
			nativePause();			
		}
	}
	
	public void onResume() {
		Log.i("mainRenderer", "onResume() + m_bNativeRunning: " + m_bNativeRunning);
		
		if (m_bNativeRunning)
		{
			Log.i("mainRenderer", "onResume() native");
			nativeResume();			
		}
	}
	
	/**
	 * When kill_process is true the flag is cleared, so nativeDestroy is skipped. The activity is
	 * finished unless it is already finishing, drawing is stopped, and the process exits.
	 */
	public void appDestroy(boolean kill_process)
	{
        Log.i("mainRenderer", "appDestroy() " + kill_process);
        
        // Destroy the native code
        if (kill_process)
        	m_bNativeRunning = false;
        
        if (m_bNativeRunning)
        {
            nativeDestroy();
        }
        else
        	Log.i("mainRenderer", "closed from native (clean)");
        
        // Close the application
        if (!s_MainObject.isFinishing()) 
        {
        		s_MainObject.finish();
        		
        		Log.i("mainRenderer", "Activity finish request");
        }
        
        Log.i("mainRenderer", "appDestroy()");
        
        
        // We signal the method already ended, so the renderer
        // won't keep doing something native stuff.
        appClosed = true;
        
        System.exit(0);
	}

	

	/**
	 * These are implemented in a native library and bound by JNI names derived from this package,
	 * class and method names, so renaming any of them breaks the binding.
	 */
	public native void nativeInit(String apkFilePath, int x, int y);
	public native void nativeInitRenderer(int x, int y);
	public native void nativeResize(int x, int y);
	public native void nativeRender();
	public native void nativePause();
	public native void nativeResume();
	public native void nativeRefreshRenderer();
	public native void nativeDestroy();
	public native void nativeOnSoundCompletion(String sound);
	public native void nativeTouchEvent(int touch_id, int event, float x, float y);
	public native void nativeKeyPressed(int key);
	public native void nativeKeyReleased(int key);
	public native void nativeKeyboardText(int text, int keyCode);
	
	
	/**
	 * Showing brings the text view to the front and forces the soft input. Hiding injects a BACK
	 * key through Instrumentation, whose synchronous send must not run on the application's main
	 * thread.
	 */
	public void ShowHideKeyboard(boolean value) {
		Log.d("NamcoWorks","ShowHideKeyboard #1");
		if(value != keyboardShown) {
			if(value) {
				s_MainObject.rl.bringChildToFront(s_MainObject.ApplicationTextView);
				s_MainObject.ApplicationInputManager.showSoftInputFromInputMethod(s_MainObject.ApplicationEditText.getApplicationWindowToken(),InputMethodManager.SHOW_FORCED);
				toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
				keyboardShown = true;
			} else {
				if (s_MainObject.ApplicationInputManager.isActive()) { 					
					new Instrumentation().sendKeyDownUpSync(KeyEvent.KEYCODE_BACK);
				}
				keyboardShown = false;
			}
		} 
		
	}
	
	/**
	 * The duration is in milliseconds, and the app needs the VIBRATE permission.
	 */
	public void JSetVibrate(int time)
	{
	    Vibrator v = (Vibrator) s_MainObject.getSystemService(Context.VIBRATOR_SERVICE);
	    v.vibrate(time);
	}
	
	public void JInitOpenFeint()
	{
		main.mainHandler.post(new Runnable()
		{
			public void run()
			{
			}
		});
	}
	
	public void JLaunchOpenFeint()
	{
		main.mainHandler.post(new Runnable()
		{
			public void run()
			{
			}
		});
	}
	
	public void JOpenFeintPostAchievementProgress(final String acvID,final float percent )
	{
		main.mainHandler.post(new Runnable()
		{
			public void run()
			{
			}
		});
	}
	
	
	/**
	 * Removes every "assets/" occurrence, for example "assets/sfx/hit.ogg" becomes "sfx/hit.ogg";
	 * every audio method keys sounds by this stripped path.
	 */
	public static String GetPath(String orgPath) {
		String res;
		if (orgPath.contains("assets/")) {
			res = orgPath.replaceAll("assets/", "");
		}
		else
			res = orgPath;
		
		return res;
	}
	

	/**
	 * Null until JSetNbOfSounds runs; every other audio method dereferences it.
	 */
	static Manager audioManager = null;

	    /**
	     * Most of the InputMethodSession callbacks below are empty; only toggleSoftInput acts.
	     */
	    @Override
	    public void updateSelection(int oldSelStart, int oldSelEnd, int newSelStart,int newSelEnd, int candidatesStart, int candidatesEnd)    {}
	    @Override
	    public void updateExtractedText(int token, ExtractedText text){}
	    @Override
	    public void updateCursor(Rect newCursor) {}
	    /**
	     * A call whose show flags are zero does nothing, even if it carries hide flags.
	     */
	    @Override
	    public void toggleSoftInput(int showFlags, int hideFlags) {
	        if(showFlags != 0)
	            s_MainObject.ApplicationInputManager.toggleSoftInput(showFlags, hideFlags);
	    }
	    @Override
	    public void viewClicked(boolean focusChanged) {}
	    @Override
	    public void finishInput() {}
	    @Override
	    public void displayCompletions(CompletionInfo[] completions) {}
	    @Override
	    public void appPrivateCommand(String action, Bundle data) {}
	    @Override
	    public void dispatchTrackballEvent(int seq, MotionEvent event, InputMethodSession.EventCallback callback) {}
	    @Override
	    public void dispatchKeyEvent(int seq, KeyEvent event, InputMethodSession.EventCallback callback) {}
	    @Override
	    public void dispatchGenericMotionEvent(int seq, MotionEvent event, InputMethodSession.EventCallback callback) {}	    
	    @Override
	    public void removeImeSurface() {}
	    @Override
	    public void updateCursorAnchorInfo(android.view.inputmethod.CursorAnchorInfo cursorAnchorInfo) {}
	
	    

	/**
	 * The intent is started from a Runnable posted to main.mainHandler, not from the calling
	 * thread.
	 */
	public static void LaunchLink(final String browserURL) {
		main.mainHandler.post(new Runnable(){
			public void run(){
				Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(browserURL));		

					s_MainObject.startActivity(browserIntent);
			}
		});
	}
	
	public static void JLaunch_AdManager(final String section){
		main.launchNMALibInterstitial(section);
	}

    /**
     * overlap is ignored, and the manager's load result is returned unchanged.
     */
    public static boolean JLoadAudio(String name, int overlap)
    {
        return audioManager.load(GetPath(name));
    }

    public static void JPlayAudio(String name, int location, boolean loop)
    {
        // A looping request maps to -1 and a single play to 0 for Manager.play.
        int parsedLoopMode = 0;
        
        if (loop)
        	parsedLoopMode = -1;
        
        audioManager.play(GetPath(name), parsedLoopMode);
    }

    public static void JStopAudio(String name, int always)
    {
        // The always argument is unused here, as it is in the pause and resume methods.
        audioManager.stop(GetPath(name));
    }

    public static void JPauseAudio(String name, int always)
    {
        audioManager.pause(GetPath(name));
    }

    public static void JResumeAudio(String name, int always)
    {
        audioManager.resume(GetPath(name));
    }

    public static void JReleaseAudio(String name, int overlap)
    {
        audioManager.unload(GetPath(name));
    }

    public static void JSetNbOfSounds(int nbOfSounds)
    {
        // The count is ignored; the manager is created once, and later calls reuse it.
        if (audioManager == null)
            audioManager = new Manager(s_MainObject);
    }

    public static void JSetAudioPosition(String name, int overlap, long time)
    {
        // The position is passed through as given, and overlap is ignored.
        audioManager.setMediaTime(GetPath(name), time);
    }

    public static void JSetAndApplyVolume(String name, int overlap, int vol)
    {
        audioManager.setVolume(GetPath(name), vol);
    }


}
