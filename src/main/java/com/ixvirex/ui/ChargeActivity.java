/*
 * Recharge screen: loads the remaining days, then the charge record list, and lets the user pick a
 * month count to pay for. All requests use this activity as callback and are told apart by token.
 * A successful days load chains the records load, and a successful charge reloads days, which in
 * turn reloads records. The month choices come from a string array resource. The selected count
 * sets both the shown amount and the charged amount, at MONTH_MONEY per month.
 */
package com.ixvirex.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.ixvirex.GApp;
import com.ixvirex.base.BaseNetActivity;
import com.ixvirex.entry.CardType;
import com.ixvirex.entry.ChargeItem;
import com.ixvirex.network.http.packet.ChargeParser;
import com.ixvirex.ui.help.MonthSelectAdapter;
import com.fentetra.network.http.packet.ResultData;
import com.fentetra.utils.ToastUtil;
import com.valterel.ixvirex.R;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * 充值：剩余天数，选择月数付费，充值记录
 */
public class ChargeActivity extends BaseNetActivity implements View.OnClickListener {
	/** 每月的费用（元） */
	private static final int MONTH_MONEY = 30;
	/**
	 * Tokens route each reply in onSuccessful and onNetError, so they must differ from one
	 * another.
	 */
	private static final int TOKEN_DAYS = 71;
	private static final int TOKEN_CHARGE = 72;
	private static final int TOKEN_RECORDS = 73;

	private TextView daysTv, moneyTv;
	private final ArrayList<CardType> months = new ArrayList<CardType>();
	private final ArrayList<ChargeItem> records = new ArrayList<ChargeItem>();
	private MonthSelectAdapter monthAdapter;
	private RecordAdapter recordAdapter;
	/**
	 * 0 means nothing is picked; onClick refuses to charge until a month is selected.
	 */
	private int month = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_charge);
		setTitleView("充值", null);
		daysTv = (TextView) findViewById(R.id.tv_num);
		moneyTv = (TextView) findViewById(R.id.tv_money);
		findViewById(R.id.tv_buy).setOnClickListener(this);
		// Each array entry becomes a selectable item whose text is later parsed for its month
		// number.
		for (String m : getResources().getStringArray(R.array.month)) {
			CardType item = new CardType();
			item.type = m;
			months.add(item);
		}
		monthAdapter = new MonthSelectAdapter(this, months);
		monthAdapter.setSelectedListener(new MonthSelectAdapter.SelectedListener() {
			@Override
			public void onSelected(View view, int position) {
				// Single selection: every item's checked flag is rewritten, so only the tapped one
				// stays checked.
				for (int i = 0; i < months.size(); i++) {
					months.get(i).checked = i == position;
				}
				month = parseMonth(months.get(position).type);
				// For example, picking "6个月" sets month to 6 and shows 180元.
				moneyTv.setText("金额：" + month * MONTH_MONEY + "元");
				monthAdapter.notifyDataSetChanged();
			}
		});
		((AbsListView) findViewById(R.id.view_select)).setAdapter(monthAdapter);
		recordAdapter = new RecordAdapter();
		((ListView) findViewById(R.id.list_charge)).setAdapter(recordAdapter);
		load();
	}

	/** "3个月" -> 3 */
	static int parseMonth(String text) {
		// Removes every non-digit and parses what remains, so all digits in the text join: "12个月"
		// gives 12. Text without any digit throws NumberFormatException.
		return Integer.parseInt(text.replaceAll("\\D", ""));
	}

	private void load() {
		// Full-page loading state; the days reply replaces it with the content or the error
		// layout.
		showLoadingLayout();
		GApp.getInstance().getHttpManager().getDay(this, TOKEN_DAYS);
	}

	@Override
	public void onRetryClick() {
		load();
	}

	@Override
	public void onClick(View v) {
		if (month == 0) {
			ToastUtil.showShort("请选择充值月数");
			return;
		}
		showProgressDialog("正在支付...");
		// The amount is computed here rather than read from the server: 3 months sends 90.
		GApp.getInstance().getHttpManager().charge(this, month, month * MONTH_MONEY, TOKEN_CHARGE);
	}

	@Override
	public void onNetError(int errorCode, String errorString, int currentLen, int token) {
		// Dismissing is harmless when no dialog is showing, so both callbacks start with it.
		dismissDialog();
		// Only a failed days load replaces the page; charge and record errors keep the page and
		// show a toast.
		if (token == TOKEN_DAYS) {
			setErrorLayoutTextView("网络故障，请重试");
			showErrorLayout();
		} else {
			ToastUtil.showShort("网络故障");
		}
	}

	@Override
	public void onSuccessful(ResultData result, int extra, int token) {
		dismissDialog();
		if (result == null) {
			// A null result is handled as a network error with code -1.
			onNetError(-1, "", 0, token);
		} else if (!result.isSuccess()) {
			if (token == TOKEN_DAYS) {
				setErrorLayoutTextView(result.messageDes);
				showErrorLayout();
			} else {
				ToastUtil.showShort(result.messageDes);
			}
		} else if (token == TOKEN_DAYS) {
			JSONObject data = null;
			try {
				// A parse failure leaves data null, which is shown as 0 days.
				data = new JSONObject(result.getDataStr()).optJSONObject("data");
			} catch (Exception e) {
			}
			daysTv.setText("剩余天数：" + (data == null ? 0 : data.optInt("days")) + "天");
			showContentLayout();
			// Records are requested only after the days load succeeds.
			GApp.getInstance().getHttpManager().getChargeList(this, TOKEN_RECORDS);
		} else if (token == TOKEN_CHARGE) {
			ToastUtil.showShort("充值成功！");
			// Reloading refreshes the days and, through the days reply, the record list.
			load();
		} else if (token == TOKEN_RECORDS) {
			ChargeParser parser = result.inflater();
			// Old rows are cleared first, so a reply without items leaves the list empty rather
			// than stale.
			records.clear();
			if (parser != null && parser.items != null) {
				records.addAll(parser.items);
			}
			recordAdapter.notifyDataSetChanged();
		}
	}

	private class RecordAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return records.size();
		}

		@Override
		public Object getItem(int position) {
			return records.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				// A row is inflated only when no recycled view is given; otherwise convertView is
				// reused and refilled.
				convertView = LayoutInflater.from(ChargeActivity.this).inflate(R.layout.item_charge_list, null);
			}
			ChargeItem item = records.get(position);
			((TextView) convertView.findViewById(R.id.tv_title)).setText(item.month + "个月");
			((TextView) convertView.findViewById(R.id.tv_money)).setText(item.money + "元");
			((TextView) convertView.findViewById(R.id.tv_date)).setText(item.time);
			return convertView;
		}
	}
}
