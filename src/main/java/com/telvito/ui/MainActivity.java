/*
 * Hosts the home screen: a toolbar with a navigation drawer, four tabbed fragments in a ViewPager,
 * a search box and ads. onCreate sets up the views in order (toolbar, tabs, drawer). It then reads
 * an optional category extra into the static category field and fills the drawer's category group
 * from the local database, or from a network request when the database has none. The static
 * category decides titles and back behaviour, and null means the unfiltered home screen. Choosing
 * a category or Home starts a new MainActivity and finishes this one, and ad loading starts only
 * after the AppLovin SDK reports that it is initialized.
 */
package com.telvito.ui;

import android.app.SearchManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TabHost;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatAutoCompleteTextView;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.MenuItemCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;
import androidx.lifecycle.ProcessLifecycleOwner;
import androidx.viewpager.widget.ViewPager;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdListener;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.ads.MaxAdView;
import com.applovin.mediation.ads.MaxAppOpenAd;
import com.applovin.sdk.AppLovinSdk;
import com.applovin.sdk.AppLovinSdkConfiguration;
import com.google.android.material.navigation.NavigationView;
import com.google.android.material.tabs.TabLayout;
import com.telvito.R;
import com.telvito.app.StatusForAll;
import com.telvito.entity.Category;
import com.telvito.events.OnRequestCategories;
import com.telvito.network.GetCategories;
import com.telvito.ui.fragments.FragmentHot;
import com.telvito.ui.fragments.FragmentKeywords;
import com.telvito.ui.fragments.FragmentNews;
import com.telvito.ui.fragments.FragmentRandomic;
import com.telvito.utils.AppRater;
import com.telvito.utils.Constants;
import com.telvito.utils.MoneyMaker;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import tourguide.tourguide.Overlay;
import tourguide.tourguide.ToolTip;
import tourguide.tourguide.TourGuide;

