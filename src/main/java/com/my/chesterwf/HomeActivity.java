/*
 * Shows a grid of watch faces from either the "tizen" or the "wearos" list, with a side drawer
 * that picks the list and watch model, toggles push subscriptions, picks a country and opens
 * contact links. onCreate binds views and listeners in initialize. initializeLogic then splits the
 * launch intent's "all" extra into the face, user and country lists and fills the grid and drawer.
 * The "settings" store holds the chosen "os" and a model for each os, and both the drawer handlers
 * and Gridview1Adapter read it, so each setAdapter call comes after the "os" write it matches.
 * Coupons come either from per-os preference caches or from a POST whose answer is shown through
 * one shared dialog builder. Push flags go to the server through a second request whose answer
 * resets the checkboxes.
 */
package com.my.chesterwf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.util.SparseBooleanArray;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.bumptech.glide.Glide;
import com.google.android.material.appbar.AppBarLayout;
import com.google.firebase.FirebaseApp;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Screen state lives in fields that the anonymous listeners below share, so a value written by one
 * handler, such as pos or user_data, is what a later network answer or change listener reads.
 */
public class HomeActivity extends AppCompatActivity {
	
	/**
	 * One timer serves every back-press task. Tasks queue on its single background thread and post
	 * their work to the UI thread. It is cancelled when the activity is destroyed.
	 */
	private Timer _timer = new Timer();
	
	/**
	 * Each open_* flag is true while its section is collapsed, so the next tap expands it.
	 * initializeLogic sets all of them to true, matching the sections it hides, and open_tegs
	 * follows the same rule for the teg panel.
	 */
	private boolean open_huawei = false;
	private boolean open_panel = false;
	private boolean open_tizen = false;
	private boolean open_wearos = false;
	private boolean open_contact = false;
	private boolean open_notifications = false;
	private boolean open_tegs = false;
	/**
	 * Double-press flag for onBackPressed. It is 1 while a first press is pending and 0 otherwise,
	 * and it is written only from tasks posted to the UI thread.
	 */
	private double back = 0;
	/**
	 * Body of the push subscription POST, holding tizen_push, wearos_push and id_user. The map is
	 * kept across requests, so each checkbox handler writes all three keys again.
	 */
	private HashMap<String, Object> push_params = new HashMap<>();
	/**
	 * country_count and country_index drive the reverse copy of country_list into country_names in
	 * initializeLogic.
	 */
	private int country_count = 0;
	private int country_index = 0;
	/**
	 * Body of the coupon POST. A new map is made on every coupon tap and filled with id_wf,
	 * country, id_dev and os.
	 */
	private HashMap<String, Object> coupon_params = new HashMap<>();
	/**
	 * Grid position of the last coupon tap. The coupon answer handler uses it to open that face's
	 * link_wf, so it is set before the request starts.
	 */
	private int pos = 0;
	private double dark = 0;
	
	/**
	 * Face lists parsed from the launch extra. Each entry is a map read by key (name_wf, id,
	 * id_dev, foto, showcoupons, link_wf), and grid positions index straight into these lists.
	 */
	private ArrayList<HashMap<String, Object>> wf_tizen = new ArrayList<>();
	private ArrayList<HashMap<String, Object>> wf_wearos = new ArrayList<>();
	private ArrayList<HashMap<String, Object>> lang = new ArrayList<>();
	/**
	 * The server's subscription record. Only element 0 is read, and its "tizen" and "wearos"
	 * values, "1" for on, are the baseline the checkbox listeners compare against.
	 */
	private ArrayList<HashMap<String, Object>> user_data = new ArrayList<>();
	private ArrayList<HashMap<String, Object>> country_list = new ArrayList<>();
	/**
	 * Spinner items: "Select your country" at index 0, then the country names, so a spinner
	 * position is the value stored as id_country.
	 */
	private ArrayList<String> country_names = new ArrayList<>();
	/**
	 * The latest coupon answer. Only element 0 is read, for its id_wf and Coupons fields.
	 */
	private ArrayList<HashMap<String, Object>> coupon = new ArrayList<>();
	
	/**
	 * One Intent serves every link launch. Each use sets both action and data just before
	 * startActivity, so no earlier value carries into the next launch.
	 */
	private Intent intent = new Intent();
	/**
	 * Reset in getView before each showcoupons check, so each row compares against the current
	 * time.
	 */
	private Calendar time = Calendar.getInstance();
	private Calendar show_coupons = Calendar.getInstance();
	
	private CoordinatorLayout _coordinator;
	private Toolbar _toolbar;
	private AppBarLayout _app_bar;
	private DrawerLayout _drawer;
	private ScrollView vscroll2;
	private LinearLayout all_content;
	private LinearLayout linear38;
	private LinearLayout line_center;
	private LinearLayout search;
	private LinearLayout teg;
	private LinearLayout linear24;
	private LinearLayout linear21;
	private LinearLayout linear23;
	private LinearLayout linear39;
	private TextView Title_page;
	private ImageView imageview6;
	private LinearLayout linear12;
	private LinearLayout linear_open_search;
	private EditText edittext2;
	private ImageView imageview4;
	private ImageView open_teg;
	private LinearLayout linear17;
	private LinearLayout linear18;
	private LinearLayout linear19;
	private LinearLayout linear20;
	private LinearLayout linear25;
	private LinearLayout linear26;
	private LinearLayout linear27;
	private TextView digital;
	private TextView analog;
	private TextView hybrids;
	private LinearLayout linear28;
	private LinearLayout linear29;
	private LinearLayout linear31;
	private TextView fitness;
	private TextView weather;
	private TextView other;
	private LinearLayout linear30;
	private TextView fitness_and_weather;
	private LinearLayout linear35;
	private LinearLayout linear36;
	private LinearLayout linear37;
	private TextView coupons;
	private TextView free;
	private TextView paid;
	private GridView gridview1;
	private ScrollView _drawer_vscroll1;
	private LinearLayout _drawer_linear1;
	private LinearLayout _drawer_linear_head;
	private LinearLayout _drawer_linear_body;
	private LinearLayout _drawer_linear30;
	private LinearLayout _drawer_linear16;
	private ImageView _drawer_logo;
	private LinearLayout _drawer_linear31;
	private ImageView _drawer_dark_mod;
	private LinearLayout _drawer_linear36;
	private LinearLayout _drawer_linear34;
	private LinearLayout _drawer_linear35;
	private ImageView _drawer_inst;
	private ImageView _drawer_fb;
	private ImageView _drawer_teleg;
	private LinearLayout _drawer_linear33;
	private LinearLayout _drawer_linear15;
	private LinearLayout _drawer_linear_tizen;
	private LinearLayout _drawer_linear_tizen_all;
	private LinearLayout _drawer_linear_wearos;
	private LinearLayout _drawer_linear_wearos_all;
	private LinearLayout _drawer_linear_huawei;
	private LinearLayout _drawer_linear_huawei_all;
	private LinearLayout _drawer_linear_notifications;
	private LinearLayout _drawer_linear_push_all;
	private LinearLayout _drawer_linear_contact;
	private LinearLayout _drawer_linear_contact_all;
	private LinearLayout _drawer_linear_country;
	private ImageView _drawer_imageview1;
	private TextView _drawer_tizen;
	private LinearLayout _drawer_linear_hide_tizen;
	private ImageView _drawer_open_tizen;
	private LinearLayout _drawer_linear_g3f;
	private LinearLayout _drawer_linear_gw;
	private LinearLayout _drawer_linear_gwa2;
	private LinearLayout _drawer_linear_gw3;
	private LinearLayout _drawer_linear_gw3t;
	private TextView _drawer_g3f;
	private TextView _drawer_gw;
	private TextView _drawer_gwa2;
	private TextView _drawer_gw3;
	private TextView _drawer_gw3t;
	private ImageView _drawer_imageview2;
	private TextView _drawer_wearos;
	private LinearLayout _drawer_linear_hide_wearos;
	private ImageView _drawer_open_wearos;
	private LinearLayout _drawer_linear_tw;
	private LinearLayout _drawer_linear_gw4cw;
	private LinearLayout _drawer_linear_gw4cb;
	private LinearLayout _drawer_linear_gw4w;
	private LinearLayout _drawer_linear_gw4b;
	private TextView _drawer_tw;
	private TextView _drawer_gw4cw;
	private TextView _drawer_gw4cb;
	private TextView _drawer_gw4w;
	private TextView _drawer_gw4b;
	private ImageView _drawer_imageview3;
	private TextView _drawer_huawei;
	private LinearLayout _drawer_linear_hide_huawei;
	private ImageView _drawer_huawei_open;
	private LinearLayout _drawer_linear_gt2;
	private LinearLayout _drawer_linear_watch3;
	private LinearLayout _drawer_linear_band;
	private TextView _drawer_gt2;
	private TextView _drawer_watch3;
	private TextView _drawer_band;
	private ImageView _drawer_image_notif;
	private TextView _drawer_notification;
	private LinearLayout _drawer_linear_hide_notificotions;
	private ImageView _drawer_open_notifications;
	private LinearLayout _drawer_linear_pushtext;
	private LinearLayout _drawer_linear_push_tizen;
	private LinearLayout _drawer_linear_push_wearos;
	private TextView _drawer_restart_app;
	private TextView _drawer_textview15;
	private CheckBox _drawer_tizen_push;
	private CheckBox _drawer_wearos_push;
	private ImageView _drawer_image_contact;
	private TextView _drawer_contact;
	private LinearLayout _drawer_linear_hide_contact;
	private ImageView _drawer_open_contact;
	private LinearLayout _drawer_linear_telegram;
	private LinearLayout _drawer_linear_email;
	private ImageView _drawer_teleg_me;
	private TextView _drawer_my_teleg;
	private ImageView _drawer_imagemail;
	private TextView _drawer_my_mail;
	private ImageView _drawer_image_countr;
	private TextView _drawer_you_country;
	private Spinner _drawer_spinner1;
	
