package com.garvario.gentlemensalarm;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.android.vending.billing.InAppBillingService;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The pack shop. */
@RunWith(RobolectricTestRunner.class)
public class ShopTest {

	@After
	public void unpaid() {
		InAppBillingService.service = new InAppBillingService();
	}

	AdditionalWomen openShop() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.addWomenButton).performClick();
		Intent open = shadowOf(main).getNextStartedActivity();
		return Robolectric.buildActivity(AdditionalWomen.class, open).setup().get();
	}

	static Button pack(AdditionalWomen shop, int i) {
		return (Button) ((LinearLayout) shop.findViewById(R.id.packList)).getChildAt(i);
	}

	/** SelectWoman enables the paid rows 3 to last and keeps the rest locked. */
	static void assertUnlocked(int last) {
		SelectWoman select = Robolectric.buildActivity(SelectWoman.class).setup().get();
		ListView list = SettingsScreensTest.womenList(select);
		for (int i = 3; i < 27; i++) {
			assertEquals("row " + i, i <= last, list.getChildAt(i).findViewById(R.id.selectedWomanButton).isEnabled());
		}
	}

	@Test
	public void unpaidPurchaseRecordsNothing() {
		AdditionalWomen shop = openShop();
		assertEquals(4, ((LinearLayout) shop.findViewById(R.id.packList)).getChildCount());
		assertEquals("BUY PACK_1", pack(shop, 0).getText().toString());
		pack(shop, 0).performClick();
		assertEquals("The purchase did not go through.", ShadowToast.getTextOfLatestToast());
		assertEquals("", new SQLHelper(shop).getBoughtPacks());
		assertUnlocked(2);
	}

	@Test
	public void paidPurchaseUnlocksThePack() {
		InAppBillingService.service = new InAppBillingService() {
			@Override
			public int purchase(String sku) {
				return RESULT_OK;
			}
		};
		AdditionalWomen shop = openShop();
		pack(shop, 0).performClick();
		assertEquals("PACK_1", new SQLHelper(shop).getBoughtPacks());
		assertEquals("PACK_1 BOUGHT", pack(shop, 0).getText().toString());
		assertEquals(false, pack(shop, 0).isEnabled());
		assertUnlocked(8);
	}
}
