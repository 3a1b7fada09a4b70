// Stand-in for the app's song server (http://songs.example/api.php), written from the app's calls in
// util/ServerService and handle/SongUpdateHandler. Not the real server: a small JDK HttpServer whose
// replies are computed from stubs/songserver/songs.txt and the request.
package songserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.BindException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;
import javax.sound.midi.MetaMessage;
import javax.sound.midi.MidiEvent;
import javax.sound.midi.MidiSystem;
import javax.sound.midi.Sequence;
import javax.sound.midi.ShortMessage;
import javax.sound.midi.Track;

public class SongServer {

	public static final String BASE = "http://songs.example/";

	/** One song of the data file. */
	static class Song {
		String id, changed, author = "", key = "", scripture = "";
		List<String[]> names = new ArrayList<>(), lyrics = new ArrayList<>(), videos = new ArrayList<>();
		List<int[]> voices = new ArrayList<>();
		int sheets;
	}

	final Map<String, Song> songs = new LinkedHashMap<>();
	final List<String> deleted = new ArrayList<>();

	public SongServer(File data) throws IOException {
		Song s = null;
		for (String line : Files.readAllLines(data.toPath(), StandardCharsets.UTF_8)) {
			if (line.isBlank() || line.startsWith("#")) {
				continue;
			}
			String[] kv = line.split(" ", 2);
			String v = kv.length > 1 ? kv[1].replace("\\n", "\n") : "";
			switch (kv[0]) {
			case "song": s = new Song(); s.id = v; songs.put(v, s); break;
			case "deleted": deleted.add(v); break;
			case "changed": s.changed = v; break;
			case "author": s.author = v; break;
			case "key": s.key = v; break;
			case "scripture": s.scripture = v; break;
			case "name": s.names.add(v.split(" ", 2)); break;
			case "lyrics": s.lyrics.add(v.split(" ", 2)); break;
			case "video": s.videos.add(v.split(" ", 2)); break;
			case "sheets": s.sheets = Integer.parseInt(v); break;
			case "voice": s.voices.add(parseNotes(v)); break;
			default: throw new IOException("unknown line: " + line);
			}
		}
	}

	private static int[] parseNotes(String v) {
		String[] parts = v.trim().split(" +");
		int[] notes = new int[parts.length];
		for (int i = 0; i < parts.length; i++) {
			notes[i] = Integer.parseInt(parts[i]);
		}
		return notes;
	}