	/**
	 * Holds "os", a model code stored under the os name as key, "dark_mod", "id_country",
	 * "country" and "id_dev".
	 */
	private SharedPreferences settings;
	/**
	 * Holds the last confirmed "tizen" and "wearos" push flags and "id_user"; the error path and
	 * the checkbox handlers read them back.
	 */
	private SharedPreferences push;
	private RequestNetwork subs;
	private RequestNetwork.RequestListener _subs_request_listener;
	/**
	 * A single builder serves every coupon dialog. Each use sets the title, message and all three
	 * buttons, since anything left unset would carry over from the previous dialog.
	 */
	private AlertDialog.Builder dialog_coup;
	private RequestNetwork coupon_down;
	private RequestNetwork.RequestListener _coupon_down_request_listener;
	/**
	 * Coupons already received, keyed by face id, with one store for each os. A hit shows the
	 * coupon without a network request.
	 */
	private SharedPreferences coupons_tizen;
	private SharedPreferences coupons_wearos;
	/**
	 * Reference to the most recently scheduled back-press task. Earlier tasks still run on the
	 * Timer; this field only holds the latest one.
	 */
	private TimerTask back_time;
	
	@Override
	protected void onCreate(Bundle _savedInstanceState) {
		super.onCreate(_savedInstanceState);
		// The layout has to be inflated before initialize can look views up by id.
		setContentView(R.layout.home);
		// initialize only binds views and wires listeners. initializeLogic then fills them with
		// data and relies on the preferences and views bound here.
		initialize(_savedInstanceState);
		FirebaseApp.initializeApp(this);
		initializeLogic();
	}
	
