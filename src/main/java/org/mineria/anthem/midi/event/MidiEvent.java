package org.mineria.anthem.midi.event;

/**
 * One event of a track: its delta time and the tick it falls on from the track's start.
 */
public class MidiEvent {

	protected long tick;
	protected long delta;

	public MidiEvent(long tick, long delta) {
		this.tick = tick;
		this.delta = delta;
	}

	public long getTick() {
		return tick;
	}

	public long getDelta() {
		return delta;
	}
}
