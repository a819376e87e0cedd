/*
 * Each test drives the shop screen from a menu: game() builds a MainActivity whose gems are split
 * between the live game's reserve and the stored SaveData balance, and openShop or shopStartedBy
 * then takes the ShopActivity it started. rows renders every list row as text, and tap clicks a
 * row and returns the text of the dialog that opens. closeAndLookAtPlanet leaves the shop and
 * names the background by matching the planet's bitmap against the bundled assets. buyPack runs
 * the purchase activity and passes its result back. The billing paid flag is static, so unpaid()
 * clears it after every test.
 */
package pl.tallelin.planet_evo.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import java.lang.reflect.Field;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

import com.android.vending.billing.BillingService;

import pl.tallelin.billing.PurchaseGemsActivity;
import pl.tallelin.planet_evo.Amount;
import pl.tallelin.planet_evo.BaseActivity;
import pl.tallelin.planet_evo.GameEngine;
import pl.tallelin.planet_evo.PlanetView;
import pl.tallelin.planet_evo.R;
import pl.tallelin.planet_evo.SaveData;
import pl.tallelin.planet_evo.Screens;
import pl.tallelin.planet_evo.render.WheelItem;

/**
 * The shop: opening it, backgrounds, disabling ads, gem packs through the billing stand-in, and
 * leaving it.
 */
@RunWith(RobolectricTestRunner.class)
public class ShopTest {

	@After
	public void unpaid() {
		// Without this, a test that set paid would make purchases in later tests succeed.
		BillingService.setPaid(false);
	}

	/** A fresh game holding the given gems: reserve in the game's save, the rest stored. */
	static ActivityController<MainActivity> game(double reserve, double stored) {
		ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
		main.get().gameView.getReserve().set(new Amount(reserve));
		// The shop shows the reserve and the stored balance together, so game(15, 30) shows 45.00.
		store(main.get(), stored);
		return main;
	}

	static void store(Activity activity, double gems) {
		SaveData data = new SaveData();
		// Load, add, save: the gems are added to whatever balance is already stored rather than
		// replacing it.
		data.load(activity);
		data.getBalance().add(new Amount(gems));
		data.save(activity);
	}

	/** Presses Shop; the menu is paused and left as the system does when the shop starts. */
	static ShopActivity openShop(ActivityController<MainActivity> main) throws Exception {
		main.get().findViewById(R.id.go_to_shop).performClick();
		// The menu's lifecycle is ended only after the click, since the click is what queues the
		// shop start.
		main.pause().stop().destroy();
		return shopStartedBy(main.get());
	}

	/**
	 * Used with a menu reached through Screens.next, with no controller to move through the
	 * lifecycle.
	 */
	static ShopActivity openShop(MainActivity main) throws Exception {
		main.findViewById(R.id.go_to_shop).performClick();
		return shopStartedBy(main);
	}

	static ShopActivity shopStartedBy(MainActivity main) throws Exception {
		ShopActivity shop = Screens.next(main);
		Screens.idle();
		Screens.print(shop);
		return shop;
	}

	/** Each row as the player sees it: title, description, then buy, [x] chosen or [ ] owned. */
	static String rows(ShopActivity shop) {
		StringBuilder out = new StringBuilder();
		for (int row = 0; row < shop.shopList.getCount(); row++) {
			// A fresh row view is built each time by passing null as the view to reuse.
			View view = shop.shopList.getAdapter().getView(row, null, shop.shopList);
			CheckBox tick = view.findViewById(R.id.select);
			// A hidden checkbox means the item is not owned and reads as buy; a visible one reads
			// [x] when selected and [ ] when only owned.
			out.append(row).append(' ').append(((TextView) view.findViewById(R.id.title)).getText())
					.append(" | ").append(((TextView) view.findViewById(R.id.description)).getText())
					.append(tick.getVisibility() == View.VISIBLE ? (tick.isChecked() ? " [x]" : " [ ]") : " buy").append('\n');
		}
		System.out.print(out);
		return out.toString();
	}

	/** Closes the dialog in view, taps a row and returns the dialog it opens. */
	static String tap(ShopActivity shop, int row) {
		// A dialog still showing from an earlier tap is dismissed first, so the text returned
		// comes from the dialog this tap opens.
		if (Screens.dialog() != null && Screens.dialog().isShowing()) {
			Screens.dialog().dismiss();
		}
		// The row index serves as both position and id.
		shop.shopList.performItemClick(shop.shopList.getAdapter().getView(row, null, shop.shopList), row, row);
		Screens.idle();
		// The greedy (?s).* runs up to the last "-- dialog" line, so only the text below that
		// marker is returned.
		return Screens.print(shop).replaceFirst("(?s).*-- dialog\n", "");
	}

	static void accept() {
		Screens.dialog().findViewById(R.id.accept).performClick();
		Screens.idle();
	}

	static String gems(ShopActivity shop) {
		return shop.gemsText.getText().toString();
	}