	/** Starts a server for the data file on 127.0.0.1:80; null when one already listens there. */
	public static HttpServer start(File data) throws IOException {
		SongServer songServer = new SongServer(data);
		HttpServer http;
		try {
			http = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0);
		} catch (BindException alreadyRunning) {
			return null;
		}
		http.createContext("/", songServer::handle);
		http.start();
		return http;
	}

	public static void main(String[] args) throws IOException {
		start(new File(args.length > 0 ? args[0] : "stubs/songserver/songs.txt"));
	}

	void handle(HttpExchange ex) throws IOException {
		try {
			String path = ex.getRequestURI().getPath();
			String query = String.valueOf(ex.getRequestURI().getQuery());
			String form = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
			String since = formValue(form, "updateTime");
			if (path.equals("/api.php") && query.equals("page=songCheckUpdate")) {
				reply(ex, 200, "application/json", "{\"count\": " + changedSince(since).size() + "}");
			} else if (path.equals("/api.php") && query.equals("page=songList")) {
				StringBuilder json = new StringBuilder("[");
				for (Song s : changedSince(since)) {
					json.append(json.length() > 1 ? "," : "").append(toJson(s));
				}
				reply(ex, 200, "application/json", json.append("]").toString());
			} else if (path.equals("/api.php") && query.equals("page=songDelete")) {
				StringBuilder ids = new StringBuilder();
				for (String id : deleted) {
					ids.append(ids.length() > 0 ? "," : "").append(quote(id));
				}
				reply(ex, 200, "application/json", "{\"delete\": [" + ids + "]}");
			} else if (path.startsWith("/midi/") && songs.containsKey(stem(path)) && !songs.get(stem(path)).voices.isEmpty()) {
				reply(ex, 200, "audio/midi", midi(songs.get(stem(path))));
			} else if (path.startsWith("/sheet/") || path.startsWith("/thumb/")) {
				reply(ex, 200, "image/png", png(path));
			} else {
				reply(ex, 404, "text/plain", "not found: " + path);
			}
		} catch (Exception e) {
			reply(ex, 500, "text/plain", String.valueOf(e));
		}
	}

	/** Songs changed on or after the day (yyyy-MM-dd); all when no day is given. */
	List<Song> changedSince(String day) {
		List<Song> list = new ArrayList<>();
		for (Song s : songs.values()) {
			if (day == null || s.changed.compareTo(day) >= 0) {
				list.add(s);
			}
		}
		return list;
	}

	String toJson(Song s) {
		StringBuilder j = new StringBuilder("{\"songBookId\":").append(quote(s.id));
		j.append(",\"author\":").append(quote(s.author)).append(",\"key\":").append(quote(s.key));
		j.append(",\"scripture\":").append(quote(s.scripture));
		j.append(",\"midi\":").append(quote(s.voices.isEmpty() ? "" : BASE + "midi/" + s.id + ".mid"));
		j.append(",\"name\":").append(localeTexts(s.names)).append(",\"lyrics\":").append(localeTexts(s.lyrics));
		j.append(",\"songSheet\":[");
		for (int i = 1; i <= s.sheets; i++) {
			j.append(i > 1 ? "," : "").append(quote(BASE + "sheet/" + s.id + "-" + i + ".png"));
		}
		j.append("],\"video\":[");
		for (int i = 0; i < s.videos.size(); i++) {
			String[] v = s.videos.get(i);
			j.append(i > 0 ? "," : "").append("{\"url\":").append(quote("https://video.example/watch?v=" + s.id + "-" + (i + 1)));
			j.append(",\"img\":").append(quote(BASE + "thumb/" + s.id + "-" + (i + 1) + ".png"));
			j.append(",\"title\":").append(quote(v[1])).append(",\"len\":").append(Integer.parseInt(v[0])).append("}");
		}
		return j.append("]}").toString();
	}

	static String localeTexts(List<String[]> items) {
		StringBuilder j = new StringBuilder("[");
		for (String[] item : items) {
			j.append(j.length() > 1 ? "," : "").append("{\"locale\":").append(quote(item[0])).append(",\"text\":").append(quote(item[1])).append("}");
		}
		return j.append("]").toString();
	}

	static String quote(String s) {
		StringBuilder q = new StringBuilder("\"");
		for (char c : s.toCharArray()) {
			if (c == '"' || c == '\\') {
				q.append('\\').append(c);
			} else if (c < 0x20) {
				q.append(String.format("\\u%04x", (int) c));
			} else {
				q.append(c);
			}
		}
		return q.append('"').toString();
	}

	/**
	 * A type-1 MIDI file: a conductor track (tempo, metre), an accompaniment track (the first voice
	 * an octave lower), then one track per voice, each note a beat.
	 */
	static byte[] midi(Song s) throws Exception {
		Sequence seq = new Sequence(Sequence.PPQ, 480);
		Track conductor = seq.createTrack();
		conductor.add(new MidiEvent(new MetaMessage(0x51, new byte[] { 0x07, (byte) 0xA1, 0x20 }, 3), 0)); // 120 bpm
		conductor.add(new MidiEvent(new MetaMessage(0x58, new byte[] { 4, 2, 24, 8 }, 4), 0));
		addNotes(seq.createTrack(), 0, s.voices.get(0), -12);
		for (int v = 0; v < s.voices.size(); v++) {
			addNotes(seq.createTrack(), v + 1, s.voices.get(v), 0);
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		MidiSystem.write(seq, 1, out);
		return out.toByteArray();
	}

	static void addNotes(Track track, int channel, int[] notes, int shift) throws Exception {
		for (int i = 0; i < notes.length; i++) {
			track.add(new MidiEvent(new ShortMessage(ShortMessage.NOTE_ON, channel, notes[i] + shift, 80), i * 480L));
			track.add(new MidiEvent(new ShortMessage(ShortMessage.NOTE_OFF, channel, notes[i] + shift, 0), i * 480L + 470));
		}
	}

	/** A plain image, coloured by its name: sheets are pages, thumbnails 4:3. */
	static byte[] png(String path) throws IOException {
		boolean sheet = path.startsWith("/sheet/");
		BufferedImage img = new BufferedImage(sheet ? 300 : 160, sheet ? 400 : 120, BufferedImage.TYPE_INT_RGB);
		int rgb = Color.HSBtoRGB((stem(path).hashCode() & 0xFF) / 255f, 0.35f, 0.95f);
		for (int y = 0; y < img.getHeight(); y++) {
			for (int x = 0; x < img.getWidth(); x++) {
				img.setRGB(x, y, rgb);
			}
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(img, "png", out);
		return out.toByteArray();
	}

	static String stem(String path) {
		String name = path.substring(path.lastIndexOf('/') + 1);
		return name.contains(".") ? name.substring(0, name.lastIndexOf('.')) : name;
	}

	static String formValue(String form, String key) {
		for (String pair : form.split("&")) {
			String[] kv = pair.split("=", 2);
			if (kv.length == 2 && kv[0].equals(key)) {
				return URLDecoder.decode(kv[1], StandardCharsets.UTF_8);
			}
		}
		return null;
	}

	static void reply(HttpExchange ex, int code, String type, String body) throws IOException {
		reply(ex, code, type + "; charset=UTF-8", body.getBytes(StandardCharsets.UTF_8));
	}

	static void reply(HttpExchange ex, int code, String type, byte[] body) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(code, body.length);
		try (OutputStream os = ex.getResponseBody()) {
			os.write(body);
		}
	}
}
