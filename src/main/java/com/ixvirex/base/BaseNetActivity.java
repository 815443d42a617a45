/*
 * Android activity base class that wraps a subclass's content view in a shared frame with a title
 * bar and loading, error and no-data areas. onCreate must run first, because it installs the frame
 * and looks up every view the other methods use. The setContentView overrides then place the
 * subclass layout into that frame's content container. The four show methods switch which area is
 * visible, and the back and retry buttons route through one click listener to onBackPressed and
 * the subclass's onRetryClick.
 */
package com.ixvirex.base;

import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.FrameLayout.LayoutParams;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixvirex.utils.DensityUtil;
import com.ixvirex.utils.ToastUtil;
import com.fentetra.network.http.UICallBack;
import com.valterel.ixvirex.R;

/**
 * 基于网络访问的Activity基类，带网络载入UI处理
 */
public abstract class BaseNetActivity extends BaseActivity implements
		UICallBack {
	/** 内容布局 **/
	private View contentLayout;
	/** 控制显示、隐藏 **/
	private View errorLayout, loadingLayout, noDataLayout;
	private ImageView backBtn;
	private TextView titleTextView, errorTextView, loadingTextView,
			noDataTextView;

	private View rightTopView;

	private ViewGroup titleLayout;

	private FrameLayout contentParentLayout;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Calls BaseActivity's setContentView directly, because the override in this class adds
		// views into contentParentLayout, which is still null here.
		super.setContentView(com.fentetra.R.style.AppTheme);
		contentParentLayout = (FrameLayout) findViewById(R.id.include_contentLayout);

		errorLayout = findViewById(R.id.errorLayout);
		loadingLayout = findViewById(R.id.loadingLayout);
		noDataLayout = findViewById(R.id.noDataLayout);

		backBtn = (ImageView) findViewById(R.id.include_backBtn);
		titleTextView = (TextView) findViewById(R.id.include_title_tv);
		errorTextView = (TextView) findViewById(R.id.errorTextView);
		loadingTextView = (TextView) findViewById(R.id.loadingTextView);
		noDataTextView = (TextView) findViewById(R.id.noDataTextView);

		titleLayout = (ViewGroup) findViewById(R.id.titleLayout);
		

		// One shared listener serves both buttons and dispatches on the clicked view's id.
		backBtn.setOnClickListener(baseClickEvent);
		findViewById(R.id.retryBtn).setOnClickListener(baseClickEvent);
	}

	/**
	 * A null rightView removes the current right-hand view, if there is one. A non-null rightView
	 * is added at the title's right edge, vertically centred, with a 10 dp right margin converted
	 * to pixels.
	 */
	public void setTitleView(String titleStr, View rightView) {
		titleTextView.setText(titleStr);
		if (rightView == null) {
			if (rightTopView != null) {
				titleLayout.removeView(rightTopView);
				rightTopView = null;
			}
		} else {
			rightTopView = rightView;
			LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT,
					LayoutParams.WRAP_CONTENT);
			lp.gravity = Gravity.RIGHT | Gravity.CENTER_VERTICAL;
			lp.rightMargin = DensityUtil.dip2px(10);
			titleLayout.addView(rightTopView, lp);
		}
	}

	/**
	 * 子类实现这个方法，响应界面点击事件
	 */
	public abstract void onRetryClick();

	private OnClickListener baseClickEvent = new OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.include_backBtn:
				onBackPressed();
				break;
			case R.id.retryBtn:
				onRetryClick();
				break;
			}
		}
	};

	@Override
	public void setContentView(int layoutResID) {
		// Inflates the layout with no parent and hands the view to the View overload, so both
		// overloads end in the same container.
		setContentView(LayoutInflater.from(this).inflate(layoutResID, null));
	}

	@Override
	public void setContentView(View view) {
		if (contentParentLayout == null)
			ToastUtil.showShort("尚未初始化父类创建方法，请添加super.OnCreate()");
		// Removes the previous content view so the container holds only the latest one.
		if (contentLayout != null) {
			contentParentLayout.removeView(contentLayout);
			contentLayout = null;
		}
		contentLayout = view;
		contentParentLayout.addView(contentLayout);
	}

	public void setBackBtnImageResource(int resId) {
		backBtn.setImageResource(resId);
	}

	public void setTitleLayoutBackgroundColor(int resId) {
		titleLayout.setBackgroundResource(resId);
	}
	
	public void setTitleTextViewColor(int resId){
		titleTextView.setTextColor(resId);
	}
	
	/**
	 * 显示内容布局
	 */
	public void showContentLayout() {
		// contentLayout stays null until a subclass sets content, so each show method checks it
		// before changing its visibility. Each show method makes one area visible and hides the
		// others, so at most one of the four is shown at a time.
		if (contentLayout != null) {
			contentLayout.setVisibility(View.VISIBLE);
		}
		errorLayout.setVisibility(View.GONE);
		loadingLayout.setVisibility(View.GONE);
		noDataLayout.setVisibility(View.GONE);
	}

	/**
	 * 显示加载布局
	 */
	public void showLoadingLayout() {

		loadingLayout.setVisibility(View.VISIBLE);
		errorLayout.setVisibility(View.GONE);
		noDataLayout.setVisibility(View.GONE);
		if (contentLayout != null) {
			contentLayout.setVisibility(View.GONE);
		}
	}

	/**
	 * 显示错误网络布局
	 */
	public void showErrorLayout() {

		errorLayout.setVisibility(View.VISIBLE);
		loadingLayout.setVisibility(View.GONE);
		noDataLayout.setVisibility(View.GONE);
		if (contentLayout != null) {
			contentLayout.setVisibility(View.GONE);
		}
	}

	/**
	 * 显示无数据布局
	 */
	public void showNoDataLayout() {
		noDataLayout.setVisibility(View.VISIBLE);
		errorLayout.setVisibility(View.GONE);
		loadingLayout.setVisibility(View.GONE);
		if (contentLayout != null) {
			contentLayout.setVisibility(View.GONE);
		}
	}

	public void setErrorLayoutTextView(String errorStr) {
		errorTextView.setText(errorStr);
	}

	public void setLoadingLayoutTextView(String loadingStr) {
		loadingTextView.setText(loadingStr);
	}

	public void setNoDataLayoutTextView(String nodataStr) {
		noDataTextView.setText(nodataStr);
	}
}
