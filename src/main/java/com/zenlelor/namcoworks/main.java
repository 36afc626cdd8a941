/*
 * Runs the game as one full-screen activity that hosts a GL surface view inside a RelativeLayout
 * and connects the native engine to ad, in-app purchase, push and analytics managers. onCreate
 * loads the store type from the build_settings XML resource before any store-dependent setup,
 * because s_StoreType stays NONE until then and NONE skips all NMALib setup. Pausing and resuming
 * go through executePauseApp and executeResumeApp, which share the static s_bPaused and
 * s_bHasFocus flags, so the GL view resumes only once the activity is both paused and focused
 * again. Static fields such as instance, m_bPHLoadingAd, m_nLastPHDismissTime and fyberPowerUps
 * carry state between the lifecycle callbacks, the ad delegate and the static entry points.
 */
package com.zenlelor.namcoworks;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.XmlResourceParser;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.chartboost.sdk.Chartboost;
import com.flurry.android.FlurryAgent;
import com.zenlelor.ads.NMALib;
import com.zenlelor.ads.NMALib.Store;
import com.zenlelor.ads.NMALibDelegate;
import com.zenlelor.ads.Placement;
import com.zenlelor.facebook.FacebookManager;
import com.zenlelor.mnglist.MNGListActivity;
import com.zenlelor.nusdk.GameSettingsNuSdk;
import com.zenlelor.nusdk.core.NuCore;
import com.zenlelor.nusdk.pushnotification.C2DMessaging;
import com.zenlelor.nusdk.pushnotification.PushNotificationReceiver;
import com.playhaven.android.data.Reward;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.fmod.FMODAudioDevice;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class main extends Activity 
{
	static {
		// Loaded in the static initializer so that the native methods declared below are bound
		// before onCreate first calls nativeIsDebugEnabled.
		System.loadLibrary("fmodex");
		System.loadLibrary("fmk");
	}

	/**
	 * Preferences key for the last version code reported by flurryReportStoreAndVersion; changing
	 * the string makes every install report again once.
	 */
	private static final String SP_KEY_VERSION_CODE = "flurry_verison";
	/**
	 * Created with the activity on its thread, so hideSystemUiCallback is posted back to the UI
	 * thread.
	 */
	Handler hideSystemUiHandler = new Handler();
    public mainGLSurfaceView mGLView;
    RelativeLayout rl = null;
    public InputMethodManager ApplicationInputManager;
    public EditText ApplicationEditText;
    public LinearLayout ApplicationTextView;
    /**
     * Started in onStart and stopped in onStop, so audio runs only while the activity is visible.
     */
    private FMODAudioDevice mFMODAudioDevice = new FMODAudioDevice();
    public FrameLayout ApplicationLayout;
    /**
     * Null until onCreate fills it from getFilesDir, so JGetInternalPath returns null before then.
     */
    public static String sInternalDirectory = null;
    /**
     * Stays NONE unless LoadBuildSettings finds a recognised store tag; onCreate skips NMALib init
     * and delegate setup while it is NONE.
     */
    private static NMALib.Store s_StoreType = Store.NONE;
    /**
     * False for the first resume, so the first executeResumeApp that runs only arms it and never
     * shows the on_resume interstitial.
     */
    private static boolean s_bCanLaunchGameResumeInterstitial = false;
    /**
     * Last visibility requested through JSetBannerVisible; it starts false, matching the hidden
     * banners set up for SAMSUNG in onCreate.
     */
    private static boolean s_bBannerVisible = false;
    /**
     * Set by launchMNG for AMAZON and BARNES_NOBLE builds instead of calling NMALib directly.
     */
    public static boolean s_bLaunchMNGActivity = false;
    public static boolean s_nusdk_init = false;
    private static Context appContext;
    private static String AppVersion = null; 
    
    private static final String BUILD_SAMSUNG_TAG = "samsung";
    private static final String BUILD_AMAZON_TAG = "amazon";
    private static final String BUILD_GOOGLE_PLAY_TAG = "googleplay";
    private static final String BUILD_BARNES_NOBLE_TAG = "barnesnoble";
    private static final String BUILD_TAG_TYPE_ATT = "type";
    private static final String BUILD_TAG = "store";
    /**
     * Resolved by name in onCreate before ConfigureBuildSettings reads it; getIdentifier gives 0
     * when no such resource exists.
     */
    private static int BUILD_SETTINGS_ID;
	public static String PACKAGE_NAME;
	public static boolean s_bFullVersion = false;
	private static boolean s_bDebugging = false;
	private static boolean s_bDevelopement = false;
	public static boolean s_bLaunchedOfferWall = false;
	/**
	 * Assigned in onCreate together with s_main; static helpers such as getIdentifier,
	 * CheckNetworkConnectivity and launchNMALibInterstitial read it, so they need onCreate to have
	 * run.
	 */
	public static main instance = null;
	
	/**
	 * Implemented in the native libraries loaded above. The full-version flag is queried again on
	 * every interstitial launch rather than cached.
	 */
	private static native boolean nativeIsDebugEnabled();
	private static native boolean nativeIsFullVersion();
	private static native int nativeGetStoreType();
	
	/**
	 * Reports whether a resume should be treated as coming back from an ad. It is true while an ad
	 * is marked as loading, and otherwise only within 2000 ms of the last dismiss. Example:
	 * dismissed at 10000 ms and checked at 11500 ms gives 1500 < 2000, so true; checked at 12500
	 * ms, false.
	 */
	public static boolean didResumeFromPlayHaven()
	{
		boolean result = true;
		if (!m_bPHLoadingAd)
		{
			long tmp = System.currentTimeMillis();
			// m_nLastPHDismissTime starts at 0, so before any dismiss the difference is huge and
			// the result is false.
			if(tmp - m_nLastPHDismissTime < 2000)
			{
				result = true;
			}
			else 
			{
				result = false;
			}
		}
		return result;
	}
	
	public static boolean appPaused()
	{
		return s_bPaused;
	}
	
	public static NMALib.Store getStoreType()
	{
		return s_StoreType;
	}
	
	public static boolean isDebugEnabled()
	{
		return s_bDebugging;
	}
	
	public static boolean isDevelopementEnabled()
	{
		return s_bDevelopement;
	}
	
	/**
	 * Debug builds always imply development mode; development is never enabled any other way. It
	 * needs appContext and BUILD_SETTINGS_ID, which onCreate sets before calling it.
	 */
	private static void ConfigureBuildSettings()
	{
        // all of the information for the build settings is grabbed from an XML file
        s_bDebugging = nativeIsDebugEnabled();
        if(s_bDebugging)
        {
        	s_bDevelopement = true;
        }
        
        LoadBuildSettings(appContext.getResources().getXml(BUILD_SETTINGS_ID));
	}
	
	/**
	 * Setup order matters: the store type must be known before the window flags, NMALib init and
	 * the Samsung banner setup, which all branch on s_StoreType.
	 */
	@SuppressLint("NewApi") @TargetApi(Build.VERSION_CODES.KITKAT) @Override protected void onCreate(Bundle savedInstanceState) 
	{
		Log.i("main", "onCreate()");
		super.onCreate(savedInstanceState);
		
		// Set early because NMALib.init below receives s_main as its activity.
		s_main = this;
		PACKAGE_NAME = getApplicationContext().getPackageName();
		BUILD_SETTINGS_ID = getResources().getIdentifier("build_settings", "xml", PACKAGE_NAME);
        appContext = getApplicationContext();

		//load store
		ConfigureBuildSettings();
        FlurryManager.SetContext(this);
        FacebookManager.SetContext(this);

		instance = this;
		PushNotificationReceiver.m_mainActivity = this;
		// The push registration below follows NuCore init; s_nusdk_init records that init has been
		// done.
		NuCore.init(this, s_NuCoreSecretKey);
		s_nusdk_init = true;
		C2DMessaging.register(this, GameSettingsNuSdk.SENDER_ID);
		sInternalDirectory = getFilesDir().getPath();
		rl = new RelativeLayout(this);
		rl.setId(4322);
		// requestWindowFeature has to be called before setContentView, which follows later in this
		// method.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// BARNES_NOBLE builds let the screen turn off; every other store keeps it on while the
		// activity is in front.
		if (s_StoreType != NMALib.Store.BARNES_NOBLE)
		{
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		}
		else
		{
			getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		}
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		// No window background is drawn, since the GL view covers the whole content area.
		getWindow().setBackgroundDrawable(null);
		mGLView = new mainGLSurfaceView(this);
		mGLView.setId(2234);
		rl.addView(mGLView);
		// A zero-sized, invisible EditText held in ApplicationTextView, with the input method
		// manager fetched below.
		ApplicationEditText = new EditText(this);
		ApplicationEditText.setWidth(0);
		ApplicationEditText.setHeight(0);
		ApplicationEditText.setVisibility(View.INVISIBLE);
		ApplicationTextView = new LinearLayout(this);
		ApplicationTextView.addView(ApplicationEditText);
		setContentView(rl);
		ApplicationInputManager = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
		
		// hide the system UI and hide it again whenever it becomes visible
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)
		{			
			this.hideSystemUi();
			mGLView.setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {
				@Override
				public void onSystemUiVisibilityChange(int visibility){
					// Runs when none of the HIDER_FLAGS bits are set, i.e. the system bars came
					// back. Removing before posting keeps at most one pending hide, and the 0 ms
					// post defers it until after this callback returns.
					if((HIDER_FLAGS & visibility) == 0) {
						hideSystemUiHandler.removeCallbacks(hideSystemUiCallback);
						hideSystemUiHandler.postDelayed(hideSystemUiCallback, 0);   
					}
				}		
			});	
		}

		// Ad setup only happens for a recognised store; with NONE the delegate below is never
		// installed and m_bPHLoadingAd is never set by it.
		if (s_StoreType != NMALib.Store.NONE) {
			NMALib.setDevelopement(NMALib.DevelopementLevel.CREDENTIALS);        
	        NMALib.init(NMA_APP_ID, s_StoreType, s_main, rl, false);
	        NMALib.setDelegate(new NMALibDelegate() {
					
					@Override
					public void onOfferWallNotConfigured() {
						
					}
					
					@Override
					public void onInterstitialFailed(String id,String reason) {
						System.out.println("onInterstitialFailed:" + reason);
					}
					
					@Override
					public void onInterstitialDisplay(String id) {
						// Marks an ad as on screen; onKeyDown then stops forwarding keys, and the
						// next onKeyUp clears it.
						m_bPHLoadingAd = true;
					}
					
					@Override
					public void onInterstitialDismissedWithReward(
							String claimSignature, ArrayList<Reward> rewardData) {
						
					}
					
					@Override
					public void onInterstitialDismiss(String id) {
						
						if(id != null) {
							if (id.equals("offer_wall")) {
							}
						}
						
						// Begins the 2000 ms window that didResumeFromPlayHaven uses to suppress
						// the on_resume interstitial.
						m_nLastPHDismissTime = System.currentTimeMillis();
					}

					@Override
					public void onConfigurationListLoaded(
							Map<String, Placement> placementMap,
							Placement defaultPlacement) {
						
					}

					@Override
					public void onRewardReceived(double arg0, boolean bVerified) {
	
						System.out.println("new fyber onRewardReceived: arg0 = " + (int)arg0);
						// The amount is truncated to int, and it is stored only if no earlier
						// reward is pending. Example: 3.7 arrives as 3; if 5 arrives before
						// getPowerUpsReward takes the 3, the 5 is dropped.
						if((int) arg0 != 0)
						{
							if(fyberPowerUps == 0)
								fyberPowerUps = (int) arg0;
						}
						
					}
					
					
				});
		}
		
		if (s_StoreType == NMALib.Store.SAMSUNG)
		{
			// SAMSUNG builds serve interstitials from the local "offline" folder and start with
			// banners hidden and centred.
			NMALib.setLocalInterstitialsFolder("offline");
			NMALib.setLocalInterstitialsEnabled(true);
			NMALib.setBannersVisible(false);
			NMALib.setBannerAlign(Gravity.CENTER);
	        
		}
		// Reads s_StoreType, so it must run after ConfigureBuildSettings.
		flurryReportStoreAndVersion();
	}
	
	public static String JGetInternalPath() {
		return sInternalDirectory;
	}
	
	/**
	 * Returns true only when the folder did not exist and mkdirs created it; an existing folder
	 * returns false. Example: ("/data/x", "saves") checks "/data/x/saves".
	 */
	public static boolean JCreateFolder(String path, String folderName)
	{
		File dirFile = new File(path + "/" + folderName);
		if(!dirFile.exists()) {
		      return dirFile.mkdirs(); 
		    }
		return false; 
	}
	
	@Override protected void onStart() 
	{
		Log.i("main", "onStart()");
		super.onStart();
		mFMODAudioDevice.start();
        IAPManagerCQ.onStart(getLayout());
        NMALib.onStart();
        // Runs on every start; pending rewards land in fyberPowerUps through the delegate's
        // onRewardReceived.
        NMALib.requestFyberNewTokens("Powerups", true);
        
        // For these stores, a still-living MNGListActivity is brought back to the front rather
        // than started fresh, because of REORDER_TO_FRONT.
        if((main.getStoreType() == Store.AMAZON || (main.getStoreType() == Store.BARNES_NOBLE)))
        {
        	if(MNGListActivity.s_instance != null)
        	{
        		Intent intent = new Intent();
        		intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        		intent.setClass(getApplicationContext(), MNGListActivity.class);
  	        	startActivity(intent);
        	}
        }
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)
		{
			this.hideSystemUi();
		}
	}
	
	@Override protected void onStop() 
	{
		Log.i("main", "onStop()");
		// Audio stops before super.onStop, mirroring onStart, where it starts after super.onStart.
		mFMODAudioDevice.stop();
		super.onStop();
		NMALib.onStop();
	}
	
	/**
	 * Static, so the pause state is shared by every path that calls executePauseApp and
	 * executeResumeApp.
	 */
	private static boolean s_bPaused = false;
	private static boolean s_bHasFocus = false;
	
	/**
	 * NMALib is paused on every first call, but s_bPaused is set only when the native side is
	 * running; otherwise a later resume stays a no-op. Focus is cleared too, so a resume must wait
	 * for onWindowFocusChanged(true).
	 */
	public void executePauseApp()
	{
		if (!s_bPaused)
		{
			if (isDebugEnabled())
			{
				Log.d("CornQuest Interrupt: ", "executePauseApp(): " + System.currentTimeMillis());
			}
			NMALib.onPause();

			if (mGLView != null)
			{
				if (mGLView.mRenderer.m_bNativeRunning)
				{
					mGLView.onPause();
					s_bPaused = true;
					s_bHasFocus = false;
				}
			}
		}
	}
	
	/**
	 * Both onResume and onWindowFocusChanged(true) call this, and it acts only when paused and
	 * focused, so whichever call comes last does the work. Example: onResume arrives while focus
	 * is false and returns early; the focus gain then resumes.
	 */
	public void executeResumeApp()
	{
		if (!s_bPaused)
		{
			return;
		}
		
		if (!s_bHasFocus)
		{
			return;
		}

		if (isDebugEnabled())
		{
			Log.d("CornQuest Interrupt: ", "executeResumeApp(): " + System.currentTimeMillis());
		}
		
		NMALib.onResume();
		if (mGLView == null)
		{
			Log.e("CornQuest Interrupt: ", "NULL glview");
		}
		else
		{
			mGLView.onResume();
			// The renderer's display is refreshed on each resume.
			Display display = getWindowManager().getDefaultDisplay();
			mGLView.mRenderer.display = display;
			
			// The first real resume only arms the flag; later ones show on_resume unless an ad is
			// loading or was dismissed under 2000 ms ago.
			if (s_bCanLaunchGameResumeInterstitial)
			{
				if (!didResumeFromPlayHaven())
				{
					launchNMALibInterstitial("on_resume");
				}
			}
			else
			{
				s_bCanLaunchGameResumeInterstitial = true;
			}
			
			// Cleared only when the GL view exists; with a null view the activity stays marked as
			// paused.
			s_bPaused = false;
		}
	}
	
    @Override protected void onPause() 
    {
    	super.onPause();
		if(isDebugEnabled())
        {
        	Log.d("CornQuest Interrupt: ", "onPause()");
        }
		IAPManagerCQ.onPause();
        executePauseApp();
	}
    
	@Override protected void onResume() 
	{
		super.onResume();
		if(isDebugEnabled())
        {
        	Log.d("CornQuest Interrupt: ", "onResume()");
        }
	    
	    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
	        this.hideSystemUi();
	    }

        IAPManagerCQ.onResume();
        executeResumeApp();
	}
	
	public static void checkProductsState()
	{
		Log.d("IAP DEBUG ", "main checkProductsState");
		IAPManagerCQ.checkProductsState();
	}
	
	private static boolean m_bPHLoadingAd = false;
	private static boolean m_bDidDisplayPHContent = false;
	private static boolean m_bOfferWallDismissed = false;
	private static long m_nLastPHDismissTime = 0;
	
	/**
	 * Full-version SAMSUNG builds never show interstitials. Full-version users on stores other
	 * than GOOGLE_PLAY get the "_user" placement. Example: "on_resume" on AMAZON full becomes
	 * "on_resume_user", and on GOOGLE_PLAY it stays "on_resume".
	 */
	public static void launchNMALibInterstitial(String strInterstitial)
	{
		Log.d("NMA DEBUG ", "launchNMALibInterstitial");
		
		boolean isfullVersion = nativeIsFullVersion();
		
		if ((s_StoreType == NMALib.Store.SAMSUNG) && (isfullVersion == true))
		{
			return;
		}
		
		if (NMALib.canLaunchAd())
		{
			String pointName = strInterstitial;
			if ((isfullVersion == true) && (s_StoreType != NMALib.Store.GOOGLE_PLAY))
			{
				pointName = strInterstitial + "_user";
			}
			NMALib.launchInterstitial(pointName);
		}
		else
		{
			// A local copy captured by the retry thread; when it is null, no retry is scheduled.
			main instance = main.instance;
			if (instance != null)
			{            				
				// When NMALib cannot launch yet, it waits 500 ms once off the UI thread, then
				// launches on the UI thread; there is no further retry.
				Thread retryThread = new Thread()
				{
					public void run()
					{
						try 
						{
							sleep(500);
							instance.runOnUiThread(new Runnable() 
		            		{
								public void run()
								{
									NMALib.launchInterstitial("");
								}
							});
						} 
						catch (InterruptedException e) 
						{
							e.printStackTrace();
						}
					}
				};
				retryThread.start();
			}
		}
	}
	
	public static void JSetBannerAlign(int mode)
	{
		// Only SAMSUNG builds pass the alignment on; other stores ignore it.
		if(getStoreType() == Store.SAMSUNG)
		{
			NMALib.setBannerAlign(mode);
		}
	}
	
	public static void JSetBannerVisible(boolean isVisible)
	{
		// Repeated requests with the same value return early, so NMALib sees only changes; the
		// state is recorded for every store even though only SAMSUNG forwards it.
		if (s_bBannerVisible == isVisible)
		{
			return;
		}
		
		s_bBannerVisible = isVisible;
		
		if(getStoreType() == Store.SAMSUNG)
		{
			NMALib.setBannersVisible(isVisible);
		}
	}
	
	@Override protected void onDestroy()
	{
		super.onDestroy();
		if (s_bDebugging)
		{
			Log.i("main", "onDestroy()");
		}
		FlurryManager.onDestroy();
        IAPManagerCQ.onDestroy();

		if (mGLView != null)
		{
			// The GL view is destroyed only when the native side is running.
			if (mGLView.mRenderer.m_bNativeRunning)
			{
				mGLView.onDestroy( false );
			}
		}
	}
	
	/**
	 * Keys reach native code only while it runs and no ad is marked loading. While the soft
	 * keyboard is shown, every key is consumed by returning true. While an ad is loading, any key
	 * is offered to Chartboost.onBackPressed and its result is returned.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		if (mGLView != null)
		{
			// NOTE: DO NOT pass in keypresses to the game while an ad is loading
			if(mGLView.mRenderer.m_bNativeRunning && (!m_bPHLoadingAd))
			{
				mGLView.mRenderer.nativeKeyPressed(keyCode);
			}
			if(!mGLView.mRenderer.keyboardShown)
			{
				if(!m_bPHLoadingAd)
				{
					return super.onKeyDown(keyCode, event);
				}
				else
				{
					if (Chartboost.onBackPressed())
					{
						return true;
					}
					else
					{
						return false;
					}
				}
			}
		}
		return true;
	}
	
	public boolean onKeyUp(int keyCode, KeyEvent event)
	{
		// The first key release after an ad is marked loading clears the flag and is swallowed, so
		// it never reaches native code.
		if (m_bPHLoadingAd)
		{
			m_bPHLoadingAd = false;
			return true;
		}
		if(mGLView != null)
		{
			if(mGLView.mRenderer.m_bNativeRunning)
			{
				mGLView.mRenderer.nativeKeyReleased(keyCode);
			}
			// With the keyboard up, BACK hides it and ENTER sends a fixed code and hides it. DEL
			// sends a fixed code and also passes to super; any other key sends its Unicode
			// character with code 0.
			if(mGLView.mRenderer.keyboardShown)
			{
				switch (keyCode) 
				{
					case KeyEvent.KEYCODE_BACK:
						mGLView.mRenderer.keyboardShown = false;
						break;
					case KeyEvent.KEYCODE_DEL:
						mGLView.mRenderer.nativeKeyboardText(1032,0);
						return super.onKeyUp(keyCode, event);
					case KeyEvent.KEYCODE_ENTER:
						mGLView.mRenderer.nativeKeyboardText(1037,0);
						mGLView.mRenderer.keyboardShown = false;
						break;
					default:
                		mGLView.mRenderer.nativeKeyboardText(0,event.getUnicodeChar());
						break;
				}
			}
			else
			{
				return super.onKeyUp(keyCode, event);
			}
		}
		return true;
	}
	 RelativeLayout getLayout()
	{
		return rl;
	}
    public static Context getGlobalContext() {
        return appContext;
    }
    
    public static void setGlobalContext(Context c) {
    	appContext = c;
    }
    
    /**
     * Needs appContext and instance, which are both set in onCreate.
     */
    public static int getIdentifier(String idName, String idType) {
    	return getGlobalContext().getResources().getIdentifier(idName, idType, instance.getPackageName());
    }
	
    public static final String NMA_APP_ID = "YOUR_NMA_APP_ID";
    public static final int s_AlertWindowEntryPoint = 111;
    public static final String s_NuCoreSecretKey = "YOUR_NUCORE_SECRET_KEY";
    public static main s_main;

    /**
     * s_bHasFocus is updated before executeResumeApp runs, since that method returns early without
     * focus. On focus loss the UI is hidden first and then the game pauses.
     */
    @Override public void onWindowFocusChanged(boolean hasFocus) {
    	Log.i("main", "onWindowFocusChanged START." + "hasFocus : " + hasFocus);
	    super.onWindowFocusChanged(hasFocus);
	    
    	Log.i("CornQuest Interrupt: ", "Focus changed: visibility - " + hasFocus + " on " + System.currentTimeMillis());
    	
    	s_bHasFocus = hasFocus;
    	
    	if (hasFocus)
    	{
    		executeResumeApp();
    		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)
    		{
    			this.hideSystemUi();
    		}
    	}
    	else
    	{
    		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)
    		{
    			this.hideSystemUi();
    		}
    		executePauseApp();
    	}
    }
    
    /**
     * Immersive-sticky flags; the visibility listener in onCreate re-hides the bars whenever none
     * of these bits remain set.
     */
    private int HIDER_FLAGS
                = View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_FULLSCREEN
                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
    private void hideSystemUi() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {			
            getWindow().getDecorView().setSystemUiVisibility(HIDER_FLAGS);
        }
    }
    
    
    /**
     * Posted by the visibility listener through hideSystemUiHandler; it repeats the version check
     * because it may run on any API level.
     */
    private final Runnable hideSystemUiCallback = new Runnable() {
		@Override
			public void run() {
				Log.i("main","hideSystemUi Build.VERSION.SDK_INT = " + Build.VERSION.SDK_INT);
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
				hideSystemUi();
			}
		}         
	};

    
    @SuppressLint("NewApi") @TargetApi(Build.VERSION_CODES.KITKAT)
    @Override protected void onRestart()
    {
    	super.onRestart();

    	if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)
    	{
    		this.hideSystemUi();
    		
    	}
    	Log.i("main", "onRestart()");
    }
    @Override
    public void onBackPressed() {
    	super.onBackPressed();
    	
    	FacebookManager.OnBackPressed();
    }
    
    @Override
    public void onNewIntent(Intent intent) 
    {
    	super.onNewIntent(intent);
    	Log.d("main", "intent: " + intent);
	}
    
    @Override public void onActivityResult(int rqst, int rslt, Intent data)
    {
    	NMALib.onActivityResult(rqst,rslt,data);
        IAPManagerCQ.onActivityResult( rqst, rslt, data );
        FacebookManager.onActivityResult(this, rqst, rslt, data);
    }
    /**
     * Posts to mainHandler only when an activity exists, and checks instance again when the
     * Runnable runs, since it may have changed between post and run.
     */
    public static void InitIAPManager(){
        if(main.instance != null)
        {
            main.mainHandler.post(new Runnable() { 
            	public void run() {
            		if( main.instance == null )
            		{
            			Log.e("main", "instance cannot be null.Not initialising");
            		}
            		else
            		{
            			IAPManagerCQ.onCreate(main.instance);
            		}
            	} 
            });
        }
    }

    /**
     * Bound to the looper of the thread that first initialises this class.
     */
    public static Handler mainHandler = new Handler();
    
    /**
     * Integer form of isNetworkAvailable (1 when an active network is reported, 0 otherwise) that
     * works without an activity reference at the call site; it still reads main.instance.
     */
    public static int CheckNetworkConnectivity()
    {
    	final ConnectivityManager conMgr = (ConnectivityManager) main.instance.getSystemService (Context.CONNECTIVITY_SERVICE);
    	final NetworkInfo activeNetwork = conMgr.getActiveNetworkInfo ();
    	if(activeNetwork != null)
    	{
    		return 1;
    	}
    	else
    	{
    		return 0;
    	}
    }
    /**
     * Scans every start tag; a tag named "store", in any case, is read for a "type" attribute
     * (case-sensitive name) whose lowercased value picks the store. Example: <store
     * type="GooglePlay"/> gives "googleplay", so GOOGLE_PLAY. Unknown values leave s_StoreType
     * unchanged, a later store tag overrides an earlier one, and parse errors stop the scan
     * keeping what was set so far.
     */
    private static void LoadBuildSettings(XmlResourceParser buildSettingsXML)
    {
        int eventType;

        try {
            while((eventType = buildSettingsXML.next()) != XmlPullParser.END_DOCUMENT)
            {
                switch(eventType)
                {
                    case XmlPullParser.START_DOCUMENT:
                    case XmlPullParser.END_TAG:
                    case XmlPullParser.TEXT:
                        break;
                    case XmlPullParser.START_TAG:
                        if(buildSettingsXML.getName().equalsIgnoreCase(BUILD_TAG))
                        {
                            for(int i = 0; i < buildSettingsXML.getAttributeCount(); i++)
                            {
                                String attrname = buildSettingsXML.getAttributeName(i);
                                String attrvalue = buildSettingsXML.getAttributeValue(i);

                                if(attrname.equals(BUILD_TAG_TYPE_ATT))
                                {
                                    if(attrvalue.toLowerCase().equals(BUILD_GOOGLE_PLAY_TAG))
                                    {
                                            s_StoreType = Store.GOOGLE_PLAY;
                                            // This break leaves the attribute loop, so the
                                            // remaining attributes of this tag are ignored.
                                            break;
                                    }else if(attrvalue.toLowerCase().equals(BUILD_SAMSUNG_TAG))
                                    {
                                            s_StoreType = Store.SAMSUNG;
                                            break;
                                    }else if(attrvalue.toLowerCase().equals(BUILD_AMAZON_TAG))
                                    {
                                            s_StoreType = Store.AMAZON;
                                            break;
                                    }else if(attrvalue.toLowerCase().equals(BUILD_BARNES_NOBLE_TAG))
                                    {
                                            s_StoreType = Store.BARNES_NOBLE;
                                            break;
                                    }
                                }
                            }
                        }
                        break;
                }
            }
        } catch (XmlPullParserException e) {
        } catch (IOException e) {}
        // Reached on every path, because both parser exceptions are caught above.
        buildSettingsXML.close();
    }
    
    public boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager 
              = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null;
    }
    
    public static int currentFlags = 0;

    /**
     * Only the first count entries are used, so both arrays must hold at least count items; a
     * repeated key keeps the last value.
     */
    public static void logEventWithParameters(String eventName, String[] eventKeys, String[] eventValues, int count)
    {
    	Map<String, String> params = new HashMap<String, String>();
    	for (int i = 0; i < count; ++i)
    	{
    		params.put(eventKeys[i], eventValues[i]);
    	}
    	
    	FlurryAgent.logEvent(eventName,params);
    }
    
    /**
     * Logs one "Version" event per version code, and only when a network is available. Example: a
     * saved value of 0 means never reported, so it logs and saves 12; the next launch with 12
     * skips; an update to 13 logs again. The values join text and store without a space, as in
     * "Version Code 12GooglePlay".
     */
    private void flurryReportStoreAndVersion() 
    {
        if(isNetworkAvailable()) 
        {
            SharedPreferences sharedPref = getPreferences(Activity.MODE_PRIVATE);
            int savedVersionCode = sharedPref.getInt(SP_KEY_VERSION_CODE, 0);
            PackageInfo packageInfo = null;
            try {
                packageInfo = this.getPackageManager().getPackageInfo(this.getPackageName(), 0);
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
            if (packageInfo == null || savedVersionCode == 0 || packageInfo.versionCode != savedVersionCode) {
                String store = null;
                if (Store.GOOGLE_PLAY == s_StoreType) {
                    store = "GooglePlay";
                } else if (Store.SAMSUNG == s_StoreType) {
                    store = "Samsung";
                } else if (Store.BARNES_NOBLE == s_StoreType) {
                    store = "BarnesAndNoble";
                } else if (Store.AMAZON == s_StoreType) {
                    store = "Amazon";
                }

                if (store == null)
                    store = "Other";
                Map<String, String> flurryEventParams = new HashMap<String, String>();
                flurryEventParams.put("VersionCode", "Version Code " + Integer.toString(packageInfo.versionCode) + store);
                flurryEventParams.put("VersionName", "Version Name " + packageInfo.versionName + store);
                flurryEventParams.put("Store", store);
                FlurryAgent.logEvent("Version", flurryEventParams);
                SharedPreferences.Editor editor = sharedPref.edit();
                editor.putInt(SP_KEY_VERSION_CODE, packageInfo.versionCode);
                editor.commit();
            }

        }
    }
    
    /**
     * Pending reward amount, filled by onRewardReceived and taken by getPowerUpsReward.
     */
    public static int fyberPowerUps = 0;
    /**
     * Returns the pending amount once and resets it. Example: 5 pending returns 5, and the next
     * call returns 0.
     */
    public static int getPowerUpsReward()
    {
    	int nPowerupsNum = 0;
    	if(fyberPowerUps != 0)
    	{
    		nPowerupsNum = fyberPowerUps;
    		fyberPowerUps = 0;
    	}
    	return nPowerupsNum;
    }
    /**
     * The version name is cached after the first successful lookup. Without an instance, or when
     * the lookup fails, "" is returned and not cached, so a later call tries again.
     */
    public static String getAppVersion()
    {
    	String name;
		if(AppVersion != null)
    		name = AppVersion;
    	else
    	{
        	if(instance != null)
        		try {
    				AppVersion = instance.getPackageManager().getPackageInfo(instance.getPackageName(), 0).versionName;
    				name = AppVersion;
    			} catch (PackageManager.NameNotFoundException e) {
    				Log.e(main.class.getName(),"AppVersion exc.Name Not Found");
    				e.printStackTrace();
    				name = "";
    			}

    		else
    		{
        		name = "";
    		}
    	}
    	return name;		
			
    }
    
    /**
     * Without a network, the IAP manager's network-error path runs; otherwise the offer wall opens
     * and s_bLaunchedOfferWall records it.
     */
    public static void launchFyberMng()
    {
		int conn = CheckNetworkConnectivity();
		if(conn == 0)
		{
			IAPManagerCQ.callIAPWithNetworkError();
		}
		else
		{   
			NMALib.launchOfferWall(null, true);
			s_bLaunchedOfferWall = true;
		}
    }
    
    /**
     * GOOGLE_PLAY and SAMSUNG builds open more-games through NMALib; AMAZON and BARNES_NOBLE only
     * set s_bLaunchMNGActivity; NONE does nothing.
     */
    public static void launchMNG()
    {
		if(getStoreType() == Store.GOOGLE_PLAY
    	    ||getStoreType() == Store.SAMSUNG)
    	{
    		NMALib.launchMoreGames();
    	}
    	else if((getStoreType() == Store.AMAZON)||getStoreType() == Store.BARNES_NOBLE)
    	{
    		s_bLaunchMNGActivity = true;
    	}
    }
}
