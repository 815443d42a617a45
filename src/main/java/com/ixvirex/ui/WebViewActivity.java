/*
 * Shows a web page under the shared title bar. startWebView puts the address and title into the
 * Intent under the URL and TITLE keys. init reads them back, sets the title, turns on JavaScript
 * and wide viewport, and loads the page. The back button finishes the screen.
 */
package com.ixvirex.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.ixvirex.base.BaseActivity;
import com.valterel.ixvirex.R;

public class WebViewActivity extends BaseActivity  implements View.OnClickListener{

	/**
	 * Extra keys shared by startWebView and init; both must use the same key for each value.
	 */
	public static String URL = "url";
	public static String TITLE= "title";
	
	WebView web;
	private String title="";
	private String url="";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_webview);
		init();
	}
	
	private void init(){
		url = getIntent().getStringExtra(URL);
		title = getIntent().getStringExtra(TITLE);
		web = (WebView) findViewById(R.id.webview);
		findViewById(R.id.include_backBtn).setOnClickListener(this);
		((TextView)findViewById(R.id.include_title_tv)).setText(title);
		findViewById(R.id.include_more_tv).setVisibility(View.INVISIBLE);
		// The settings are applied before loadUrl, so the first page load already uses them.
		web.getSettings().setUseWideViewPort(true);
		web.getSettings().setJavaScriptEnabled(true);
		web.loadUrl(url);
		
	}
	
	public static void startWebView(Activity mAc,String title,String url){
		Intent intent = new Intent(mAc,WebViewActivity.class);
		intent.putExtra(URL, url);
		intent.putExtra(TITLE, title);
		mAc.startActivity(intent);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.include_backBtn:
			 // Closing the screen is the only click action handled here.
			 finish();
			break;
		default:
			break;
		}
	}

}
