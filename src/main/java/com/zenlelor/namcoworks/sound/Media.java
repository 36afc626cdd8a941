/*
 * Base for one loaded sound file that holds its location, duration and a list of players, one per
 * playback. It applies volume, pause and resume to every player, while subclasses do the loading
 * and playback; volume, pause and resume do nothing until a subclass marks the media loaded.
 */
package com.zenlelor.namcoworks.sound;

import android.content.Context;

import java.util.Vector;

public abstract class Media {
	protected Vector<Player>        players;	
	protected Context               context;
	protected boolean               loaded;
	protected String				location;
	protected long					duration;
	/**
	 * Starts at 100; players divide it by 100 to get the 0 to 1 gain the platform uses.
	 */
	protected float	                volume; // the master volume - will be propagated to all players
	
	public Media(Context c) {
		loaded     = false;
		context    = c;
		location   = null;
		volume     = 100;
		duration   = 0;

		players    = new Vector<Player>();
	}

	public abstract boolean load(String filename);
	public abstract void unload();
	public abstract boolean play(int loop);
	public abstract void stop();
	public abstract float getDuration();
	
	public void setVolume(float volDB) {
	    if (!loaded)
	        return;	    
	    this.volume = volDB;
	    for(Player p : players)
				p.setVolume(volume);
	}
	
	public String getLocation() {
	    return location;
	}

	public void pause() {
	    if (!loaded)
	        return;	     
		// Walks players in list order and stops at the first one that is not PLAYING, leaving any
		// later players as they are.
		for(Player p : players) {
			if (p.getState() == Player.State.PLAYING) {
				p.pause();
				p.setState(Player.State.PAUSED);
			} else
				break;
		}
	}
	
	public void resume() {
	    if (!loaded)
	        return;	    
		for(Player p : players) {
			if( p.getState() == Player.State.PAUSED) {
				p.resume();
				p.setState(Player.State.PLAYING);
			} else
				break;
		}	    
	}

}
