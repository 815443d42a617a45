/*
 * Full-screen image viewer. showPic passes a path or address under "pic", and showUrlPic passes an
 * address under "url". init uses "pic" first and falls back to "url" only when "pic" is empty.
 * Back closes the screen.
 */
package com.ixvirex.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixvirex.base.BaseActivity;
import com.fentetra.utils.StringUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.valterel.ixvirex.R;

/**
 * 显示大图
 */
public class ShowPicActivity extends BaseActivity implements View.OnClickListener {

	private ImageView showPic;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_show_pic);
		init();
	}

	private void init() {
		String pic = getIntent().getStringExtra("pic");
		String url = getIntent().getStringExtra("url");
		findViewById(R.id.include_backBtn).setOnClickListener(this);
		((TextView) findViewById(R.id.include_title_tv)).setText("查看图片");
		((TextView) findViewById(R.id.include_more_tv)).setText("");
		showPic = (ImageView) findViewById(R.id.iv_show);
		if (!StringUtil.isEmptyString(pic)) {
			if (pic.contains("http://")) {
				// Caches in memory and on disk and uses RGB_565, which takes 2 bytes per pixel
				// instead of ARGB_8888's 4. EXACTLY scaling and a 200 ms fade-in are also applied.
				// The same options are built again for the "url" branch.
				DisplayImageOptions options = new DisplayImageOptions.Builder()
						.showImageOnLoading(android.R.color.transparent)
						.cacheInMemory(true).cacheOnDisk(true)
						.considerExifParams(true)
						.bitmapConfig(Bitmap.Config.RGB_565)
						.imageScaleType(ImageScaleType.EXACTLY)
						.displayer(new FadeInBitmapDisplayer(200)).build();
				ImageLoader.getInstance().displayImage(pic, showPic, options);
			} else {
				// BitmapFactory.decodeFile returns null for a file it cannot decode, which leaves
				// the view with no image.
				showPic.setImageBitmap(BitmapFactory.decodeFile(pic));
			}
		}else if(!StringUtil.isEmptyString(url)){
			DisplayImageOptions options = new DisplayImageOptions.Builder()
			.showImageOnLoading(android.R.color.transparent)
			.cacheInMemory(true).cacheOnDisk(true)
			.considerExifParams(true)
			.bitmapConfig(Bitmap.Config.RGB_565)
			.imageScaleType(ImageScaleType.EXACTLY)
			.displayer(new FadeInBitmapDisplayer(200)).build();
	ImageLoader.getInstance().displayImage(url, showPic, options);
		}
	}

	public static void showPic(Context context, String path) {
		Intent intent = new Intent(context, ShowPicActivity.class);
		intent.putExtra("pic", path);
		context.startActivity(intent);
	}
	public static void showUrlPic(Context context, String url) {
		Intent intent = new Intent(context, ShowPicActivity.class);
		intent.putExtra("url", url);
		context.startActivity(intent);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.include_backBtn:
			finish();
			break;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
}
