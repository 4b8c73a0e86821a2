/*
 * Runs the launch sequence. It registers the device with the server when no android id is stored,
 * then fetches the start data. If the server's menu version differs from the stored one, it
 * reloads the local menu tables. Finally it opens the screen named by the launching link, or the
 * home screen. Each network step has its own retry: a missing connection shows a snackbar whose
 * action repeats that step, and a server error shows one that restarts from the id check. The
 * activity finishes itself once it hands over to the next screen.
 */
package com.talnetra.android.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.Snackbar;
import android.view.View;

import com.android.volley.VolleyError;
import com.talnetra.android.R;
import com.talnetra.android.database.DatabaseHelper;
import com.talnetra.android.service.ApiUrls;
import com.talnetra.android.service.AuthHelper;
import com.talnetra.android.service.RegistrationIntentService;
import com.talnetra.android.support.HttpClient;
import com.talnetra.android.support.Logger;

import java.util.HashMap;
import java.util.Map;
import java.util.TimeZone;

import org.json.JSONException;
import org.json.JSONObject;

public class StartActivity extends BaseActivity {
	private static final String TAG = Logger.getTag(StartActivity.class);

	private Handler handler = new Handler();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_start);
	}

	@Override
	protected boolean usesToolbarPadding() {
		return true;
	}

	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);

		// Posting defers the first request until onPostCreate has returned. A stored android id
		// means the device is taken as registered, so it goes straight to the sync step.
		handler.post(new Runnable() {
			public void run() {
				if (AuthHelper.getAndroidId(StartActivity.this) != null) {
					syncUserData();
				} else {
					initSession();
				}
			}
		});
	}

	private void initSession() {
		// Without a connection nothing is sent; the snackbar's action calls this method again, so
		// the user can retry as often as needed.
		if (!ApiUrls.isNetworkAvailable(this)) {
			showNoConnectionSnackbar(new View.OnClickListener() {
				public void onClick(View v) {
					initSession();
				}
			});
			return;
		}

		if ("debug".equals("release")) {
			AuthHelper.setAndroidId(this, "");
			AuthHelper.setAndroidPassword(this, "");
			syncUserData();
			return;
		}

		// Both values are new on each attempt and are stored only once the server accepts them. A
		// failed attempt therefore leaves no id behind, and the next retry registers again.
		final String deviceId = ApiUrls.generateRandomHex(20);
		final String appToken = ApiUrls.generateRandomHex(20);

		String appVersion;
		// The version code is sent as text, for example "57"; "0" is sent instead if the package
		// can't be looked up.
		try {
			PackageInfo info = getPackageManager().getPackageInfo(getPackageName(), 0);
			appVersion = info.versionCode + "";
		} catch (PackageManager.NameNotFoundException e) {
			appVersion = "0";
		}

		Map<String, String> params = new HashMap<>();
		params.put("android_id", deviceId);
		params.put("ap", appToken);
		params.put("model", Build.MANUFACTURER + "; " + Build.MODEL);
		params.put("timezone", TimeZone.getDefault().getID());
		params.put("av", appVersion);

		HttpClient client = new HttpClient(this, new HttpClient.ResponseCallback() {
			@Override
			public void onError(VolleyError error) {
				handleStartError();
			}

			@Override
			public void onSuccess(JSONObject response) throws JSONException {
				// Only a response carrying code 200 counts as success. Any other body, or one with
				// no code, goes to the error snackbar just like a network failure.
				if (response.has("code") && response.getInt("code") == 200) {
					AuthHelper.setAndroidId(StartActivity.this, deviceId);
					AuthHelper.setAndroidPassword(StartActivity.this, appToken);

					syncUserData();
				} else {
					handleStartError();
				}
			}
		});
		client.post(ApiUrls.buildUrl("init"), params);
	}

	private void syncUserData() {
		if (!ApiUrls.isNetworkAvailable(this)) {
			showNoConnectionSnackbar(new View.OnClickListener() {
				public void onClick(View v) {
					syncUserData();
				}
			});
			return;
		}

		// Fetches the start data. "mv" is read first, so a response without it fails before any
		// preference is written.
		new HttpClient(this, new HttpClient.ResponseCallback() {
			@Override
			public void onError(VolleyError error) {
				handleStartError();
			}

			@Override
			public void onSuccess(JSONObject response) throws JSONException {
				final String menuVersion = response.getString("mv");

				// Display name and avatar are cached in the shared preferences only for a
				// logged-in user; both keys must be present or getString throws.
				if (AuthHelper.isLoggedIn(StartActivity.this)) {
					SharedPreferences.Editor edit = AuthHelper.getPreferences(StartActivity.this).edit();
					edit.putString("user_display_name", response.getString("displayName"));
					edit.putString("user_avatar", response.getString("avatar"));
					edit.apply();
				}

				// Reload the menu tables only when the server reports another version
				if (menuVersion.equals(ApiUrls.getMenuVersion(StartActivity.this))) {
					openTargetScreen();
				} else {
					// The reload is posted rather than run inside this callback, so the menu
					// request starts after the start response has been handled.
					handler.post(new Runnable() {
						public void run() {
							loadMenu(menuVersion);
						}
					});
				}
			}
		}).get(ApiUrls.buildUrl("start"));
	}

	private void loadMenu(final String menuVersion) {
		new HttpClient(this, new HttpClient.ResponseCallback() {
			@Override
			public void onError(VolleyError error) {
				handleStartError();
			}

			@Override
			public void onSuccess(JSONObject response) throws JSONException {
				Logger.debug(TAG, "Injecting competitions in tables...");

				org.joda.time.DateTime begin = new org.joda.time.DateTime();

				SQLiteDatabase db = DatabaseHelper.getInstance(StartActivity.this).getWritableDatabase();
				// The menu arrives as one string of SQL statements separated by semicolons, run
				// one by one on the writable database. split drops trailing empty pieces, so
				// "A;B;" runs just A and B.
				for (String query : response.getString("menu").split(";")) {
					db.execSQL(query);
				}

				org.joda.time.DateTime end = new org.joda.time.DateTime();
				long diffMillis = end.getMillis() - begin.getMillis();
				Logger.debug(TAG, "Injected competitions in tables in " + diffMillis + "ms");

				// The new version is saved only after every statement has run. If one throws, the
				// stored version stays old and the next launch loads the menu again.
				ApiUrls.setMenuVersion(StartActivity.this, menuVersion);

				openTargetScreen();
			}
		}).get(ApiUrls.buildUrl("menu"));
	}

	private void handleStartError() {
		// The start failed: says so and lets the user run the start sequence again
		Snackbar bar = Snackbar.make(findViewById(android.R.id.content), R.string.api_request_task_an_error_has_occured, Snackbar.LENGTH_INDEFINITE);
		bar.setAction(R.string.retry, new View.OnClickListener() {
			public void onClick(View v) {
				// Retrying picks the same step as the first launch: sync when an id is stored,
				// registration otherwise.
				if (AuthHelper.getAndroidId(StartActivity.this) != null) {
					syncUserData();
				} else {
					initSession();
				}
			}
		});
		bar.show();
	}

	private void openTargetScreen() {
		// The registration service is started on every pass through here, whichever screen opens
		// next.
		startService(new Intent(this, RegistrationIntentService.class));

		// Opens the screen named by the deep link path, or the home screen
		Uri data = getIntent().getData();
		Intent target = null;
		if (data != null) try {
			// The path starts with a slash, so parts[0] is empty and the section name is parts[1].
			// "/match/5/home/" splits into "", "match", "5", "home", so a trailing slash still
			// gives four parts.
			String[] parts = data.getPath().split("/");
			if ("all-matchs".equals(parts[1])) {
				// A date link needs exactly five parts, as in "/all-matchs/Y/M/D"; any other count
				// leaves target null and home opens.
				if (parts.length == 5) {
					target = new Intent(this, HomeActivity.class);
					target.putExtra("year", Integer.valueOf(parts[2]));
					target.putExtra("month", Integer.valueOf(parts[3]));
					target.putExtra("day", Integer.valueOf(parts[4]));
					target.putExtra("tab", 1);
				}
			} else if ("my-matchs".equals(parts[1])) {
				if (parts.length == 5) {
					target = new Intent(this, HomeActivity.class);
					target.putExtra("year", Integer.valueOf(parts[2]));
					target.putExtra("month", Integer.valueOf(parts[3]));
					target.putExtra("day", Integer.valueOf(parts[4]));
					target.putExtra("tab", 0);
				}
			} else if ("club".equals(parts[1])) {
				// A club link needs a tab found in ClubActivity.tabNames. Extra parts add extras
				// only for rank (five parts) or for stats, results and fixtures (six parts). For
				// example, "/club/12/rank/3" also sets rankId 3.
				if ((parts.length == 4 || parts.length == 5 || parts.length == 6) && ClubActivity.tabNames.contains(parts[3])) {
					target = new Intent(this, ClubActivity.class);
					target.putExtra("clubId", Integer.valueOf(parts[2]));
					target.putExtra("tab", parts[3]);
					if ("rank".equals(parts[3]) && parts.length == 5) {
						target.putExtra("rankId", Integer.valueOf(parts[4]));
					} else if ("stats".equals(parts[3]) && parts.length == 6) {
						target.putExtra("selectedItemType", parts[4]);
						target.putExtra("selectedItemId", Integer.valueOf(parts[5]));
					} else if ("results".equals(parts[3]) && parts.length == 6) {
						target.putExtra("selectedItemType", parts[4]);
						target.putExtra("selectedItemId", Integer.valueOf(parts[5]));
					} else if ("fixtures".equals(parts[3]) && parts.length == 6) {
						target.putExtra("selectedItemType", parts[4]);
						target.putExtra("selectedItemId", Integer.valueOf(parts[5]));
					}
				}
			} else if ("edition".equals(parts[1])) {
				// Edition, group, round, match and user links each need exactly four parts: an id
				// and a tab contained in the target activity's list.
				if (parts.length == 4 && EditionActivity.tabKeys.contains(parts[3])) {
					target = new Intent(this, EditionActivity.class);
					target.putExtra("id", Integer.valueOf(parts[2]));
					target.putExtra("tab", parts[3]);
				}
			} else if ("group".equals(parts[1])) {
				if (parts.length == 4 && GroupActivity.TABS.contains(parts[3])) {
					target = new Intent(this, GroupActivity.class);
					target.putExtra("id", Integer.valueOf(parts[2]));
					target.putExtra("tab", parts[3]);
				}
			} else if ("round".equals(parts[1])) {
				if (parts.length == 4 && RoundActivity.TAB_NAMES.contains(parts[3])) {
					target = new Intent(this, RoundActivity.class);
					target.putExtra("id", Integer.valueOf(parts[2]));
					target.putExtra("tab", parts[3]);
				}
			} else if ("match".equals(parts[1])) {
				if (parts.length == 4 && MatchActivity.TABS.contains(parts[3])) {
					target = new Intent(this, MatchActivity.class);
					target.putExtra("matchId", Integer.valueOf(parts[2]));
					target.putExtra("tab", parts[3]);
				}
			} else if ("user".equals(parts[1])) {
				if (parts.length == 4 && UserActivity.TAB_NAMES.contains(parts[3])) {
					target = new Intent(this, UserActivity.class);
					target.putExtra("userId", Integer.valueOf(parts[2]));
					target.putExtra("tab", parts[3]);
				}
			}
		} catch (ArrayIndexOutOfBoundsException | NumberFormatException e) {
			// A link to the site's root, or with a word where an id goes, names no screen: home opens
			target = null;
		}

		// finish removes this activity, so going back from the opened screen does not rerun the
		// launch sequence.
		startActivity(target != null ? target : new Intent(this, HomeActivity.class));
		finish();
	}
}
