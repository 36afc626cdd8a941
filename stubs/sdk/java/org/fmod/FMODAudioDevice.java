// Stand-in for FMOD's Java audio device, which feeds libfmodex's mixer to Android's AudioTrack. libfmodex is not
// rebuilt, so there is no mix to play: start and stop only keep whether the device runs.
package org.fmod;

public class FMODAudioDevice {
	private boolean running = false;

	public void start() {
		running = true;
	}

	public void stop() {
		running = false;
	}
}
