/*
 * Builds a top-up list of gold packages and runs their purchase through an in-app billing wrapper.
 * View_Set fills the list with buy buttons disabled. IAB_Create then starts setup, whose callback
 * queries the inventory for ARRAY_ITEMS_SKU, writes prices into the rows, and consumes any
 * purchases still owned before enabling the buttons. A buy click either consumes an already-owned
 * SKU and then purchases it again, or purchases it directly; a successful purchase is consumed and
 * verified, then handed to the OnConsumedListener. Price_Set reads m_adpt_item without a null
 * check, so View_Set must run before the inventory query returns.
 */
package com.fendatro.CMary_V39.Play;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.fendatro.CMary_V39.GlobalApplication;
import com.fendatro.CMary_V39.GlobalUtilities;
import com.fendatro.CMary_V39.MyImageButton;
import com.fendatro.CMary_V39.R;
import com.fendatro.GS.GS_Join;
import com.fendatro.billing.util.IAB;
import com.fendatro.billing.util.IabHelper;
import com.fendatro.billing.util.IabResult;
import com.fendatro.billing.util.Inventory;
import com.fendatro.billing.util.Purchase;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class Topup_IAB {

	/**
	 * Index i here must match index i of GlobalUtilities.ARRAY_ITEMS_PIC, ARRAY_ITEMS_MONEY and
	 * ARRAY_ITEMS_MONEY_PREFERENTIAL, because List_Set pairs them by position. IAB_ITEM_SKU is a
	 * compile-time constant, so this forward reference still yields "com.fendatro.cmary.gold_3000"
	 * and not null.
	 */
	public static final String[] ARRAY_ITEMS_SKU = { //
			Topup_IAB.IAB_ITEM_SKU + "3000", //
			Topup_IAB.IAB_ITEM_SKU + "9050", //
			Topup_IAB.IAB_ITEM_SKU + "18500", //
			Topup_IAB.IAB_ITEM_SKU + "31500", //
			Topup_IAB.IAB_ITEM_SKU + "99000", //
			Topup_IAB.IAB_ITEM_SKU + "310000", //
	};

	/**
	 * Prefix shared by every SKU. Consume and the consume callbacks act only on purchases whose
	 * SKU equals one built from it.
	 */
	private static final String IAB_ITEM_SKU = "com.fendatro.cmary.gold_";
	/**
	 * IAB_Create appends the user id to build the developer payload. For example, id 42 gives
	 * "iwanzi_google_42", which every purchase launch sends.
	 */
	public static final String IAB_PAYLOAD = "iwanzi_google_";

	/**
	 * Request code sent with each IAB_Purchase call, from Buy and from the re-consume callback.
	 */
	public static final int REQUESTCODE_IAB_PURCHASE = 100002;

	/**
	 * Null until IAB_Create and again after IAB_Destroy; isIABDestroyed treats null the same as a
	 * disposed wrapper.
	 */
	private IAB m_iab;

	private String m_szPayload;
	/**
	 * Built by List_Set with one entry per SKU in the same order. The adapter reads it directly,
	 * and Price_Set later fills each entry's m_szSub.
	 */
	private Topup_IAB_Item[] m_ary_items;
	private IABItemAdapter m_adpt_item;

	/**
	 * May be null; Process_Add checks it before each call.
	 */
	private OnProcessChangedListener m_lis_procss;
	/**
	 * Called only after a consume succeeds and the purchase passes VerifyPurchase; skipped when
	 * null.
	 */
	private OnConsumedListener m_lis_consumed;

	/**
	 * Only stores the listeners. No view or billing work happens until View_Set and IAB_Create are
	 * called.
	 */
	public Topup_IAB(OnProcessChangedListener lis_procss, OnConsumedListener lis_consumed) {
		GlobalUtilities.Log_Show(true, "g", null, "Topup_IAB");
		m_lis_procss = lis_procss;
		m_lis_consumed = lis_consumed;
	}

	public void View_Set() {
		List_Set();
	}

	public void IAB_UserUpd(boolean bPremium, long iUserCash) {
		UserPremium_Upd(bPremium);
		UserMoney_Upd(iUserCash);
	}

	/**
	 * Switches the premium label between VISIBLE and GONE, so when it is hidden it takes no layout
	 * space.
	 */
	private void UserPremium_Upd(boolean bPremium) {
		if (bPremium) {
			((TextView) ((Activity) GlobalApplication.CONTEXT).findViewById(R.id.txtv_topup_pay_google_premium)).setVisibility(View.VISIBLE);
		} else {
			((TextView) ((Activity) GlobalApplication.CONTEXT).findViewById(R.id.txtv_topup_pay_google_premium)).setVisibility(View.GONE);
		}
	}

	private void UserMoney_Upd(long iUserCash) {
		((TextView) ((Activity) GlobalApplication.CONTEXT).findViewById(R.id.txtv_topup_pay_google_userMoney)).setText(GlobalUtilities.String_Format(iUserCash));
	}

	/**
	 * Each row's main text formats the money amount, and the bonus as "+amount" only when the
	 * bonus is non-zero; a bonus of 0 passes an empty string. The sub text stays empty until
	 * prices arrive.
	 */
	private void List_Set() {
		GlobalUtilities.Log_Show(true, "g", null, "List_Set");

		int[] aryIcons = GlobalUtilities.ARRAY_ITEMS_PIC; // 圖示
		long[] aryMoney = GlobalUtilities.ARRAY_ITEMS_MONEY; // 金額
		long[] aryPreferential = GlobalUtilities.ARRAY_ITEMS_MONEY_PREFERENTIAL; // 優惠
		// The count comes from the SKU array, so the icon, money and bonus arrays must hold at
		// least that many entries.
		int iCount = ARRAY_ITEMS_SKU.length; // 數量

		m_ary_items = new Topup_IAB_Item[iCount];
		for (int i = 0; i < iCount; i++) {
			// 主標題
			String szMain = String.format(GlobalApplication.CONTEXT.getResources().getString(R.string.topup_pay_google_item_main),//
					GlobalUtilities.String_Format(aryMoney[i]), //
					aryPreferential[i] == 0 ? "" : "+" + GlobalUtilities.String_Format(aryPreferential[i]));
			// 填入值
			m_ary_items[i] = new Topup_IAB_Item(aryIcons[i], szMain, "");
		}

		// 設定adapter
		m_adpt_item = new IABItemAdapter();
		((ListView) ((Activity) GlobalApplication.CONTEXT).findViewById(R.id.lv_topup_pay_google_items)).setAdapter(m_adpt_item);

		// 一開始禁用item Button
		ItemBtn_Enable(false);
	}

	/**
	 * 按鈕設定 開關
	 */
	public void Button_Enable(boolean bEnable) {
		ComBtn_Enable(bEnable);
		ItemBtn_Enable(bEnable);
	}

	/**
	 * 一般按鈕設定 開關
	 */
	private void ComBtn_Enable(boolean bEnable) {
		((Activity) GlobalApplication.CONTEXT).findViewById(R.id.ibtn_topup_back).setEnabled(bEnable);

		// Every child of the tab group is toggled, so tabs can't be switched while a billing step
		// is running.
		RadioGroup rg = ((RadioGroup) ((Activity) GlobalApplication.CONTEXT).findViewById(R.id.rg_topup_tab));
		for (int i = 0, iCount = rg.getChildCount(); i < iCount; i++) {
			rg.getChildAt(i).setEnabled(bEnable);
		}
	}

	/**
	 * 購買按鈕設定 開關
	 */
	public void ItemBtn_Enable(boolean bEnable) {
		// Before View_Set there is no adapter, so the call does nothing.
		if (m_adpt_item != null) {
			m_adpt_item.setAllEnable(bEnable);
		}
	}

	/**
	 * 啟動 IAB
	 */
	public void IAB_Create() {
		GlobalUtilities.Log_Show(true, "g", null, "IAB_Create");
		// Progress is shown before setup starts; whichever callback ends the chain hides it again.
		Process_Add(true);

		m_szPayload = IAB_PAYLOAD + GS_Join.m_iUserLid;
		m_iab = new IAB();
		// Setup is asynchronous and continues in onSetupFinished.
		m_iab.IAB_Setup(onSetupFinished);
	}

	private void Process_Add(boolean bShow) {
		GlobalUtilities.Log_Show(true, "g", null, "process bar show: " + bShow);

		// 切換ProgressBar
		if (m_lis_procss != null)
			m_lis_procss.onProcessChanged(bShow);
	}

	/**
	 * 由 Inventory 取得 Price
	 */
	private void Price_Set(Inventory inv) {
		String[] aryItems_SKU = ARRAY_ITEMS_SKU;
		// Prices are matched by index, so row i shows the price of ARRAY_ITEMS_SKU[i].
		int iCount = m_adpt_item.getCount();
		String[] aryPrice = new String[iCount];

		for (int i = 0; i < iCount; i++) {
			aryPrice[i] = inv.getSkuDetails(aryItems_SKU[i]).getPrice();
		}

		m_adpt_item.setItems_Prices(aryPrice);
	}

	/**
	 * 購買 指定 item
	 */
	private void Buy(int iItemIndex) {
		// Does nothing once billing is gone.
		if (isIABDestroyed())
			return;

		// item sku
		String szItemSKU = ARRAY_ITEMS_SKU[iItemIndex];

		// An owned SKU cannot be bought again, so it is consumed first and onReConsumeFinished
		// then starts the purchase.
		if (m_iab.Inv_HasPurchase(szItemSKU)) {
			// 此item 已購買過且存在於inventory中
			GlobalUtilities.Log_Show(true, "o", null, "Item <" + szItemSKU + "> is in inventory. Consume it.");
			m_iab.IAB_Consume(m_iab.Inv_getPurchase(szItemSKU), onReConsumeFinished);
		} else {
			GlobalUtilities.Log_Show(true, "g", null, "Item <" + szItemSKU + "> is not in inventory. Purchase it.");
			// The purchase result comes back through IAB_Handle and ends in onPurchaseFinished.
			m_iab.IAB_Purchase((Activity) GlobalApplication.CONTEXT, szItemSKU, REQUESTCODE_IAB_PURCHASE, onPurchaseFinished, m_szPayload);
		}
	}

	/**
	 * 將 onActivityResult 交由 IAB 處理
	 */
	public boolean IAB_Handle(int requestCode, int resultCode, Intent data) {
		// Returns false when there is no live wrapper, which tells the caller the result was not
		// handled here.
		return isIABDestroyed() ? false : m_iab.IAB_HandleActivityResult(requestCode, resultCode, data);
	}

	public void IAB_Handle(int resultCode, Intent data) {
		if (isIABDestroyed())
			return;

		m_iab.IAB_HandleActivityResult(resultCode, data);
	}

	/**
	 * IAB 消費 Purchase
	 */
	public void Consume(Purchase purchase) {
		if (isIABDestroyed())
			return;

		// Purchases whose SKU is not in ARRAY_ITEMS_SKU are ignored and get no consume callback.
		String szPurchaseSKU = purchase.getSku();

		for (String szSku : ARRAY_ITEMS_SKU) {
			if (szPurchaseSKU.equals(szSku)) {
				GlobalUtilities.Log_Show(true, "g", null, "Purchase is <" + szSku + ">. Starting consumption.");

				m_iab.IAB_Consume(purchase, onConsumeFinished);
				return;
			}
		}
	}

	private IabHelper.OnIabSetupFinishedListener onSetupFinished = new IabHelper.OnIabSetupFinishedListener() {
		public void onIabSetupFinished(IabResult result) {
			GlobalUtilities.Log_Show(true, "g", null, "Setup finished.");

			// On failure the progress bar is hidden and every button is enabled again; m_iab is
			// not touched.
			if (!result.isSuccess()) {
				// Oh no, there was a problem.
				// 建立Google購買連線失敗
				GlobalUtilities.Log_Show(true, "g", null, "Problem setting up in-app billing: " + result);
				Process_Add(false);
				Button_Enable(true);
				return;
			} else if (isIABDestroyed()) {
				return;
			}

			// 連線成功
			GlobalUtilities.Log_Show(true, "g", null, "Setup successful.");

			// 從 google 取回目前有購買which items
			List<String> lstItemsSku = new ArrayList<String>();
			String[] aryItems_SKU = ARRAY_ITEMS_SKU;
			if (aryItems_SKU != null && aryItems_SKU.length != 0) {
				for (String sku : aryItems_SKU) {
					lstItemsSku.add(sku);
				}
			}

			// Queries these SKUs; the result arrives in onQueryInventoryFinished.
			m_iab.IAB_Query(true, lstItemsSku, onQueryInventoryFinished);
		}
	};

	// Listener that's called when we finish querying the items and subscriptions
	// we own
	private IabHelper.QueryInventoryFinishedListener onQueryInventoryFinished = new IabHelper.QueryInventoryFinishedListener() {
		public void onQueryInventoryFinished(IabResult result, Inventory inventory) {
			GlobalUtilities.Log_Show(true, "g", null, "Query inventory finished.");
			// Have we been disposed of in the meantime? If so, quit.
			if (isIABDestroyed())
				return;

			// A failed query resets the UI the same way a failed setup does.
			if (result.isFailure()) {
				// handle error here
				// 取回inventory失敗
				GlobalUtilities.Log_Show(true, "g", null, "Failed to query inventory: " + result);
				// 關閉ProgressBar
				Process_Add(false);
				Button_Enable(true);
				return;
			} else {
				GlobalUtilities.Log_Show(true, "g", null, "Query inventory was successful.");
			}

			// 更新inventory(取回inventory)
			m_iab.setInventory(inventory);
			// 取得價錢
			if (!inventory.isProductsEmpty()) {
				// Prices are written only when the inventory holds product details.
				Price_Set(inventory);
			}

			// 取得是否有購買item
			List<Purchase> lstConsumeItems = new ArrayList<Purchase>();
			String[] aryItems_SKU = ARRAY_ITEMS_SKU;
			// A purchase still present in the inventory has not been consumed yet, so it is queued
			// for consumption before new buys are allowed.
			for (String szItemSKU : aryItems_SKU) {
				Purchase purchase = inventory.getPurchase(szItemSKU);
				if (purchase != null) {
					GlobalUtilities.Log_Show(true, "g", null, "We have " + purchase.getSku() + ".");
					// 此item有購買,則加到等待消耗清單
					lstConsumeItems.add(purchase);
				}
			}

			// 消耗先前購買item
			if (!lstConsumeItems.isEmpty()) {
				GlobalUtilities.Log_Show(true, "g", null, "Consume purchases we owned.");
				// 進行消耗
				m_iab.IAB_Consume(lstConsumeItems, onConsumeMultiFinished);
			} else {
				// 關閉ProgressBar
				Process_Add(false);
				// With nothing to consume, the chain ends here and the UI is restored.
				Button_Enable(true);
			}

		}
	};

	// Called when consumption is complete
	private IabHelper.OnConsumeMultiFinishedListener onConsumeMultiFinished = new IabHelper.OnConsumeMultiFinishedListener() {

		@Override
		public void onConsumeMultiFinished(List<Purchase> purchases, List<IabResult> results) {
			GlobalUtilities.Log_Show(true, "g", null, "Consumption finished.");
			GlobalUtilities.Log_Show(true, "g", null, "Purchases: " + Arrays.toString(purchases.toArray()));
			GlobalUtilities.Log_Show(true, "g", null, "Results: " + Arrays.toString(results.toArray()));

			// Have we been disposed of in the meantime? If so, quit.
			if (isIABDestroyed())
				return;

			// 處理消耗結果
			for (int i = 0, iCount = results.size(); i < iCount; i++) {
				String szPurchaseSKU = purchases.get(i).getSku();

				if (results.get(i).isSuccess()) {
					// success
					// 消耗成功,從inventory 刪除勾購資料
					GlobalUtilities.Log_Show(true, "g", null, "Purchases <" + szPurchaseSKU + "> consumption successful.");
					// Only successful consumptions are erased from the held inventory; failed ones
					// remain listed as owned.
					m_iab.Inv_ErasePurchase(szPurchaseSKU);
				} else {
					// unsuccess
					GlobalUtilities.Log_Show(true, "o", null, "Purchases <" + szPurchaseSKU + "> consumption is not successful.");
				}
			}

			// 結束，回復按鈕狀態
			Process_Add(false);
			// The UI is restored after the whole batch, whatever each result was.
			Button_Enable(true);
		}
	};

	/**
	 * Receives a purchase only after it was consumed and verified in onConsumeFinished.
	 */
	public interface OnConsumedListener {
		public void OnConsumed(Purchase mPurchase);
	}

	private IabHelper.OnConsumeFinishedListener onReConsumeFinished = new IabHelper.OnConsumeFinishedListener() {
		// Called when consumption is complete
		public void onConsumeFinished(Purchase purchase, IabResult result) {
			GlobalUtilities.Log_Show(true, "g", null, "Reconsumption finished. Purchase: " + purchase + ", result: " + result);

			// Have we been disposed of in the meantime? If so, quit.
			if (isIABDestroyed())
				return;

			// 不管結果是 success or not，進行購買
			if (result.isSuccess()) {
				// successfully consumed
				// 重新消耗成功
				GlobalUtilities.Log_Show(true, "g", null, "Reconsumption <" + purchase + "> success.");
			} else {
				// handle error
				// 重新消耗失敗
				GlobalUtilities.Log_Show(true, "g", null, "Reconsumption <" + purchase + "> not success.");
			}

			// 判斷Purchase 是否在 Item sku 清單中
			String szPurchaseSKU = purchase.getSku();
			String[] aryItems_SKU = ARRAY_ITEMS_SKU;

			// The first matching SKU is erased from the held inventory and purchased again. If
			// nothing matches, the flow stops here.
			for (int i = 0, iCount = aryItems_SKU.length; i < iCount; i++) {
				GlobalUtilities.Log_Show(true, "g", null, "skus[" + i + "]: " + aryItems_SKU[i]);
				if (szPurchaseSKU.equals(aryItems_SKU[i])) {
					GlobalUtilities.Log_Show(true, "g", null, "Erase <" + purchase + "> from inventory.");
					// 刪除勾購資料
					m_iab.Inv_ErasePurchase(szPurchaseSKU);
					m_iab.IAB_Purchase((Activity) GlobalApplication.CONTEXT, szPurchaseSKU, REQUESTCODE_IAB_PURCHASE, onPurchaseFinished, m_szPayload);
					return;
				}
			}

		}
	};

	// Callback when the purchase is finished
	private IabHelper.OnIabPurchaseFinishedListener onPurchaseFinished = new IabHelper.OnIabPurchaseFinishedListener() {
		public void onIabPurchaseFinished(IabResult result, Purchase purchase) {
			GlobalUtilities.Log_Show(true, "g", null, "Purchase finished: " + result + ", purchase: " + purchase);

			// if we were disposed of in the meantime, quit.
			if (isIABDestroyed())
				return;

			// On failure only the item buttons are re-enabled; the tab and back buttons were not
			// disabled by the buy click.
			if (result.isFailure()) {
				// 購買失敗
				GlobalUtilities.Log_Show(true, "o", null, "Error purchasing: " + result);
				// 回復按鈕狀態
				ItemBtn_Enable(true);
				Process_Add(false);
				return;
			} else {
				// successfully purchased
				// 購買成功
				GlobalUtilities.Log_Show(true, "g", null, "Purchase successful.");
				// 將購買資料加入Inv.
				m_iab.Inv_AddPurchase(purchase);
				// 進行消耗
				Consume(purchase);

				// Consume continues the flow asynchronously in onConsumeFinished.
				return;
			}
		}
	};

	private IabHelper.OnConsumeFinishedListener onConsumeFinished = new IabHelper.OnConsumeFinishedListener() {

		@Override
		public void onConsumeFinished(Purchase purchase, IabResult result) {
			GlobalUtilities.Log_Show(true, "g", null, "Consumption finished. Purchase: " + purchase + ", result: " + result);

			// if we were disposed of in the meantime, quit.
			if (isIABDestroyed())
				return;

			if (result.isSuccess()) {
				// 消耗成功,從inventory 刪除勾購資料
				String szPurchaseSKU = purchase.getSku();
				String[] aryItems_SKU = ARRAY_ITEMS_SKU;

				for (String sku : aryItems_SKU) {
					if (szPurchaseSKU.equals(sku)) {
						m_iab.Inv_ErasePurchase(szPurchaseSKU);
						break;
					}
				}

				// Verification runs after consumption and erasure, so a purchase that fails it is
				// already consumed and never reaches m_lis_consumed.
				if (!m_iab.VerifyPurchase(purchase)) {
					GlobalUtilities.Log_Show(true, "o", null, "Error purchasing. Authenticity verification failed.");
					// 回復按鈕狀態
					ItemBtn_Enable(true);
					Process_Add(false);

					return;
				}

				// On this success path neither ItemBtn_Enable nor Process_Add is called here.
				if (m_lis_consumed != null)
					m_lis_consumed.OnConsumed(purchase);

			} else {
				// handle error
				// 消耗失敗
				GlobalUtilities.Log_Show(true, "o", null, "Error while consuming: " + result);
				// 回復按鈕狀態
				ItemBtn_Enable(true);
				// A failed consumption leaves the purchase in the held inventory, so the next Buy
				// of that SKU takes the re-consume path.
				Process_Add(false);
			}
		}
	};

	/**
	 * Reads the outer m_ary_items array directly; List_Set creates that array before it builds
	 * this adapter.
	 */
	public class IABItemAdapter extends BaseAdapter {

		private boolean m_bEnable;
		private LayoutInflater m_inflater;

		public IABItemAdapter() {
			m_inflater = LayoutInflater.from(GlobalApplication.CONTEXT);
		}

		public int getCount() {
			return m_ary_items.length;
		}

		public Object getItem(int position) {
			return m_ary_items[position];
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			IABItemViewHolder holder;
			// Row views are recycled, and the holder stored in the tag avoids repeated
			// findViewById calls.
			if (null == convertView) {
				convertView = m_inflater.inflate(R.layout.play_topup_pay_google_item, null);

				holder = new IABItemViewHolder();
				holder.imgv_pic = (ImageView) convertView.findViewById(R.id.imgv_item_pic);
				holder.txtv_main = (TextView) convertView.findViewById(R.id.txtv_item_main);
				holder.txtv_sub = (TextView) convertView.findViewById(R.id.txtv_item_sub);
				holder.mibtn_buy = (MyImageButton) convertView.findViewById(R.id.mibtn_item);

				convertView.setTag(holder);
			} else {
				holder = (IABItemViewHolder) convertView.getTag();
			}

			holder.imgv_pic.setImageResource(m_ary_items[position].m_iPicRes);
			holder.txtv_main.setText(m_ary_items[position].m_txtMain);
			holder.txtv_sub.setText(m_ary_items[position].m_szSub);

			// Every bind applies the current shared enable flag, so recycled rows follow the
			// latest setAllEnable call.
			holder.mibtn_buy.setEnabled(m_bEnable);
			// A new listener is made on each bind so it carries the row's current position.
			holder.mibtn_buy.setOnClickListener(new OnItemBtnClickListener(position));

			return convertView;
		}

		/**
		 * notifyDataSetChanged rebinds the visible rows, which is how the new flag reaches their
		 * buttons.
		 */
		public void setAllEnable(boolean bEnable) {
			m_bEnable = bEnable;
			notifyDataSetChanged();
		}

		public void setItems_Prices(String[] aryPrice) {
			if (m_ary_items != null) {
				// Writes one price per array entry; Price_Set passes exactly getCount entries.
				for (int i = 0, iCount = aryPrice.length; i < iCount; i++) {
					m_ary_items[i].m_szSub = aryPrice[i];
				}
				notifyDataSetChanged();
			}
		}

		public class IABItemViewHolder {
			public ImageView imgv_pic;
			public TextView txtv_main;
			public TextView txtv_sub;
			public MyImageButton mibtn_buy;
		}

		public class OnItemBtnClickListener implements View.OnClickListener {
			private int position;

			public OnItemBtnClickListener(int pos) {
				this.position = pos;
			}

			@Override
			public void onClick(View v) {
				// point buy button --> start purchasing -> (feedback) -> buy
				// button
				ItemBtn_Enable(false);
				// Buttons are disabled and progress is shown before Buy; the later callbacks
				// restore them.
				Process_Add(true);
				GlobalUtilities.Log_Show(true, "o", null, " 選擇第 " + (position + 1) + " 個 item ");
				Toast.makeText(GlobalApplication.CONTEXT, m_ary_items[position].m_txtMain, Toast.LENGTH_SHORT).show();

				Buy(position);
			}
		}
	}

	private boolean isIABDestroyed() {
		if (m_iab == null) {
			return true;
		} else {
			// The wrapper counts as destroyed once it reports itself disposed.
			return m_iab.isIABDesposed() ? true : false;
		}
	}

	/**
	 * 釋放 in-app billing service<br>
	 */
	public void IAB_Destroy() {
		GlobalUtilities.Log_Show(true, "g", null, " IAB_Destroy ");

		if (m_iab != null) {
			m_iab.IAB_Destroy();
			// Clearing the field makes every later call and callback that checks isIABDestroyed
			// return early.
			m_iab = null;
		}
	}

	public interface OnPurchasedListener {
		public void onPurchased(Purchase result);
	}

	/**
	 * Receives true to show the progress indicator and false to hide it.
	 */
	public interface OnProcessChangedListener {
		public void onProcessChanged(boolean bShow);
	}

}
