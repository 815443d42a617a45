/*
 * Terms-of-service screen with the shared title bar; the right-hand label is blanked and back
 * closes it.
 */
package com.ixvirex.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.ixvirex.base.BaseActivity;
import com.valterel.ixvirex.R;

/**
 * 服务条款
 */
public class ServiceActivity extends BaseActivity implements View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_service);
		findViewById(R.id.include_backBtn).setOnClickListener(this);
		((TextView) findViewById(R.id.include_title_tv)).setText("服务条款");
		((TextView) findViewById(R.id.include_more_tv)).setText("");
	}

	@Override
	public void onClick(View v) {
		// Only the back button has this listener, so any click here closes the screen.
		finish();
	}
}