	/** Leaves the shop by its close button and returns the background shown behind the planet. */
	static String closeAndLookAtPlanet(ShopActivity shop, MainActivity[] main) throws Exception {
		shop.findViewById(R.id.close_button).performClick();
		// Closing the shop starts the menu, which is stored in main[0] for the caller.
		main[0] = Screens.next(shop);
		// backgroundBitmap is private, so it is read by reflection.
		Field field = PlanetView.class.getDeclaredField("backgroundBitmap");
		field.setAccessible(true);
		Bitmap shown = (Bitmap) field.get(main[0].findViewById(R.id.planet));
		BitmapFactory.Options options = new BitmapFactory.Options();
		// Integer division picks the sample size the asset is decoded at, so it comes out at the
		// width shown: a 160-pixel-wide bitmap gives 2, half size; any result below 1 decodes at
		// full size.
		options.inSampleSize = 320 / shown.getWidth();
		for (String name : new String[] { "bg1", "bg2", "bg3" }) {
			// sameAs compares size, config and pixels; the first asset that matches is returned,
			// and null if none does.
			if (BitmapFactory.decodeStream(main[0].getAssets().open(name + ".jpg"), null, options).sameAs(shown)) {
				return name;
			}
		}
		return null;
	}

	@Test
	public void opensFromTheMenuWithCountersPacksBackgroundsAndAds() throws Exception {
		// 15 gems in reserve and 30 stored; the energy counter is set to 1234.
		ActivityController<MainActivity> main = game(15, 30);
		main.get().gameView.getEnergy().set(new Amount(1234));
		ShopActivity shop = openShop(main);

		assertEquals(GameEngine.formatAmount(new Amount(1234)), shop.counterText.getText().toString());
		assertEquals("45.00", gems(shop));
		// Rows 0 to 2 are gem packs, 3 to 5 backgrounds with row 3 owned and selected, and row 6
		// disables ads.
		assertEquals("0 Gems | 10 gems buy\n1 More gems | 40 gems buy\n2 Even more gems | 120 gems buy\n"
				+ "3 Strange bubbles background | You own it. Select it to make the bubbles appear. [x]\n"
				+ "4 Fancy clouds background | Costs 20 gems buy\n5 Round clouds background | Costs 20 gems buy\n"
				+ "6 Disable ads | Costs 30 gems buy\n", rows(shop));
		// Before ads are disabled, the ad container holds one view.
		assertEquals(1, ((ViewGroup) shop.findViewById(R.id.ad_container)).getChildCount());
	}

	@Test
	public void backgroundsAreBoughtChosenAndShownBehindThePlanet() throws Exception {
		MainActivity[] main = new MainActivity[1];
		ShopActivity shop = openShop(game(15, 10));

		assertTrue(tap(shop, 5).contains("buy the Round clouds background for 20 gems"));
		accept();
		assertEquals("5.00", gems(shop)); // the game's 15 first, then 5 of the stored 10
		// The reserve is spent first, down to 0, and the stored balance is saved as 5.
		assertEquals(0, shop.playerData.getReserve().longValue());
		SaveData stored = new SaveData();
		stored.load(shop);
		assertEquals(5, stored.getBalance().longValue());
		// Buying row 5 also selects it and clears the tick on row 3.
		assertTrue(rows(shop).contains("3 Strange bubbles background | You own it. Select it to make the bubbles appear. [ ]\n"
				+ "4 Fancy clouds background | Costs 20 gems buy\n5 Round clouds background | You own it. Select it to use it. [x]"));
		// Tapping the selected background, or one that costs 20 with only 5 to spend, opens a
		// message and spends nothing.
		assertTrue(tap(shop, 5).contains("This background is already in use."));
		assertTrue(tap(shop, 4).contains("You do not have enough gems for this."));
		assertEquals("5.00", gems(shop));
		// The background just bought shows as bg3.
		assertEquals("bg3", closeAndLookAtPlanet(shop, main));

		// Adding 15 to the stored 5 gives exactly the 20 that row 4 costs.
		store(main[0], 15);
		shop = openShop(main[0]);
		assertTrue(tap(shop, 4).contains("buy the Fancy clouds background"));
		accept();
		assertTrue(rows(shop).contains("4 Fancy clouds background | You own it. Select it to make your background fancy. [x]"));
		assertEquals("bg1", closeAndLookAtPlanet(shop, main));

		shop = openShop(main[0]);
		// Row 3 is owned, so tapping it selects it without buying; it shows as bg2.
		tap(shop, 3);
		assertTrue(rows(shop).contains("bubbles appear. [x]\n4 Fancy clouds background | You own it. Select it to make your background fancy. [ ]"));
		assertEquals("bg2", closeAndLookAtPlanet(shop, main));
	}

