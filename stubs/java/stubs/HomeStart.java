/*
 * The host's part of the start, not a test: Robolectric stands in for the phone that runs the app.
 * It starts the server stand-in, then HomeActivity with the "all" extra from stubs/sample-all.txt,
 * as the launcher hands it over, draws the screen to target/home.png and prints the title and the
 * names in the grid. Run it with: mvn -B test-compile exec:exec@start
 */
package stubs;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.my.chesterwf.HomeActivity;
import com.my.chesterwf.R;

import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class HomeStart {

	public static void main(String[] args) {
		Result result = JUnitCore.runClasses(HomeStart.class);
		for (Failure failure : result.getFailures()) {
			System.out.println(failure.getTrace());
		}
		System.exit(result.wasSuccessful() ? 0 : 1);
	}

	@Test
	public void start() throws Exception {
		WatchFaceServer server = WatchFaceServer.start();
		try {
			String all = new String(Files.readAllBytes(Paths.get("stubs/sample-all.txt")), StandardCharsets.UTF_8).trim();
			Intent intent = new Intent(RuntimeEnvironment.getApplication(), HomeActivity.class).putExtra("all", all);
			HomeActivity activity = Robolectric.buildActivity(HomeActivity.class, intent).setup().get();
			GridView grid = activity.findViewById(R.id.gridview1);
			// Waits, at most 20 s, for the previews and the notification flags to come from the server.
			for (int i = 0; i < 200 && !(loaded(grid) && activity.findViewById(R.id.tizen_push).isEnabled()); i++) {
				Thread.sleep(100);
				shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			}
			View root = activity.getWindow().getDecorView();
			Bitmap screen = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
			root.draw(new Canvas(screen));
			try (FileOutputStream out = new FileOutputStream("target/home.png")) {
				screen.compress(Bitmap.CompressFormat.PNG, 100, out);
			}
			System.out.println("Title: " + ((TextView) activity.findViewById(R.id.Title_page)).getText());
			for (int i = 0; i < grid.getChildCount(); i++) {
				System.out.println("Face: " + ((TextView) grid.getChildAt(i).findViewById(R.id.name)).getText());
			}
			System.out.println("Screen drawn to target/home.png");
		}
		finally {
			server.stop();
		}
	}

	private static boolean loaded(GridView grid) {
		for (int i = 0; i < grid.getChildCount(); i++) {
			if (((ImageView) grid.getChildAt(i).findViewById(R.id.imageview1)).getDrawable() == null) {
				return false;
			}
		}
		return grid.getChildCount() > 0;
	}
}
