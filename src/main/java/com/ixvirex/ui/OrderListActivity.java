/*
 * Order history screen with two tabs. Each tab click marks its tab selected and replaces the frame
 * with a new FragmentOrder whose "tab" argument is 0 or 1. The back button in the title bar closes
 * the screen.
 */
package com.ixvirex.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.ixvirex.base.BaseActivity;
import com.valterel.ixvirex.R;

/**
 * 订单记录：两个标签，各是一个 FragmentOrder（tab 0 / 1）
 */
public class OrderListActivity extends BaseActivity implements View.OnClickListener {
	private View takeTab, preTab;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_order_list);
		findViewById(R.id.include_backBtn).setOnClickListener(this);
		((TextView) findViewById(R.id.include_title_tv)).setText("订单记录");
		((TextView) findViewById(R.id.include_more_tv)).setText("");
		takeTab = findViewById(R.id.tab_take);
		takeTab.setOnClickListener(this);
		preTab = findViewById(R.id.tab_pre);
		preTab.setOnClickListener(this);
		showTab(0);
	}

	private void showTab(int tab) {
		takeTab.setSelected(tab == 0);
		preTab.setSelected(tab == 1);
		// A new fragment is built on every click, even for the tab already shown, so its content
		// restarts from the arguments.
		FragmentOrder fragment = new FragmentOrder();
		Bundle args = new Bundle();
		args.putInt("tab", tab);
		fragment.setArguments(args);
		// replace drops the previous fragment and nothing is added to the back stack, so Back
		// leaves the screen rather than returning to the other tab.
		getSupportFragmentManager().beginTransaction().replace(R.id.order_frame, fragment).commit();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.include_backBtn:
			finish();
			break;
		case R.id.tab_take:
			showTab(0);
			break;
		case R.id.tab_pre:
			showTab(1);
			break;
		}
	}
}
