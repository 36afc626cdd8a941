/*
 * Routes sound requests, keyed by location string, to one media object per file: load picks a
 * MediaPlayer-backed media for ".mp3" files and a SoundPool-backed one for anything else. Only
 * successful loads are kept in a list, which play, stop, pause, resume, volume and unload search
 * by location. The constructor publishes the instance in a static field that the media and player
 * classes lock on, so a Manager must exist before any load or playback.
 */
package com.zenlelor.namcoworks.sound;

import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;

import com.zenlelor.namcoworks.sound.mp.MediaMP;
import com.zenlelor.namcoworks.sound.pool.MediaWithPool;

import java.util.Vector;

public class Manager {
	/**
	 * Shared lock for the sound package; synchronizing on it while it is still null throws
	 * NullPointerException.
	 */
	public static Manager __SELF__ = null;
    private SoundPool             pool;
    private Vector<Media>         medias;
    private Context               context;
    
    public Manager(Context c) {
        __SELF__ = this;
        this.context = c;
        // A single pool is shared by all non-mp3 media and mixes at most 12 streams at once.
        pool   = new SoundPool(12, AudioManager.STREAM_MUSIC, 0);
        this.medias  = new Vector<Media>();
    }
    
    /**
     * Linear search that returns the first entry whose location matches, or null.
     */
    private Media getMediabyName(String filename) { 
		for (Media m : medias){
			if (m.getLocation().equals(filename))
				return m;
		}

		return null;
    }
    
    public boolean load(String location) {
      System.out.println("Sound: Manager: load: location=" + location);
      boolean result = false;
      Media m = getMediabyName(location);
      boolean add = true;
      // A new media object is made only for a missing or unloaded entry; a location already loaded
      // returns true without being reloaded or added twice.
      if (m == null || !m.loaded) {
        if (location.endsWith(".mp3")) {
          m = new MediaMP(context);
        } else {
          m = new MediaWithPool(pool, context);
        }
        result = m.load(location);
        if (!result) {
          add = false;
        }
      } else {
				System.out.println("\t\t\t->media already loaded");
        result = true;
        add = false;
      }
      if (add)
        medias.add(m);
      return result;
    }
    
	public boolean play(String location, int loop) {        
		Media m = getMediabyName(location);
		if (m == null)
			return false;
		return m.play(loop);
	}

	public void unload(String location) {
		Media m = getMediabyName(location);
		if (m != null) {
			m.unload();
			medias.remove(m);
		}
	}
	
	public void stop(String location) {		
		Media m;
					
		// retrive sound
		m = getMediabyName(location);
		if ( m != null)
			m.stop();
	}
	
	public void setVolume(String location, int vol) {
		Media m = getMediabyName(location);
		if ( m != null)
			m.setVolume(vol);
	}
	
	public void pause(String location) {
		Media m = getMediabyName(location);
		if ( m != null)
			m.pause();
	}
	
	public void resume(String location) {
		Media m = getMediabyName(location);
		if ( m != null)
			m.resume();
	}
	
	public void setMediaTime(String location, long time) {
		getMediabyName(location);
		// not supported yet		
	}
}
