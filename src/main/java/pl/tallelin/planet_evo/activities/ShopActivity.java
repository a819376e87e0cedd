/*
 * Shows the gem and background shop. It loads energy and reserve into a bare GameEngine and the
 * balance into SaveData, then lists seven fixed ShopItems: three gem packs and four 20-or-30-gem
 * unlocks. Gem-pack purchases go through PurchaseGemsActivity using the pack type as request code,
 * and a RESULT_OK result adds 10, 40 or 120 gems to the balance. The displayed gem total is always
 * reserve plus balance. The activity also binds the Play billing service, and going back
 * relaunches MainActivity, resuming play immediately when the shop was opened from a game.
 */
package pl.tallelin.planet_evo.activities;

import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.telephony.TelephonyManager;
import android.view.WindowManager;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.vending.billing.IInAppBillingService;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

import pl.tallelin.billing.PurchaseGemsActivity;
import pl.tallelin.planet_evo.Amount;
import pl.tallelin.planet_evo.BaseActivity;
import pl.tallelin.planet_evo.GameEngine;
import pl.tallelin.planet_evo.MusicManager;
import pl.tallelin.planet_evo.R;
import pl.tallelin.planet_evo.SaveData;
import pl.tallelin.planet_evo.analytics.EventTracker;

public class ShopActivity extends BaseActivity {


	IInAppBillingService billingService;
	ServiceConnection billingConnection = new ShopServiceConnection(this);

	/**
	 * The index of this array is the background id. Index 0 has no key, and indices 1 to 3 match
	 * the inventory flags checked in onCreate.
	 */
	public static final String[] BACKGROUND_KEYS = { null, "bg2", "bg1", "bg3" };

	GameEngine playerData;
	SaveData inventory;

	
	ShopItem[] shopItems = {
			new ShopItem(R.drawable.gems1, R.string.gems, R.string.ten_gems, R.string.empty, 10, 0),
			new ShopItem(R.drawable.gems2, R.string.more_gems, R.string.fourty_gems, R.string.empty, 40, 0),
			new ShopItem(R.drawable.gems3, R.string.even_more_gems, R.string.one_houdred_twenty_gems, R.string.empty, 120, 0),
			new ShopItem(R.drawable.bg2_icon, R.string.strange_bubbles_bg, R.string.costs_20_gems,
					R.string.make_bubble_appear, 0, 0),
			new ShopItem(R.drawable.bg1_icon, R.string.fancy_clouds_bg, R.string.costs_20_gems,
					R.string.make_background_fancy, 0,0 ),
			new ShopItem(R.drawable.bg3_icon, R.string.round_clouds_bg, R.string.costs_20_gems,
					R.string.own_it_select_to_use_it, 0,0 ),
			new ShopItem(R.drawable.no_ads, R.string.disable_advertisement, R.string.costs_30_gems,
						R.string.empty, 0,0 )
								
									};	

	TextView gemsText;
	TextView counterText;

	private AdView bannerAd;
	protected Handler uiHandler2 = new Handler();
	boolean isFromGame;
	ListView shopList;
	int levelIndex;
	
	@Override
	public boolean isAdsEnabled() {
		
		return  !isLargeScreen();
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		isFromGame = getIntent().getBooleanExtra("is_from_game", false);
		levelIndex = getIntent().getIntExtra("level_index", 0);
		playerData = new GameEngine();
		// A missing or unreadable save leaves playerData with its default energy and reserve. The
		// error is only printed.
		if (hasSaveFile()) {
			try {
				playerData.loadEnergy(openSaveInput());
			} catch (Exception e) {
				e.printStackTrace();
			}

		}

		inventory = new SaveData();
		inventory.load(this);

		setContentView(R.layout.activity_shop);

		
		// A banner is added only when SaveData.isEnabled() is false, and onResume, onPause and
		// onDestroy all check it for null.
		if (!inventory.isEnabled()) {
			bannerAd = new AdView(this);
			bannerAd.setAdSize(AdSize.BANNER);
			bannerAd.setAdUnitId("YOUR_BANNER_AD_UNIT_ID");
			TelephonyManager tm = (TelephonyManager) getBaseContext().getSystemService(
					Context.TELEPHONY_SERVICE);
			AdRequest adRequest = new AdRequest.Builder().build();

			bannerAd.loadAd(adRequest);

			RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
					RelativeLayout.LayoutParams.WRAP_CONTENT);
			layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
			((RelativeLayout) findViewById(R.id.ad_container)).addView(bannerAd,layoutParams);
		}

		gemsText = (TextView) findViewById(R.id.gems);
		counterText = (TextView) findViewById(R.id.counter);

		findViewById(R.id.close_button).setOnClickListener(new ShopCloseListener(this));

		// Mark already owned backgrounds (shop entries 3..5)
		for (int i = 1; i < BACKGROUND_KEYS.length; i++) {
			if (inventory.isFlagSet(i)) {
				shopItems[i + 3 - 1].setOwned(true);
			}
		}
		shopList = (ListView) findViewById(R.id.shop_list);
		ShopItemAdapter adapter = new ShopItemAdapter(this, this, R.layout.shop_item, shopItems);
		shopList.setAdapter(adapter);
		shopList.setOnItemClickListener(new ShopItemClickListener(this));

		refreshCounters();

