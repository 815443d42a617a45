/*
 * Shows the audio order screen from the activity_order_audio layout and clears the header's title
 * and more labels. It registers itself as the click listener for both the back button and the more
 * label. startAudioActivity opens it with startActivityForResult, so the caller gets back the
 * request code it passes.
 */
package com.ixvirex.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.ixvirex.base.BaseActivity;
import com.valterel.ixvirex.R;

public class AudioOrderActivity extends BaseActivity implements
		View.OnClickListener
{
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_order_audio);
		initView();
	
	}

	private void initView() {
		findViewById(R.id.include_backBtn).setOnClickListener(this);

		((TextView) findViewById(R.id.include_title_tv)).setText("");
		((TextView) findViewById(R.id.include_more_tv))
				.setText("");
		// The more label routes to the same onClick as the back button, so both are told apart
		// there by view id.
		findViewById(R.id.include_more_tv).setOnClickListener(this);
	}

	/**
	 * code is the request code that the calling activity receives in onActivityResult when this
	 * screen finishes.
	 */
	public static void startAudioActivity(Activity activity, int code) {
		Intent it = new Intent(activity, AudioOrderActivity.class);
		activity.startActivityForResult(it, code);
	}

	@Override
	public void onClick(View v) {

	}
}
