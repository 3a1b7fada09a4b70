package org.mineria.anthem.midi;

import java.io.IOException;
import java.util.ArrayList;

import org.mineria.anthem.midi.event.MidiEvent;

/**
 * One MTrk chunk. The bytes are kept as read, so a written file holds the track unchanged; the
 * events are walked once to find the track's length.
 */
public class MidiTrack {

	protected byte[] data;
	protected ArrayList<MidiEvent> events = new ArrayList<MidiEvent>();

	public MidiTrack(byte[] data) throws IOException {
		this.data = data;
		int pos = 0;
		int status = 0;
		long tick = 0;
		while (pos < data.length) {
			long delta = 0;
			int b;
			do {
				b = data[pos++] & 0xFF;
				delta = (delta << 7) | (b & 0x7F);
			} while ((b & 0x80) != 0);
			tick += delta;
			events.add(new MidiEvent(tick, delta));

			b = data[pos] & 0xFF;
			if (b >= 0x80) {
				pos++;
			} else if (status == 0) {
				throw new IOException("running status without a status byte");
			} else {
				// running status: b is already the first data byte
				b = status;
			}
			if (b == 0xFF || b == 0xF0 || b == 0xF7) {
				if (b == 0xFF) {
					pos++; // meta type
				}
				long len = 0;
				int v;
				do {
					v = data[pos++] & 0xFF;
					len = (len << 7) | (v & 0x7F);
				} while ((v & 0x80) != 0);
				pos += len;
			} else {
				status = b;
				int type = b & 0xF0;
				pos += (type == 0xC0 || type == 0xD0) ? 1 : 2;
			}
		}
		if (pos > data.length) {
			throw new IOException("track ends inside an event");
		}
	}

	public long getLengthInTicks() {
		return events.isEmpty() ? 0 : events.get(events.size() - 1).getTick();
	}
}
