/*
 * Wraps a single MediaPlayer for an mp3 file: the constructor pairs it with one player, load sets
 * its data source and prepares it synchronously, and play and stop go through that player. As a
 * result, one file plays at most one stream at a time.
 */
package com.zenlelor.namcoworks.sound.mp;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;

import com.zenlelor.namcoworks.sound.Manager;
import com.zenlelor.namcoworks.sound.Media;
import com.zenlelor.namcoworks.sound.Player;

public class MediaMP extends Media {
    private MediaPlayer mediaPlayer;

    public MediaMP(Context c) {
        super(c);
        mediaPlayer = new MediaPlayer();
        mediaPlayer.setVolume(volume, volume);
        Player p = new PlayerMP(mediaPlayer, 0, 100); 
        players.add(p);
    }
    
    @Override
    public boolean load(String filename) {        
        synchronized (Manager.__SELF__) {
            try {
            	System.out.println("Attempt load media w/ location=" + filename);
            	// Paths containing "sdcard" are read from the filesystem; any other path is opened
            	// from the app's assets.
            	if (!filename.contains("sdcard")){
	                // load it from assets
	                AssetFileDescriptor afd = context.getAssets().openFd(filename);
	                try {
	                    mediaPlayer.setDataSource(afd.getFileDescriptor(),
	                          afd.getStartOffset(),
	                          afd.getLength());
	                } finally {
	                    // MediaPlayer allows the caller to close the descriptor as soon as
	                    // setDataSource returns, and the finally block closes it even when that
	                    // call fails.
	                    afd.close();
	                }
            	} else {
            		// load it outside assets
            		mediaPlayer.setDataSource(filename);
            	}
                mediaPlayer.prepare();
                mediaPlayer.setVolume(volume, volume);
            } catch(Exception e) {
            System.out.println("Error loading Mediaplayer ->" + mediaPlayer);
            e.printStackTrace();
            // After a failed load the MediaPlayer is released, so this object cannot load again;
            // Manager discards it and builds a new one on the next attempt.
            mediaPlayer.release();
            return false;
            }
            // Duration in milliseconds, read from the prepared player.
            this.duration = mediaPlayer.getDuration();
            this.location = new String(filename);
            this.loaded   = true;
        }
        return true;
    }

    @Override
    public void unload() {
        if (!loaded)
    		return;    	
    	stop();
        synchronized (Manager.__SELF__) {
    	    mediaPlayer.reset();
    	    mediaPlayer.release();
    	    loaded = false;
        }
    }

    @Override
    public boolean play(int loop) {
		if (!loaded)
			return false;
		try {
			players.get(0).play(loop);
		} catch (Exception e) {
			System.out.println("Error playing Mediaplayer ->" + mediaPlayer);
			e.printStackTrace();
			return false;
		}
		return true;
    }


	@Override
	public void stop() {
      if (!loaded)
    	return;
      players.get(0).stop();
	}

	@Override
	public float getDuration() {
		return 0;
	}

}
