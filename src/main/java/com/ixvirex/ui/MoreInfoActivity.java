/*
 * Collects a driver's name, ID number, document number, plate number, up to three vehicle types
 * and five photos, then returns them to the caller as a DriverInfo extra. Photos live under
 * Global.PHOTO_PATH as slot files 1.jpg to 5.jpg. The slot number is kept in flag and the target
 * image view in currentView from the chooser dialog, through the camera or gallery result and the
 * background compression, to the handler that draws the picture. Vehicle types are ticked in a
 * dialog over carList, and the confirmed choice is kept as a comma-joined string.
 */
package com.ixvirex.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.ixvirex.Global;
import com.ixvirex.base.BaseActivity;
import com.ixvirex.entry.CardType;
import com.ixvirex.entry.DriverInfo;
import com.ixvirex.ui.help.CardSelectAdapter;
import com.ixvirex.utils.FileUtil;
import com.ixvirex.utils.OptionDialog;
import com.fentetra.utils.StringUtil;
import com.fentetra.utils.ToastUtil;
import com.valterel.ixvirex.R;

import java.io.File;
import java.util.ArrayList;

public class MoreInfoActivity extends BaseActivity implements View.OnClickListener {
	/**
	 * Extra key under which submit puts the DriverInfo on the result intent.
	 */
	public static String DRIVER = "driver";
	TextView typeTv = null;
	/**
	 * The launching intent, later reused by submit as the result intent.
	 */
	private Intent it = null;
	private EditText unameEt, idsEt, otherIdsEt, carEt;
	ImageView addIdsIv1, addIdsIv2, driverIv1, driverIv2, addCarNoIv;
	boolean isSelect = false;
	Dialog typeDialog = null;
	/**
	 * Comma-joined confirmed vehicle types. Empty means none are confirmed, which blocks submit
	 * and makes showCardType start from an unchecked list.
	 */
	String selectedStr = "";
	/**
	 * Checkable items built from the car string array; shared by the dialog adapter, isLimit,
	 * getStrFromCarList and initList.
	 */
	ArrayList<CardType> carList = new ArrayList<CardType>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_more_info);
		initView();
	}

	private void initView() {
		it = getIntent();

		// Deletes slot files left from an earlier visit, so the existence checks in submit pass
		// only for photos chosen in this session. The runnable runs on the main thread through
		// updateHandler.
		updateHandler.post(new Runnable() {
			@Override
			public void run() {
				for (int i = 1; i <= 5; i++) {
					String fpath = Global.PHOTO_PATH + "/" + i + ".jpg";
					FileUtil.deleteFolderOrFile(fpath);
				}
			}
		});

		findViewById(R.id.include_backBtn).setOnClickListener(this);
		((TextView) findViewById(R.id.include_title_tv)).setText("填写资料");
		((TextView) findViewById(R.id.include_more_tv)).setText("保存");
		findViewById(R.id.include_more_tv).setOnClickListener(this);
		unameEt = (EditText) findViewById(R.id.et_name);
		idsEt = (EditText) findViewById(R.id.et_ids);
		otherIdsEt = (EditText) findViewById(R.id.et_driver_ids);
		carEt = (EditText) findViewById(R.id.et_car_no);
		addIdsIv1 = (ImageView) findViewById(R.id.tv_add_ids1);
		addIdsIv1.setOnClickListener(this);
		addIdsIv2 = (ImageView) findViewById(R.id.tv_add_ids2);
		addIdsIv2.setOnClickListener(this);
		driverIv1 = (ImageView) findViewById(R.id.tv_add_drive1);
		driverIv1.setOnClickListener(this);
		driverIv2 = (ImageView) findViewById(R.id.tv_add_drive2);
		driverIv2.setOnClickListener(this);
		addCarNoIv = (ImageView) findViewById(R.id.tv_add_car_no);
		addCarNoIv.setOnClickListener(this);
		typeTv = (TextView) findViewById(R.id.tv_select_car_type);
		typeTv.setOnClickListener(this);
	}

	/**
	 * The caller gets RESULT_OK with the DRIVER extra after a successful save, or RESULT_CANCELED
	 * from the back button.
	 */
	public static void startMoreInfoActivity(Activity activity, int requestCode) {
		Intent it = new Intent(activity, MoreInfoActivity.class);
		activity.startActivityForResult(it, requestCode);
	}

	/**
	 * Fields and photos are checked in on-screen order, and the first gap shows a toast and
	 * returns without a result. A photo counts as present only if its fixed slot file exists.
	 */
	private void submit() {
		// * 姓名 身份证号 身份证图片要上传 驾驶证号 驾驶证图片 车牌号 车辆类型
		String uname = unameEt.getText().toString();
		if (uname == null || "".equals(uname)) {
			ToastUtil.showShort("名称不能为空！");
			return;
		}

		String ids = idsEt.getText().toString();
		if (ids == null || "".equals(ids)) {
			ToastUtil.showShort("身份证号不能为空！");
			return;
		}

		String p1 = Global.PHOTO_PATH + "/1.jpg";
		File f1 = new File(p1);
		String p2 = Global.PHOTO_PATH + "/2.jpg";
		File f2 = new File(p2);
		if (!f1.exists() || !f2.exists()) {
			ToastUtil.showShort("身份证图片不能为空！");
			return;
		}

		String other = otherIdsEt.getText().toString();
		if (other == null || "".equals(other)) {
			ToastUtil.showShort("证件号码不能为空！");
			return;
		}

		String p3 = Global.PHOTO_PATH + "/3.jpg";
		File f3 = new File(p3);
		String p4 = Global.PHOTO_PATH + "/4.jpg";
		File f4 = new File(p4);
		if (!f3.exists() || !f4.exists()) {
			ToastUtil.showShort("需要提交证件图片！");
			return;
		}
		String carNo = carEt.getText().toString();

		if (carNo == null || "".equals(carNo)) {
			ToastUtil.showShort("车牌号不能为空！");
			return;
		}

		String p5 = Global.PHOTO_PATH + "/5.jpg";
		File f5 = new File(p5);
		if (!f5.exists()) {
			ToastUtil.showShort("需要提交车牌图片！");
			return;
		}

		if (selectedStr == null || "".equals(selectedStr)) {
			ToastUtil.showShort("需要选择车类型！");
			return;
		}
		// 车牌号 车辆类型
		DriverInfo d = new DriverInfo();
		// The DriverInfo carries file paths, not image data, so the caller reads the compressed
		// slot files itself.
		d.carNo = carNo;
		d.carType = selectedStr;
		d.driverName = uname;
		d.IDs = ids;
		d.idsPic1 = p1;
		d.idsPic2 = p2;
		d.otherPic1 = p3;
		d.otherPic2 = p4;
		d.carNoPic = p5;
		d.driverNo = other;
		it.putExtra(DRIVER, d);
		setResult(Activity.RESULT_OK, it);
		finish();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.include_backBtn:
			setResult(Activity.RESULT_CANCELED);
			finish();
			break;
		case R.id.include_more_tv:
			submit();
			break;
		// flag: 1: 身份证1 2：身份证2 3驾驶证1 4驾驶证2 5车牌照
		case R.id.tv_add_ids1:
			// Each slot number maps to one fixed file name. currentView is the view that
			// handleMessage later fills, so it must stay paired with the slot set by selectPic.
			selectPic(1);
			currentView = v;
			break;
		case R.id.tv_add_ids2:
			selectPic(2);
			currentView = v;
			break;
		case R.id.tv_add_drive1:
			selectPic(3);
			currentView = v;
			break;
		case R.id.tv_add_drive2:
			selectPic(4);
			currentView = v;
			break;
		case R.id.tv_add_car_no:
			selectPic(5);
			currentView = v;
			break;
		case R.id.tv_select_car_type:
			showCardType();
			break;
		// These three ids belong to the chooser view inflated in selectPic, which registers this
		// activity as their listener.
		case R.id.tv_cancel:
			if (picDialog != null) {
				picDialog.dismiss();
			}
			break;
		case R.id.tv_camera:
			Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			// The camera writes straight into the slot file. tempinfile keeps that path so
			// onActivityResult can rebuild the uri, and showPic then compresses the file onto the
			// same path.
			tempinfile = Global.PHOTO_PATH + "/" + flag + ".jpg";
			File f = new File(tempinfile);
			Uri u = Uri.fromFile(f);
			intent.putExtra("orientation", 0);
			intent.putExtra(MediaStore.EXTRA_OUTPUT, u);
			startActivityForResult(intent, REQUEST_TAKE_PHOTO);
			break;
		case R.id.tv_photo:
			Intent boxIt = new Intent(Intent.ACTION_PICK,
					android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
			startActivityForResult(boxIt, REQUEST_SELECT_PHOTO);
			break;
		default:
			break;
		}
	}

	/**
	 * Rebuilds carList from the resource array with every item unchecked, dropping any unconfirmed
	 * ticks.
	 */
	private void initCar() {
		carList.clear();
		String[] types = getResources().getStringArray(R.array.car);
		for (int i = 0; i < types.length; i++) {
			CardType item = new CardType();
			item.type = types[i];
			item.checked = false;
			carList.add(item);
		}
	}

	private void showCardType() {
		// With a confirmed choice, the matching items are ticked before the list is shown;
		// otherwise the list starts fresh.
		if (StringUtil.isEmptyString(selectedStr)) {
			initCar();
		} else {
			initList(selectedStr);
		}
		View cardView = LayoutInflater.from(this).inflate(
				R.layout.view_card_type_list, null);
		ListView cardList = (ListView) cardView
				.findViewById(R.id.card_type_list);
		CardSelectAdapter adapter = new CardSelectAdapter(this, carList);
		adapter.setSelectListener(new CardSelectAdapter.SelectListener() {
			@Override
			public void onSelected(View vs, int pos) {
				// Unticking is always allowed. Ticking is allowed only while fewer than three
				// items are ticked: with two ticked isLimit returns true and a third can be added,
				// with three it returns false and a toast appears.
				CardType ptype = carList.get(pos);
				if (ptype.checked) {
					vs.setSelected(false);
					ptype.checked = false;
				} else {
					if (isLimit()) {
						vs.setSelected(true);
						ptype.checked = true;
					} else {
						ToastUtil.showShort("最多可以选3种");
					}
				}
			}
		});
		cardList.setAdapter(adapter);
		typeDialog = OptionDialog.showCustomViewDialog(this, null, cardView, "确定",
				"取消", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Confirm joins the ticked types into selectedStr and shows them, or a
						// placeholder when none are ticked.
						selectedStr = getStrFromCarList();
						if (selectedStr == null || "".equals(selectedStr)) {
							typeTv.setText("请选择打车类型");
						} else {
							typeTv.setText(selectedStr);
						}
						typeDialog.dismiss();
					}
				}, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Cancel drops this dialog's ticks by rebuilding from the array and
						// re-applying the last confirmed selectedStr.
						initCar();
						initList(selectedStr);
						typeDialog.dismiss();
					}
				});
	}

	/**
	 * Returns true while fewer than three items are ticked, and stops counting as soon as it
	 * reaches the third.
	 */
	private boolean isLimit() {
		int k = 0;
		for (int i = 0; i < carList.size(); i++) {
			if (carList.get(i).checked) {
				k++;
				if(k >= 3){
					return false;
				}
			}
		}
		return true;
	}

	/**
	 * Prefixes each ticked type with a comma, then drops the first character. For example, ticking
	 * A and C gives ",A,C", which becomes "A,C". Returns an empty string when nothing is ticked.
	 */
	private String getStrFromCarList() {
		String ss = "";
		for (int i = 0; i < carList.size(); i++) {
			if (carList.get(i).checked) {
				ss += "," + carList.get(i).type;
			}
		}

		if (!StringUtil.isEmptyString(ss)) {
			ss = ss.substring(1, ss.length());
		}

		return ss;
	}

	/**
	 * Ticks each item whose type equals a comma-separated token and leaves unnamed items as they
	 * are, so a clean list needs initCar first. An empty str falls back to initCar.
	 */
	private void initList(String str) {
		if (!StringUtil.isEmptyString(str)) {
			String[] ca = str.split(",");
			for (int i = 0; i < ca.length; i++) {
				for (int j = 0; j < carList.size(); j++) {
					if (carList.get(j).type.equals(ca[i])) {
						carList.get(j).checked = true;
					}
				}
			}
		} else {
			initCar();
		}
	}

	/***********************
	 * photo
	 ****************************************************/
	private static final int REQUEST_TAKE_PHOTO = 0x90;
	/**
	 * Request codes that let onActivityResult tell a camera capture from a gallery pick.
	 */
	private static final int REQUEST_SELECT_PHOTO = 0x93;
	Dialog picDialog = null;
	/**
	 * The last chosen photo slot, 1 to 5. The camera intent, the compression thread and
	 * handleMessage each read its value at the time they run.
	 */
	private int flag = 1;
	private View currentView = null;

	/**
	 * Shows the photo-source chooser, whose buttons are handled in onClick.
	 */
	private void selectPic(int mflag) {
		flag = mflag;
		View conv = LayoutInflater.from(this).inflate(R.layout.view_select_pic,
				null);
		conv.findViewById(R.id.tv_photo).setOnClickListener(this);
		conv.findViewById(R.id.tv_camera).setOnClickListener(this);
		conv.findViewById(R.id.tv_cancel).setOnClickListener(this);
		picDialog = OptionDialog.showSimpleViewDialog(this, conv);
	}

	private String curfpic = "";

	/**
	 * Resolves the uri to a file path, then compresses it on a background thread into the current
	 * slot file, with 640 as the size argument to FileUtil.getComp. Afterwards it sends message 1
	 * so the main thread can display the result.
	 */
	private void showPic(Uri u) {
		if (picDialog != null) {
			picDialog.dismiss();
		}
		// Kept in a field because the background thread reads it.
		curfpic = FileUtil.getFilePath(this, u);
		new Thread() {
			@Override
			public void run() {
				String thuml = Global.PHOTO_PATH + "/" + flag + ".jpg";
				FileUtil.getComp(curfpic, thuml, 640);
				Message msg = new Message();
				msg.what = 1;
				updateHandler.sendMessage(msg);
			}
		}.start();
	}

	String tempinfile;

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A camera result rebuilds the uri from tempinfile, while a gallery result takes it from
		// data. A cancelled result leaves the slot unchanged.
		if (requestCode == REQUEST_TAKE_PHOTO) {
			if (resultCode == Activity.RESULT_OK) {
				File nf = new File(tempinfile);
				Uri u = Uri.fromFile(nf);
				if (u != null) {
					showPic(u);
				}
			}
		} else if (requestCode == REQUEST_SELECT_PHOTO) {
			if (resultCode == Activity.RESULT_OK) {
				Uri url = data.getData();
				if (url != null) {
					showPic(url);
				}
			}
		}
	}

	@SuppressLint("HandlerLeak")
	private Handler updateHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 1) {
				String curpic = Global.PHOTO_PATH + "/" + flag + ".jpg";
				((ImageView) currentView).setImageBitmap(BitmapFactory
						.decodeFile(curpic));
			}
		}
	};
}
