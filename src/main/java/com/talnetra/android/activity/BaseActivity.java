/*
 * Base class for the app's screens. On creation it checks Google Play services, takes the
 * analytics tracker from the application, and registers a Facebook login callback. In onPostCreate
 * it builds a navigation drawer, but only when the layout has a drawer_layout; the drawer's labels
 * come from the local SQLite database. Drawer rows, the area selector and edition rows all send
 * their clicks to onClick here. A login runs from login() through onActivityResult and the
 * Facebook callback to loginWithFacebook, which stores the user in preferences, calls
 * reloadContent and runs any pending loginRetryAction. Subclasses adjust behaviour by overriding
 * getCurrentEditionId, reloadContent and usesToolbarPadding.
 */
package com.talnetra.android.activity;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.Snackbar;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.google.android.gms.analytics.Tracker;
import com.google.android.gms.common.ConnectionResult;
import com.talnetra.android.TalnetraApplication;
import com.talnetra.android.R;
import com.talnetra.android.database.DatabaseHelper;
import com.talnetra.android.fragment.AreaChooserFragment;
import com.talnetra.android.fragment.LoginInProgressDialogFragment;
import com.talnetra.android.fragment.LoginDialogFragment;
import com.talnetra.android.fragment.OutdatedAppDialogFragment;
import com.talnetra.android.image.RoundedCornersTransformation;
import com.talnetra.android.service.ApiUrls;
import com.talnetra.android.service.AuthHelper;
import com.talnetra.android.support.HttpClient;
import com.talnetra.android.support.Logger;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class BaseActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Log tag shared by every Logger call in this class.
     */
    private static final String TAG = Logger.getTag(BaseActivity.class);
    /**
     * Fragment tag for the non-cancelable progress dialog shown while the server login request
     * runs.
     */
    private static final String loadingDialogTag = "lipft_" + BaseActivity.class.getName();
    /**
     * Set in onCreate, so getTracker returns null if called before that.
     */
    private Tracker tracker;
    /**
     * Created in onCreate on the main thread; navigateTo posts its delayed screen switch through
     * it.
     */
    private Handler handler;
    /**
     * Area whose header and competitions the drawer shows. initViews reads it from ApiUrls and
     * changeArea replaces it; both area queries bind it as their only argument.
     */
    private int areaId;
    /**
     * Created only when the layout has a drawer, so code checks drawerLayout before using it.
     */
    private android.support.v7.app.ActionBarDrawerToggle drawerToggle;
    /**
     * Root of the drawer content, and null without a drawer. Most drawer lookups go through it
     * rather than through the whole activity.
     */
    private ScrollView leftDrawer;
    private DrawerLayout drawerLayout;
    /**
     * Receives activity results from onActivityResult so that LoginManager can report the login
     * outcome to the callback registered in onCreate.
     */
    private CallbackManager callbackManager;
    /**
     * Dismissed by both the success and error callbacks of the server login request, because it is
     * shown as non-cancelable.
     */
    private LoginInProgressDialogFragment loadingDialog;
    /**
     * Action stored by requestLogin. It runs at most once, after a successful server login, and is
     * then cleared.
     */
    private View.OnClickListener loginRetryAction;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The boolean result is ignored, so setup continues even when a blocking error dialog is
        // shown or finish() has been requested.
        checkPlayServices();

        handler = new Handler();

        // Obtain the shared tracker instance.
        tracker = getTalnetraApplication().getTracker();

        // StartActivity is excluded. For every other screen, AuthHelper.isFirstAppOpen decides
        // whether the outdated-app dialog is shown under the tag "app_is_old".
        boolean isFirstOpen = this instanceof StartActivity == false && AuthHelper.isFirstAppOpen(this);

        if (isFirstOpen) {
            (new OutdatedAppDialogFragment()).show(getSupportFragmentManager(), "app_is_old");
        }

        // Each activity creates its own callback manager and registers it with the LoginManager
        // instance. Cancel and error are ignored, so the drawer stays as it was in those cases.
        callbackManager = CallbackManager.Factory.create();
        LoginManager.getInstance().registerCallback(callbackManager, new FacebookCallback<LoginResult>() {
            @Override
            public void onSuccess(LoginResult result) {
                loginWithFacebook(result.getAccessToken());
            }

            @Override
            public void onCancel() {

            }

            @Override
            public void onError(com.facebook.FacebookException error) {

            }
        });

        Intent intent = getIntent();
        // When the launching intent carries comesFromLoggedIn set to true, a long snackbar greets
        // the user with the stored display name.
        Boolean comesFromLoggedIn = intent.getBooleanExtra("comesFromLoggedIn", false);
        if (comesFromLoggedIn) {
            String displayText = getResources().getString(R.string.base_activity_connected_as, AuthHelper.getUserDisplayName(this));
            Snackbar.make(findViewById(android.R.id.content), displayText, Snackbar.LENGTH_LONG).show();
        }


    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Without this forwarding, the login started by logInWithReadPermissions would never reach
        // the registered FacebookCallback.
        callbackManager.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Dispatches by view id. Edition rows share the id menu_item_edition and carry their edition
     * id as an Integer tag set in loadCompetitions.
     */
    @Override
    public void onClick(View v) {
        Intent intent = null;

        if (v.getId() == R.id.item_home) {
            // goHome fades this screen and finishes it. The rank, fans and other entries below
            // start on top of this screen and leave it on the back stack.
            goHome();
        } else if (v.getId() == R.id.item_profile) {
            // The profile needs a logged-in user; otherwise the login dialog is shown with no
            // message argument.
            if (!AuthHelper.isLoggedIn(this)) {
                showDefaultMessage();
            } else {
                intent = new Intent(this, UserActivity.class);
                intent.putExtra("userId", AuthHelper.getUserId(this));
                startActivity(intent);
            }
        } else if (v.getId() == R.id.item_rank) {
            openClubsRank();
        } else if (v.getId() == R.id.item_fans) {
            openFans();
        } else if (v.getId() == R.id.item_rate_application) {
            // Tries the Play Store app first. If no activity handles the market URI, it falls back
            // to the store web page.
            Uri uri = Uri.parse("market://details?id=com.talnetra.android");
            intent = new Intent(Intent.ACTION_VIEW, uri);
            try {
                startActivity(intent);
            } catch (ActivityNotFoundException e) {
                intent = new Intent(Intent.ACTION_VIEW,
                        Uri.parse("http://play.google.com/store/apps/details?id=com.talnetra.android"));
                startActivity(intent);
            }
        } else if (v.getId() == R.id.item_thanks) {
            intent = new Intent(this, ThanksActivity.class);
            startActivity(intent);
        } else if (v.getId() == R.id.item_share_application) {
            // The shared text is the fixed phrase, " : ", and a store link built from this
            // package's name, sent through a chooser titled "Share".
            String BitOfTalnetra = "Par des fans de football, pour les fans de football";
            String Link = "http://play.google.com/store/apps/details?id=" + getPackageName();
            intent = new Intent(Intent.ACTION_SEND);
            intent.setType("text/plain");
            intent.putExtra(Intent.EXTRA_TEXT, BitOfTalnetra + " : " + Link);
            intent = Intent.createChooser(intent, "Share");
            startActivity(intent);
        } else if (v.getId() == R.id.item_login) {
            // Both guards make a stray click on a hidden login or logout row do nothing when the
            // state already matches.
            if (!AuthHelper.isLoggedIn(this)) {
                login();
            }
        } else if (v.getId() == R.id.item_logout) {
            if (AuthHelper.isLoggedIn(this)) {
                logout();
            }
        } else if (v.getId() == R.id.item_favoris) {
            // Favourite type 1 opens EditionActivity, 2 opens RoundActivity and 3 opens
            // GroupActivity, each with the stored favourite id as the "id" extra.
            if (ApiUrls.getFavorisType(this) == 1) {
                intent = new Intent(this, EditionActivity.class);
                intent.putExtra("id", ApiUrls.getFavorisId(this));
            } else if (ApiUrls.getFavorisType(this) == 2) {
                intent = new Intent(this, RoundActivity.class);
                intent.putExtra("id", ApiUrls.getFavorisId(this));
            } else if (ApiUrls.getFavorisType(this) == 3) {
                intent = new Intent(this, GroupActivity.class);
                intent.putExtra("id", ApiUrls.getFavorisId(this));
            }

            startActivity(intent);
        } else if (v.getId() == R.id.area_selector) {
            // Opens the area chooser dialog and records an "OpenAreaSelector" analytics event in
            // the "Base" category.
            AreaChooserFragment areaChooser = new AreaChooserFragment();
            areaChooser.show(getSupportFragmentManager(), "lft_" + BaseActivity.class.getName());

            getTracker().send(new com.google.android.gms.analytics.HitBuilders.EventBuilder()
                    .setCategory("Base")
                    .setAction("OpenAreaSelector")
                    .build());
        } else if (v.getId() == R.id.menu_item_edition) {
            intent = new Intent(this, EditionActivity.class);
            // Unboxes the Integer tag that loadCompetitions stored on the row.
            intent.putExtra("id", ((Integer) v.getTag()).intValue());
            startActivity(intent);
        }
    }

    private void goHome() {
        Intent intent = new Intent(this, HomeActivity.class);
        navigateTo(intent);
    }

    private void openClubsRank() {
        Intent intent = new Intent(this, ClubsRankActivity.class);
        startActivity(intent);
    }

    private void openFans() {
        Intent intent = new Intent(this, FansActivity.class);
        startActivity(intent);
    }

    /**
     * Subclasses return the edition they show. loadCompetitions compares each edition row's id
     * with this value and draws the matching row bold in the primary colour; the default is 0.
     */
    protected int getCurrentEditionId() {
        return 0;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The drawerLayout test comes first because drawerToggle is null when there is no drawer.
        // With a drawer, the toggle handles the home button before the switch below can finish the
        // activity.
        if (drawerLayout != null && drawerToggle.onOptionsItemSelected(item)) {
            return true;
        }

        switch (item.getItemId()) {
            case android.R.id.home:
                // Without a drawer, the up button finishes this screen.
                finish();
                return true;
            case R.id.action_search:
                Intent intent = new Intent(this, SearchActivity.class);
                startActivity(intent);
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);

        // Built here instead of in onCreate so the subclass's onCreate has already set its content
        // view. syncState also needs the drawer state restored from savedInstanceState.
        setupDrawer();
    }

    private void setupDrawer() {

        drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);

        // Layouts without a drawer_layout get no drawer. leftDrawer and drawerToggle stay null,
        // and the other drawer methods check drawerLayout before touching them.
        if (drawerLayout == null) {
            return;
        }
        leftDrawer = (ScrollView) findViewById(R.id.left_drawer);

        drawerToggle = new android.support.v7.app.ActionBarDrawerToggle(this, drawerLayout, R.string.drawer_open,
                R.string.drawer_close);

        drawerLayout.addDrawerListener(drawerToggle);
        drawerLayout.setDrawerShadow(R.drawable.drawer_shadow, Gravity.START);

        // Shows the toggle's indicator in the action bar's home slot.
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setHomeButtonEnabled(true);
        }

        // Fills and binds the drawer before syncState draws the indicator.
        initViews();

        drawerToggle.syncState();
    }

    private void initViews() {
        // Read first because loadAreaHeader and loadCompetitions both bind areaId.
        areaId = ApiUrls.getSelectedAreaId(this);

        bindHomeItem();
        bindProfileItem();
        bindRankItem();
        bindFansItem();
        bindLoginItems();
        updateFavoriteItem();
        loadAreaHeader();
        loadCompetitions();
        bindRateItem();
        bindThanksItem();
        bindShareItem();
    }

    @Override
    public void onResume() {
        super.onResume();
        // onPostCreate runs before the first onResume, so drawerLayout is already known here.
        // Coming back from another screen refreshes the login rows and the favourite label, which
        // may have changed there.
        if (drawerLayout != null) {
            updateProfileSection();
        }
        updateFavoriteItem();
    }

    private void bindHomeItem() {
        LinearLayout item = (LinearLayout) leftDrawer.findViewById(R.id.item_home);
        TextView itemName = (TextView) item.findViewById(R.id.item_home_name);
        int colorId;
        ImageView itemIcon;

        // Only HomeActivity highlights this row, with a primary-colour bold label and icon tint.
        // Other screens use the menu_item text colour and the menu_item_icon tint.
        if (this instanceof HomeActivity) {
            colorId = R.color.primary;
            itemName.setTextColor(android.support.v4.content.ContextCompat.getColor(this, R.color.primary));
            itemName.setTypeface(Typeface.DEFAULT_BOLD);

            itemIcon = (ImageView) item.findViewById(R.id.item_home_img);
        } else {
            colorId = R.color.menu_item_icon;
            itemName.setTextColor(android.support.v4.content.ContextCompat.getColor(this, R.color.menu_item));
            itemName.setTypeface(Typeface.DEFAULT);

            itemIcon = (ImageView) item.findViewById(R.id.item_home_img);
        }

        itemIcon.setColorFilter(android.support.v4.content.ContextCompat.getColor(this, colorId));

        item.setOnClickListener(this);
    }

    private void bindProfileItem() {
        View item = leftDrawer.findViewById(R.id.item_profile);
        item.setOnClickListener(this);
    }

    private void bindRankItem() {
        View item = leftDrawer.findViewById(R.id.item_rank);
        item.setOnClickListener(this);
    }

    private void bindFansItem() {
        View item = leftDrawer.findViewById(R.id.item_fans);
        item.setOnClickListener(this);
    }

    private void bindRateItem() {
        View item = leftDrawer.findViewById(R.id.item_rate_application);
        item.setOnClickListener(this);
    }

    private void bindThanksItem() {
        View item = leftDrawer.findViewById(R.id.item_thanks);
        item.setOnClickListener(this);
    }

    private void bindShareItem() {
        View item = leftDrawer.findViewById(R.id.item_share_application);
        item.setOnClickListener(this);
    }

    /**
     * Binds the login and logout views, then shows either the login row or the profile row
     * according to the current login state.
     */
    private void bindLoginItems() {
        View item = leftDrawer.findViewById(R.id.item_login);
        item.setOnClickListener(this);

        item = leftDrawer.findViewById(R.id.item_logout);
        item.setOnClickListener(this);

        updateProfileSection();
    }

    private void updateFavoriteItem() {

        // updateFavoriteItem is also called from onResume, so it checks for a drawer itself.
        if (drawerLayout == null) {
            return;
        }

        LinearLayout item = (LinearLayout) leftDrawer.findViewById(R.id.item_favoris);

        // A favourite id of -1 means none is set, which toggleFavorite writes when unfavouriting.
        // The row is then hidden; otherwise its label is looked up by type.
        if (ApiUrls.getFavorisId(this) > -1) {
            item.setVisibility(LinearLayout.VISIBLE);

            updateFavoriteName();
        } else {
            item.setVisibility(LinearLayout.GONE);
        }

        item.setOnClickListener(this);
    }

    private void updateFavoriteName() {
        // Types other than 1, 2 or 3 leave the label text unchanged.
        int favoriteType = ApiUrls.getFavorisType(BaseActivity.this);

        if (favoriteType == 1) {
            showEditionFavorite();
        } else if (favoriteType == 2) {
            showRoundFavorite();
        } else if (favoriteType == 3) {
            showGroupFavorite();
        }
    }

    private void showEditionFavorite() {
        SQLiteDatabase db = DatabaseHelper.getInstance(this).getReadableDatabase();
        String query;
        // The competition name column comes from ApiUrls.localizeKey. The single selection
        // argument is bound to :id by position.
        query = "SELECT " + ApiUrls.localizeKey(this, "c.name") + " AS cName FROM c_competition c INNER JOIN c_edition e ON e.competition_id=c._id WHERE e._id=:id";
        Cursor cursor = db.rawQuery(query, new String[]{ApiUrls.getFavorisId(this) + ""});
        cursor.moveToFirst();
        // When the edition is not found, the label keeps its previous text. The cursor is closed
        // in both cases.
        if (cursor.getCount() > 0) {
            TextView text = (TextView) leftDrawer.findViewById(R.id.item_favoris_name);
            text.setText(cursor.getString(cursor.getColumnIndex("cName")));
        }
        cursor.close();
    }

    private void showRoundFavorite() {
        SQLiteDatabase db = DatabaseHelper.getInstance(this).getReadableDatabase();
        String query;
        // Joins round to edition to competition so the label formats both names through
        // favorite_round_name.
        query = "SELECT " + ApiUrls.localizeKey(this, "c.name") + " AS cName, " + ApiUrls.localizeKey(this, "r.name") + " AS rName FROM c_competition c INNER JOIN c_edition e ON e.competition_id=c._id INNER JOIN c_round r ON r.edition_id=e._id WHERE r._id=:id";
        Cursor cursor = db.rawQuery(query, new String[]{ApiUrls.getFavorisId(this) + ""});
        cursor.moveToFirst();

        if (cursor.getCount() > 0) {
            TextView text = (TextView) leftDrawer.findViewById(R.id.item_favoris_name);
            String favoriteName = getResources().getString(R.string.favorite_round_name, cursor.getString(cursor.getColumnIndex("cName")), cursor.getString(cursor.getColumnIndex("rName")));
            text.setText(favoriteName);
        }
        cursor.close();
    }

    private void showGroupFavorite() {
        SQLiteDatabase db = DatabaseHelper.getInstance(this).getReadableDatabase();
        String query;
        // Walks group to round to edition to competition; favorite_group_name formats the three
        // names in that order.
        query = "SELECT " + ApiUrls.localizeKey(this, "c.name") + " AS cName, " + ApiUrls.localizeKey(this, "r.name") + " AS rName, " + ApiUrls.localizeKey(this, "g.name") + " AS gName FROM c_competition c INNER JOIN c_edition e ON e.competition_id=c._id INNER JOIN c_round r ON r.edition_id=e._id INNER JOIN c_group g ON g.round_id=r._id WHERE g._id=:id";
        Cursor cursor = db.rawQuery(query, new String[]{ApiUrls.getFavorisId(this) + ""});
        cursor.moveToFirst();
        if (cursor.getCount() > 0) {
            TextView text = (TextView) leftDrawer.findViewById(R.id.item_favoris_name);
            String favoriteName = getResources().getString(R.string.favorite_group_name, cursor.getString(cursor.getColumnIndex("cName")), cursor.getString(cursor.getColumnIndex("rName")), cursor.getString(cursor.getColumnIndex("gName")));
            text.setText(favoriteName);
        }
        cursor.close();
    }

    private void updateProfileSection() {
        LinearLayout itemLogin = (LinearLayout) leftDrawer.findViewById(R.id.item_login);
        LinearLayout itemProfile = (LinearLayout) leftDrawer.findViewById(R.id.item_profile);

        // Logged in: loads the avatar path from AuthHelper onto the server host with a
        // RoundedCornersTransformation(15, 0), tints the logout icon, sets the display name, and
        // shows the profile row in place of the login row. Logged out reverses the two rows.
        if (AuthHelper.isLoggedIn(this)) {
            ImageView profileImage = (ImageView) leftDrawer.findViewById(R.id.item_profile_img);
            ImageView LogoutImage = (ImageView) leftDrawer.findViewById(R.id.item_logout);
            TextView profileName = (TextView) leftDrawer.findViewById(R.id.item_profile_name);

            Picasso.with(this).load("https://www.football.example" + AuthHelper.getUserAvatar(this))
                    .transform(new RoundedCornersTransformation(15, 0))
                    .into(profileImage);

            LogoutImage.setColorFilter(android.support.v4.content.ContextCompat.getColor(this, R.color.menu_item_icon));

            profileName.setText(AuthHelper.getUserDisplayName(this));

            itemLogin.setVisibility(LinearLayout.GONE);
            itemProfile.setVisibility(LinearLayout.VISIBLE);
        } else {
            itemLogin.setVisibility(LinearLayout.VISIBLE);
            itemProfile.setVisibility(LinearLayout.GONE);
        }
    }

    /**
     * Keeps a single favourite as one type and id pair. Example: with round 12 stored, toggling
     * group 12 does not match because the types differ, so group 12 replaces it.
     */
    protected void toggleFavorite(MenuItem favoriteItem, int favorisType, int favorisId) {
        // Used as the analytics category; type values other than 1, 2 or 3 leave it empty.
        String label = "";
        if (favorisType == 1) {
            label = "Edition";
        } else if (favorisType == 2) {
            label = "Round";
        } else if (favorisType == 3) {
            label = "Group";
        }

        if (ApiUrls.getFavorisType(this) == favorisType && favorisId == ApiUrls.getFavorisId(this)) {
            // Clearing only resets the id to -1 and leaves the stored type as it was. The drawer
            // row updates on the next onResume, not here.
            ApiUrls.setFavorisId(this, -1);
            favoriteItem.setIcon(R.drawable.ic_favorite_border_white_24dp);

            getTracker().send(new com.google.android.gms.analytics.HitBuilders.EventBuilder()
                    .setCategory(label)
                    .setAction("Unfav")
                    .build());
        } else {
            ApiUrls.setFavorisId(this, favorisId);
            ApiUrls.setFavorisType(this, favorisType);
            favoriteItem.setIcon(R.drawable.ic_favorite_white_24dp);

            getTracker().send(new com.google.android.gms.analytics.HitBuilders.EventBuilder()
                    .setCategory(label)
                    .setAction("Fav")
                    .build());
        }
    }

    public void showNoConnectionSnackbar(View.OnClickListener retryAction) {
        // An indefinite snackbar stays until it is dismissed or replaced. The red Retry action is
        // added only when a listener is given.
        Snackbar bar = Snackbar.make(findViewById(android.R.id.content), R.string.no_connection, Snackbar.LENGTH_INDEFINITE);

        if (retryAction != null) {
            bar.setActionTextColor(Color.RED);
            bar.setAction(R.string.retry, retryAction);
        }

        bar.show();
    }

    /**
     * Callers need the drawer to exist, because loadAreaHeader reads its views through leftDrawer.
     */
    public void changeArea(int id) {
        areaId = id;
        ApiUrls.setSelectedAreaId(this, areaId);

        LinearLayout listContainer = (LinearLayout) findViewById(R.id.area_competitions);
        // loadCompetitions only appends rows, so the previous area's rows must be removed first or
        // both lists would stack up.
        listContainer.removeAllViews();

        loadAreaHeader();
        loadCompetitions();

        getTracker().send(new com.google.android.gms.analytics.HitBuilders.EventBuilder()
                .setCategory("Base")
                .setAction("ChangeArea")
                .build());
    }

    private void loadAreaHeader() {
        SQLiteDatabase db = DatabaseHelper.getInstance(this).getReadableDatabase();
        // Reads the area by id. Its flagIsoCode selects the flag image under /img/flags/64/ on the
        // server.
        String query = "SELECT _id, " + ApiUrls.localizeKey(this, "name") + " AS name, flagIsoCode FROM c_area WHERE _id=:id";
        String[] args = {areaId + ""};

        Cursor cursor = db.rawQuery(query, args);

        cursor.moveToFirst();

        ImageView flag = (ImageView) leftDrawer.findViewById(R.id.area_icon);
        TextView name = (TextView) leftDrawer.findViewById(R.id.area_name);
        LinearLayout container = (LinearLayout) leftDrawer.findViewById(R.id.area_selector);

        String url = "/img/flags/64/" + cursor.getString(cursor.getColumnIndex("flagIsoCode")) + ".png";

        Picasso.with(this).load("https://www.football.example" + url).into(flag);
        name.setText(cursor.getString(cursor.getColumnIndex("name")));

        // The header doubles as the area selector button handled in onClick.
        container.setOnClickListener(this);

        cursor.close();
    }

    private void loadCompetitions() {
        SQLiteDatabase db = DatabaseHelper.getInstance(this).getReadableDatabase();
        // Keeps the viewable competitions of the area. Separators pass whatever edition they join
        // with. Every other competition keeps only its edition with the lowest position; for
        // example, with editions at positions 1 and 2, only the position-1 edition appears. Rows
        // are ordered by competition position, then edition position.
        String query = "SELECT " + ApiUrls.localizeKey(this, "c.name") +
                " AS name, c.isSeparator, e._id AS eId FROM c_competition c" +
                " LEFT JOIN c_edition e ON e.competition_id=c._id" +
                " WHERE c.area_id=:id AND c.isViewable=1 AND (c.isSeparator=1 " +
                "OR e.position=(SELECT MIN(position) FROM c_edition WHERE competition_id=c._id))" +
                " ORDER BY c.position, e.position";
        String[] args = {areaId + ""};

        Cursor cursor = db.rawQuery(query, args);
        LinearLayout competitionsContainer = (LinearLayout) findViewById(R.id.area_competitions);
        LinearLayout item;
        TextView itemName;

        // moveToFirst returns false for an empty result, so an area without competitions adds no
        // rows.
        if (cursor.moveToFirst()) {
            do {
                // Separators inflate a plain heading with no click listener. Only edition rows
                // become clickable.
                if (cursor.getInt(cursor.getColumnIndex("isSeparator")) == 1) {
                    item = (LinearLayout) getLayoutInflater().inflate(R.layout.menu_item_edition_separator, competitionsContainer, false);
                    itemName = (TextView) item.findViewById(R.id.name);
                    itemName.setText(cursor.getString(cursor.getColumnIndex("name")));
                } else {
                    item = (LinearLayout) getLayoutInflater().inflate(R.layout.menu_item_edition, competitionsContainer, false);
                    itemName = (TextView) item.findViewById(R.id.name);
                    itemName.setText(cursor.getString(cursor.getColumnIndex("name")));

                    int editionId = cursor.getInt(cursor.getColumnIndex("eId"));
                    if (getCurrentEditionId() == editionId) {
                        itemName.setTextColor(android.support.v4.content.ContextCompat.getColor(this, R.color.primary));
                        itemName.setTypeface(Typeface.DEFAULT_BOLD);
                    } else {
                        itemName.setTextColor(android.support.v4.content.ContextCompat.getColor(this, R.color.menu_item));
                        itemName.setTypeface(Typeface.DEFAULT);
                    }
                    // The edition id is boxed into an Integer tag, which onClick unboxes to open
                    // EditionActivity.
                    item.setTag(editionId);
                    item.setOnClickListener(this);
                }

                competitionsContainer.addView(item);

            } while (cursor.moveToNext());
        }

        cursor.close();
    }


    protected void navigateTo(final Intent intent) {
        // The switch waits 340 ms, the same time as the fade below, so the new screen starts as
        // the old content disappears. finish() removes this screen from the back stack.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                startActivity(intent);
                finish();
            }
        }, 340);

        View mainContent = findViewById(R.id.main_content);
        // Layouts without main_content skip the fade but still wait out the delay.
        if (mainContent != null) {
            mainContent.animate().alpha(0).setDuration(340);
        }
        if (drawerLayout != null) {
            drawerLayout.closeDrawer(Gravity.START);
        }
    }

    protected void startActivityAndFinish(Intent intent) {
        // Starts the next screen at once without a transition, then finishes this one 340 ms
        // later. The new Handler binds to the calling thread's looper, so the caller needs a
        // looper thread.
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        startActivity(intent);

        Handler h = new Handler();
        h.postDelayed(new Runnable() {
            @Override
            public void run() {
                finish();
            }
        }, 340);
    }

    public TalnetraApplication getTalnetraApplication() {
        // Callers depend on the application being a TalnetraApplication; the cast fails otherwise.
        return (TalnetraApplication) super.getApplication();
    }

    public void showDefaultMessage() {
        // -1 means no message, so the login dialog is shown without arguments.
        showMessageDialog(-1);
    }

    /**
     * Shows the login dialog and keeps the action, which runs once the login has succeeded.
     */
    public void requestLogin(View.OnClickListener retryAction) {
        loginRetryAction = retryAction;
        showDefaultMessage();
    }

    private void showMessageDialog(int message) {
        LoginDialogFragment dialog = new LoginDialogFragment();

        // Only values above -1 reach the dialog, as the int argument "message".
        if (message > -1) {
            Bundle args = new Bundle();
            args.putInt("message", message);
            dialog.setArguments(args);
        }

        dialog.show(getSupportFragmentManager(), "lft_" + BaseActivity.class.getName());
    }

    public void login() {
        // When offline, the snackbar's Retry calls login again. Online, an analytics event is sent
        // and the login asks only for public_profile. The result comes back through
        // onActivityResult and the callback registered in onCreate.
        if (!ApiUrls.isNetworkAvailable(this)) {
            showNoConnectionSnackbar(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    login();
                }
            });
        } else {
            getTracker().send(new com.google.android.gms.analytics.HitBuilders.EventBuilder()
                    .setCategory("Base")
                    .setAction("Login")
                    .build());

            LoginManager.getInstance().logInWithReadPermissions(this, Collections.singletonList("public_profile"));
        }
    }

    private void logout() {
        // Offline, it offers the same retry pattern as login.
        if (!ApiUrls.isNetworkAvailable(this)) {
            showNoConnectionSnackbar(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    logout();
                }
            });
        } else {


            getTracker().send(new com.google.android.gms.analytics.HitBuilders.EventBuilder()
                    .setCategory("Base")
                    .setAction("Logout")
                    .build());

            // The SDK session is closed only once the server confirms the logout; a server error
            // is ignored.
            HttpClient client = new HttpClient(this, new HttpClient.ResponseCallback() {
                @Override
                public void onSuccess(JSONObject response) {
                    LoginManager.getInstance().logOut();
                }

                @Override
                public void onError(com.android.volley.VolleyError error) {

                }
            });

            String url = ApiUrls.buildUrl("logout");
            client.get(url);

            // The stored user fields are removed right away rather than in the callback, so the
            // local sign-out happens even when the request fails.
            SharedPreferences preferences = AuthHelper.getPreferences(this);
            SharedPreferences.Editor editor = preferences.edit();
            editor.remove("user_id");
            editor.remove("user_display_name");
            editor.remove("user_avatar");
            editor.apply();

            // reloadContent runs before goHome; goHome replaces this screen with HomeActivity
            // after 340 ms.
            reloadContent();

            goHome();
        }
    }

    private void loginWithFacebook(com.facebook.AccessToken accessToken) {
        // A stored user skips the request, and with no network only a log line is written. Neither
        // case shows a dialog or feedback to the user.
        if (AuthHelper.isLoggedIn(this)) {
            Logger.debug(TAG, "User already connected");
        } else if (ApiUrls.isNetworkAvailable(this)) {
            Logger.debug(TAG, "Facebook session is open");

            loadingDialog = new LoginInProgressDialogFragment();
            loadingDialog.setCancelable(false);
            loadingDialog.show(getSupportFragmentManager(), loadingDialogTag);

            Map<String, String> params = new HashMap<>();
            // Posts the access token to login/facebook. The response must carry id, displayName
            // and avatar; getInt and getString throw JSONException when a field is missing.
            params.put("access_token", accessToken.getToken() + "==");
            HttpClient client = new HttpClient(BaseActivity.this, new HttpClient.ResponseCallback() {
                @Override
                public void onSuccess(JSONObject response) throws JSONException {
                    SharedPreferences preferences = AuthHelper.getPreferences(BaseActivity.this);
                    SharedPreferences.Editor editor = preferences.edit();
                    editor.putInt("user_id", response.getInt("id"));
                    editor.putString("user_display_name", response.getString("displayName"));
                    editor.putString("user_avatar", response.getString("avatar"));
                    // commit writes synchronously, before the snackbar reads the display name back
                    // through AuthHelper.
                    editor.commit();
                    loadingDialog.dismiss();

                    showConnectedSnackbar();

                    reloadContent();

                    // Runs the action kept by requestLogin with a null view, then clears it so a
                    // later login does not repeat it.
                    if (loginRetryAction != null) {
                        loginRetryAction.onClick(null);
                        loginRetryAction = null;
                    }
                }

                @Override
                public void onError(com.android.volley.VolleyError error) {
                    // The progress dialog is non-cancelable, so it must be dismissed here as well,
                    // or it would block the screen.
                    loadingDialog.dismiss();
                    showApiError();
                }
            });

            String url = ApiUrls.buildUrl("login/facebook");
            client.post(url, params);
        } else {
            Logger.debug(TAG, "No connection");
        }
    }

    protected void showConnectedSnackbar() {
        String displayText = getResources().getString(R.string.base_activity_connected_as, AuthHelper.getUserDisplayName(this));
        Snackbar.make(findViewById(android.R.id.content), displayText, Snackbar.LENGTH_LONG).show();

        // The profile rows exist only with a drawer.
        if (drawerLayout != null) {
            updateProfileSection();
        }
    }

    /**
     * Called when a login or logout changes the user, so that user-dependent content is loaded
     * again. Does nothing by default.
     */
    protected void reloadContent() {
    }

    /**
     * A change could not be saved on the server: tells the user and loads the content again.
     */
    public void refreshData() {
        showApiError();
        reloadContent();
    }

    /**
     * Uses the toolbar as the action bar, below the status bar when usesToolbarPadding says so.
     */
    protected void setupToolbar(Toolbar toolbar) {
        setSupportActionBar(toolbar);

        // Looks up the system's status_bar_height dimension by name. A result of 0 means it was
        // not found, and the padding is then skipped.
        int statusBarHeightId = getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (usesToolbarPadding() && toolbar != null && statusBarHeightId > 0) {
            // Only the top padding changes, to the status bar height; left, right and bottom keep
            // their current values.
            toolbar.setPadding(toolbar.getPaddingLeft(), getResources().getDimensionPixelSize(statusBarHeightId),
                    toolbar.getPaddingRight(), toolbar.getPaddingBottom());
        }
    }

    /**
     * Screens drawn under the status bar override this to return true. The default is false.
     */
    protected boolean usesToolbarPadding() {
        return false;
    }

    public void showApiError() {
        // Long snackbar used for failed server requests, including login and refreshData.
        Snackbar.make(findViewById(android.R.id.content), R.string.api_request_task_an_error_has_occured, Snackbar.LENGTH_LONG).show();
    }

    public Handler getHandler() {
        // Null until onCreate has run.
        return handler;
    }

    public Tracker getTracker() {
        return tracker;
    }

    /**
     * Returns true when Google Play services are available.
     */
    protected boolean checkPlayServices() {
        if ("debug".equals("release")) {
            return true;
        }
        final int PLAY_SERVICES_RESOLUTION_REQUEST = 9000;
        com.google.android.gms.common.GoogleApiAvailability availability = com.google.android.gms.common.GoogleApiAvailability.getInstance();
        int resultCode = availability.isGooglePlayServicesAvailable(this);

        // Both failure paths return false. A resolvable error shows a non-cancelable dialog with
        // request code 9000; any other error logs and finishes the activity.
        if (resultCode != ConnectionResult.SUCCESS) {
            if (availability.isUserResolvableError(resultCode)) {
                Dialog dialog = availability.getErrorDialog(this,
                        resultCode,
                        PLAY_SERVICES_RESOLUTION_REQUEST);

                dialog.setCancelable(false);
                dialog.show();
            } else {
                Logger.info(TAG, "This device is not supported.");
                finish();
            }
            return false;
        }
        return true;
    }
}
