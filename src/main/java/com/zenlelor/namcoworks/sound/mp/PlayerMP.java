/*
 * Drives a shared MediaPlayer as one playback: play sets looping, volume and position and then
 * starts it. Stop returns the player to a prepared state so it can start again, and the completion
 * callback marks it IDLE once a non-looping play ends. Its playback methods and callback all
 * synchronize on the Manager instance.
 */
package com.zenlelor.namcoworks.sound.mp;

import android.media.MediaPlayer;

import com.zenlelor.namcoworks.sound.Manager;
import com.zenlelor.namcoworks.sound.Player;

public class PlayerMP extends Player implements MediaPlayer.OnCompletionListener {
	private MediaPlayer mediaPlayer;
	
	PlayerMP(MediaPlayer pl, int id, float volume) {
		super(id, volume);
		this.mediaPlayer = pl;
		// The completion callback moves the state back to IDLE, so the next play call is accepted.
		this.mediaPlayer.setOnCompletionListener(this);
	}

	@Override
	public void stop() {
    synchronized (Manager.__SELF__) {
      if ( state == State.PLAYING || state == State.PAUSED ) {
        try {
          mediaPlayer.stop();
          state       = State.IDLE;
          // A stopped MediaPlayer must be prepared again before start; an exception here is only
          // logged, and the state has already been set to IDLE.
          mediaPlayer.prepare();
        } catch(Exception e) {
          System.out.println("Error stopping Mediaplayer ->" + mediaPlayer);
          e.printStackTrace();
        }
      }
    }
  }
	
	@Override
	public boolean play(int loop) {
		boolean result = false;
		synchronized (Manager.__SELF__) {
			if ((state == State.IDLE) || (state == State.PAUSED)) {
				try {
					// Only -1 loops forever; any other value plays once, whereas the pool player
					// passes the count on.
					mediaPlayer.setLooping(loop == -1);
					float fvol = volume / 100;
					mediaPlayer.setVolume(fvol, fvol);
					// Playing from PAUSED also rewinds to the start; continuing from the same spot
					// goes through resume.
					mediaPlayer.seekTo(0);
					mediaPlayer.start();

					result = true;
					state = State.PLAYING;
				} catch (Exception e) {
					System.out.println("Error starting Mediaplayer ->"
							+ mediaPlayer);
					e.printStackTrace();
				}
			}
		}
		return result;
	}
	
	@Override
	public synchronized void onCompletion(MediaPlayer mp) {
		synchronized (Manager.__SELF__) {
			if (mp != null && mp == mediaPlayer) {
				this.setState(State.IDLE);
			}
		}
	}

	@Override
	public void setVolume(float volume) {
    synchronized (Manager.__SELF__) {
			float fvol = volume  / 100;
			System.out.println("setVolume[" + this +"]: volume=" + fvol);
			mediaPlayer.setVolume(fvol, fvol);
    }
	}

	@Override
	public void pause() {
    synchronized (Manager.__SELF__) {
		  mediaPlayer.pause();
		  System.out.println("paused mp player w/ id=" + mediaPlayer);
    }
	}

	@Override
	public void resume() {
    synchronized (Manager.__SELF__) {
		  mediaPlayer.start();
		  System.out.println("resumed mp player w/ id=" + mediaPlayer);
    }
	}
}
