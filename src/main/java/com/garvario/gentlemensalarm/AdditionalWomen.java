/*
 * onCreate opens SQLHelper, finds packList and calls showPacks. showPacks empties packList and
 * rebuilds it on every call, which lets it also redraw the list after a purchase. Each pack gets a
 * button: a bought pack's button is disabled, and any other pack's button calls buyPack. buyPack
 * stores the pack through SQLHelper and redraws on success, and on any other result only shows a
 * toast. The database opened in onCreate is closed in onDestroy.
 */
package com.garvario.gentlemensalarm;

import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.android.vending.billing.InAppBillingService;

/**
 * The pack shop: one button per voice pack. A pack is recorded as bought only when the store's
 * billing service answers that it was paid; SelectWoman and AlarmService then unlock its voices.
 */
public class AdditionalWomen extends ActionBarActivity {

	/**
	 * The order of this array is the order of the buttons.
	 */
	final String[] packs = {SQLHelper.PACK1, SQLHelper.PACK2, SQLHelper.PACK3, SQLHelper.GOOF};
	SQLHelper db;
	LinearLayout packList;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_additional_women);
		getSupportActionBar().setTitle("ADDITIONAL WOMEN");
		db = new SQLHelper(this);
		packList = (LinearLayout) findViewById(R.id.packList);
		showPacks();
	}

	private void showPacks() {
		packList.removeAllViews();
		String boughtPacks = db.getBoughtPacks();
		for (final String pack : packs) {
			Button packButton = new Button(this);
			// Bought packs come back as one string, so a pack counts as bought when its name
			// appears anywhere in it.
			if (boughtPacks.contains(pack)) {
				packButton.setText(pack + " BOUGHT");
				packButton.setEnabled(false);
			} else {
				packButton.setText("BUY " + pack);
				packButton.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						buyPack(pack);
					}
				});
			}
			packList.addView(packButton);
		}
	}

	private void buyPack(String pack) {
		if (InAppBillingService.service.purchase(pack) == InAppBillingService.RESULT_OK) {
			db.updatePurchasedPacks(pack);
			Toast.makeText(this, pack + " bought", Toast.LENGTH_SHORT).show();
			showPacks();
		} else {
			Toast.makeText(this, "The purchase did not go through.", Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.additional_women, menu);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == android.R.id.home) {
			finish();
		}
		// Every menu item is reported as handled; only the home item does anything.
		return true;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		db.close();
	}
}
