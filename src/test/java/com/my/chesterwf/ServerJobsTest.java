/*
 * Robolectric tests of HomeActivity's network work, run against a WatchFaceServer that is started
 * before each test and stopped after it, using HomeActivityTest's launch, idle, settle and
 * waitFor. One group checks that a notification checkbox sends both flags to /app/user_reg.php and
 * shows what comes back, and that a failed call restores the cached flags. The other checks that a
 * coupon needs a country, is fetched from /app/coupons.php once and is then reused. Requests run
 * on real background threads, so their results are awaited with waitFor.
 */
package com.my.chesterwf;

import static com.my.chesterwf.HomeActivityTest.idle;
import static com.my.chesterwf.HomeActivityTest.launch;
import static com.my.chesterwf.HomeActivityTest.settle;
import static com.my.chesterwf.HomeActivityTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import stubs.WatchFaceServer;

@RunWith(RobolectricTestRunner.class)
public class ServerJobsTest {

	/**
	 * A new server for each test reloads the coupon stock and starts with an empty request log.
	 */
	private WatchFaceServer server;

	@Before
	public void startServer() throws Exception {
		server = WatchFaceServer.start();
	}

	@After
	public void stopServer() {
		server.stop();
	}

	@Test
	public void notificationToggleSendsBothFlagsAndShowsStoredOnes() throws Exception {
		HomeActivity activity = launch();
		CheckBox tizen = activity.findViewById(R.id.tizen_push);
		CheckBox wearos = activity.findViewById(R.id.wearos_push);
		// While the request is out, both checkboxes are disabled; they become enabled again once
		// the answer arrives.
		wearos.performClick();
		assertFalse(tizen.isEnabled());
		assertFalse(wearos.isEnabled());
		waitFor(() -> wearos.isEnabled());
		assertTrue(tizen.isEnabled());
		assertTrue(wearos.isChecked());
		assertFalse(tizen.isChecked());
		assertEquals(1, server.requests.stream().filter(r -> r.startsWith("/app/user_reg.php")).count());
		// Each logged entry is path?body, and the order of the form fields is not fixed, so both
		// orders are accepted. The [^,]* keeps both fields inside one entry, because the list's
		// toString separates entries with commas.
		assertTrue(server.requests.toString(), server.requests.toString().matches(".*/app/user_reg.php\\?[^,]*(tizen_push=0[^,]*wearos_push=1|wearos_push=1[^,]*tizen_push=0).*"));
		// The flags the server sent back are stored as strings in the push preferences.
		assertEquals("1", activity.getSharedPreferences("push", Context.MODE_PRIVATE).getString("wearos", ""));
		assertEquals("0", activity.getSharedPreferences("push", Context.MODE_PRIVATE).getString("tizen", ""));
	}

	@Test
	public void notificationToggleWithServerDownRestoresCachedFlags() throws Exception {
		// With the server stopped, the call fails and its error message arrives as a toast. The
		// checkboxes then fall back to USER_OFF's flags, which are both 0.
		server.stop();
		HomeActivity activity = launch();
		CheckBox tizen = activity.findViewById(R.id.tizen_push);
		CheckBox wearos = activity.findViewById(R.id.wearos_push);
		wearos.performClick();
		waitFor(() -> ShadowToast.shownToastCount() == 1);
		assertTrue(ShadowToast.getTextOfLatestToast(), ShadowToast.getTextOfLatestToast().startsWith("Failed to connect"));
		assertFalse(wearos.isChecked());
		assertFalse(tizen.isChecked());
		assertTrue(wearos.isEnabled());
		assertTrue(tizen.isEnabled());
	}

	@Test
	public void couponNeedsCountryThenIsAskedOnceAndCached() throws Exception {
		HomeActivity activity = launch();
		GridView grid = activity.findViewById(R.id.gridview1);
		// Cell 1 is Forest, id 12, whose coupon icon is shown.
		grid.getChildAt(1).findViewById(R.id.coupons).performClick();
		settle(activity);
		assertEquals("Select your country!", ShadowToast.getTextOfLatestToast());
		assertTrue(((DrawerLayout) activity.findViewById(R.id._drawer)).isDrawerOpen(GravityCompat.START));
		assertEquals(0xFFB71C1C, ((TextView) activity.findViewById(R.id.you_country)).getCurrentTextColor());
		// Preview image requests may already be logged, so only /app/ paths are required to be
		// absent.
		assertTrue(server.requests.stream().noneMatch(r -> r.startsWith("/app/")));

		((Spinner) activity.findViewById(R.id.spinner1)).setSelection(1);
		// Position 1 is Italy, so the coupon is asked for face 12 in Italy.
		idle();
		((DrawerLayout) activity.findViewById(R.id._drawer)).closeDrawer(GravityCompat.START);
		settle(activity);
		grid.getChildAt(1).findViewById(R.id.coupons).performClick();
		// The grid redraws its cells while the coupon is asked for.
		grid.invalidateViews();
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("TZ12-IT-5821", shadowOf(dialog).getMessage());
		// Confirming copies the code to the clipboard and opens the face's store page.
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
		assertEquals("TZ12-IT-5821", clipboard.getPrimaryClip().getItemAt(0).getText());
		assertEquals("https://store.example/12", shadowOf(activity).getNextStartedActivity().getDataString());

		// Clearing the latest dialog makes sure the next one found is new. It appears without
		// waiting, and the coupon endpoint is still hit only once, so the code is cached.
		ShadowAlertDialog.reset();
		grid.getChildAt(1).findViewById(R.id.coupons).performClick();
		assertEquals("TZ12-IT-5821", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
		assertEquals(1, server.requests.stream().filter(r -> r.startsWith("/app/coupons.php")).count());
	}

	@Test
	public void couponWithNoCountryListAsksForCountry() {
		// With an empty country list there is nothing to pick, so the click asks for a country at
		// once.
		HomeActivity activity = launch(HomeActivityTest.USER_OFF, "[]");
		((GridView) activity.findViewById(R.id.gridview1)).getChildAt(1).findViewById(R.id.coupons).performClick();
		assertEquals("Select your country!", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void couponNoneLeftShowsPlatformMessage() throws Exception {
		HomeActivity activity = launch();
		((Spinner) activity.findViewById(R.id.spinner1)).setSelection(3);
		// Position 3 is France, for which the server has no coupon for face 12.
		idle();
		((GridView) activity.findViewById(R.id.gridview1)).getChildAt(1).findViewById(R.id.coupons).performClick();
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		assertEquals("Coupons for your country are already over!", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
	}
}
