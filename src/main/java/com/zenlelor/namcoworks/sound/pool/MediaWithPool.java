/*
 * Plays short sounds through the shared SoundPool. Load queues the file in the pool and records
 * the sample id and a duration read through a temporary MediaPlayer, and each play creates a new
 * pool player, so copies of one sound can overlap. Before stop, volume, pause and resume, players
 * whose non-looping run should be over by the clock are dropped.
 */
package com.zenlelor.namcoworks.sound.pool;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;
import android.media.SoundPool;

import com.zenlelor.namcoworks.sound.Manager;
import com.zenlelor.namcoworks.sound.Media;
import com.zenlelor.namcoworks.sound.Player;

public class MediaWithPool extends Media implements SoundPool.OnLoadCompleteListener {
    private SoundPool             pool;
    private int                   soundID;
    
    public MediaWithPool(SoundPool pool, Context context) {
      super(context);
      this.pool    = pool;
      // The pool holds one load listener, so each new instance replaces the one set by the
      // instance made before it.
      this.pool.setOnLoadCompleteListener(this);
      this.context = context;
      this.soundID = -1;
    }
    
    /**
     * Opens the asset in a throwaway MediaPlayer only to read its length in milliseconds; any
     * failure yields 0.
     */
    private static long getPoolDuration(Context context, String filename) {
    	long duration = 0;
		try {
			AssetFileDescriptor afd = context.getAssets().openFd(filename);
			MediaPlayer mp = new MediaPlayer();
			try {
				mp.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(),
						afd.getLength());
				mp.prepare();
				duration = mp.getDuration();
			} finally {
				afd.close();
				// The descriptor is closed and the temporary player released even if prepare
				// throws.
				mp.release();
			}
		} catch (Exception ex) {
			ex.printStackTrace();
			duration = 0;
		}
		return duration;    	
    }

    public boolean load(String filename) {
      synchronized (Manager.__SELF__)
      {
      try {
      	  int load_id = -1;
      	  if ( !filename.contains("sdcard")){
	          // load it from assets
	          AssetFileDescriptor afd = context.getAssets().openFd(filename);
	          load_id = pool.load(afd.getFileDescriptor(),
	                           afd.getStartOffset(),
	                           afd.getLength(), 1);
	          afd.close();
      	  } else {
      		  // load external file
      		  load_id = pool.load(filename, 1);
      	  }
          // A negative id counts as failure, so the media stays unloaded and Manager does not keep
          // it.
          if (load_id < 0) {
              return false;
          }
          this.duration = getPoolDuration(context, filename);
          this.soundID  = load_id;
          this.location = new String(filename);
          // The media is marked loaded as soon as the pool accepts the request; the decode
          // finishes later and is reported through onLoadComplete.
          this.loaded   = true;
          System.out.println("\n[" + MediaWithPool.class + "]: start 2 load " + location + " from assets id=" + soundID + " duration=" + duration);
        } catch (Exception ex) {
      	  	ex.printStackTrace();
      	  	return false;
        }
      return true;
      }
    }

    public void unload() {
        if (!loaded)
    		return;     
        stop();
        synchronized (Manager.__SELF__)
       	{
	        pool.unload(soundID);
	        loaded = false;
       	}
    }

	@Override
	public void onLoadComplete(SoundPool soundPool, int sampleId, int status) {
      synchronized (Manager.__SELF__)
      {
        System.out.println("\n[" + MediaWithPool.class + "]: load "+ (status == 0 ? "OK" : "FAILED") +"[" + location + "]");
    	// Status 0 means the pool decoded the sample successfully.
    	if (status == 0)
    		loaded = true;
      }
	}

	@Override
	public boolean play(int loop) {
        if (!loaded) {
        	System.out.println("Error starting MediaPlayer for " + location + " -> you have to wait for the sound to load properly ... motherfucker");
        	return false;
        }
      
  
        checkClearPlayers();
        synchronized (Manager.__SELF__)
        {
	        // The id given here is the sample id; the player's own id becomes the stream id only
	        // when play runs.
	        Player p = new PlayerWithPool(pool, soundID, volume);    
	        p.play(loop);
	        players.add(p);
        
        }
        return true;
	}

	@Override
	public void stop() {
	  if (!loaded)
		return;
	  
	  checkClearPlayers();
      
      for(Player p : players)
    	  p.stop();
      players.clear();
      
	}

	@Override
	public float getDuration() {
		return 0;
	}
	
	// drops players whose non-looping playback should already have finished
	private void checkClearPlayers() {
		boolean found;
		do {
			found = false;
			// The scan starts over after each removal, because removing from the Vector inside the
			// for-each would make its iterator throw ConcurrentModificationException.
			for (Player p : players) {
				if (p.getLoop() != -1) {// only clear if is not loop -1
					// A stream sounds loop+1 times. Example: loop 1, duration 2000 ms, start
					// 10000 ms; the player is dropped once the clock reaches 13990 ms.
					if (p.getStartTime() + (p.getLoop() + 1) * duration <= System
							.currentTimeMillis() + Player.MAX_TIME_ERROR) {
						found = true;
						players.remove(p);
						System.out
								.println("Removed inactive player -> " + p);
						break;
					}
				}
			}
		} while (found);
	}
	
	@Override
	public void setVolume(float volumeDB) {
		checkClearPlayers();
		super.setVolume(volumeDB);
	}
	
	@Override
	public void pause() {
		checkClearPlayers();
		super.pause();
	}
	
	@Override
	public void resume() {
		checkClearPlayers();
		super.resume();
	}	
}
