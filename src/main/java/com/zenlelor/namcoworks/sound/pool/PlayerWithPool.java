/*
 * Represents one stream of a SoundPool sample. Play starts the sample at volume/100 on both
 * channels and stores the loop count and the returned stream id in id. Stop, volume, pause and
 * resume then act on that stream id.
 */
package com.zenlelor.namcoworks.sound.pool;

import android.media.SoundPool;

import com.zenlelor.namcoworks.sound.Manager;
import com.zenlelor.namcoworks.sound.Player;

public class PlayerWithPool extends Player {
	private SoundPool pool;
	private int soundID;

	PlayerWithPool(SoundPool pool, int id, float volume) {
		// id stays 0 until play replaces it with the stream id.
		super(0, volume);
		this.pool = pool;
		this.soundID = id;
	}

	@Override
	public void stop() {
		synchronized (Manager.__SELF__) {
			if (state == State.PLAYING || state == State.PAUSED) {
				pool.stop(this.id);
				state = State.IDLE;
			}
		}
	}

	@Override
	public boolean play(int loop) {
		boolean result = false;
		synchronized (Manager.__SELF__) {
			if ((state == State.IDLE) || (state == State.PAUSED)) {
				float fvol = volume / 100;
				// For SoundPool, loop -1 repeats forever, 0 plays once and n plays n+1 times,
				// which matches the timing check in MediaWithPool.
				int stream_id = pool.play(this.soundID, fvol, fvol, // volume
						1, // priority
						loop, 1 // rate: 1.0 = normal playback, range 0.5 to
								// 2.0
				);
				this.loop 	=	loop;
				this.id     = 	stream_id;
				state       = 	State.PLAYING;
				result      = 	true;
			}
		}
		return result;
	}

	@Override
	public void setVolume(float volume) {
		synchronized (Manager.__SELF__) {
			float fvol = volume / 100;
			System.out.println("setVolume[" + this +"]: volume=" + fvol);
			pool.setVolume(this.id, fvol, fvol);
		}
	}

	@Override
	public void pause() {
		synchronized (Manager.__SELF__) {
			pool.pause(id);
			System.out.println("paused pool player w/ id=" + id);
		}
	}

	@Override
	public void resume() {
		synchronized (Manager.__SELF__) {
			pool.resume(id);
			System.out.println("resumed pool player w/ id=" + id);
		}
	}
}
