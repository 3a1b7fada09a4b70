/*
 * Receives each MIDI event with a long time value, plus start and stop notifications.
 */
package org.mineria.anthem.midi.util;

import org.mineria.anthem.midi.event.MidiEvent;

public interface MidiEventListener {

	public void onEvent(MidiEvent event, long ms);

	public void onStart(boolean fromBeginning);

	public void onStop(boolean finished);

}