	private void initialize(Bundle _savedInstanceState) {
		_coordinator = (CoordinatorLayout) findViewById(R.id._coordinator);
		_app_bar = (AppBarLayout) findViewById(R.id._app_bar);
		_toolbar = (Toolbar) findViewById(R.id._toolbar);
		setSupportActionBar(_toolbar);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setHomeButtonEnabled(true);
		// The navigation icon goes through onBackPressed, so leaving that way also takes the
		// double press.
		_toolbar.setNavigationOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v){
					onBackPressed();
				}
			});
		_drawer = (DrawerLayout) findViewById(R.id._drawer);
		// Both accessibility strings reuse app_name. syncState matches the toolbar icon to the
		// drawer's current open state.
		ActionBarDrawerToggle _toggle = new ActionBarDrawerToggle(HomeActivity.this, _drawer, _toolbar, R.string.app_name, R.string.app_name);
		_drawer.addDrawerListener(_toggle);
		_toggle.syncState();
		// Drawer views are looked up inside _nav_view because ids such as linear30, linear31,
		// linear35 and linear36 also exist in the main content, and a lookup from the activity
		// root could return those views instead.
		LinearLayout _nav_view = (LinearLayout) findViewById(R.id._nav_view);
		
		vscroll2 = (ScrollView) findViewById(R.id.vscroll2);
		all_content = (LinearLayout) findViewById(R.id.all_content);
		linear38 = (LinearLayout) findViewById(R.id.linear38);
		line_center = (LinearLayout) findViewById(R.id.line_center);
		search = (LinearLayout) findViewById(R.id.search);
		teg = (LinearLayout) findViewById(R.id.teg);
		linear24 = (LinearLayout) findViewById(R.id.linear24);
		linear21 = (LinearLayout) findViewById(R.id.linear21);
		linear23 = (LinearLayout) findViewById(R.id.linear23);
		linear39 = (LinearLayout) findViewById(R.id.linear39);
		Title_page = (TextView) findViewById(R.id.Title_page);
		imageview6 = (ImageView) findViewById(R.id.imageview6);
		linear12 = (LinearLayout) findViewById(R.id.linear12);
		linear_open_search = (LinearLayout) findViewById(R.id.linear_open_search);
		edittext2 = (EditText) findViewById(R.id.edittext2);
		imageview4 = (ImageView) findViewById(R.id.imageview4);
		open_teg = (ImageView) findViewById(R.id.open_teg);
		linear17 = (LinearLayout) findViewById(R.id.linear17);
		linear18 = (LinearLayout) findViewById(R.id.linear18);
		linear19 = (LinearLayout) findViewById(R.id.linear19);
		linear20 = (LinearLayout) findViewById(R.id.linear20);
		linear25 = (LinearLayout) findViewById(R.id.linear25);
		linear26 = (LinearLayout) findViewById(R.id.linear26);
		linear27 = (LinearLayout) findViewById(R.id.linear27);
		digital = (TextView) findViewById(R.id.digital);
		analog = (TextView) findViewById(R.id.analog);
		hybrids = (TextView) findViewById(R.id.hybrids);
		linear28 = (LinearLayout) findViewById(R.id.linear28);
		linear29 = (LinearLayout) findViewById(R.id.linear29);
		linear31 = (LinearLayout) findViewById(R.id.linear31);
		fitness = (TextView) findViewById(R.id.fitness);
		weather = (TextView) findViewById(R.id.weather);
		other = (TextView) findViewById(R.id.other);
		linear30 = (LinearLayout) findViewById(R.id.linear30);
		fitness_and_weather = (TextView) findViewById(R.id.fitness_and_weather);
		linear35 = (LinearLayout) findViewById(R.id.linear35);
		linear36 = (LinearLayout) findViewById(R.id.linear36);
		linear37 = (LinearLayout) findViewById(R.id.linear37);
		coupons = (TextView) findViewById(R.id.coupons);
		free = (TextView) findViewById(R.id.free);
		paid = (TextView) findViewById(R.id.paid);
		gridview1 = (GridView) findViewById(R.id.gridview1);
		_drawer_vscroll1 = (ScrollView) _nav_view.findViewById(R.id.vscroll1);
		_drawer_linear1 = (LinearLayout) _nav_view.findViewById(R.id.linear1);
		_drawer_linear_head = (LinearLayout) _nav_view.findViewById(R.id.linear_head);
		_drawer_linear_body = (LinearLayout) _nav_view.findViewById(R.id.linear_body);
		_drawer_linear30 = (LinearLayout) _nav_view.findViewById(R.id.linear30);
		_drawer_linear16 = (LinearLayout) _nav_view.findViewById(R.id.linear16);
		_drawer_logo = (ImageView) _nav_view.findViewById(R.id.logo);
		_drawer_linear31 = (LinearLayout) _nav_view.findViewById(R.id.linear31);
		_drawer_dark_mod = (ImageView) _nav_view.findViewById(R.id.dark_mod);
		_drawer_linear36 = (LinearLayout) _nav_view.findViewById(R.id.linear36);
		_drawer_linear34 = (LinearLayout) _nav_view.findViewById(R.id.linear34);
		_drawer_linear35 = (LinearLayout) _nav_view.findViewById(R.id.linear35);
		_drawer_inst = (ImageView) _nav_view.findViewById(R.id.inst);
		_drawer_fb = (ImageView) _nav_view.findViewById(R.id.fb);
		_drawer_teleg = (ImageView) _nav_view.findViewById(R.id.teleg);
		_drawer_linear33 = (LinearLayout) _nav_view.findViewById(R.id.linear33);
		_drawer_linear15 = (LinearLayout) _nav_view.findViewById(R.id.linear15);
		_drawer_linear_tizen = (LinearLayout) _nav_view.findViewById(R.id.linear_tizen);
		_drawer_linear_tizen_all = (LinearLayout) _nav_view.findViewById(R.id.linear_tizen_all);
		_drawer_linear_wearos = (LinearLayout) _nav_view.findViewById(R.id.linear_wearos);
		_drawer_linear_wearos_all = (LinearLayout) _nav_view.findViewById(R.id.linear_wearos_all);
		_drawer_linear_huawei = (LinearLayout) _nav_view.findViewById(R.id.linear_huawei);
		_drawer_linear_huawei_all = (LinearLayout) _nav_view.findViewById(R.id.linear_huawei_all);
		_drawer_linear_notifications = (LinearLayout) _nav_view.findViewById(R.id.linear_notifications);
		_drawer_linear_push_all = (LinearLayout) _nav_view.findViewById(R.id.linear_push_all);
		_drawer_linear_contact = (LinearLayout) _nav_view.findViewById(R.id.linear_contact);
		_drawer_linear_contact_all = (LinearLayout) _nav_view.findViewById(R.id.linear_contact_all);
		_drawer_linear_country = (LinearLayout) _nav_view.findViewById(R.id.linear_country);
		_drawer_imageview1 = (ImageView) _nav_view.findViewById(R.id.imageview1);
		_drawer_tizen = (TextView) _nav_view.findViewById(R.id.tizen);
		_drawer_linear_hide_tizen = (LinearLayout) _nav_view.findViewById(R.id.linear_hide_tizen);
		_drawer_open_tizen = (ImageView) _nav_view.findViewById(R.id.open_tizen);
		_drawer_linear_g3f = (LinearLayout) _nav_view.findViewById(R.id.linear_g3f);
		_drawer_linear_gw = (LinearLayout) _nav_view.findViewById(R.id.linear_gw);
		_drawer_linear_gwa2 = (LinearLayout) _nav_view.findViewById(R.id.linear_gwa2);
		_drawer_linear_gw3 = (LinearLayout) _nav_view.findViewById(R.id.linear_gw3);
		_drawer_linear_gw3t = (LinearLayout) _nav_view.findViewById(R.id.linear_gw3t);
		_drawer_g3f = (TextView) _nav_view.findViewById(R.id.g3f);
		_drawer_gw = (TextView) _nav_view.findViewById(R.id.gw);
		_drawer_gwa2 = (TextView) _nav_view.findViewById(R.id.gwa2);
		_drawer_gw3 = (TextView) _nav_view.findViewById(R.id.gw3);
		_drawer_gw3t = (TextView) _nav_view.findViewById(R.id.gw3t);
		_drawer_imageview2 = (ImageView) _nav_view.findViewById(R.id.imageview2);
		_drawer_wearos = (TextView) _nav_view.findViewById(R.id.wearos);
		_drawer_linear_hide_wearos = (LinearLayout) _nav_view.findViewById(R.id.linear_hide_wearos);
		_drawer_open_wearos = (ImageView) _nav_view.findViewById(R.id.open_wearos);
		_drawer_linear_tw = (LinearLayout) _nav_view.findViewById(R.id.linear_tw);
		_drawer_linear_gw4cw = (LinearLayout) _nav_view.findViewById(R.id.linear_gw4cw);
		_drawer_linear_gw4cb = (LinearLayout) _nav_view.findViewById(R.id.linear_gw4cb);
		_drawer_linear_gw4w = (LinearLayout) _nav_view.findViewById(R.id.linear_gw4w);
		_drawer_linear_gw4b = (LinearLayout) _nav_view.findViewById(R.id.linear_gw4b);
		_drawer_tw = (TextView) _nav_view.findViewById(R.id.tw);
		_drawer_gw4cw = (TextView) _nav_view.findViewById(R.id.gw4cw);
		_drawer_gw4cb = (TextView) _nav_view.findViewById(R.id.gw4cb);
		_drawer_gw4w = (TextView) _nav_view.findViewById(R.id.gw4w);
		_drawer_gw4b = (TextView) _nav_view.findViewById(R.id.gw4b);
		_drawer_imageview3 = (ImageView) _nav_view.findViewById(R.id.imageview3);
		_drawer_huawei = (TextView) _nav_view.findViewById(R.id.huawei);
		_drawer_linear_hide_huawei = (LinearLayout) _nav_view.findViewById(R.id.linear_hide_huawei);
		_drawer_huawei_open = (ImageView) _nav_view.findViewById(R.id.huawei_open);
		_drawer_linear_gt2 = (LinearLayout) _nav_view.findViewById(R.id.linear_gt2);
		_drawer_linear_watch3 = (LinearLayout) _nav_view.findViewById(R.id.linear_watch3);
		_drawer_linear_band = (LinearLayout) _nav_view.findViewById(R.id.linear_band);
		_drawer_gt2 = (TextView) _nav_view.findViewById(R.id.gt2);
		_drawer_watch3 = (TextView) _nav_view.findViewById(R.id.watch3);
		_drawer_band = (TextView) _nav_view.findViewById(R.id.band);
		_drawer_image_notif = (ImageView) _nav_view.findViewById(R.id.image_notif);
		_drawer_notification = (TextView) _nav_view.findViewById(R.id.notification);
		_drawer_linear_hide_notificotions = (LinearLayout) _nav_view.findViewById(R.id.linear_hide_notificotions);
		_drawer_open_notifications = (ImageView) _nav_view.findViewById(R.id.open_notifications);
		_drawer_linear_pushtext = (LinearLayout) _nav_view.findViewById(R.id.linear_pushtext);
		_drawer_linear_push_tizen = (LinearLayout) _nav_view.findViewById(R.id.linear_push_tizen);
		_drawer_linear_push_wearos = (LinearLayout) _nav_view.findViewById(R.id.linear_push_wearos);
		_drawer_restart_app = (TextView) _nav_view.findViewById(R.id.restart_app);
		_drawer_textview15 = (TextView) _nav_view.findViewById(R.id.textview15);
		_drawer_tizen_push = (CheckBox) _nav_view.findViewById(R.id.tizen_push);
		_drawer_wearos_push = (CheckBox) _nav_view.findViewById(R.id.wearos_push);
		_drawer_image_contact = (ImageView) _nav_view.findViewById(R.id.image_contact);
		_drawer_contact = (TextView) _nav_view.findViewById(R.id.contact);
		_drawer_linear_hide_contact = (LinearLayout) _nav_view.findViewById(R.id.linear_hide_contact);
		_drawer_open_contact = (ImageView) _nav_view.findViewById(R.id.open_contact);
		_drawer_linear_telegram = (LinearLayout) _nav_view.findViewById(R.id.linear_telegram);
		_drawer_linear_email = (LinearLayout) _nav_view.findViewById(R.id.linear_email);
		_drawer_teleg_me = (ImageView) _nav_view.findViewById(R.id.teleg_me);
		_drawer_my_teleg = (TextView) _nav_view.findViewById(R.id.my_teleg);
		_drawer_imagemail = (ImageView) _nav_view.findViewById(R.id.imagemail);
		_drawer_my_mail = (TextView) _nav_view.findViewById(R.id.my_mail);
		_drawer_image_countr = (ImageView) _nav_view.findViewById(R.id.image_countr);
		_drawer_you_country = (TextView) _nav_view.findViewById(R.id.you_country);
		_drawer_spinner1 = (Spinner) _nav_view.findViewById(R.id.spinner1);
		// Each getSharedPreferences name is a separate private store. The RequestNetwork objects
		// and the dialog builder are made once here and reused for every request and dialog.
		settings = getSharedPreferences("settings", Activity.MODE_PRIVATE);
		push = getSharedPreferences("push", Activity.MODE_PRIVATE);
		subs = new RequestNetwork(HomeActivity.this);
		dialog_coup = new AlertDialog.Builder(this);
		coupon_down = new RequestNetwork(HomeActivity.this);
		coupons_tizen = getSharedPreferences("coupons_tizen", Activity.MODE_PRIVATE);
		coupons_wearos = getSharedPreferences("coupons_wearos", Activity.MODE_PRIVATE);
		
		// Tapping this header area opens the start drawer. The action bar holding the drawer
		// toggle is hidden in initializeLogic, so this and the coupon flow are the ways the code
		// opens it.
		linear39.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View _view) {
				_drawer.openDrawer(GravityCompat.START);
			}
		});
		
		// While open_tegs is true, teg is hidden and a tap shows it. Each tap swaps the arrow icon
		// and flips the flag. The flag starts true with teg set to GONE.
		linear_open_search.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View _view) {
				if (open_tegs) {
					teg.setVisibility(View.VISIBLE);
					open_tegs = false;
					open_teg.setImageResource(R.drawable.ic_expand_less_black);
				}
				else {
					teg.setVisibility(View.GONE);
					open_teg.setImageResource(R.drawable.ic_expand_more_black);
					open_tegs = true;
				}
			}
		});
		
		gridview1.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> _parent, View _view, int _position, long _id) {
				// The tapped position indexes the list for the current "os", the same list the
				// adapter was built from. An entry without link_wf throws on toString.
				intent.setAction(Intent.ACTION_VIEW);
				if (settings.getString("os", "").equals("tizen")) {
					intent.setData(Uri.parse(wf_tizen.get(_position).get("link_wf").toString()));
				}
				else {
					intent.setData(Uri.parse(wf_wearos.get(_position).get("link_wf").toString()));
				}
				startActivity(intent);
			}
		});
		
		_subs_request_listener = new RequestNetwork.RequestListener() {
			@Override
			public void onResponse(String _tag, String _response, HashMap<String, Object> _responseHeaders) {
				// user_data is replaced before the checkboxes are set. Their change listener then
				// finds the new states equal to the baseline and returns instead of sending
				// another request.
				user_data = new Gson().fromJson(_response, new TypeToken<ArrayList<HashMap<String, Object>>>(){}.getType());
				if (user_data.get(0).get("tizen").toString().equals("1")) {
					_drawer_tizen_push.setChecked(true);
				}
				else {
					_drawer_tizen_push.setChecked(false);
				}
				if (user_data.get(0).get("wearos").toString().equals("1")) {
					_drawer_wearos_push.setChecked(true);
				}
				else {
					_drawer_wearos_push.setChecked(false);
				}
				_drawer_tizen_push.setEnabled(true);
				_drawer_wearos_push.setEnabled(true);
				// The confirmed flags are stored in push so that the error path and the next
				// toggle can fall back on them.
				push.edit().putString("tizen", user_data.get(0).get("tizen").toString()).commit();
				push.edit().putString("wearos", user_data.get(0).get("wearos").toString()).commit();
			}
			
			@Override
			public void onErrorResponse(String _tag, String _message) {
				// On failure the checkboxes go back to the flags in push, which still equal
				// user_data, so the change listener ignores the reset. Both boxes are re-enabled
				// on either path.
				SketchwareUtil.showMessage(getApplicationContext(), _message);
				if (push.getString("tizen", "").equals("1")) {
					_drawer_tizen_push.setChecked(true);
				}
				else {
					_drawer_tizen_push.setChecked(false);
				}
				if (push.getString("wearos", "").equals("1")) {
					_drawer_wearos_push.setChecked(true);
				}
				else {
					_drawer_wearos_push.setChecked(false);
				}
				_drawer_tizen_push.setEnabled(true);
				_drawer_wearos_push.setEnabled(true);
			}
		};
		
		_coupon_down_request_listener = new RequestNetwork.RequestListener() {
			@Override
			public void onResponse(String _tag, String _response, HashMap<String, Object> _responseHeaders) {
				// The server answers the literal text "no" when it has no coupon. Any other body
				// is parsed as a JSON list.
				if (_response.equals("no")) {
					if (settings.getString("os", "").equals("tizen")) {
						dialog_coup.setMessage("Coupons for your country are already over!");
					}
					else {
						dialog_coup.setMessage("Sorry, all coupons have already expired!");
					}
					dialog_coup.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface _dialog, int _which) {
							
						}
					});
					// The builder is shared: the title and buttons of an earlier coupon dialog are cleared.
					dialog_coup.setTitle(null);
					dialog_coup.setNegativeButton(null, null);
					dialog_coup.setNeutralButton(null, null);
					dialog_coup.create().show();
				}
				else {
					coupon = new Gson().fromJson(_response, new TypeToken<ArrayList<HashMap<String, Object>>>(){}.getType());
					if (settings.getString("os", "").equals("tizen")) {
						// Caching under id_wf makes the next tap on this face show the coupon from
						// coupons_tizen without a request.
						coupons_tizen.edit().putString(coupon.get(0).get("id_wf").toString(), coupon.get(0).get("Coupons").toString()).commit();
						dialog_coup.setTitle("YOU COUPON:");
						dialog_coup.setMessage(coupon.get(0).get("Coupons").toString());
						// The positive button copies the coupon text to the clipboard, then opens
						// the face's link through the shared intent.
						dialog_coup.setPositiveButton("Copy and apply", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface _dialog, int _which) {
								SketchwareUtil.showMessage(getApplicationContext(), "Your coupon has been copied to the clipboard!");
								((ClipboardManager)getSystemService(Context.CLIPBOARD_SERVICE)).setPrimaryClip(ClipData.newPlainText("clipboard", coupon.get(0).get("Coupons").toString()));
								intent.setAction(Intent.ACTION_VIEW);
								// pos was set by the coupon tap just before the request, so the
								// link opens the face that was tapped.
								intent.setData(Uri.parse(wf_tizen.get(pos).get("link_wf").toString()));
								startActivity(intent);
							}
						});
						dialog_coup.setNegativeButton(" ", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface _dialog, int _which) {
								
							}
						});
						dialog_coup.setNeutralButton("Cancel", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface _dialog, int _which) {
								
							}
						});
						dialog_coup.create().show();
					}
					else {
						// Same flow as the tizen branch, with coupons_wearos as the cache and
						// wf_wearos for the link.
						coupons_wearos.edit().putString(coupon.get(0).get("id_wf").toString(), coupon.get(0).get("Coupons").toString()).commit();
						dialog_coup.setTitle("YOU COUPON:");
						dialog_coup.setMessage(coupon.get(0).get("Coupons").toString());
						dialog_coup.setPositiveButton("Copy and apply", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface _dialog, int _which) {
								SketchwareUtil.showMessage(getApplicationContext(), "Your coupon has been copied to the clipboard!");
								((ClipboardManager)getSystemService(Context.CLIPBOARD_SERVICE)).setPrimaryClip(ClipData.newPlainText("clipboard", coupon.get(0).get("Coupons").toString()));
								intent.setAction(Intent.ACTION_VIEW);
								intent.setData(Uri.parse(wf_wearos.get(pos).get("link_wf").toString()));
								startActivity(intent);
							}
						});
						dialog_coup.setNegativeButton(" ", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface _dialog, int _which) {
								
							}
						});
						dialog_coup.setNeutralButton("Cancel", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface _dialog, int _which) {
								
							}
						});
						dialog_coup.create().show();
					}
				}
			}
			
			@Override
			public void onErrorResponse(String _tag, String _message) {
				// A failed coupon request only shows the message. No dialog opens and nothing is
				// cached, so the next tap tries again.
				SketchwareUtil.showMessage(getApplicationContext(), _message);
			}
		};
		
		// "dark_mod" counts as on when it is non-empty. A non-empty value switches the drawer to
		// the light palette and clears the key; an empty one applies the dark palette and stores
		// "on". The spinner gets the same grey in both modes, and initializeLogic hides this
		// button.
		_drawer_dark_mod.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View _view) {
				if (settings.getString("dark_mod", "").length() > 0) {
					settings.edit().putString("dark_mod", "").commit();
					_drawer_linear_head.setBackgroundColor(0xFFF5F5F5);
					_drawer_linear_body.setBackgroundColor(0xFFFFFFFF);
					_drawer_linear_tizen.setBackgroundColor(0xFFFFFFFF);
					_drawer_linear_wearos.setBackgroundColor(0xFFFFFFFF);
					_drawer_linear_huawei.setBackgroundColor(0xFFFFFFFF);
					_drawer_linear_notifications.setBackgroundColor(0xFFFFFFFF);
					_drawer_linear_contact.setBackgroundColor(0xFFFFFFFF);
					_drawer_linear_hide_tizen.setBackgroundColor(0xFFFFFFFF);
					_drawer_linear_g3f.setBackgroundColor(0xFFFFFFFF);
					_drawer_linear_gw.setBackgroundColor(0xFFFFFFFF);
					_drawer_linear_gwa2.setBackgroundColor(0xFFFFFFFF);
					_drawer_linear_gw3.setBackgroundColor(0xFFFFFFFF);
					_drawer_linear_gw3t.setBackgroundColor(0xFFFFFFFF);
					_drawer_linear_hide_wearos.setBackgroundColor(0xFFFFFFFF);
					_drawer_linear_tw.setBackgroundColor(0xFFFFFFFF);
					_drawer_linear_gw4cw.setBackgroundColor(0xFFFFFFFF);
					_drawer_linear_gw4cb.setBackgroundColor(0xFFFFFFFF);
					_drawer_linear_gw4w.setBackgroundColor(0xFFFFFFFF);
					_drawer_linear_gw4b.setBackgroundColor(0xFFFFFFFF);
					_drawer_linear_hide_huawei.setBackgroundColor(0xFFFFFFFF);
					_drawer_linear_gt2.setBackgroundColor(0xFFFFFFFF);
					_drawer_linear_watch3.setBackgroundColor(0xFFFFFFFF);
					_drawer_linear_band.setBackgroundColor(0xFFFFFFFF);
					_drawer_linear_hide_contact.setBackgroundColor(0xFFFFFFFF);
					_drawer_linear_telegram.setBackgroundColor(0xFFFFFFFF);
					_drawer_linear_email.setBackgroundColor(0xFFFFFFFF);
					_drawer_linear_hide_notificotions.setBackgroundColor(0xFFFFFFFF);
					_drawer_linear_pushtext.setBackgroundColor(0xFFFFFFFF);
					_drawer_linear_push_tizen.setBackgroundColor(0xFFFFFFFF);
					_drawer_linear_push_wearos.setBackgroundColor(0xFFFFFFFF);
					_drawer_spinner1.setBackgroundColor(0xFF9E9E9E);
					_drawer_tizen.setTextColor(0xFF000000);
					_drawer_g3f.setTextColor(0xFF000000);
					_drawer_gw.setTextColor(0xFF000000);
					_drawer_gwa2.setTextColor(0xFF000000);
					_drawer_gw3.setTextColor(0xFF000000);
					_drawer_gw3t.setTextColor(0xFF000000);
					_drawer_wearos.setTextColor(0xFF000000);
					_drawer_tw.setTextColor(0xFF000000);
					_drawer_gw4cw.setTextColor(0xFF000000);
					_drawer_gw4cb.setTextColor(0xFF000000);
					_drawer_gw4w.setTextColor(0xFF000000);
					_drawer_gw4b.setTextColor(0xFF000000);
					_drawer_huawei.setTextColor(0xFF000000);
					_drawer_gt2.setTextColor(0xFF000000);
					_drawer_watch3.setTextColor(0xFF000000);
					_drawer_band.setTextColor(0xFF000000);
					_drawer_contact.setTextColor(0xFF000000);
					_drawer_my_teleg.setTextColor(0xFF000000);
					_drawer_my_mail.setTextColor(0xFF000000);
					_drawer_notification.setTextColor(0xFF000000);
					_drawer_restart_app.setTextColor(0xFF000000);
					_drawer_textview15.setTextColor(0xFF000000);
					_drawer_tizen_push.setTextColor(0xFF000000);
					_drawer_wearos_push.setTextColor(0xFF000000);
					_drawer_you_country.setTextColor(0xFF000000);
					_drawer_logo.setImageResource(R.drawable.logo_dark);
					_drawer_dark_mod.setImageResource(R.drawable.ic_brightness_3_black);
					_drawer_fb.setImageResource(R.drawable.fbb2);
					_drawer_teleg.setImageResource(R.drawable.telb);
					_drawer_inst.setImageResource(R.drawable.insb);
					_drawer_image_contact.setImageResource(R.drawable.ic_edit_black);
					_drawer_teleg_me.setImageResource(R.drawable.tel1);
					_drawer_imagemail.setImageResource(R.drawable.ic_email_black);
					_drawer_image_notif.setImageResource(R.drawable.ic_notifications_on_black);
					_drawer_image_countr.setImageResource(R.drawable.ic_language_black);
				}
				else {
					settings.edit().putString("dark_mod", "on").commit();
					_drawer_linear_head.setBackgroundColor(0xFF424242);
					_drawer_linear_body.setBackgroundColor(0xFF000000);
					_drawer_linear_tizen.setBackgroundColor(0xFF000000);
					_drawer_linear_wearos.setBackgroundColor(0xFF000000);
					_drawer_linear_huawei.setBackgroundColor(0xFF000000);
					_drawer_linear_notifications.setBackgroundColor(0xFF000000);
					_drawer_linear_contact.setBackgroundColor(0xFF000000);
					_drawer_linear_hide_tizen.setBackgroundColor(0xFF000000);
					_drawer_linear_g3f.setBackgroundColor(0xFF000000);
					_drawer_linear_gw.setBackgroundColor(0xFF000000);
					_drawer_linear_gwa2.setBackgroundColor(0xFF000000);
					_drawer_linear_gw3.setBackgroundColor(0xFF000000);
					_drawer_linear_gw3t.setBackgroundColor(0xFF000000);
					_drawer_linear_hide_wearos.setBackgroundColor(0xFF000000);
					_drawer_linear_tw.setBackgroundColor(0xFF000000);
					_drawer_linear_gw4cw.setBackgroundColor(0xFF000000);
					_drawer_linear_gw4cb.setBackgroundColor(0xFF000000);
					_drawer_linear_gw4w.setBackgroundColor(0xFF000000);
					_drawer_linear_gw4b.setBackgroundColor(0xFF000000);
					_drawer_linear_hide_huawei.setBackgroundColor(0xFF000000);
					_drawer_linear_gt2.setBackgroundColor(0xFF000000);
					_drawer_linear_watch3.setBackgroundColor(0xFF000000);
					_drawer_linear_band.setBackgroundColor(0xFF000000);
					_drawer_linear_hide_contact.setBackgroundColor(0xFF000000);
					_drawer_linear_telegram.setBackgroundColor(0xFF000000);
					_drawer_linear_email.setBackgroundColor(0xFF000000);
					_drawer_linear_hide_notificotions.setBackgroundColor(0xFF000000);
					_drawer_linear_pushtext.setBackgroundColor(0xFF000000);
					_drawer_linear_push_tizen.setBackgroundColor(0xFF000000);
					_drawer_linear_push_wearos.setBackgroundColor(0xFF000000);
					_drawer_spinner1.setBackgroundColor(0xFF9E9E9E);
					_drawer_tizen.setTextColor(0xFFFFFFFF);
					_drawer_g3f.setTextColor(0xFFFFFFFF);
					_drawer_gw.setTextColor(0xFFFFFFFF);
					_drawer_gwa2.setTextColor(0xFFFFFFFF);
					_drawer_gw3.setTextColor(0xFFFFFFFF);
					_drawer_gw3t.setTextColor(0xFFFFFFFF);
					_drawer_wearos.setTextColor(0xFFFFFFFF);
					_drawer_tw.setTextColor(0xFFFFFFFF);
					_drawer_gw4cw.setTextColor(0xFFFFFFFF);
					_drawer_gw4cb.setTextColor(0xFFFFFFFF);
					_drawer_gw4w.setTextColor(0xFFFFFFFF);
					_drawer_gw4b.setTextColor(0xFFFFFFFF);
					_drawer_huawei.setTextColor(0xFFFFFFFF);
					_drawer_gt2.setTextColor(0xFFFFFFFF);
					_drawer_watch3.setTextColor(0xFFFFFFFF);
					_drawer_band.setTextColor(0xFFFFFFFF);
					_drawer_contact.setTextColor(0xFFFFFFFF);
					_drawer_my_teleg.setTextColor(0xFFFFFFFF);
					_drawer_my_mail.setTextColor(0xFFFFFFFF);
					_drawer_notification.setTextColor(0xFFFFFFFF);
					_drawer_restart_app.setTextColor(0xFFFFFFFF);
					_drawer_textview15.setTextColor(0xFFFFFFFF);
					_drawer_tizen_push.setTextColor(0xFFFFFFFF);
					_drawer_wearos_push.setTextColor(0xFFFFFFFF);
					_drawer_you_country.setTextColor(0xFFFFFFFF);
					_drawer_logo.setImageResource(R.drawable.logo_w);
					_drawer_dark_mod.setImageResource(R.drawable.ic_wb_sunny_white);
					_drawer_fb.setImageResource(R.drawable.fbb);
					_drawer_teleg.setImageResource(R.drawable.telw);
					_drawer_inst.setImageResource(R.drawable.insw);
					_drawer_image_contact.setImageResource(R.drawable.ic_edit_white);
					_drawer_teleg_me.setImageResource(R.drawable.tel2);
					_drawer_imagemail.setImageResource(R.drawable.ic_email_white);
					_drawer_image_notif.setImageResource(R.drawable.ic_notifications_on_white);
					_drawer_image_countr.setImageResource(R.drawable.ic_language_white);
				}
			}
		});
		
		// Each social icon opens its fixed page with ACTION_VIEW through the shared intent.
		// startActivity throws ActivityNotFoundException if no app can handle the link.
		_drawer_inst.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View _view) {
				intent.setAction(Intent.ACTION_VIEW);
				intent.setData(Uri.parse("https://www.instagram.com/example.watchfaces/"));
				startActivity(intent);
			}
		});
		
		_drawer_fb.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View _view) {
				intent.setAction(Intent.ACTION_VIEW);
				intent.setData(Uri.parse("https://www.facebook.com/groups/ExampleWatchFaces/"));
				startActivity(intent);
			}
		});
		
		_drawer_teleg.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View _view) {
				intent.setAction(Intent.ACTION_VIEW);
				intent.setData(Uri.parse("https://t.me/ExampleWatchFaces"));
				startActivity(intent);
			}
		});
		
		// A platform row writes "os" first, because Gridview1Adapter reads "os" in every getView
		// call to pick its list and frame.
		_drawer_linear_tizen.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View _view) {
				settings.edit().putString("os", "tizen").commit();
				Title_page.setText("TIZEN WATCH FACES");
				gridview1.setAdapter(new Gridview1Adapter(wf_tizen));
				_drawer.closeDrawer(GravityCompat.START);
			}
		});
		
		_drawer_linear_wearos.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View _view) {
				settings.edit().putString("os", "wearos").commit();
				Title_page.setText("WEAR OS WATCH FACES");
				gridview1.setAdapter(new Gridview1Adapter(wf_wearos));
				_drawer.closeDrawer(GravityCompat.START);
			}
		});
		
		// Accordion rule: expanding tizen_all collapses the other four sections and sets their
		// flags back to true, so a single tap reopens any of them. Collapsing changes only this
		// section.
		_drawer_linear_hide_tizen.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View _view) {
				if (open_tizen) {
					_drawer_linear_tizen_all.setVisibility(View.VISIBLE);
					_drawer_linear_wearos_all.setVisibility(View.GONE);
					_drawer_linear_huawei_all.setVisibility(View.GONE);
					_drawer_linear_contact_all.setVisibility(View.GONE);
					_drawer_linear_push_all.setVisibility(View.GONE);
					_drawer_open_tizen.setImageResource(R.drawable.ic_expand_less_black);
					_drawer_open_wearos.setImageResource(R.drawable.ic_expand_more_black);
					_drawer_huawei_open.setImageResource(R.drawable.ic_expand_more_black);
					_drawer_open_contact.setImageResource(R.drawable.ic_expand_more_black);
					_drawer_open_notifications.setImageResource(R.drawable.ic_expand_more_black);
					open_tizen = false;
					open_wearos = true;
					open_huawei = true;
					open_contact = true;
					open_notifications = true;
				}
				else {
					_drawer_linear_tizen_all.setVisibility(View.GONE);
					_drawer_open_tizen.setImageResource(R.drawable.ic_expand_more_black);
					open_tizen = true;
				}
			}
		});
		
		_drawer_linear_g3f.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View _view) {
				settings.edit().putString("os", "tizen").commit();
				// The model is stored under the key named by "os", which is read back right after
				// the commit, so "tizen" now maps to "g3f". getView looks it up the same way to
				// pick the watch frame.
				settings.edit().putString(settings.getString("os", ""), "g3f").commit();
				Title_page.setText("TIZEN WATCH FACES");
				gridview1.setAdapter(new Gridview1Adapter(wf_tizen));
				_drawer.closeDrawer(GravityCompat.START);
			}
		});
		
		// Same as the g3f row, with "gw" stored as the tizen model. The next three rows store
		// "gwa2", "gw3" and "gw3t".
		_drawer_linear_gw.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View _view) {
				settings.edit().putString("os", "tizen").commit();
				settings.edit().putString(settings.getString("os", ""), "gw").commit();
				Title_page.setText("TIZEN WATCH FACES");
				gridview1.setAdapter(new Gridview1Adapter(wf_tizen));
				_drawer.closeDrawer(GravityCompat.START);
			}
		});
		
		_drawer_linear_gwa2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View _view) {
				settings.edit().putString("os", "tizen").commit();
				settings.edit().putString(settings.getString("os", ""), "gwa2").commit();
				Title_page.setText("TIZEN WATCH FACES");
				gridview1.setAdapter(new Gridview1Adapter(wf_tizen));
				_drawer.closeDrawer(GravityCompat.START);
			}
		});
		
		_drawer_linear_gw3.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View _view) {
				settings.edit().putString("os", "tizen").commit();
				settings.edit().putString(settings.getString("os", ""), "gw3").commit();
				Title_page.setText("TIZEN WATCH FACES");
				gridview1.setAdapter(new Gridview1Adapter(wf_tizen));
				_drawer.closeDrawer(GravityCompat.START);
			}
		});
		
		_drawer_linear_gw3t.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View _view) {
				settings.edit().putString("os", "tizen").commit();
				settings.edit().putString(settings.getString("os", ""), "gw3t").commit();
				Title_page.setText("TIZEN WATCH FACES");
				gridview1.setAdapter(new Gridview1Adapter(wf_tizen));
				_drawer.closeDrawer(GravityCompat.START);
			}
		});
		
		// Same accordion rule as the tizen section, applied to wearos_all.
		_drawer_linear_hide_wearos.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View _view) {
				if (open_wearos) {
					_drawer_linear_tizen_all.setVisibility(View.GONE);
					_drawer_linear_wearos_all.setVisibility(View.VISIBLE);
					_drawer_linear_huawei_all.setVisibility(View.GONE);
					_drawer_linear_contact_all.setVisibility(View.GONE);
					_drawer_linear_push_all.setVisibility(View.GONE);
					_drawer_open_tizen.setImageResource(R.drawable.ic_expand_more_black);
					_drawer_open_wearos.setImageResource(R.drawable.ic_expand_less_black);
					_drawer_huawei_open.setImageResource(R.drawable.ic_expand_more_black);
					_drawer_open_contact.setImageResource(R.drawable.ic_expand_more_black);
					_drawer_open_notifications.setImageResource(R.drawable.ic_expand_more_black);
					open_tizen = true;
					open_wearos = false;
					open_huawei = true;
					open_contact = true;
					open_notifications = true;
				}
				else {
					_drawer_linear_wearos_all.setVisibility(View.GONE);
					_drawer_open_wearos.setImageResource(R.drawable.ic_expand_more_black);
					open_wearos = true;
				}
			}
		});
		
		// The wearos rows mirror the tizen ones: "os" becomes "wearos" and the model goes under
		// the "wearos" key, here "tw". The following rows store gw4cw, gw4cb, gw4w and gw4b.
		_drawer_linear_tw.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View _view) {
				settings.edit().putString("os", "wearos").commit();
				settings.edit().putString(settings.getString("os", ""), "tw").commit();
				Title_page.setText("WEAR OS WATCH FACES");
				gridview1.setAdapter(new Gridview1Adapter(wf_wearos));
				_drawer.closeDrawer(GravityCompat.START);
			}
		});
		
		_drawer_linear_gw4cw.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View _view) {
				settings.edit().putString("os", "wearos").commit();
				settings.edit().putString(settings.getString("os", ""), "gw4cw").commit();
				Title_page.setText("WEAR OS WATCH FACES");
				gridview1.setAdapter(new Gridview1Adapter(wf_wearos));
				_drawer.closeDrawer(GravityCompat.START);
			}
		});
		
		_drawer_linear_gw4cb.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View _view) {
				settings.edit().putString("os", "wearos").commit();
				settings.edit().putString(settings.getString("os", ""), "gw4cb").commit();
				Title_page.setText("WEAR OS WATCH FACES");
				gridview1.setAdapter(new Gridview1Adapter(wf_wearos));
				_drawer.closeDrawer(GravityCompat.START);
			}
		});
		
		_drawer_linear_gw4w.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View _view) {
				settings.edit().putString("os", "wearos").commit();
				settings.edit().putString(settings.getString("os", ""), "gw4w").commit();
				Title_page.setText("WEAR OS WATCH FACES");
				gridview1.setAdapter(new Gridview1Adapter(wf_wearos));
				_drawer.closeDrawer(GravityCompat.START);
			}
		});
		
		_drawer_linear_gw4b.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View _view) {
				settings.edit().putString("os", "wearos").commit();
				settings.edit().putString(settings.getString("os", ""), "gw4b").commit();
				Title_page.setText("WEAR OS WATCH FACES");
				gridview1.setAdapter(new Gridview1Adapter(wf_wearos));
				_drawer.closeDrawer(GravityCompat.START);
			}
		});
		
		// Same accordion rule for huawei_all, whose parent row initializeLogic hides.
		_drawer_linear_hide_huawei.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View _view) {
				if (open_huawei) {
					_drawer_linear_tizen_all.setVisibility(View.GONE);
					_drawer_linear_wearos_all.setVisibility(View.GONE);
					_drawer_linear_huawei_all.setVisibility(View.VISIBLE);
					_drawer_linear_contact_all.setVisibility(View.GONE);
					_drawer_linear_push_all.setVisibility(View.GONE);
					_drawer_open_tizen.setImageResource(R.drawable.ic_expand_more_black);
					_drawer_open_wearos.setImageResource(R.drawable.ic_expand_more_black);
					_drawer_huawei_open.setImageResource(R.drawable.ic_expand_less_black);
					_drawer_open_contact.setImageResource(R.drawable.ic_expand_more_black);
					_drawer_open_notifications.setImageResource(R.drawable.ic_expand_more_black);
					open_tizen = true;
					open_wearos = true;
					open_huawei = false;
					open_contact = true;
					open_notifications = true;
				}
				else {
					_drawer_linear_huawei_all.setVisibility(View.GONE);
					_drawer_huawei_open.setImageResource(R.drawable.ic_expand_more_black);
					open_huawei = true;
				}
			}
		});
		
		// Same accordion rule for the push section, push_all.
		_drawer_linear_hide_notificotions.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View _view) {
				if (open_notifications) {
					_drawer_linear_tizen_all.setVisibility(View.GONE);
					_drawer_linear_wearos_all.setVisibility(View.GONE);
					_drawer_linear_huawei_all.setVisibility(View.GONE);
					_drawer_linear_contact_all.setVisibility(View.GONE);
					_drawer_linear_push_all.setVisibility(View.VISIBLE);
					_drawer_open_tizen.setImageResource(R.drawable.ic_expand_more_black);
					_drawer_open_wearos.setImageResource(R.drawable.ic_expand_more_black);
					_drawer_huawei_open.setImageResource(R.drawable.ic_expand_more_black);
					_drawer_open_contact.setImageResource(R.drawable.ic_expand_more_black);
					_drawer_open_notifications.setImageResource(R.drawable.ic_expand_less_black);
					open_tizen = true;
					open_wearos = true;
					open_huawei = true;
					open_contact = true;
					open_notifications = false;
				}
				else {
					_drawer_linear_push_all.setVisibility(View.GONE);
					_drawer_open_notifications.setImageResource(R.drawable.ic_expand_more_black);
					open_notifications = true;
				}
			}
		});
		
		_drawer_tizen_push.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton _buttonView, boolean _isChecked) {
				// A checkbox set to the server's latest flag, at launch or from an answer, sends nothing.
				if (user_data.get(0).get("tizen").toString().equals(_isChecked ? "1" : "0")) {
					return;
				}
				// The new state is read from the checkbox. wearos_push is filled from the last
				// confirmed flag in push, so the other subscription keeps its value on the server.
				if (_drawer_tizen_push.isChecked()) {
					push_params.put("tizen_push", "1");
				}
				else {
					push_params.put("tizen_push", "0");
				}
				// Both boxes stay disabled until _subs_request_listener answers with success or
				// error, so a second toggle cannot start an overlapping request.
				_drawer_tizen_push.setEnabled(false);
				_drawer_wearos_push.setEnabled(false);
				push_params.put("wearos_push", push.getString("wearos", ""));
				push_params.put("id_user", push.getString("id_user", ""));
				// push_params is a shared field that is reused between calls. Every key the server
				// needs is put again before each send.
				subs.setParams(push_params, 0);
				// The reply is a JSON list whose element 0 carries the flags the server now holds.
				// The listener applies them to the boxes and to push.
				subs.startRequestNetwork("POST", "https://api.watchfaces.example/app/user_reg.php", "", _subs_request_listener);
			}
		});
		
		_drawer_wearos_push.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton _buttonView, boolean _isChecked) {
				// Mirror of the tizen handler: it compares against the wearos baseline and sends
				// the stored tizen flag unchanged.
				if (user_data.get(0).get("wearos").toString().equals(_isChecked ? "1" : "0")) {
					return;
				}
				if (_drawer_wearos_push.isChecked()) {
					push_params.put("wearos_push", "1");
				}
				else {
					push_params.put("wearos_push", "0");
				}
				_drawer_tizen_push.setEnabled(false);
				_drawer_wearos_push.setEnabled(false);
				push_params.put("tizen_push", push.getString("tizen", ""));
				push_params.put("id_user", push.getString("id_user", ""));
				subs.setParams(push_params, 0);
				subs.startRequestNetwork("POST", "https://api.watchfaces.example/app/user_reg.php", "", _subs_request_listener);
			}
		});
		
		// Same accordion rule for contact_all.
		_drawer_linear_hide_contact.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View _view) {
				if (open_contact) {
					_drawer_linear_tizen_all.setVisibility(View.GONE);
					_drawer_linear_wearos_all.setVisibility(View.GONE);
					_drawer_linear_huawei_all.setVisibility(View.GONE);
					_drawer_linear_contact_all.setVisibility(View.VISIBLE);
					_drawer_linear_push_all.setVisibility(View.GONE);
					_drawer_open_tizen.setImageResource(R.drawable.ic_expand_more_black);
					_drawer_open_wearos.setImageResource(R.drawable.ic_expand_more_black);
					_drawer_huawei_open.setImageResource(R.drawable.ic_expand_more_black);
					_drawer_open_contact.setImageResource(R.drawable.ic_expand_less_black);
					_drawer_open_notifications.setImageResource(R.drawable.ic_expand_more_black);
					open_tizen = true;
					open_wearos = true;
					open_huawei = true;
					open_contact = false;
					open_notifications = true;
				}
				else {
					_drawer_linear_contact_all.setVisibility(View.GONE);
					_drawer_open_contact.setImageResource(R.drawable.ic_expand_more_black);
					open_contact = true;
				}
			}
		});
		
		_drawer_my_teleg.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View _view) {
				intent.setAction(Intent.ACTION_VIEW);
				intent.setData(Uri.parse("https://t.me/example_contact"));
				startActivity(intent);
			}
		});
		
		// The address is copied to the clipboard instead of being opened, then a confirmation is
		// shown.
		_drawer_my_mail.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View _view) {
				((ClipboardManager)getSystemService(CLIPBOARD_SERVICE)).setPrimaryClip(ClipData.newPlainText("clipboard", "contact@watchfaces.example"));
				SketchwareUtil.showMessage(getApplicationContext(), "Mail copied to clipboard!");
			}
		});
		
		_drawer_spinner1.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> _parent, View _view, int _position, long _id) {
				// The position is stored as text. Coupon taps parse it and treat 0, the
				// placeholder, as no country chosen. With countries A, B and C the items are the
				// placeholder, C, B and A, so position 1 stores "1" and "C".
				settings.edit().putString("id_country", String.valueOf(_position)).commit();
				// The country name is taken from country_names, which is built in reverse order,
				// not from country_list.
				settings.edit().putString("country", country_names.get(_position)).commit();
			}
			
			@Override
			public void onNothingSelected(AdapterView<?> _parent) {
				
			}
		});
	}
	
	private void initializeLogic() {
		// All section flags start true, matching the collapsed sections hidden below. open_tegs
		// true likewise matches teg being hidden.
		open_huawei = true;
		open_tizen = true;
		open_wearos = true;
		open_contact = true;
		open_notifications = true;
		open_tegs = true;
		// On first launch no "os" is stored, so it defaults to tizen and a model is seeded for
		// each os. getView then finds a frame code for either list.
		if (settings.getString("os", "").length() <= 0) {
			settings.edit().putString("os", "tizen").commit();
			settings.edit().putString("tizen", "gw3t").commit();
			settings.edit().putString("wearos", "gw4cb").commit();
			Title_page.setText("TIZEN WATCH FACES");
		}
		// The dark-mode button, centre strip, search bar, restart hint, one drawer row and the tag
		// panel all start hidden. Only the restart hint is shown again, and only when user_data is
		// empty.
		_drawer_dark_mod.setVisibility(View.GONE);
		line_center.setVisibility(View.GONE);
		search.setVisibility(View.GONE);
		_drawer_restart_app.setVisibility(View.GONE);
		_drawer_linear_huawei.setVisibility(View.GONE);
		teg.setVisibility(View.GONE);
		line_center.setBackgroundResource(R.drawable.center);
		linear24.setBackgroundResource(R.drawable.top);
		linear23.setBackgroundResource(R.drawable.bottom);
		_drawer_linear_huawei_all.setVisibility(View.GONE);
		_drawer_linear_tizen_all.setVisibility(View.GONE);
		_drawer_linear_wearos_all.setVisibility(View.GONE);
		_drawer_linear_contact_all.setVisibility(View.GONE);
		_drawer_linear_push_all.setVisibility(View.GONE);
		// The "all" extra holds several JSON lists separated by "^N&" markers
		wf_tizen = new Gson().fromJson(getIntent().getStringExtra("all").substring(0, getIntent().getStringExtra("all").indexOf("^1&")), new TypeToken<ArrayList<HashMap<String, Object>>>(){}.getType());
		// Segments are cut between markers, and +3 skips a marker's three characters. With
		// "[a]^1&[b]^2&…" the wearos segment is substring(6, 9), which is "[b]". The text between
		// "^2&" and "^3&" is not parsed. A missing marker makes indexOf return -1, and substring
		// then throws.
		wf_wearos = new Gson().fromJson(getIntent().getStringExtra("all").substring(getIntent().getStringExtra("all").indexOf("^1&") + 3, getIntent().getStringExtra("all").indexOf("^2&")), new TypeToken<ArrayList<HashMap<String, Object>>>(){}.getType());
		lang = new Gson().fromJson(getIntent().getStringExtra("all").substring(getIntent().getStringExtra("all").indexOf("^3&") + 3, getIntent().getStringExtra("all").indexOf("^4&")), new TypeToken<ArrayList<HashMap<String, Object>>>(){}.getType());
		user_data = new Gson().fromJson(getIntent().getStringExtra("all").substring(getIntent().getStringExtra("all").indexOf("^4&") + 3, getIntent().getStringExtra("all").indexOf("^5&")), new TypeToken<ArrayList<HashMap<String, Object>>>(){}.getType());
		country_list = new Gson().fromJson(getIntent().getStringExtra("all").substring(getIntent().getStringExtra("all").indexOf("^5&") + 3, getIntent().getStringExtra("all").indexOf("^6&")), new TypeToken<ArrayList<HashMap<String, Object>>>(){}.getType());
		// An empty country list still adds the placeholder entry. This keeps index 0 of
		// country_names as "Select your country" in both branches.
		if (country_list.size() > 0) {
			// country_index counts down from country_count. With 3 countries, the items are read
			// at indices 2, 1 and 0.
			country_count = country_list.size();
			country_index = country_list.size();
			country_names.add("Select your country");
			// Countries are added in reverse order of the received list
			for(int _i = 0; _i < country_count; _i++) {
				country_index--;
				// Entries without a "country" key are skipped, which moves each later name up one
				// spinner position.
				if (country_list.get(country_index).containsKey("country")) {
					country_names.add(country_list.get(country_index).get("country").toString());
				}
			}
			// The adapter wraps country_names itself, so the list's order fixes how spinner
			// positions map to names.
			_drawer_spinner1.setAdapter(new ArrayAdapter<String>(getBaseContext(), android.R.layout.simple_spinner_dropdown_item, country_names));
			if (settings.getString("id_country", "").length() > 0) {
				// The stored position is parsed through Double, so "2" and "2.0" both select item
				// 2. The call comes after setAdapter because the selection indexes the adapter's
				// items.
				_drawer_spinner1.setSelection((int)Double.parseDouble(settings.getString("id_country", "")));
			}
			else {
				// When nothing is stored, 0 marks the placeholder, which coupon taps treat as no
				// country.
				settings.edit().putString("id_country", "0").commit();
			}
		}
		else {
			// With no countries, the placeholder is added but no adapter is set on the spinner,
			// and id_country is reset to 0 only when it is missing.
			country_names.add("Select your country");
			if (settings.getString("id_country", "").length() <= 0) {
				settings.edit().putString("id_country", "0").commit();
			}
		}
		// The grid is filled only when at least one list has faces; otherwise it keeps no adapter
		// and shows nothing.
		if (wf_tizen.size() > 0 || wf_wearos.size() > 0) {
			if (settings.getString("os", "").equals("tizen")) {
				gridview1.setAdapter(new Gridview1Adapter(wf_tizen));
				// setVerticalSpacing takes pixels, so rows are 12 px apart at any density.
				gridview1.setVerticalSpacing(12);
				Title_page.setText("TIZEN WATCH FACES");
			}
			else {
				gridview1.setAdapter(new Gridview1Adapter(wf_wearos));
				gridview1.setVerticalSpacing(12);
				Title_page.setText("WEAR OS WATCH FACES");
			}
		}
		// fillViewport stretches the scroll content to at least the viewport height, so short
		// content still fills the screen.
		vscroll2.setFillViewport(true);
		_drawer_vscroll1.setFillViewport(true);
		// The action bar is hidden, so the drawer toggle on it is not shown; linear39 and the
		// coupon flow open the drawer instead.
		getSupportActionBar().hide();
		if (user_data.size() > 0) {
			// Setting the checkboxes here can fire their listeners, which compare the state with
			// user_data and return without making a request.
			push.edit().putString("tizen", user_data.get(0).get("tizen").toString()).commit();
			push.edit().putString("wearos", user_data.get(0).get("wearos").toString()).commit();
			if (push.getString("tizen", "").equals("1")) {
				_drawer_tizen_push.setChecked(true);
			}
			else {
				_drawer_tizen_push.setChecked(false);
			}
			if (push.getString("wearos", "").equals("1")) {
				_drawer_wearos_push.setChecked(true);
			}
			else {
				_drawer_wearos_push.setChecked(false);
			}
		}
		else {
			// Both boxes are disabled because their listeners read element 0 of user_data, which
			// is absent here. The restart hint is shown instead.
			_drawer_restart_app.setVisibility(View.VISIBLE);
			_drawer_tizen_push.setEnabled(false);
			_drawer_wearos_push.setEnabled(false);
		}
	}
	
	@Override
	protected void onActivityResult(int _requestCode, int _resultCode, Intent _data) {
		super.onActivityResult(_requestCode, _resultCode, _data);
	}
	
	@Override
	public void onStart() {
		// This runs on every start, after onCreate the first time. It paints the section panels
		// light grey and the rows white, which also overrides colors the dark-mode handler set on
		// the same views.
		super.onStart();
		_setBackgroundColor(_drawer_linear_tizen_all, "#EEEEEE");
		_setBackgroundColor(_drawer_linear_huawei_all, "#EEEEEE");
		_setBackgroundColor(_drawer_linear_wearos_all, "#EEEEEE");
		_setBackgroundColor(_drawer_linear_contact_all, "#EEEEEE");
		_setBackgroundColor(_drawer_linear_push_all, "#EEEEEE");
		_setBackgroundColor(_drawer_linear_tizen, "#ffffff");
		_setBackgroundColor(_drawer_linear_wearos, "#ffffff");
		_setBackgroundColor(_drawer_linear_huawei, "#ffffff");
		_setBackgroundColor(_drawer_linear_gt2, "#ffffff");
		_setBackgroundColor(_drawer_linear_watch3, "#ffffff");
		_setBackgroundColor(_drawer_linear_band, "#ffffff");
		_setBackgroundColor(_drawer_linear_body, "#ffffff");
		_setBackgroundColor(_drawer_linear_contact, "#ffffff");
		_setBackgroundColor(_drawer_linear_notifications, "#ffffff");
		_setBackgroundColor(_drawer_linear_gw, "#ffffff");
		_setBackgroundColor(_drawer_gw3, "#ffffff");
		_setBackgroundColor(_drawer_gw3t, "#ffffff");
		_setBackgroundColor(_drawer_linear_tw, "#ffffff");
		_setBackgroundColor(_drawer_linear_gw4w, "#ffffff");
		_setBackgroundColor(_drawer_linear_gw4b, "#ffffff");
		_setBackgroundColor(_drawer_linear_push_tizen, "#ffffff");
		_setBackgroundColor(_drawer_linear_push_wearos, "#ffffff");
		_setBackgroundColor(_drawer_linear_gwa2, "#ffffff");
		_setBackgroundColor(_drawer_linear_g3f, "#ffffff");
		_setBackgroundColor(_drawer_linear_gw4cb, "#ffffff");
		_setBackgroundColor(_drawer_linear_gw4cw, "#ffffff");
		_setBackgroundColor(_drawer_linear_telegram, "#ffffff");
		_setBackgroundColor(_drawer_linear_email, "#ffffff");
		_setBackgroundColor(_drawer_linear_pushtext, "#ffffff");
		_setBackgroundColor(_drawer_linear_gw3, "#ffffff");
		_setBackgroundColor(_drawer_linear_gw3t, "#ffffff");
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Cancelling the timer discards any back-press tasks still scheduled, so none of them
		// posts to the activity after it is destroyed.
		_timer.cancel();
	}
	
	// Exits only when back is pressed twice within 2.5 seconds
	@Override
	public void onBackPressed() {
		// The first press schedules back = 1 with no delay, but that task posts to the UI thread.
		// The check at the end of this same call therefore still sees 0 and does not finish. A
		// second press within the window sees 1 and finishes.
		if (back == 0) {
			SketchwareUtil.showMessage(getApplicationContext(), "Press again to exit");
			back_time = new TimerTask() {
				@Override
				public void run() {
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							back = 1;
						}
					});
				}
			};
			_timer.schedule(back_time, 0);
		}
		// Every press schedules a reset to 0 after 2500 ms, which closes the window the first
		// press opened.
		back_time = new TimerTask() {
			@Override
			public void run() {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						back = 0;
					}
				});
			}
		};
		_timer.schedule(back_time, 2500);
		if (back == 1) {
			finish();
		}
	}
	
	/**
	 * Adapter over one face list. getCount uses the list passed in, while getView reads wf_tizen
	 * or wf_wearos according to the current "os". The two agree because every setAdapter call
	 * passes the list for the "os" just stored.
	 */
	public class Gridview1Adapter extends BaseAdapter {
		
		ArrayList<HashMap<String, Object>> _data;
		
		/**
		 * Only the reference is kept, so assigning a new list to wf_tizen or wf_wearos later does
		 * not change an adapter that was already built.
		 */
		public Gridview1Adapter(ArrayList<HashMap<String, Object>> _arr) {
			_data = _arr;
		}
		
		@Override
		public int getCount() {
			return _data.size();
		}
		
		@Override
		public HashMap<String, Object> getItem(int _index) {
			// Returns the face map at that index; getItemId below simply returns the position,
			// since entries carry no numeric id used here.
			return _data.get(_index);
		}
		
		@Override
		public long getItemId(int _index) {
			return _index;
		}
		
		@Override
		public View getView(final int _position, View _v, ViewGroup _container) {
			LayoutInflater _inflater = (LayoutInflater) getBaseContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			View _view = _v;
			// A recycled view is reused as it is. In both os branches the name, image, coupon
			// visibility and coupon listener are set again, so those do not carry over from an
			// earlier face.
			if (_view == null) {
				_view = _inflater.inflate(R.layout.face, null);
			}
			
			final LinearLayout linear1 = (LinearLayout) _view.findViewById(R.id.linear1);
			final LinearLayout model_watch = (LinearLayout) _view.findViewById(R.id.model_watch);
			final TextView name = (TextView) _view.findViewById(R.id.name);
			final ImageView imageview1 = (ImageView) _view.findViewById(R.id.imageview1);
			final LinearLayout linear2 = (LinearLayout) _view.findViewById(R.id.linear2);
			final ImageView coupons = (ImageView) _view.findViewById(R.id.coupons);
			
			name.setGravity(Gravity.CENTER);
			// Two-step lookup: "os" gives the key, for example "tizen", and that key's value, for
			// example "gw3t", picks the frame drawable in _ModelWatch.
			_ModelWatch(settings.getString(settings.getString("os", ""), ""), model_watch);
			if (settings.getString("os", "").equals("tizen")) {
				name.setText(wf_tizen.get(_position).get("name_wf").toString());
				// The preview address joins id_dev, id and foto into the form
				// …/id_dev/id/1.foto.png. The wearos branch adds a WearOS/ segment after id_dev.
				Glide.with(getApplicationContext()).load(Uri.parse("https://boxfaces.com/foto/accaunt/".concat(wf_tizen.get(_position).get("id_dev").toString().concat("/".concat(wf_tizen.get(_position).get("id").toString().concat("/1.".concat(wf_tizen.get(_position).get("foto").toString().concat(".png")))))))).into(imageview1);
				time = Calendar.getInstance();
				// "showcoupons" is a Unix time in seconds until which coupons are offered
				if (Double.parseDouble(wf_tizen.get(_position).get("showcoupons").toString()) > time.getTimeInMillis() / 1000) {
					coupons.setVisibility(View.VISIBLE);
					coupons.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View _view) {
							// id_country 0 is the placeholder, so the coupon flow goes on only for
							// a chosen country. Otherwise the drawer opens and its country label
							// turns red.
							if (Double.parseDouble(settings.getString("id_country", "")) > 0) {
								// _position is captured by this listener. pos copies it for the
								// coupon answer handler, which runs outside this closure.
								pos = _position;
								coupon_params = new HashMap<>();
								coupon_params.put("id_wf", wf_tizen.get(_position).get("id").toString());
								coupon_params.put("country", settings.getString("country", ""));
								coupon_params.put("id_dev", settings.getString("id_dev", ""));
								coupon_params.put("os", settings.getString("os", ""));
								// A cached coupon for this face id is shown directly. The request
								// below runs only when the cache has none.
								if (coupons_tizen.getString(wf_tizen.get(_position).get("id").toString(), "").length() > 0) {
									dialog_coup.setTitle("YOU COUPON:");
									dialog_coup.setMessage(coupons_tizen.getString(wf_tizen.get(_position).get("id").toString(), ""));
									dialog_coup.setPositiveButton("Copy and apply", new DialogInterface.OnClickListener() {
										@Override
										public void onClick(DialogInterface _dialog, int _which) {
											SketchwareUtil.showMessage(getApplicationContext(), "Your coupon has been copied to the clipboard!");
											((ClipboardManager)getSystemService(Context.CLIPBOARD_SERVICE)).setPrimaryClip(ClipData.newPlainText("clipboard", coupons_tizen.getString(wf_tizen.get(_position).get("id").toString(), "")));
											intent.setAction(Intent.ACTION_VIEW);
											intent.setData(Uri.parse(wf_tizen.get(_position).get("link_wf").toString()));
											startActivity(intent);
										}
									});
									// Both the negative and the neutral button are set, so buttons
									// left on the shared builder by an earlier dialog are
									// replaced.
									dialog_coup.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
										@Override
										public void onClick(DialogInterface _dialog, int _which) {
											
										}
									});
									dialog_coup.setNeutralButton("Cancel", new DialogInterface.OnClickListener() {
										@Override
										public void onClick(DialogInterface _dialog, int _which) {
											
										}
									});
									dialog_coup.create().show();
								}
								else {
									// coupon_params goes with the POST, and the answer arrives in
									// _coupon_down_request_listener, which reads pos to find this
									// face again.
									coupon_down.setParams(coupon_params, 0);
									coupon_down.startRequestNetwork("POST", "https://api.watchfaces.example/app/coupons.php", "", _coupon_down_request_listener);
								}
							}
							else {
								SketchwareUtil.showMessage(getApplicationContext(), "Select your country!");
								_drawer.openDrawer(GravityCompat.START);
								_drawer_you_country.setTextColor(0xFFB71C1C);
							}
						}
					});
				}
				else {
					coupons.setVisibility(View.GONE);
				}
			}
			// This is a separate if, not an else. When "os" is "wearos", only this branch runs,
			// mirroring the tizen block above with the wearos list and cache.
			if (settings.getString("os", "").equals("wearos")) {
				name.setText(wf_wearos.get(_position).get("name_wf").toString());
				Glide.with(getApplicationContext()).load(Uri.parse("https://boxfaces.com/foto/accaunt/".concat(wf_wearos.get(_position).get("id_dev").toString().concat("/".concat("WearOS/".concat(wf_wearos.get(_position).get("id").toString().concat("/1.".concat(wf_wearos.get(_position).get("foto").toString().concat(".png"))))))))).into(imageview1);
				time = Calendar.getInstance();
				// Seconds are compared with seconds: getTimeInMillis()/1000 is long division, so
				// 12345678 ms becomes 12345, and a showcoupons value of 12346 still shows the
				// icon.
				if (Double.parseDouble(wf_wearos.get(_position).get("showcoupons").toString()) > time.getTimeInMillis() / 1000) {
					coupons.setVisibility(View.VISIBLE);
					coupons.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View _view) {
							if (Double.parseDouble(settings.getString("id_country", "")) > 0) {
								pos = _position;
								coupon_params = new HashMap<>();
								coupon_params.put("id_wf", wf_wearos.get(_position).get("id").toString());
								coupon_params.put("country", settings.getString("country", ""));
								coupon_params.put("id_dev", settings.getString("id_dev", ""));
								coupon_params.put("os", settings.getString("os", ""));
								// A cache hit in coupons_wearos skips the request, exactly as in
								// the tizen branch.
								if (coupons_wearos.getString(wf_wearos.get(_position).get("id").toString(), "").length() > 0) {
									dialog_coup.setTitle("YOU COUPON:");
									dialog_coup.setMessage(coupons_wearos.getString(wf_wearos.get(_position).get("id").toString(), ""));
									dialog_coup.setPositiveButton("Copy and apply", new DialogInterface.OnClickListener() {
										@Override
										public void onClick(DialogInterface _dialog, int _which) {
											SketchwareUtil.showMessage(getApplicationContext(), "Your coupon has been copied to the clipboard!");
											((ClipboardManager)getSystemService(Context.CLIPBOARD_SERVICE)).setPrimaryClip(ClipData.newPlainText("clipboard", coupons_wearos.getString(wf_wearos.get(_position).get("id").toString(), "")));
											intent.setAction(Intent.ACTION_VIEW);
											intent.setData(Uri.parse(wf_wearos.get(_position).get("link_wf").toString()));
											startActivity(intent);
										}
									});
									dialog_coup.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
										@Override
										public void onClick(DialogInterface _dialog, int _which) {
											
										}
									});
									dialog_coup.setNeutralButton("Cancel", new DialogInterface.OnClickListener() {
										@Override
										public void onClick(DialogInterface _dialog, int _which) {
											
										}
									});
									dialog_coup.create().show();
								}
								else {
									coupon_down.setParams(coupon_params, 0);
									coupon_down.startRequestNetwork("POST", "https://api.watchfaces.example/app/coupons.php", "", _coupon_down_request_listener);
								}
							}
							else {
								SketchwareUtil.showMessage(getApplicationContext(), "Select your country!");
								_drawer.openDrawer(GravityCompat.START);
								_drawer_you_country.setTextColor(0xFFB71C1C);
							}
						}
					});
				}
				else {
					coupons.setVisibility(View.GONE);
				}
			}
			
			return _view;
		}
	}
	
	/**
	 * Color.parseColor accepts "#RRGGBB" or "#AARRGGBB" and throws IllegalArgumentException for
	 * text it cannot read. The new ColorDrawable replaces any existing background.
	 */
	public void _setBackgroundColor(final View _view, final String _color) {
		_view.setBackground(new ColorDrawable(Color.parseColor(_color)));
	}
	
	/**
	 * Same parsing rules as _setBackgroundColor; an unreadable color string throws before the text
	 * color changes.
	 */
	public void _TextColor(final TextView _view, final String _color) {
		_view.setTextColor(Color.parseColor(_color));
	}
	
	/**
	 * Maps a stored model code to its frame drawable. The checks are independent ifs with distinct
	 * codes, so at most one matches. Any other value, including an empty one, leaves the
	 * background as it was.
	 */
	public void _ModelWatch(final String _model, final View _view) {
		if (_model.equals("g3f")) {
			_view.setBackgroundResource(R.drawable.g3f);
		}
		if (_model.equals("gw")) {
			_view.setBackgroundResource(R.drawable.gw64);
		}
		if (_model.equals("gwa2")) {
			_view.setBackgroundResource(R.drawable.gwa2);
		}
		if (_model.equals("gw3")) {
			_view.setBackgroundResource(R.drawable.gw3);
		}
		if (_model.equals("gw3t")) {
			_view.setBackgroundResource(R.drawable.gw3t);
		}
		if (_model.equals("gw4cw")) {
			_view.setBackgroundResource(R.drawable.gw4cw);
		}
		if (_model.equals("gw4cb")) {
			_view.setBackgroundResource(R.drawable.gw4cb);
		}
		if (_model.equals("gw4w")) {
			_view.setBackgroundResource(R.drawable.gw4_white);
		}
		if (_model.equals("gw4b")) {
			_view.setBackgroundResource(R.drawable.gw4b);
		}
		if (_model.equals("tw")) {
			_view.setBackgroundResource(R.drawable.ticwatch);
		}
	}
	
	
	@Deprecated
	public void showMessage(String _s) {
		// Shows a short toast through the application context.
		Toast.makeText(getApplicationContext(), _s, Toast.LENGTH_SHORT).show();
	}
	
	@Deprecated
	public int getLocationX(View _v) {
		int _location[] = new int[2];
		// Coordinates are relative to the window, not the screen; index 0 of the array is x and
		// index 1 is y.
		_v.getLocationInWindow(_location);
		return _location[0];
	}
	
	@Deprecated
	public int getLocationY(View _v) {
		int _location[] = new int[2];
		_v.getLocationInWindow(_location);
		return _location[1];
	}
	
	@Deprecated
	public int getRandom(int _min, int _max) {
		// nextInt(max - min + 1) gives 0 to max - min, so the result covers min to max inclusive;
		// with 1 and 6 it returns 1 to 6. A max below min makes the bound non-positive, and
		// nextInt throws.
		Random random = new Random();
		return random.nextInt(_max - _min + 1) + _min;
	}
	
	@Deprecated
	public ArrayList<Double> getCheckedItemPositionsToArray(ListView _list) {
		ArrayList<Double> _result = new ArrayList<Double>();
		SparseBooleanArray _arr = _list.getCheckedItemPositions();
		// The sparse array can hold false entries for items that were unchecked, so only the true
		// ones are kept. Their keys are list positions, returned as doubles.
		for (int _iIdx = 0; _iIdx < _arr.size(); _iIdx++) {
			if (_arr.valueAt(_iIdx))
			_result.add((double)_arr.keyAt(_iIdx));
		}
		return _result;
	}
	
	@Deprecated
	public float getDip(int _input){
		// Converts dp to pixels using the display density; 10 at density 2.0 gives 20.0.
		return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, _input, getResources().getDisplayMetrics());
	}
	
	@Deprecated
	public int getDisplayWidthPixels(){
		// Width in pixels from the resources' current display metrics; getDisplayHeightPixels
		// reads the height the same way.
		return getResources().getDisplayMetrics().widthPixels;
	}
	
	@Deprecated
	public int getDisplayHeightPixels(){
		return getResources().getDisplayMetrics().heightPixels;
	}
}