		Intent serviceIntent = new Intent(
				"com.android.vending.billing.InAppBillingService.BIND");
		serviceIntent.setPackage("com.android.vending");
		bindService(serviceIntent, billingConnection, Context.BIND_AUTO_CREATE);

	}

	@Override
	public void onDestroy() {
		super.onDestroy();

		// Unbinds only when billingService has been set, which is the service connection's job.
		if (billingService != null) {
			unbindService(billingConnection);
		}
		if (bannerAd != null) {
			bannerAd.destroy();
		}
	}

	final Amount getBackgroundPrice() {
		return new Amount(20.0);
	}

	/**
	 * Index 0 is always buyable. Indices 1 to 3 need reserve plus balance of at least 20; for
	 * example, 5 reserve plus 15 balance gives 20, which passes. Any other index returns false.
	 */
	protected boolean canBuyItem(int idx) {
		switch (idx) {
		case 0:
			return true;
		case 1:

			return new Amount(playerData.getReserve().getValue()
					+ inventory.getBalance().getValue()).isAtLeast(getBackgroundPrice());

		case 2:

			return new Amount(playerData.getReserve().getValue()
					+ inventory.getBalance().getValue()).isAtLeast(getBackgroundPrice());
		case 3:

			return new Amount(playerData.getReserve().getValue()
					+ inventory.getBalance().getValue()).isAtLeast(getBackgroundPrice());

		default:

			return false;

		}

	}

	/**
	 * Unknown indices return an empty title.
	 */
	protected String getItemTitle(int idx) {
		String title = "";

		switch (idx) {

		case 0:
			title = getString(R.string.plain_empty);
			break;
		case 1:
			title = getString(R.string.strange_bubbles);
			break;
		case 2:
			title = getString(R.string.fancy_clouds);
			break;

		case 3:
			title = getString(R.string.round_clouds);
			break;

		}

		return title;
	}

	final void saveEnergyAndReserve() {
		// The whole current save is read into memory before the output is opened, so copyState
		// receives the old contents as a separate stream while the new save is being written. A
		// failure at either stage is only printed.
		try (DataInputStream is = openSaveInput()) {
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			byte[] buf = new byte[512];
			int readBytes;
			while ((readBytes = is.read(buf)) != -1) {
				baos.write(buf, 0, readBytes);
			}
			try (DataOutputStream out = createSaveOutput()) {
				playerData.copyState(out, new DataInputStream(new ByteArrayInputStream(baos.toByteArray())) );
		   	} catch (Exception e) {
				e.printStackTrace();
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	

	final void refreshCounters() {

		counterText.setText(GameEngine.formatAmount(playerData.getEnergy()));
		// The gem label shows reserve and balance summed, the same total that canBuyItem checks.
		gemsText.setText(GameEngine.formatAmount(new Amount(playerData.getReserve().getValue()
				+ inventory.getBalance().getValue())));
	}

	@Override
	protected void keepScreenOn() {
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

	}

	@Override
	protected void releaseScreenOn() {
		getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

	}

	@Override
	protected void onResume() {
		super.onResume();
		if (isMusicEnabled()) {
			MusicManager.playMusic(this, 3);
		}

		if (bannerAd != null) {
			bannerAd.resume();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		MusicManager.pauseAll();

		if (bannerAd != null) {
			bannerAd.pause();
		}

	}

	void openPurchase(int type) {
		Intent probaB = new Intent(this, PurchaseGemsActivity.class);
		probaB.putExtra("purchasetype", type);
		// The purchase type doubles as the request code, so onActivityResult tells the packs apart
		// by rcode.
		startActivityForResult(probaB, type);
	}

	@Override
	public void onActivityResult(int rcode, int resultcode, Intent data) {
		super.onActivityResult(rcode, resultcode, data);
		// Each of the three request codes grants its pack's count only on RESULT_OK, and any other
		// result shows the purchase error. Request codes matching none of them are ignored.
		if (234521625 == rcode) {
			if (RESULT_OK == resultcode) {
				addGems(10);
			} else {
				showPurchaseError();
			}

		} else if (23477625 == rcode) {
			if (RESULT_OK == resultcode) {

				addGems(40);

			} else {
				showPurchaseError();
			}

		} else if (234221625 == rcode) {

			if (RESULT_OK == resultcode) {
				addGems(120);
			} else {
				showPurchaseError();
			}
		}
	}

	private void addGems(int count) {
		// The balance is saved before the counters are redrawn and the dialog shown, so the gems
		// are stored even if the UI step fails.
		inventory.getBalance().add(new Amount(count));
		inventory.save(this);
		refreshCounters();
		EventTracker.sendDialogEventWithValue(this, "CONGRATULATIONS", Long.valueOf(count));
		showTextDialog(getString(R.string.congratulations),
				String.format(getString(R.string.gems_added), count));

	}

	private void showPurchaseError() {
		showMessage(R.string.oops, R.string.purchase_problem);
	}

	@Override
	public void onBackAction() {

		showPromo();
		
		Intent intent = new Intent(this, MainActivity.class);
		// start_immediate makes MainActivity skip its menu and call continueGame in onResume.
		if (isFromGame) {
			intent.putExtra("start_immediate", true);
		}
		
		startActivity(intent);
		finish();
	}

	@Override
	protected String getScreenName() {
	      
		// The level is appended to the screen name, for example "SHOP3" for level 3.
		return "SHOP" + levelIndex;
	}

	@Override
	protected boolean isTitleBarHidden() {
		
		return false;
	}
}
