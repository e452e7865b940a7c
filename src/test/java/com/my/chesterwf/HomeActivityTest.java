package com.my.chesterwf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.Spinner;
import android.widget.TextView;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest {

	static final long FUTURE = System.currentTimeMillis() / 1000 + 86400;

	static String face(String name, String id, long showcoupons) {
		return "{\"name_wf\":\"" + name + "\",\"id_dev\":\"7\",\"id\":\"" + id + "\",\"foto\":\"1\",\"showcoupons\":\""
				+ showcoupons + "\",\"link_wf\":\"https://store.example/" + id + "\"}";
	}

	static final String TIZEN = "[" + face("Ocean", "11", 0) + "," + face("Forest", "12", FUTURE) + "," + face("Desert", "13", FUTURE) + "]";
	static final String WEAROS = "[" + face("Orbit", "21", FUTURE) + "]";
	static final String USER_OFF = "[{\"tizen\":\"0\",\"wearos\":\"0\"}]";
	static final String COUNTRIES = "[{\"country\":\"France\"},{\"country\":\"Germany\"},{\"country\":\"Italy\"}]";

	static String all(String tizen, String wearos, String user, String countries) {
		return tizen + "^1&" + wearos + "^2&[]^3&[]^4&" + user + "^5&" + countries + "^6&";
	}

	static HomeActivity launch(String all) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), HomeActivity.class).putExtra("all", all);
		HomeActivity activity = Robolectric.buildActivity(HomeActivity.class, intent).setup().get();
		idle();
		return activity;
	}

	static HomeActivity launch() {
		return launch(all(TIZEN, WEAROS, USER_OFF, COUNTRIES));
	}

	static void idle() {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
	}

	/** Drawer slides move only when the screen is drawn: draws it, then idles. */
	static void settle(HomeActivity activity) {
		View root = activity.getWindow().getDecorView();
		Bitmap screen = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		for (int i = 0; i < 2; i++) {
			root.draw(new Canvas(screen));
			idle();
		}
	}

	static String text(View parent, int id) {
		return ((TextView) parent.findViewById(id)).getText().toString();
	}

	static String gridNames(HomeActivity activity) {
		GridView grid = activity.findViewById(R.id.gridview1);
		StringBuilder names = new StringBuilder();
		for (int i = 0; i < grid.getChildCount(); i++) {
			names.append(i > 0 ? "," : "").append(text(grid.getChildAt(i), R.id.name));
		}
		return names.toString();
	}

	@Test
	public void launchShowsTizenFacesAndCountries() {
		HomeActivity activity = launch();
		assertEquals("TIZEN WATCH FACES", text(activity.getWindow().getDecorView(), R.id.Title_page));
		assertEquals("Ocean,Forest,Desert", gridNames(activity));
		Spinner spinner = activity.findViewById(R.id.spinner1);
		assertEquals(4, spinner.getAdapter().getCount());
		assertEquals("Select your country", spinner.getAdapter().getItem(0));
		assertEquals("Italy", spinner.getAdapter().getItem(1));
		assertEquals("France", spinner.getAdapter().getItem(3));
		assertEquals(View.GONE, activity.findViewById(R.id.restart_app).getVisibility());

		HomeActivity noUser = launch(all(TIZEN, WEAROS, "[]", COUNTRIES));
		assertEquals(View.VISIBLE, noUser.findViewById(R.id.restart_app).getVisibility());
		assertFalse(((CheckBox) noUser.findViewById(R.id.tizen_push)).isEnabled());
		assertFalse(((CheckBox) noUser.findViewById(R.id.wearos_push)).isEnabled());
	}
}
