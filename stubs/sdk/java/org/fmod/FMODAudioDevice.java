// Stand-in for FMOD's Java audio device, which feeds libfmodex's mixer to Android's AudioTrack. libfmodex is not
// rebuilt, so there is no mix to play: start and stop have nothing to do.
package org.fmod;

public class FMODAudioDevice {
	public void start() {
	}

	public void stop() {
	}
}
