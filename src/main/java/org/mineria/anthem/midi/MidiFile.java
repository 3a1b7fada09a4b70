/*
 * Reads a Standard MIDI File's header and MTrk chunks into memory, lets tracks be dropped by
 * index, and writes the header and the remaining chunks back to a file. The constructor parses the
 * file and hands each chunk's raw bytes to a MidiTrack, which keeps them as they were read.
 * writeToFile then writes those same bytes with a recomputed track count, so the tracks list is
 * the only state that reading, removing and writing share.
 */
package org.mineria.anthem.midi;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

/**
 * A Standard MIDI File: the header's format and resolution and the tracks in file order.
 * Reading a file that is not MIDI throws.
 */
public class MidiFile {

	/**
	 * Header format word. It is written back unchanged even after tracks are removed.
	 */
	protected int format;
	/**
	 * Header division word, for example 96 ticks per quarter note for the PPQ test file. It is
	 * copied back unchanged.
	 */
	protected int resolution;
	protected ArrayList<MidiTrack> tracks = new ArrayList<MidiTrack>();

	public MidiFile(File file) throws IOException {
		DataInputStream in = new DataInputStream(new FileInputStream(file));
		try {
			if (in.readInt() != 0x4D546864) { // "MThd"
				throw new IOException("not a MIDI file: " + file);
			}
			int headerLength = in.readInt();
			format = in.readUnsignedShort();
			int trackCount = in.readUnsignedShort();
			resolution = in.readUnsignedShort();
			// Header bytes past the standard six are skipped. writeToFile always writes a length
			// of 6, so any such extra bytes are dropped on writing.
			in.skipBytes(headerLength - 6);
			for (int i = 0; i < trackCount; i++) {
				if (in.readInt() != 0x4D54726B) { // "MTrk"
					throw new IOException("track " + i + " is not an MTrk chunk");
				}
				// Each chunk gives its length first. readFully throws EOFException if the file
				// ends before that many bytes.
				byte[] data = new byte[in.readInt()];
				in.readFully(data);
				tracks.add(new MidiTrack(data));
			}
		} finally {
			in.close();
		}
	}

	public ArrayList<MidiTrack> getTracks() {
		return tracks;
	}

	/**
	 * Later indices shift down after a removal: removing index 2 of four tracks leaves the
	 * original tracks 0, 1 and 3.
	 */
	public void removeTrack(int index) {
		tracks.remove(index);
	}

	public void writeToFile(File file) throws IOException {
		// The whole file is built in memory, so the target file is opened only after every chunk
		// has been encoded.
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		DataOutputStream out = new DataOutputStream(bytes);
		out.writeInt(0x4D546864);
		out.writeInt(6);
		out.writeShort(format);
		// The count comes from the current list, so removals show: four tracks read with one
		// removed are written as three.
		out.writeShort(tracks.size());
		out.writeShort(resolution);
		for (MidiTrack track : tracks) {
			out.writeInt(0x4D54726B);
			out.writeInt(track.data.length);
			out.write(track.data);
		}
		FileOutputStream fos = new FileOutputStream(file);
		try {
			bytes.writeTo(fos);
		} finally {
			fos.close();
		}
	}
}
