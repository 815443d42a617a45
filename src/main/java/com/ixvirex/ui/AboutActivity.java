/*
 * Shows a screen with the shared header: the back button is wired to this activity, the title gets
 * a fixed text and the more label is cleared. A click on the back button goes through onClick to
 * onBackPressed. startAbout is the entry point other screens use.
 */
package com.ixvirex.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.ixvirex.base.BaseActivity;
import com.fentetra.R;

/**
 * 关于页面
 */
public class AboutActivity extends BaseActivity implements View.OnClickListener
{

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.style.AppBaseTheme);
		// Runs after setContentView so that the header views can be found.
		initView();
	}

	private void initView()
	{
		findViewById(com.valterel.ixvirex.R.id.include_backBtn).setOnClickListener(this);

		((TextView) findViewById(com.valterel.ixvirex.R.id.include_title_tv)).setText("关于");
		((TextView) findViewById(com.valterel.ixvirex.R.id.include_more_tv)).setText("");
	}

	/**
	 * Starts the screen with a plain intent that carries no extras and expects no result.
	 */
	public static void startAbout(Activity activity)
	{
		Intent it = new Intent(activity, AboutActivity.class);
		activity.startActivity(it);
	}

	@Override
	public void onClick(View v)
	{
		// Only the back button is handled, since it is the only view given this listener.
		if (v.getId() == com.valterel.ixvirex.R.id.include_backBtn)
			{
				this.onBackPressed();
			}
	}
}
