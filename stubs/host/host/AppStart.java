// The app's start under Robolectric (README): the song server stand-in, FrameMain launched, its first
// update answered yes; prints the song list as the screen shows it and writes a PNG of the screen.
// Run by the README's start command only, not by the tests.
package host;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.mineria.anthem.FrameMain;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

	@Test
	public void start() throws Exception {
		Host.setUp();
		FrameMain app = Host.launchUpdated();
		for (String row : Host.songRows(app)) {
			System.out.println("song " + row);
		}
		System.out.println("MIDI files in " + app.getExternalFilesDir("Midi") + ": " + String.join(" ", app.getExternalFilesDir("Midi").list()));
		View screen = app.getWindow().getDecorView();
		Bitmap shot = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
		screen.draw(new Canvas(shot));
		File png = new File("target/screen.png").getAbsoluteFile();
		try (FileOutputStream out = new FileOutputStream(png)) {
			shot.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("screen: " + png);
	}
}