	@Test
	public void disablingAdsRemovesThemForLaterScreens() throws Exception {
		MainActivity[] main = new MainActivity[1];
		ShopActivity shop = openShop(game(0, 30));

		// All 30 stored gems pay for the ad removal, leaving 0.00.
		assertTrue(tap(shop, 6).contains("Do you want to disable the ads for 30 gems?"));
		accept();
		assertEquals("0.00", gems(shop));
		// The row leaves the list once bought, so the list drops to 6 rows.
		assertFalse(rows(shop).contains("Disable ads"));
		SaveData stored = new SaveData();
		stored.load(shop);
		// The purchase is recorded in the stored data as isEnabled being true.
		assertTrue(stored.isEnabled());

		closeAndLookAtPlanet(shop, main);
		// The menu opened after the purchase has no interstitial, and the next shop has an empty
		// ad container.
		assertNull(main[0].interstitialAd);
		shop = openShop(main[0]);
		assertEquals(0, ((ViewGroup) shop.findViewById(R.id.ad_container)).getChildCount());
		assertEquals(6, shop.shopList.getCount());
	}

	/** Taps a gem pack, runs the purchase screen it opens and hands its result back to the shop. */
	static String buyPack(ShopActivity shop, int row, int purchaseType, boolean hostBilling) throws Exception {
		tap(shop, row);
		IntentForResult started = shadowOf(shop).peekNextStartedActivityForResult();
		assertEquals(PurchaseGemsActivity.class.getName(), started.intent.getComponent().getClassName());
		// The request code and the purchasetype extra must both equal the code passed for this
		// pack.
		assertEquals(purchaseType, started.requestCode);
		assertEquals(purchaseType, started.intent.getIntExtra("purchasetype", 0));
		// With hostBilling, the in-app billing bind intent is routed to a local BillingService
		// binder; without it the purchase screen has nothing to bind to.
		if (hostBilling) {
			Intent bind = new Intent("com.android.vending.billing.InAppBillingService.BIND").setPackage("com.android.vending");
			shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindServiceForIntent(bind,
					new ComponentName(RuntimeEnvironment.getApplication(), BillingService.class),
					new BillingService().onBind(bind));
		}
		Activity purchase = Screens.next(shop);
		Screens.idle();
		// The purchase screen must have finished by itself after the idle.
		assertTrue(purchase.isFinishing());
		// Its result code and intent are handed to the shop by hand, as the system would do when
		// the purchase screen closes.
		shadowOf(shop).receiveResult(started.intent, shadowOf(purchase).getResultCode(), shadowOf(purchase).getResultIntent());
		Screens.idle();
		return Screens.print(shop).replaceFirst("(?s).*-- dialog\n", "");
	}

	@Test
	public void gemPacksEndUnpaidWithTheBillingStandIn() throws Exception {
		ShopActivity shop = openShop(game(0, 0));

		// Row 0 with no billing service and row 1 with one but unpaid both fail, and the balance
		// stays at 0.00.
		assertTrue(buyPack(shop, 0, 234521625, false).contains("The purchase could not be completed."));
		assertTrue(buyPack(shop, 1, 23477625, true).contains("The purchase could not be completed."));
		assertEquals("0.00", gems(shop));
	}

	@Test
	public void paidGemPacksAddTheirGems() throws Exception {
		ShopActivity shop = openShop(game(0, 0));
		// Paid is set once, so every following purchase succeeds.
		BillingService.setPaid(true);

		assertTrue(buyPack(shop, 0, 234521625, true).contains("Congratulations!\n  [text description] 10 gems have been added"));
		assertTrue(buyPack(shop, 1, 23477625, true).contains("40 gems have been added"));
		assertTrue(buyPack(shop, 2, 234221625, true).contains("120 gems have been added"));
		// The three packs add 10 + 40 + 120 = 170, shown and stored.
		assertEquals("170.00", gems(shop));
		SaveData stored = new SaveData();
		stored.load(shop);
		assertEquals(170, stored.getBalance().longValue());
	}

	@Test
	public void backReturnsToTheMenuOrIntoTheGame() throws Exception {
		MainActivity[] main = new MainActivity[1];
		closeAndLookAtPlanet(openShop(game(0, 0)), main);
		// A shop opened from the menu returns to a menu without start_immediate, showing the Play
		// button.
		assertFalse(main[0].getIntent().getBooleanExtra("start_immediate", false));
		assertTrue(Screens.print(main[0]).contains("[button play_button] Play"));

		// In the game a modifier the player cannot pay for sends them to the shop.
		BaseActivity.putPreference(main[0], "IQ_SELECTED", "player");
		ActivityController<MainActivity> playing = game(0, 0);
		playing.get().findViewById(R.id.play_button).performClick();
		((WheelItem) playing.get().gameView.modifierViewList.get(0)).onTap();
		// With no gems, tapping the first modifier offers buy, which opens the shop from inside
		// the game.
		Screens.dialog().findViewById(R.id.buy).performClick();
		playing.pause().stop().destroy();
		ShopActivity shop = shopStartedBy(playing.get());
		// A shop started from the game carries is_from_game.
		assertTrue(shop.getIntent().getBooleanExtra("is_from_game", false));

		shop.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		Intent back = shadowOf(shop).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), back.getComponent().getClassName());
		// Back from such a shop starts MainActivity with start_immediate set and finishes the
		// shop.
		assertTrue(back.getBooleanExtra("start_immediate", false));
		assertTrue(shop.isFinishing());
	}
}
