/*
 * Personal settings screen that shows the cover image, avatar, user name and a star grade derived
 * from the stored experience value, plus a one-item list that opens the password page. onCreate
 * loads the star drawables, builds the list items and the photo dialog, then looks up views and
 * wires listeners before drawing the grade. Cover and avatar choices come back through
 * onActivityResult under three request codes and are saved through SharePreferenceUtils. The cover
 * is stored either as flag "localRes" with an index into pics or as "localPic" with a file path;
 * the avatar is stored as a file path. The camera's target file lives in logo_path and survives
 * activity recreation through the saved instance state.
 */
package com.torritix.mzone.wifi_2.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.torritix.mzone.wifi_2.R;
import com.torritix.mzone.wifi_2.adapter.SettingAdapter;
import com.torritix.mzone.wifi_2.app.MzoneApp;
import com.torritix.mzone.wifi_2.base.BaseActivity;
import com.torritix.mzone.wifi_2.constants.Constants;
import com.torritix.mzone.wifi_2.log.LogUtil;
import com.torritix.mzone.wifi_2.model.MeSettingItem;
import com.torritix.mzone.wifi_2.skindata.ImgDetail;
import com.torritix.mzone.wifi_2.skinview.DrawableFactory;
import com.torritix.mzone.wifi_2.util.FileUtil;
import com.torritix.mzone.wifi_2.util.SharePreferenceUtils;
import com.torritix.mzone.wifi_2.util.SystemUtil;
import com.torritix.mzone.wifi_2.util.ToastUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class PerSettingActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {

	// 个人封面，默认为自带图片，用户可以从手机图片或应用内自带图片选择

	private ImageView iv_per_bg;
	// 用户头像
	private CircleImageView iv_per_logo;
	// 编辑按钮
	private ImageView iv_edit;
	// 设置list
	private ListView lv_me_setting;
	// setting adapter
	private SettingAdapter sAdapter;
	// 设置list
	private List<MeSettingItem> items;
	private RatingBar ratb_star;
	private EditText et_name_me;
	private ImageView iv_star1, iv_star2, iv_star3, iv_star4;
	private TextView tv_grade;
	private Button btn_gallery, btn_camera, btn_cancel;
	private Dialog iconDialog;
	private View dialogView;
	/**
	 * Built-in cover drawables, indexed by the position saved under the "localRes" flag.
	 */
	int[] pics = Constants.BgPicRes.PICS;
	private Context context;
	/**
	 * Request codes passed to startActivityForResult and matched again in onActivityResult.
	 */
	private static final int RESULT_BG_IMG = 0, RESULT_LOGO_IMG = 1, RESULT_LOGO_CAMERA = 2;
	private Drawable noStar, allStar;
	/**
	 * Experience points needed for one star; four stars make one grade.
	 */
	private int multiple = 12;
	private File logo_path;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_per_setting);
		if (savedInstanceState != null) {
			logo_path = (File) savedInstanceState.getSerializable("logo_path");
		}
		// The star drawables noStar and allStar are loaded here and must exist before
		// setMyExpvalToImageView runs below.
		changeSkinName();
		// initData must run before findViewById, because the dialog buttons are looked up in
		// dialogView, which initIconDialog inflates.
		initData();
		initTitle();
		findViewById();
		initView();
		String str_expval = SharePreferenceUtils.getExpval(context);
		// Only a non-empty stored value is turned into stars; otherwise the star views keep their
		// layout look.
		if (!"".equals(str_expval)&&str_expval!=null){
			setMyExpvalToImageView(str_expval);
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putSerializable("logo_path", logo_path);
	}

	private void initData() {
		context = this;
		items = new ArrayList<MeSettingItem>();
		items.add(new MeSettingItem("修改密码"));
		initIconDialog();
	}

	private void initView() {
		iv_per_bg.setOnClickListener(this);
		String bgPicFlag = SharePreferenceUtils.getBgPicFlag(context);
		if ("localRes".equals(bgPicFlag)){
			String position = SharePreferenceUtils.getBgPicPath(context);
			// The index was saved as a string by onActivityResult, so it is parsed back here
			// before indexing pics.
			iv_per_bg.setImageDrawable(getResources().getDrawable(pics[Integer.valueOf(position)]));
		}else if ("localPic".equals(bgPicFlag)){
			String bgPicPath = SharePreferenceUtils.getBgPicPath(context);
			ImageLoader.getInstance().displayImage("file:///"+bgPicPath, iv_per_bg);
		}
		iv_per_logo.setOnClickListener(this);
		String logoPic = SharePreferenceUtils.getLogoPic(context);
		if (!"".equals(logoPic)&&logoPic!=null){
			ImageLoader.getInstance().displayImage("file:///"+logoPic, iv_per_logo);
		}
		// Set after the listener, because setOnClickListener makes the view clickable again; the
		// cover is changed through iv_edit instead.
		iv_per_bg.setClickable(false);
		iv_edit.setOnClickListener(this);
		sAdapter = new SettingAdapter(this);
		lv_me_setting.setAdapter(sAdapter);
		sAdapter.addAll(items);
		lv_me_setting.setOnItemClickListener(this);
		et_name_me.setText(SharePreferenceUtils.getLoginUserName(context));
		btn_gallery.setOnClickListener(this);
		btn_camera.setOnClickListener(this);
		btn_cancel.setOnClickListener(this);
	}

	private void findViewById() {

		iv_per_bg = (ImageView) findViewById(R.id.iv_per_bg);
		iv_per_logo = (CircleImageView) findViewById(R.id.iv_per_logo);
		iv_edit = (ImageView) findViewById(R.id.iv_edit);
		lv_me_setting = (ListView) findViewById(R.id.lv_me_setting);
		ratb_star = (RatingBar) findViewById(R.id.ratb_star);
		et_name_me = (EditText) findViewById(R.id.et_name_me);
		// These three buttons belong to the photo dialog's view, not the activity layout.
		btn_gallery = (Button) dialogView.findViewById(R.id.btn_gallery);
		btn_camera = (Button) dialogView.findViewById(R.id.btn_camera);
		btn_cancel = (Button) dialogView.findViewById(R.id.btn_cancel);
		iv_star1 = (ImageView) findViewById(R.id.iv_star1);
		iv_star2 = (ImageView) findViewById(R.id.iv_star2);
		iv_star3 = (ImageView) findViewById(R.id.iv_star3);
		iv_star4 = (ImageView) findViewById(R.id.iv_star4);
		tv_grade = (TextView) findViewById(R.id.tv_grade);
	}

	private void initTitle() {
		setTitle("个人设置");
		Drawable back_db = DrawableFactory.getTwoPicDrawable2("back", this);
		setLeftButton(back_db, this);
	}

	private void changeSkinName() {
		MzoneApp app = (MzoneApp) getApplicationContext();
		if (app.currentStyle != null) {
			ImgDetail imgDetail = app.currentStyle.imgs.get("star");
			ImgDetail imgDetail2 = app.currentStyle.imgs.get("star_c");
			noStar = BitmapDrawable.createFromPath(imgDetail.address);
			allStar = BitmapDrawable.createFromPath(imgDetail2.address);
		} else {
			noStar = getResources().getDrawable(R.drawable.mzone_nostar);
			allStar = getResources().getDrawable(R.drawable.mzone_allstar);
		}
	}
	//把规定的经验值设置给用户,每积累12经验值，用户加一颗星
	private void setMyExpvalToImageView(String str_expval){
		// Integer division happens before the result becomes a double, so partial stars are
		// dropped. Example: 110 / 12 = 9 stars, giving grade 9 / 4 = 2 and 9 % 4 = 1 lit star,
		// shown as "M2" with one filled star.
		int expval = Integer.valueOf(str_expval);
		double factor = expval/multiple;
		int grade_num = (int) (factor/4);
		int star_num = (int) (factor%4);
		
		LogUtil.d("star",String.valueOf(grade_num));
		LogUtil.d("star",String.valueOf(star_num));
		// Each branch paints all four star views, so no star keeps a look from an earlier call.
		if (star_num == 0) {
			iv_star1.setBackground(noStar);
			iv_star2.setBackground(noStar);
			iv_star3.setBackground(noStar);
			iv_star4.setBackground(noStar);
		} else if (star_num == 1) {
			iv_star1.setBackground(allStar);
			iv_star2.setBackground(noStar);
			iv_star3.setBackground(noStar);
			iv_star4.setBackground(noStar);
		} else if (star_num == 2) {
			iv_star1.setBackground(allStar);
			iv_star2.setBackground(allStar);
			iv_star3.setBackground(noStar);
			iv_star4.setBackground(noStar);
		} else if (star_num==3){
			iv_star1.setBackground(allStar);
			iv_star2.setBackground(allStar);
			iv_star3.setBackground(allStar);
			iv_star4.setBackground(noStar);
		}else if (star_num==4){
			iv_star1.setBackground(allStar);
			iv_star2.setBackground(allStar);
			iv_star3.setBackground(allStar);
			iv_star4.setBackground(allStar);
		}
		tv_grade.setText("M"+grade_num);
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_per_logo:
			// Tapping the avatar opens the gallery/camera choice dialog.
			showDialog();
			break;
		case R.id.iv_edit:
			Intent intent = new Intent(PerSettingActivity.this,
					ReplacePerCoverActivity.class);
			// The cover chooser answers with a "flag" extra and a "position" extra, read under
			// RESULT_BG_IMG.
			startActivityForResult(intent, RESULT_BG_IMG);
			break;
		// The title's left button, registered with this listener in initTitle; the dialog is
		// dismissed before finishing so its window does not outlive the activity.
		case R.id.ib_left:
			dismissDialog();
			finish();
			break;
		case R.id.btn_gallery:
			// The pick returns a content Uri that onActivityResult resolves to a file path through
			// MediaStore.
			Intent i = new Intent(Intent.ACTION_PICK,android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
			startActivityForResult(i, RESULT_LOGO_IMG);
			dismissDialog();
			break;
		case R.id.btn_camera:
			Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			FileUtil f = new FileUtil();
			try {
				// On IOException logo_path keeps its previous value; the camera only starts when
				// it is non-null.
				logo_path = f.createImageFile();
			} catch (IOException e) {
				e.printStackTrace();
			}
			// resolveActivity returns null when no app can handle the capture intent.
			if ((cameraIntent.resolveActivity(getPackageManager())) != null) {
				if (logo_path!=null) {
					//把拍照完的logo图片，放到目标目录下。
					cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(logo_path));
					startActivityForResult(cameraIntent, RESULT_LOGO_CAMERA);
				}
			}else {
				ToastUtil.showLong(context, "No system camera was found!");
			}
			dismissDialog();
			break;
		case R.id.btn_cancel:
			dismissDialog();
			break;
		default:
			break;
		}

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// 跳转至修改密码页面
		Bundle b = new Bundle();
		// The list holds only the password entry, so the clicked position is ignored and every
		// click opens the same page with flag "0".
		b.putString("flag", "0");
		openActivity(ForgetPwdActivity.class, b);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Cancelled or failed results are ignored, leaving the displayed and stored images
		// unchanged.
		if (resultCode==RESULT_OK) {
			switch (requestCode) {
			case RESULT_BG_IMG:
				if (data!=null) {
					String flag = data.getStringExtra("flag");
					if ("localRes".equals(flag)){
						// Falls back to index 1 when the extra is missing.
						int position = data.getIntExtra("position", 1);
						iv_per_bg.setImageDrawable(getResources()
								.getDrawable(pics[position]));
						SharePreferenceUtils.setBgPicPath(context, String.valueOf(position));
						SharePreferenceUtils.setBgPicFlag(context, "localRes");
					}else if ("localPic".equals(flag)){
						// For a phone picture the file path arrives as a string under the same
						// "position" key.
						String picPath = data.getStringExtra("position");
						if (!"".equals(picPath)&&picPath!=null){
							ImageLoader.getInstance().displayImage("file:///"+picPath, iv_per_bg);
							SharePreferenceUtils.setBgPicPath(context, picPath);
							SharePreferenceUtils.setBgPicFlag(context, "localPic");
						}
					}
				}
				break;
			case RESULT_LOGO_IMG:
				if (data!=null) {
					 Uri selectedImage = data.getData();
					 // The DATA column holds the file path of the picked media item.
					 String[] filePathColumn = { MediaStore.Images.Media.DATA };
				 
					 Cursor cursor = getContentResolver().query(selectedImage,filePathColumn, null, null, null);
					 // Leaves the switch without touching the avatar when the query yields no
					 // cursor.
					 if (cursor == null) break;
					 boolean found = cursor.moveToFirst();
				 
					 int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
					 // Null when the cursor is empty or the column is absent, which the check
					 // below skips.
					 String picturePath = found && columnIndex != -1 ? cursor.getString(columnIndex) : null;
					 
					 cursor.close();
					 LogUtil.d("result", "picturePath:==>>"+picturePath);
					 if (!"".equals(picturePath)&&picturePath!=null) {
						ImageLoader.getInstance().displayImage("file:///"+picturePath, iv_per_logo);
						SharePreferenceUtils.setLogoPic(context, picturePath);
					}
				}
				break;
			case RESULT_LOGO_CAMERA:
				// logo_path is a field, kept in the saved state, so that it still holds the file
				// chosen in onClick when the camera returns.
				LogUtil.d("logo_path", "logo_path:==>>"+logo_path.getAbsolutePath());
				// The path is displayed and saved the same way as a gallery pick, so initView can
				// reload either.
				String picturePath = logo_path.getAbsolutePath();
				if (!"".equals(picturePath)&&picturePath!=null) {
					ImageLoader.getInstance().displayImage("file:///"+picturePath, iv_per_logo);
					SharePreferenceUtils.setLogoPic(context, picturePath);
				}
				break;
			default:
				break;
			}
		
		}
		
		
	}
	public void initIconDialog() {
		// The dialog is created only once; the content view and window settings below are applied
		// on each call.
		if (iconDialog == null)
			iconDialog = new Dialog(context, R.style.transparentFrameWindowStyle);

		// Inflated without a parent; addContentView attaches it at full width and wrapped height.
		dialogView = getLayoutInflater().inflate(R.layout.photo_choose_dialog, null);

		iconDialog.addContentView(dialogView, new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

		Window window = iconDialog.getWindow();
		window.setWindowAnimations(R.style.main_menu_animstyle);
		WindowManager.LayoutParams wl = window.getAttributes();
		wl.x = 0;
		// The vertical offset equals the screen height, and the window spans the full width with
		// wrapped height.
		wl.y = SystemUtil.getScreenHeight(context);
		wl.width = WindowManager.LayoutParams.MATCH_PARENT;
		wl.height = WindowManager.LayoutParams.WRAP_CONTENT;

		// Pushes the edited attributes to the dialog window so the position and size take effect.
		iconDialog.onWindowAttributesChanged(wl);

		// A touch outside dismisses the dialog as cancel does.
		iconDialog.setCanceledOnTouchOutside(true);

	}

	public void showDialog() {
		// The isShowing check keeps repeated avatar taps from showing the dialog twice.
		if (!iconDialog.isShowing())
			iconDialog.show();
	}

	public void dismissDialog() {
		// Guarded the same way, so dismissing after a button press or on back is harmless when
		// already hidden.
		if (iconDialog.isShowing())
			iconDialog.dismiss();
	}

}