public class MainActivity extends AppCompatActivity implements
        SearchView.OnQueryTextListener, TabHost.OnTabChangeListener, NavigationView.OnNavigationItemSelectedListener {

	/**
	 * Static, so it is shared by every instance; setupCategory resets it on each create, so the
	 * newest MainActivity decides its value.
	 */
	public static Category category = null;
	private Toolbar toolbar = null;
	public SearchView searchView = null;
	private ViewPager viewPager = null;
	private  TabLayout tabLayout = null;
	public ActionBarDrawerToggle mDrawerToggle;
	public DrawerLayout mDrawerLayout;
	public LinearLayout categoryListView;
	private TourGuide mTourGuideHandler;
	public ArrayList<Category> categories;
	private NavigationView navigationView = null;
	FragmentNews fragmentNews;
	FragmentHot fragmentHot;
	FragmentRandomic fragmentRandomic;
	FragmentKeywords fragmentKeywords;
	private MaxAdView adView;
	private AppOpenManager appOpenManager;
	/**
	 * Read once when the fixed-rate timer is scheduled, giving a period of 3 × 60000 = 180000 ms.
	 */
	private int adInterval = 3;
	private Timer timerObj;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main_2);
		// Called here and again inside the SDK initialization callback below.
		StatusForAll.getInstance().loadAd(this);

		toolbar = findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);
		// Must run before setupWithViewPager so that viewPager is assigned and already has its
		// adapter.
		startTabs();

		tabLayout = findViewById(R.id.tabs);
		tabLayout.setupWithViewPager(viewPager);
		navigationView = findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);


		MoneyMaker.showBanner(this);

        // Package lookups run on a background thread and store their results in static flags on
        // StatusForAll; nothing in onCreate waits for them.
        new Thread(new Runnable() {
            @Override
            public void run() {
                StatusForAll.WHATSAPP_INSTALLED = StatusForAll.isPackageInstalled("com.whatsapp", MainActivity.this);
                StatusForAll.FACEBOOK_INSTALLED = StatusForAll.isPackageInstalled("com.facebook.katana", MainActivity.this);
                StatusForAll.VK_INSTALLED = StatusForAll.isPackageInstalled("com.vkontakte.android", MainActivity.this);
                StatusForAll.INSTAGRAM_INSTALLED = StatusForAll.isPackageInstalled("com.instagram.android", MainActivity.this);
            }
        }).start();

        // Sets the static category for this intent before the rater check below, which depends on
        // it.
        setupCategory();

		createDrawer();
		loadCategories();

		// Only the unfiltered home screen counts toward the app rating prompt.
		if ( category == null) {
			AppRater.app_launched(this);
		}

		// On first use a click-to-dismiss tooltip is anchored on the toolbar's navigation button;
		// tapping the overlay or opening the drawer (closeGuide) removes it.
		if ( StatusForAll.isFirstAppUse() ) {

            String welcome = getString(R.string.tip_welcome);
            String info = getString(R.string.tip_topics);

            mTourGuideHandler = TourGuide.init( this  );
            mTourGuideHandler.with( TourGuide.Technique.Click );
            ToolTip toolTip = new ToolTip();
            toolTip.setTitle(welcome);
            toolTip.setDescription(info);
            mTourGuideHandler.setToolTip(toolTip);
            Overlay overlay = new Overlay();
            overlay.setOnClickListener( new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    MainActivity.this.mTourGuideHandler.cleanUp();
                }
            });
            overlay.disableClick(false);
            mTourGuideHandler.setOverlay( overlay );

            mTourGuideHandler.playOn( getNavButtonView(toolbar) );

		}


		AppLovinSdk.getInstance( this ).setMediationProvider( "max" );
		// All ad setup happens in this callback, so appOpenManager, adView and timerObj stay null
		// until the SDK finishes initializing; onDestroy null-checks them for that reason.
		AppLovinSdk.initializeSdk( this, new AppLovinSdk.SdkInitializationListener() {
			@Override
			public void onSdkInitialized(final AppLovinSdkConfiguration configuration)
			{
				// AppLovin SDK is initialized, start loading ads
				appOpenManager = new AppOpenManager( MainActivity.this  );
				StatusForAll.getInstance().loadAd(MainActivity.this);
				// Banner
				adView = findViewById( R.id.adGarrido );
				adView.loadAd();

				timerObj = new Timer();
				// An initial delay of 0 shows an interstitial at once and then once per period;
				// TimerTask runs on the timer's own thread, so the show call is posted to the UI
				// thread.
				timerObj.scheduleAtFixedRate( new TimerTask() {
					public void run() {
						runOnUiThread( new Runnable() {
							@Override
							public void run() {
								adInterval = 10;
								StatusForAll.getInstance().showIntersticial(MainActivity.this);
							}
						});
					}
				}, 0, adInterval * DateUtils.MINUTE_IN_MILLIS);
			}
		});

	}

	/**
	 * Reads Toolbar's private navigation-button field through reflection; it logs the stack trace
	 * and returns null if the field cannot be found or read.
	 */
	private ImageButton getNavButtonView( Toolbar toolbar ){
		try {
			Field f = Toolbar.class.getDeclaredField("mNavButtonView");
			f.setAccessible(true);
			return (ImageButton) f.get(toolbar);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	@Override
	protected void onStop() {
		super.onStop();

		// Each of the four tab fragments unregisters its receiver when the activity stops;
		// exceptions are swallowed so that a failure in one does not skip the others.
		if ( fragmentHot != null ) {
			try {
				fragmentHot.unregisterReceiver();
			} catch ( Exception ignored ){

			}
		}

		if ( fragmentKeywords != null ) {
			try {
				fragmentKeywords.unregisterReceiver();
			} catch ( Exception ignored ){

			}
		}

		if ( fragmentNews != null ) {
			try {
				fragmentNews.unregisterReceiver();
			} catch ( Exception ignored ){

			}
		}

		if ( fragmentRandomic != null ) {
			try {
				fragmentRandomic.unregisterReceiver();
			} catch ( Exception ignored ){

			}
		}

	}

	/**
	 * Ends the interstitial timer and the app-open observer that the SDK callback started, so
	 * neither outlives this activity.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if ( timerObj != null ) {
			timerObj.cancel();
		}
		if ( appOpenManager != null ) {
			ProcessLifecycleOwner.get().getLifecycle().removeObserver(appOpenManager);
		}
	}

	@Override
	public void onBackPressed() {

		// On the home screen, back goes to AppRater first and otherwise asks to confirm exit;
		// inside a category it opens a fresh unfiltered MainActivity rather than returning through
		// the back stack.
		if ( category == null ) {

			if ( !AppRater.onBackPressed(MainActivity.this) ) {
				alertExitApp();
			}

		} else {

			// This intent has no category extra, so setupCategory in the new instance leaves
			// category null.
			Intent intent = new Intent(getBaseContext(), MainActivity.class);
			startActivity(intent);
			finish();

		}
	}

	private void alertExitApp(){

		AlertDialog.Builder alert  = new AlertDialog.Builder( MainActivity.this  );
		alert.setTitle(R.string.label_exit);
		alert.setMessage(R.string.alert_exit);

		alert.setPositiveButton(R.string.label_yes, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
				finish();
			}
		});

		alert.setNegativeButton(R.string.label_no, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
				dialog.dismiss();
			}
		});

		alert.create().show();

	}

	/**
	 * Runs the framework's default back handling, bypassing the exit dialog and the category logic
	 * in onBackPressed.
	 */
	public void pressBackButton() {
			super.onBackPressed();
	}

    /**
     * Clears the static category first, so an intent without the extra gives the home screen even
     * if an earlier instance had set a category.
     */
    public void setupCategory()
    {
        category  = null;
        Bundle extras = getIntent().getExtras();
        if (extras != null) {

            category = (Category) extras.get("category");

            if ( category != null ) {
                setTitle( category.getCategoryName() );
            }

        }
    }

	/**
	 * Uses the cached categories for the current language; when none are cached it fetches them,
	 * stores them, and then fills the drawer from the database. A failed fetch leaves the drawer's
	 * category group empty.
	 */
	public void loadCategories()
	{
		this.categories = StatusForAll.getDatabase().getCategoryCollectionByLanguage(Constants.getLanguage());
		if ( (categories == null) || (categories.size() == 0 ) )
		{
			GetCategories getCategories = new GetCategories(this);
			getCategories.setOnRequestCategoriesListener(new OnRequestCategories() {
				@Override
				public void onReady(ArrayList<Category> categories)
				{
					StatusForAll.getDatabase().setCategories(categories);
					showCategories();
				}
				@Override
				public void onFail() {
				}
			});

			getCategories.execute();
		}
		else
		{
			// When categoryListView has been set, the drawer is not filled here.
			if ( categoryListView != null )
			{
				return;
			}

			showCategories();
		}
	}

	public void showCategories()
	{
		// Re-reads from the database instead of using the network result, so the list is what
		// setCategories stored, filtered by the current language.
		this.categories = StatusForAll.getDatabase().getCategoryCollectionByLanguage(Constants.getLanguage());

		// A null tint keeps the category drawables in their own colours.
		navigationView.setItemIconTintList(null);

		for ( Category category: categories )
		{
			// Each category becomes a menu item whose item id is its category id;
			// onNavigationItemSelected matches taps on that id.
			MenuItem menuItem = navigationView.getMenu().add(
					R.id.groupCategories,
					category.getCategoryId(),
					0, category.getCategoryName()
			);
			// The icon is looked up by name, e.g. category id 7 gives cat_7; getIdentifier returns
			// 0 when no such drawable exists.
			int idIcon = getResources().getIdentifier( "cat_" + category.getCategoryId() , "drawable", getApplicationInfo().packageName );
			menuItem.setIcon( idIcon );
		}
	}

	public void startTabs() {
		viewPager = findViewById(R.id.viewpager);
		viewPager.removeAllViews();
		viewPager.removeAllViewsInLayout();
		setupViewPager(viewPager);
	}

	/**
	 * Tabs appear in insertion order: news, hot, randomic, then popular keywords. The fragment
	 * fields are kept so that onStop can unregister their receivers.
	 */
	private void setupViewPager(ViewPager viewPager) {

		ViewPagerAdapter adapter = new ViewPagerAdapter(getSupportFragmentManager());
		fragmentNews = new FragmentNews();
		fragmentHot = new FragmentHot();
		fragmentRandomic = new FragmentRandomic();
		fragmentKeywords = new FragmentKeywords();

		adapter.addFragment(fragmentNews, getString(R.string.tab_news) );
		adapter.addFragment(fragmentHot, getString(R.string.tab_hot) );
		adapter.addFragment(fragmentRandomic, getString(R.string.tab_randomic) );
		adapter.addFragment(fragmentKeywords, getString(R.string.menu_popular) );

		viewPager.setAdapter(adapter);

	}

	/**
	 * Holds fragments and titles in two parallel lists indexed by page position; addFragment
	 * appends to both, so the lists stay the same length.
	 */
	class ViewPagerAdapter extends FragmentPagerAdapter {
		private final List<Fragment> mFragmentList = new ArrayList<>();
		private final List<String> mFragmentTitleList = new ArrayList<>();

		public ViewPagerAdapter(FragmentManager manager) {
			super(manager);
		}

		@Override
		public Fragment getItem(int position) {
			return mFragmentList.get(position);
		}

		@Override
		public int getCount() {
			return mFragmentList.size();
		}

		public void addFragment(Fragment fragment, String title) {
			mFragmentList.add(fragment);
			mFragmentTitleList.add(title);
		}

		@Override
		public CharSequence getPageTitle(int position) {
			return mFragmentTitleList.get(position);
		}
	}

	@Override
	public void onTabChanged( String tabId ) {

	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	public void createDrawer()
	{
		this.mDrawerLayout = findViewById(R.id.drawer_layout);

		// The toolbar must already be assigned, because the toggle attaches its drawer button to
		// it.
		this.mDrawerToggle = new ActionBarDrawerToggle( this, mDrawerLayout, toolbar,
				R.string.drawer_open, R.string.drawer_close) {

			@Override
			public void onDrawerClosed(View drawerView) {
				super.onDrawerClosed(drawerView);
				MainActivity.this.onDrawerClosed();
			}

			@Override
			public void onDrawerOpened(View drawerView) {
				super.onDrawerOpened(drawerView);
				MainActivity.this.onDrawerOpened();
				// Opening the drawer also dismisses the first-use tooltip that points at the
				// drawer button.
				closeGuide();
			}

		};

		mDrawerLayout.setDrawerListener(mDrawerToggle);
		mDrawerToggle.syncState();
	}

	public void closeGuide()
	{
		// Does nothing when no tour was started; errors from cleanUp are ignored.
		if ( this.mTourGuideHandler != null ) {
			try {
				this.mTourGuideHandler.cleanUp();
			} catch ( Exception ignored  ){}
		}
	}

	public void onDrawerClosed()
	{
		// Restores the title that onDrawerOpened replaced with the app name.
		if ( category == null   )
		{
			setTitle( R.string.app_name );
		}
		else
		{
			setTitle( category.getCategoryName() );
		}
	}


	public void onDrawerOpened(){
		setTitle(R.string.app_name);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.main, menu);

		SearchManager searchManager = (SearchManager) getSystemService(Context.SEARCH_SERVICE);

		MenuItem searchItem = menu.findItem(R.id.action_search);

		searchView = (SearchView) MenuItemCompat.getActionView(searchItem);
		searchView.setSearchableInfo(searchManager.getSearchableInfo(getComponentName()));

		AppCompatAutoCompleteTextView autoCompleteTextView = searchView.findViewById(R.id.search_src_text);

		// Failures while setting the dropdown background are ignored, for example a null text view
		// when the id is not found.
		try
		{
			autoCompleteTextView.setDropDownBackgroundResource(R.drawable.background_card);
		}
		catch ( Exception e ){}

		searchView.setQueryHint( getString(R.string.label_search) );
		searchView.setOnQueryTextListener(this);

		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		// Lets the drawer toggle handle the navigation-button tap first.
		if (mDrawerToggle.onOptionsItemSelected(item)) {
			return true;
		}

		return super.onOptionsItemSelected(item);

	}

	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
		// Sync the toggle state after onRestoreInstanceState has occurred.
		mDrawerToggle.syncState();
	}

	@Override
	public boolean onQueryTextSubmit(String keywords) {

		// Returning false for null lets the SearchView run its default action; any other text,
		// including empty, opens SearchActivity with it under the keyword extra.
		if ( keywords == null ) {
			return false;
		}

		Intent intent = new Intent(getBaseContext(), SearchActivity.class);
		intent.putExtra("keyword", keywords);
		startActivity(intent);

		return true;
	}

	@Override
	public boolean onQueryTextChange(String keywords) {
		// Returning false leaves suggestion handling to the SearchView.
		return false;
	}

	public void closeDrawers() {
		if ( this.mDrawerLayout == null) {
			return;
		}

		try
		{
			// closeDrawers closes every drawer, and closeDrawer(START) targets the start-side one;
			// any exception, such as no drawer at that gravity, is ignored.
			this.mDrawerLayout.closeDrawers();
			this.mDrawerLayout.closeDrawer(Gravity.START);
		} catch ( Exception ignored ) {
			// ignore
		}

	}

    @Override
    public boolean onNavigationItemSelected(MenuItem item)
    {

    	int itemId = item.getItemId();

    	// Category items are matched by id against the cached list; a match starts a new
    	// MainActivity with that category and finishes this one. The tap counts as handled even
    	// when no id matches.
    	if( item.getGroupId() == R.id.groupCategories)
		{

			Log.e("CATEG", "CATEG");
			for ( Category category : categories )
			{
				if ( category.getCategoryId() == itemId )
				{
					closeDrawers();
					Intent intent = new Intent(getBaseContext(), MainActivity.class);
					intent.putExtra("category", category);
					startActivity(intent);
					finish();
					break;
				}
			}

			return true;
		}



        // The remaining items are fixed drawer entries, and each one closes the drawer first; only
        // Home finishes this activity, since it starts MainActivity without a category.
        switch ( itemId )
		{
			case R.id.btPopular:
				closeDrawers();
				startActivity(new Intent(getBaseContext(), KeywordsActivity.class) );
				break;

			case R.id.btRate:
				closeDrawers();
				// Opens this package's store listing through a market: URI.
				startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + getPackageName())));
				break;

			case R.id.btShare:
				closeDrawers();
				Intent sendIntent = new Intent();
				sendIntent.setAction(Intent.ACTION_SEND);
				sendIntent.setType("text/plain");
				// The same share text fills the body, subject and title.
				sendIntent.putExtra(Intent.EXTRA_TEXT, StatusForAll.getShareText());
				sendIntent.putExtra(Intent.EXTRA_SUBJECT, StatusForAll.getShareText());
				sendIntent.putExtra(Intent.EXTRA_TITLE, StatusForAll.getShareText());
				startActivity(Intent.createChooser(sendIntent, getResources().getString(R.string.title_share_using)));
				break;

			case R.id.btHome:
				closeDrawers();
				startActivity(new Intent(getBaseContext(), MainActivity.class));
				finish();
				break;

			case R.id.btFavorites:
				closeDrawers();
				startActivity(new Intent(getBaseContext(), FavoritesActivity.class));
				break;

			case R.id.btGallery:
				closeDrawers();
				startActivity(new Intent(getBaseContext(), GaleryActivity.class));
				break;

			case R.id.btUpload:
				closeDrawers();
				startActivity(new Intent(getBaseContext(), SendActivity.class));
				break;

		}

        // Ids that match no case still return true, which marks the item as selected.
        return true;
    }

	/**
	 * Shows an app-open ad whenever the whole process comes to the foreground, not just this
	 * activity. Each instance registers its own observer with ProcessLifecycleOwner, and
	 * MainActivity.onDestroy removes it.
	 */
	public class AppOpenManager
			implements LifecycleObserver, MaxAdListener
	{

		private Context context;
		private MaxAppOpenAd appOpenAd;

		public AppOpenManager(Context myContext)
		{
			// Register lifecycle observer
			ProcessLifecycleOwner.get().getLifecycle().addObserver(this);
			context = myContext;
			// Create the app open ad unit and attach listeners
			appOpenAd = new MaxAppOpenAd( "YOUR_AD_UNIT_ID", context );
			appOpenAd.setListener(this);
			appOpenAd.loadAd();
		}

		private void showAdIfReady()
		{
			// Returns without doing anything until the ad exists and the SDK is initialized.
			if ( appOpenAd == null || !AppLovinSdk.getInstance( context ).isInitialized() )
			{
				return;
			}

			if ( appOpenAd.isReady() )
			{
				appOpenAd.showAd();
			}
			else
			{
				// An ad that is not ready starts a load instead, so a later foreground event can
				// show it.
				appOpenAd.loadAd();
			}
		}

		// LifecycleObserver method that shows the app open ad when the app moves to foreground
		@OnLifecycleEvent( Lifecycle.Event.ON_START )
		public void onStart() {
			showAdIfReady();
		}

		/* MaxAdListener */
		@Override
		public void onAdLoaded(final MaxAd ad) {
		}

		@Override
		public void onAdLoadFailed(final String adUnitId, final MaxError error)
		{

		}

		@Override
		public void onAdDisplayFailed(final MaxAd ad, final MaxError error)
		{
			// App open ad failed to display, load the next ad
			appOpenAd.loadAd();
		}

		@Override
		public void onAdDisplayed(final MaxAd ad) {}

		@Override
		public void onAdClicked(final MaxAd ad) {}

		@Override
		public void onAdHidden(final MaxAd ad) {
			// App open ad is hidden. Pre-load the next ad
			appOpenAd.loadAd();
		}

	}
}
