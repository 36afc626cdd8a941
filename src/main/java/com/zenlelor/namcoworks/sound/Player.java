/*
 * Represents one playback of a media with a state of IDLE, PLAYING or PAUSED, and play and stop
 * act only from the states they accept. Pool media use the start time and loop count to work out
 * when a playback has ended.
 */
package com.zenlelor.namcoworks.sound;

public abstract class Player {
	public enum State {PLAYING, PAUSED, IDLE}
	protected long startTime;
	protected int loop; // 0 for one time play
	public static long MAX_TIME_ERROR = 10;

	public Player(int id, float volume) {
		this.id     = id;
		state       = State.IDLE;
		this.volume = volume;
		startTime 	= System.currentTimeMillis();
		loop		= 1;
	}

	public abstract boolean play(int loop);	
	public abstract void stop();
	public abstract void setVolume(float volume);
	public abstract void pause();
	public abstract void resume();

	public void setState(State state) {
		this.state = state;
	}
	
	public State getState() {
		return state;
	}
	
	public long getStartTime() {
		return startTime;
	}
	
	public int getLoop() {
		return loop;
	}
	
	protected float     volume;
	protected int		id;
	protected State     state;
}
