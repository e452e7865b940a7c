/*
 * Robolectric tests that launch HomeActivity with an "all" extra built from fixed JSON samples.
 * They click its rows, grid cells, spinner and links, then check the title, grid names, stored
 * preferences, started intents, clipboard and toasts. The launch, idle, settle and waitFor helpers
 * are static so that ServerJobsTest can import them. Work posted to the main looper runs only when
 * a helper idles it, which is why steps whose effect is posted are followed by idle or settle
 * before they are checked.
 */
package com.my.chesterwf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest {

	/**
	 * Now in epoch seconds plus 86400 (one day). A face given this showcoupons shows the coupon
	 * icon and one given 0 does not, as couponIconShowsOnlyWhileCouponsAreOffered checks.
	 */
	static final long FUTURE = System.currentTimeMillis() / 1000 + 86400;

	/**
	 * Builds one face object by plain concatenation with no escaping, so name and id must not hold
	 * quotes or backslashes. The id also ends the store link that
	 * gridCellOpensStorePageOfCurrentPlatform expects.
	 */
	static String face(String name, String id, long showcoupons) {
		return "{\"name_wf\":\"" + name + "\",\"id_dev\":\"7\",\"id\":\"" + id + "\",\"foto\":\"1\",\"showcoupons\":\""
				+ showcoupons + "\",\"link_wf\":\"https://store.example/" + id + "\"}";
	}

	/**
	 * Only Ocean has showcoupons 0. The first cell therefore lacks the coupon icon, while the
	 * second (Forest, id 12) has it, and the coupon tests click that second cell.
	 */
	static final String TIZEN = "[" + face("Ocean", "11", 0) + "," + face("Forest", "12", FUTURE) + "," + face("Desert", "13", FUTURE) + "]";
	static final String WEAROS = "[" + face("Orbit", "21", FUTURE) + "]";
	static final String USER_OFF = "[{\"tizen\":\"0\",\"wearos\":\"0\"}]";
	/**
	 * HomeActivity lists these in reverse after a prompt item: Select your country, Italy,
	 * Germany, France. Spinner position 2 is therefore Germany, and position 3 is France.
	 */
	static final String COUNTRIES = "[{\"country\":\"France\"},{\"country\":\"Germany\"},{\"country\":\"Italy\"}]";

	static HomeActivity launch(String user) {
		return launch(user, COUNTRIES);
	}

	/** Launches with the sample faces, and the given user data and countries, as the launcher does. */
	static HomeActivity launch(String user, String countries) {
		// Each segment is followed by its marker, ^1& through ^6&, in this order: Tizen faces,
		// Wear OS faces, two empty arrays, the user row and the country list.
		String all = TIZEN + "^1&" + WEAROS + "^2&[]^3&[]^4&" + user + "^5&" + countries + "^6&";
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), HomeActivity.class).putExtra("all", all);
		HomeActivity activity = Robolectric.buildActivity(HomeActivity.class, intent).setup().get();
		idle();
		return activity;
	}

	static HomeActivity launch() {
		return launch(USER_OFF);
	}

	static void idle() {
		// Advances the main looper's clock by 500 ms and runs each task that falls due in that
		// time, including runOnUiThread callbacks from network threads.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
	}

	/**
	 * Polls every 20 ms for up to 10 s. The real sleep lets background requests finish, and idle
	 * delivers their UI-thread callbacks; on timeout, fail throws an AssertionError.
	 */
	static void waitFor(BooleanSupplier condition) throws InterruptedException {
		long end = System.currentTimeMillis() + 10000;
		while (!condition.getAsBoolean()) {
			if (System.currentTimeMillis() > end) {
				fail("no answer in time");
			}
			Thread.sleep(20);
			idle();
		}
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
		// Reads only the cell views the grid has created, in position order, giving for example
		// Ocean,Forest,Desert for the Tizen sample.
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

		// With an empty user list, the restart button shows and both notification checkboxes stay
		// disabled.
		HomeActivity noUser = launch("[]");
		assertEquals(View.VISIBLE, noUser.findViewById(R.id.restart_app).getVisibility());
		assertFalse(((CheckBox) noUser.findViewById(R.id.tizen_push)).isEnabled());
		assertFalse(((CheckBox) noUser.findViewById(R.id.wearos_push)).isEnabled());
	}

	static int drawableId(Drawable drawable) {
		// Robolectric records which resource a drawable was created from, so icons and frames can
		// be compared by id.
		return shadowOf(drawable).getCreatedFromResId();
	}

	static String opened(HomeActivity activity) {
		// Removes and returns the next started intent, so each call checks the intent of exactly
		// one click.
		return shadowOf(activity).getNextStartedActivity().getDataString();
	}

	@Test
	public void platformRowsSwitchTitleGridAndStoredOs() {
		HomeActivity activity = launch();
		activity.findViewById(R.id.linear_wearos).performClick();
		idle();
		assertEquals("WEAR OS WATCH FACES", text(activity.getWindow().getDecorView(), R.id.Title_page));
		assertEquals("Orbit", gridNames(activity));
		assertEquals("wearos", activity.getSharedPreferences("settings", Context.MODE_PRIVATE).getString("os", ""));
		activity.findViewById(R.id.linear_tizen).performClick();
		idle();
		assertEquals("TIZEN WATCH FACES", text(activity.getWindow().getDecorView(), R.id.Title_page));
		assertEquals("Ocean,Forest,Desert", gridNames(activity));
		assertEquals("tizen", activity.getSharedPreferences("settings", Context.MODE_PRIVATE).getString("os", ""));
	}

	@Test
	public void watchModelRowStoresModelAndFramesTheGrid() {
		HomeActivity activity = launch();
		DrawerLayout drawer = activity.findViewById(R.id._drawer);
		GridView grid = activity.findViewById(R.id.gridview1);
		// Before any model is chosen, the cells are framed with the gw3t drawable.
		assertEquals(R.drawable.gw3t, drawableId(grid.getChildAt(0).findViewById(R.id.model_watch).getBackground()));
		drawer.openDrawer(GravityCompat.START);
		// Settling lets the opening slide finish before the row is clicked, and the closing slide
		// finish before isDrawerOpen is checked.
		settle(activity);
		activity.findViewById(R.id.linear_gw4b).performClick();
		settle(activity);
		assertFalse(drawer.isDrawerOpen(GravityCompat.START));
		assertEquals("gw4b", activity.getSharedPreferences("settings", Context.MODE_PRIVATE).getString("wearos", ""));
		// The Tizen model stays at gw3t even though only the Wear OS model was chosen.
		assertEquals("gw3t", activity.getSharedPreferences("settings", Context.MODE_PRIVATE).getString("tizen", ""));
		assertEquals("WEAR OS WATCH FACES", text(activity.getWindow().getDecorView(), R.id.Title_page));
		assertEquals(R.drawable.gw4b, drawableId(grid.getChildAt(0).findViewById(R.id.model_watch).getBackground()));
	}

	@Test
	public void drawerSectionsOpenOneAtATime() {
		HomeActivity activity = launch();
		// Each row holds a section's clickable header, its body and its arrow icon.
		int[][] sections = {
			{R.id.linear_hide_tizen, R.id.linear_tizen_all, R.id.open_tizen},
			{R.id.linear_hide_wearos, R.id.linear_wearos_all, R.id.open_wearos},
			{R.id.linear_hide_notificotions, R.id.linear_push_all, R.id.open_notifications},
			{R.id.linear_hide_contact, R.id.linear_contact_all, R.id.open_contact}};
		// Clicking each header in turn must show only that section's body with the expand_less
		// arrow, and leave every other body gone with expand_more, so opening one section closes
		// the rest.
		for (int[] open : sections) {
			activity.findViewById(open[0]).performClick();
			for (int[] section : sections) {
				boolean shown = section == open;
				assertEquals(shown ? View.VISIBLE : View.GONE, activity.findViewById(section[1]).getVisibility());
				assertEquals(shown ? R.drawable.ic_expand_less_black : R.drawable.ic_expand_more_black,
						drawableId(((ImageView) activity.findViewById(section[2])).getDrawable()));
			}
		}
		// Contact is still open from the last round of the loop, so this click on its header
		// closes it again.
		activity.findViewById(R.id.linear_hide_contact).performClick();
		assertEquals(View.GONE, activity.findViewById(R.id.linear_contact_all).getVisibility());
		assertEquals(R.drawable.ic_expand_more_black, drawableId(((ImageView) activity.findViewById(R.id.open_contact)).getDrawable()));
	}

	@Test
	public void gridCellOpensStorePageOfCurrentPlatform() {
		HomeActivity activity = launch();
		GridView grid = activity.findViewById(R.id.gridview1);
		// Position 1 is Forest, id 12; after the switch, position 0 is Orbit, id 21, so the link
		// follows the platform shown.
		grid.performItemClick(grid.getChildAt(1), 1, 1);
		Intent store = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, store.getAction());
		assertEquals("https://store.example/12", store.getDataString());
		activity.findViewById(R.id.linear_wearos).performClick();
		idle();
		grid.performItemClick(grid.getChildAt(0), 0, 0);
		assertEquals("https://store.example/21", opened(activity));
	}

	@Test
	public void countryChoiceStoresPositionAndName() {
		HomeActivity activity = launch();
		((Spinner) activity.findViewById(R.id.spinner1)).setSelection(2);
		idle();
		// The position is stored as the string "2" alongside the country name.
		assertEquals("2", activity.getSharedPreferences("settings", Context.MODE_PRIVATE).getString("id_country", ""));
		assertEquals("Germany", activity.getSharedPreferences("settings", Context.MODE_PRIVATE).getString("country", ""));
	}

	@Test
	public void linksOpenPagesAndMailIsCopied() {
		HomeActivity activity = launch();
		activity.findViewById(R.id.inst).performClick();
		assertEquals("https://www.instagram.com/example.watchfaces/", opened(activity));
		activity.findViewById(R.id.fb).performClick();
		assertEquals("https://www.facebook.com/groups/ExampleWatchFaces/", opened(activity));
		activity.findViewById(R.id.teleg).performClick();
		assertEquals("https://t.me/ExampleWatchFaces", opened(activity));
		activity.findViewById(R.id.my_teleg).performClick();
		assertEquals("https://t.me/example_contact", opened(activity));
		activity.findViewById(R.id.my_mail).performClick();
		ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
		assertEquals("contact@watchfaces.example", clipboard.getPrimaryClip().getItemAt(0).getText());
		assertEquals("Mail copied to clipboard!", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void backExitsOnlyOnSecondPress() throws Exception {
		HomeActivity activity = launch();
		// The first press only warns; a second press after a short pause finishes the activity.
		activity.onBackPressed();
		assertEquals("Press again to exit", ShadowToast.getTextOfLatestToast());
		assertFalse(activity.isFinishing());
		Thread.sleep(200);
		idle();
		activity.onBackPressed();
		assertTrue(activity.isFinishing());
	}

	@Test
	public void couponIconShowsOnlyWhileCouponsAreOffered() {
		GridView grid = launch().findViewById(R.id.gridview1);
		// Cell 0 is Ocean (showcoupons 0), and cell 1 is Forest (showcoupons FUTURE).
		assertEquals(View.GONE, grid.getChildAt(0).findViewById(R.id.coupons).getVisibility());
		assertEquals(View.VISIBLE, grid.getChildAt(1).findViewById(R.id.coupons).getVisibility());
	}
}
