/*
 * Main screen that hosts four tab fragments in a ViewPager, keeps the bottom tab bar and the
 * shared title bar buttons in step with the current page, and offers sharing, logout and
 * self-upgrade. onCreate must run initData, initFragment, initView and changeTabSelection in that
 * order, because the adapter wraps the list initFragment fills and tab setup reads views initView
 * looks up. Logout results travel from the network callback to the UI as message codes on handler.
 * The upgrade path enqueues an APK download, and DownloadCompleteReceiver matches the download id
 * and checks the APK's signature before opening the installer.
 */
package com.torritix.mzone.wifi_2.activity;

import android.app.Dialog;
import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnKeyListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.torritix.mzone.wifi_2.R;
import com.torritix.mzone.wifi_2.base.BaseActivity;
import com.torritix.mzone.wifi_2.constants.GlobalConfigs;
import com.torritix.mzone.wifi_2.fragment.FindFragment;
import com.torritix.mzone.wifi_2.fragment.HereFragment;
import com.torritix.mzone.wifi_2.fragment.MeFragment;
import com.torritix.mzone.wifi_2.fragment.ServiceFragment;
import com.torritix.mzone.wifi_2.http.DataGetter;
import com.torritix.mzone.wifi_2.http.NetCallback;
import com.torritix.mzone.wifi_2.http.Upgrade;
import com.torritix.mzone.wifi_2.log.LogUtil;
import com.torritix.mzone.wifi_2.shareSDK.OnekeyShare;
import com.torritix.mzone.wifi_2.skinview.DrawableFactory;
import com.torritix.mzone.wifi_2.util.FileUtil;
import com.torritix.mzone.wifi_2.util.LodingDialogUtil;
import com.torritix.mzone.wifi_2.util.NetWorkUtil;
import com.torritix.mzone.wifi_2.util.SharePreferenceUtils;
import com.torritix.mzone.wifi_2.util.SystemUtil;
import com.torritix.mzone.wifi_2.util.ToastUtil;
import com.torritix.mzone.wifi_2.view.ClassifyPopupWindow;
import com.torritix.mzone.wifi_2.view.CusDialog;
import com.torritix.mzone.wifi_2.view.UpdateDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as click listener for the tab layouts, the search cancel button and every icon in the share
 * dialog, and as the ShareSDK callback for share results.
 */
public class MainActivity extends BaseActivity implements OnClickListener, PlatformActionListener {

	/**
	 * Tab layout currently marked selected; changeTabSelection deselects it first, so it has to be
	 * set before that method's first call.
	 */
	private LinearLayout selectLL = null;

	private LinearLayout  layout_find,layout_here,layout_my,layout_service;
	private MainActivity context;
	private HereFragment hereFragment;
	private FindFragment findFragment;
	private MeFragment myFragment;
	private ServiceFragment serviceFragment;
	private CusDialog exitDialog;

	/**
	 * Two back presses closer together than this many milliseconds send the task to the
	 * background.
	 */
	private static final int TIME_DELAY = 1500;// 退出清楚时间间隔
	/**
	 * Starting at 0 makes the first press always show the prompt, since the current time minus 0
	 * is far above 1500.
	 */
	private long lastPressedBackTimeMillis = 0;// 上一次按下退出键的系统时间

	/**
	 * Updated from onPageSelected, so it follows both swipes and tab taps that actually change the
	 * page.
	 */
	public int mPosition = 0;
	private EditText mSearchET;
	private Button mCancelBtn;

	private Dialog shareDialog;
	
	private DownloadManager mDownloadManager;
	/**
	 * Public Downloads path with a trailing slash; the download receiver appends "Mzone.apk" to
	 * it.
	 */
	private String mUrl= Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getPath()+"/";
	private DownloadCompleteReceiver mCompleteReceiver;
	/**
	 * Id of the download enqueued from the update dialog; -1 means none, and the receiver ignores
	 * completions with any other id.
	 */
	private long mDownloadId = -1;
	private LodingDialogUtil lodingDialogUtil;
	private ViewPager pager;
	private ContentAdapter adapter;
	private FragmentManager fragmentManager;
	/**
	 * Same list instance that ContentAdapter reads; its index is both page and tab position: 0
	 * here, 1 find, 2 service, 3 me.
	 */
	private List<Fragment> fragments;
	private boolean mBack=false;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_main);
		// ShareSDK is initialised here, before any share icon can call openShare.
		ShareSDK.initSDK(this);
		initData();
		initFragment();

		initView();

		initDownloadManage();

		initShareDialog();
		changeTabSelection(0);
		initSearchEditText();
	}

	private void initData() {
		context = MainActivity.this;
		fragments=new ArrayList<Fragment>();
		lodingDialogUtil = new LodingDialogUtil(context);
	}

	/**
	 * 初始化view 并初始化选项卡
	 */
	private void initView() {
		layout_here = (LinearLayout) findViewById(R.id.layout_here);
		// Preselecting the home tab gives selectLL a value before changeTabSelection(0) clears it.
		layout_here.setSelected(true);
		selectLL = layout_here;
		layout_find = (LinearLayout) findViewById(R.id.layout_find);
		layout_service = (LinearLayout) findViewById(R.id.layout_service);
		layout_my = (LinearLayout) findViewById(R.id.layout_my);
		mSearchET = (EditText) findViewById(R.id.title_search_et);
		mCancelBtn = (Button)findViewById(R.id.title_cancel_btn);

		layout_here.setOnClickListener(this);
		layout_find.setOnClickListener(this);
		layout_service.setOnClickListener(this);
		layout_my.setOnClickListener(this);
		mCancelBtn.setOnClickListener(this);

		mSearchET.addTextChangedListener(watcher);
		pager=(ViewPager) findViewById(R.id.pager);
        FragmentManager fm = getSupportFragmentManager();
		adapter = new ContentAdapter(fm, fragments);
		// With four pages, a limit of 3 keeps every page within range of any other, so all
		// fragments stay attached once created.
		pager.setOffscreenPageLimit(3);
		pager.setAdapter(adapter);
		pager.setOnPageChangeListener(new OnPageChangeListener() {
			
			@Override
			public void onPageSelected(int position) {
				// A tap on a tab calls changeTabSelection directly and again here when the page
				// changes, so the title bar can be configured twice for one tap.
				changeTabSelection(position);
				mPosition = position;
			}
			
			@Override
			public void onPageScrolled(int position, float positionOffset,
					int positionOffsetPixels) {
				
			}
			
			@Override
			public void onPageScrollStateChanged(int state) {
				
			}
		});
	}

	private void initFragment() {
		//设置首页frame
		hereFragment = new HereFragment();
		findFragment = new FindFragment();
		serviceFragment = new ServiceFragment();
		myFragment = new MeFragment();
		fragments.add(hereFragment);
		fragments.add(findFragment);
		fragments.add(serviceFragment);
		fragments.add(myFragment);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.layout_here://首页
			pager.setCurrentItem(0);
			// Only the home tab takes its title from its fragment here; tabs 1 and 3 set a fixed
			// title inside changeTabSelection.
			setTitle(hereFragment.getTitleStr());
			changeTabSelection(0);
			break;
		case R.id.layout_find://发现
			pager.setCurrentItem(1);
			changeTabSelection(1);
			break;
		case R.id.layout_service://热点服务
			pager.setCurrentItem(2);
			changeTabSelection(2);
			break;
		case R.id.layout_my://我的
			pager.setCurrentItem(3);
			changeTabSelection(3);
			break;
		case R.id.title_cancel_btn:
			// Clearing the text fires the watcher, which hides this button and tells the service
			// fragment to show its search layout.
			mSearchET.setText("");
			break;
		case R.id.ib_close:
			if(shareDialog.isShowing()){
				shareDialog.dismiss();
			}
			break;
		case R.id.iv_weixin:
			openShare(Wechat.NAME);
			break;
		case R.id.iv_qq:
			openShare(QQ.NAME);
			break;
		case R.id.iv_weibo:
			// Weibo and QZone are passed as plain platform name strings, while the others use the
			// SDK's NAME constants.
			openShare("SinaWeibo");
			break;
		case R.id.iv_pyq:
			openShare(WechatMoments.NAME);
			break;
		case R.id.iv_zone:
			openShare("QZone");
			break;
		}
	}


	private void openShare(String platformName) {
		OnekeyShare oks = new OnekeyShare();
		//关闭sso授权
		oks.disableSSOWhenAuthorize(); 
		// title标题，印象笔记、邮箱、信息、微信、人人网、QQ空间和微博等使用
		oks.setTitle("MZone");
		// titleUrl QQ和QQ空间跳转链接
		oks.setTitleUrl("http://www.share-site.example");
		// text是分享文本，所有平台都需要这个字段
		oks.setText("我发现了一个安全的WiFi软件，Mzone，小伙伴们赶紧去了解和下载吧~http://www.share-site.example");
		// url仅在微信（包括好友和朋友圈）中使用
		oks.setUrl("http://www.share-site.example");
		// comment是我对这条分享的评论，仅在人人网和QQ空间使用
		oks.setComment("我是测试评论文本");
		// site是分享此内容的网站名称，仅在QQ空间使用
		oks.setSite(getString(R.string.app_name));

		oks.setSilent(true);
		oks.setPlatform(platformName);
		// Results come back to this activity's onComplete, onError or onCancel.
		oks.setCallback(this);
		// 启动分享GUI
		oks.show(this);
	}

	/**
	 * 初始化分享Dialog
	 */
	private void initShareDialog() {
		// The dialog is only built here; tab 0's second right button shows it, and ib_close or a
		// completed share dismisses it.
		shareDialog = new Dialog(this, R.style.cus_dialog);
		View shareView = getLayoutInflater().inflate(R.layout.dialog_share,
				null);
		ImageButton ib_close = (ImageButton)shareView.findViewById(R.id.ib_close);
		ib_close.setOnClickListener(this);
		ImageView iv_weixin = (ImageView)shareView.findViewById(R.id.iv_weixin);
		iv_weixin.setOnClickListener(this);
		ImageView iv_qq = (ImageView)shareView.findViewById(R.id.iv_qq);
		iv_qq.setOnClickListener(this);
		ImageView iv_weibo = (ImageView)shareView.findViewById(R.id.iv_weibo);
		iv_weibo.setOnClickListener(this);
		ImageView iv_pyq = (ImageView)shareView.findViewById(R.id.iv_pyq);
		iv_pyq.setOnClickListener(this);
		ImageView iv_zone = (ImageView)shareView.findViewById(R.id.iv_zone);
		iv_zone.setOnClickListener(this);
		
		shareDialog.setContentView(shareView);
	}

	/**
	 * The title bar is shared by all tabs, so each case resets the buttons it needs; an unknown
	 * position leaves the old tab deselected and no tab highlighted.
	 */
	public void changeTabSelection(int position) {
		selectLL.setSelected(false);
		// The left button is hidden by default, and only tab 0 shows it again, with a refresh
		// action on the home fragment.
		setLeftVisibility(false);
		switch (position) {
		case 0:
			selectLL = layout_here;
			layout_here.setSelected(true);
			showBaseTitle();
			setBooleanTitle(true);
			setFirstRightVisibility(false);
			setSecRightVisibility(true);
			hereFragment.setTitleStr();
			Drawable share_db = DrawableFactory.getTwoPicDrawable2("share", this);
			setSecRightButton(share_db, new OnClickListener() {
				@Override
				public void onClick(View v) {
					shareDialog.show();
				}
			});
			
			setLeftVisibility(true);
			setLeftButton(R.drawable.fresh_drawable, new OnClickListener() {
				@Override
				public void onClick(View v) {
					hereFragment.freshData();
					
				}
			});
				
			break;
		case 1:
			selectLL = layout_find;
			layout_find.setSelected(true);
			showBaseTitle();
			setBooleanTitle(true);
			refreshFindHead();
			break;
		case 2:
			selectLL = layout_service;
			layout_service.setSelected(true);
			showSearchTitle();
			setBooleanTitle(true);
			break;
		case 3:
			selectLL = layout_my;
			layout_my.setSelected(true);
			showBaseTitle();
			setBooleanTitle(true);
			setTitle("我的");
			setFirstRightVisibility(false);
			// Unboxed Boolean from preferences; the exit button is shown only while logged in.
			Boolean loginStatus = SharePreferenceUtils.getLoginSuccess(context);
			if(loginStatus){
				setSecRightVisibility(true);
			}else{
				setSecRightVisibility(false);
			}
			Drawable exit_db = DrawableFactory.getTwoPicDrawable2("exit", this);
			setSecRightButton(exit_db, new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// Login state is read again at click time, since it can change after the tab
					// was set up.
					Boolean loginSuccess = SharePreferenceUtils.getLoginSuccess(context);
					if(loginSuccess) {
						showDialog();
					} else {
						ToastUtil.showLong(context, getString(R.string.please_to_login));
					}
				}
			});
			break;

		default:
			break;
		}
	}

	@Override
	public void onBackPressed() {
		// Example: presses at 10000 and 11000 ms differ by 1000 < 1500, so the task moves back;
		// presses at 10000 and 12000 differ by 2000, so the prompt shows again. The activity is
		// not finished, only backgrounded.
		if (System.currentTimeMillis() - lastPressedBackTimeMillis < TIME_DELAY) {
			moveTaskToBack(true);

		} else {
			ToastUtil.showToast(MainActivity.this, getResources().getString(R.string.exit_prompt));
		}
		lastPressedBackTimeMillis = System.currentTimeMillis();
	}

	/**
	 * 注销吧
	 */
	private void showDialog() {

		// Built once on first use and reused, so its buttons keep referring to the same dialog.
		if (null == exitDialog) {
			exitDialog = new CusDialog.Builder(context)
					.setTitle(getString(R.string.prompt))
					.setMessage(getString(R.string.exit_num))
					.setPositiveButton(getString(R.string.sure), new android.content.DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							// Without a network only a toast is shown and the dialog stays open.
							if (!NetWorkUtil.isAvailableNetWork(context)) {
								Toast.makeText(context, getString(R.string.toast_lost_connection), Toast.LENGTH_LONG).show();
							} else {
								goToLogout();
							}
						}
					})
					.setNegativeButton(getString(R.string.canle), new android.content.DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							exitDialog.dismiss();
						}
					}).create();
		}
		exitDialog.show();
	}

	/**
	 * 到网络取注销,调用dataget中的方法
	 */
	private void goToLogout() {
		// Loading dialog shown here is dismissed by message -3, the first message the callback
		// sends whatever the outcome.
		lodingDialogUtil.showDialog("");
		String clientkey = SharePreferenceUtils.getLoginToken(context);
		String phone = SharePreferenceUtils.getLoginTel(context);
		DataGetter.getcancel(phone, clientkey, new NetCallback() {
			public void receive(ArrayList httpsContent) {
				try {
					// The callback only posts codes to handler, which was created with the
					// activity and does the UI work on its thread.
					handler.sendEmptyMessage(-3);
					LogUtil.d("httpsContent", "httpsContent:==>>"+httpsContent);
					// Element 0 carries the disconnect marker and element 1 the JSON body; with
					// result.result_code "000" message 0 runs the local logout, any other code
					// only dismisses the loader, and a JSONException is just printed.
					if (httpsContent.get(0).equals(GlobalConfigs.NETWORK_DISCONNECT)) {
						handler.sendEmptyMessage(-2);
						return;
					}
					JSONObject object = new JSONObject(httpsContent.get(1).toString());
					if(null!=object) {
						JSONObject resultObject = object.optJSONObject("result");
						if(null!=resultObject) {
							if ("000".equals(resultObject.optString("result_code"))) {
								handler.sendEmptyMessage(0);
							}
						}
					}
				} catch (JSONException e){
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * 发现界面的头部按钮切换
	 */
	private void refreshFindHead() {
		// Configures the find tab: the first right button jumps to page 2, the service tab with
		// the search title, and the second right button opens the category popup.
		setTitle("发现");
		setLeftVisibility(false);
		setFirstRightVisibility(true);// 搜索框是否可见 那个按钮
		setSecRightVisibility(true);
		Drawable search_db = DrawableFactory.getTwoPicDrawable2("search", this);
		setFirstRightButton(search_db, new OnClickListener() {
			@Override
			public void onClick(View v) {
				pager.setCurrentItem(2);
			}
		});
		Drawable menu_db = DrawableFactory.getTwoPicDrawable2("menu", this);
		setSecRightButton(menu_db, new OnClickListener() {
			@Override
			public void onClick(View v) {
				ClassifyPopupWindow dialog = new ClassifyPopupWindow(
						MainActivity.this) {
					@Override
					public void onClassifyItemClick(final int position) {
						// Positions 1 to 8 map to category keywords; position 0 and any unknown
						// position send an empty key.
						String searchKey = "";
						switch (position) {
						case 0:
							searchKey = "";
							break;
						case 1:
							searchKey = "美食";
							break;
						case 2:
							searchKey = "电影";
							break;
						case 3:
							searchKey = "丽人";
							break;
						case 4:
							searchKey = "衣服鞋包";
							break;
						case 5:
							searchKey = "休闲娱乐";
							break;
						case 6:
							searchKey = "购物";
							break;
						case 7:
							searchKey = "家装";
							break;
						case 8:
							searchKey = "爱车";
							break;
						default:
							break;
						}
						// ClassifySearchActivity receives the keyword under "key_search_key", then
						// the popup closes.
						Intent intent = new Intent(MainActivity.this,ClassifySearchActivity.class);
						intent.putExtra("key_search_key", searchKey);
						startActivity(intent);
						dismiss();
					}
				};
				dialog.showAtLocation(pager, Gravity.NO_GRAVITY, 0, 0);
			}
		});
	}
	
	/**
	 * 返回我的fragment。
	 */
	public MeFragment getMeFragment(){
		
		return myFragment;
	}
	
	class ChangeSkinReceiver extends BroadcastReceiver{

		@Override
		public void onReceive(Context context, Intent intent) {
			
		}
		
	}

	/**
	 * Message codes: 0 logout succeeded, 2 logout failed, -1 already latest version, -2 lost
	 * connection, -3 dismiss loading dialog.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 2:
				Toast.makeText(MainActivity.this, "注销失败", Toast.LENGTH_LONG).show();
				break;
			case 0:// 主界面 取消
				// Local logout: clears stored preferences, switches the me fragment to its
				// not-logged-in state, hides the exit button and clears footprint data on the here
				// and find fragments. exitDialog is set here because logout is only reached from
				// it.
				SharePreferenceUtils.clearSpData(MainActivity.this);
				myFragment.judgeIfLogin(MeFragment.NO_LOGIN);
				setSecRightVisibility(false);
				FileUtil.clearFootInfo();
				hereFragment.map.clear();
				exitDialog.dismiss();
				myFragment.onResume();
				//初始化ICON图片
				findFragment.hideFootMark();

				Toast.makeText(context, getString(R.string.cancellation_success), Toast.LENGTH_SHORT).show();
				break;
			case -1:
				Toast.makeText(context, "当前最新版本", Toast.LENGTH_SHORT).show();
				break;
			case -2:
				Toast.makeText(MainActivity.this, getString(R.string.toast_lost_connection), Toast.LENGTH_LONG).show();
				break;
			case -3:
				lodingDialogUtil.dismissDialog();
				break;
			}

		}

	};

	/**
	 * Empty text hides the cancel button and asks the service fragment to show its search layout;
	 * any other text shows the button.
	 */
	private TextWatcher watcher = new TextWatcher() {

		public void onTextChanged(CharSequence s, int start, int before,int count) {
			if ("".equals(s.toString())) {
				mCancelBtn.setVisibility(View.GONE);
				serviceFragment.showSearchLayout();
			} else {
				mCancelBtn.setVisibility(View.VISIBLE);
			}

		}

		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		public void afterTextChanged(Editable s) {

		}
	};

	/**
	 * Enter is handled on ACTION_DOWN only, so one key press searches once; the text goes to the
	 * service fragment twice, first to load data and then to open its search view.
	 */
	private void initSearchEditText() {
		mSearchET.setOnKeyListener(new OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				//判断按下的键是否是回车键
				if(event.getAction() == KeyEvent.ACTION_DOWN){
					switch (event.getKeyCode()) {
					case KeyEvent.KEYCODE_ENTER:
						serviceFragment.getDataBySearchName(mSearchET.getText().toString());
						//搜索到专门页面
						serviceFragment.dealSearch(mSearchET.getText().toString());
						SystemUtil.hideSoftInput(mSearchET);
						break;
					}
				}
				// Returning false lets the EditText still process the key itself.
				return false;
			}
		});
	}

	public EditText getSearchEditText() {
		return mSearchET;
	}

	@Override
	public void onCancel(Platform platform, int action) {
		Log.i("share", "onCancel");
		
	}

	/**
	 * Only a completed share closes the share dialog; cancel and error just log and leave it open.
	 */
	@Override
	public void onComplete(Platform platform, int action,
			HashMap<String, Object> res) {
		Log.i("share", "onComplete");
		if(shareDialog.isShowing()){
			shareDialog.dismiss();
		}
	}

	@Override
	public void onError(Platform platform, int action, Throwable t) {
		Log.i("share", "onError");
	}
	
	/**
	 * Returns the prebuilt fragments from the shared list instead of creating new ones;
	 * FragmentPagerAdapter caches fragments by position, so the list order must stay fixed after
	 * setup.
	 */
	private class ContentAdapter extends FragmentPagerAdapter {

		/**
		 * The empty list is replaced by the caller's list in the constructor.
		 */
		private List<Fragment> mFgs = new ArrayList<Fragment>();

		public ContentAdapter(FragmentManager fm, List<Fragment> fgs) {
			super(fm);
			mFgs = fgs;
		}

		@Override
		public Fragment getItem(int position) {
			return mFgs.get(position);
		}

		@Override
		public int getCount() {
			return mFgs.size();
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			return super.instantiateItem(container, position);
		}
		
		@Override
		public void destroyItem(ViewGroup container, int position,
				Object object) {
			super.destroyItem(container, position, object);
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
	}
	
	@Override
	protected void onDestroy() {
		// Unregisters the receiver registered in initDownloadManage; the null check covers a
		// destroy before it was created.
		super.onDestroy();
		if(mCompleteReceiver!=null){
			unregisterReceiver(mCompleteReceiver);
		}
		
	}

	/**
	 * The completion receiver is registered before the upgrade check, so it is in place before any
	 * download can be enqueued.
	 */
	private void initDownloadManage() {
		mDownloadManager = (DownloadManager) getSystemService(Context.DOWNLOAD_SERVICE);
		
		mCompleteReceiver = new DownloadCompleteReceiver();
		registerReceiver(mCompleteReceiver, new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
		
		Upgrade.checkUpgrade(this, new Upgrade.CheckCallBack() {

			@Override
			public void checkComplete(String apkUrl) {
				
				// A null or empty apkUrl means no update, and no dialog is shown.
				final String url = apkUrl;
					if(url==null||"".equals(url)){
						return;
					}
				
				// The dialog is posted to the main looper so it is built on the UI thread whatever
				// thread runs checkComplete.
				new Handler(getMainLooper()).post(new Runnable() {
		
					@Override
					public void run() {
						if(url==null||"".equals(url)){
							return;
						}
						final UpdateDialog dialog = new UpdateDialog(MainActivity.this);
						
						dialog.setClicklistener(new UpdateDialog.DialogClickListener() {
							@Override
							public void doConfirm() {
								DownloadManager.Request down = new DownloadManager.Request(Uri.parse(url));
								down.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_MOBILE | DownloadManager.Request.NETWORK_WIFI);  
								down.setTitle("Mzone");
								down.setDescription("description");
								// The file lands in the public Downloads directory (SDK 29+ takes only
								// standard directories here) as "Mzone.apk", which is the same path as
								// mUrl plus "Mzone.apk" that the completion receiver opens. Both places
								// must change together.
								down.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, "Mzone.apk");
								// The returned id is what the receiver compares against to
								// recognise this download.
								mDownloadId = mDownloadManager.enqueue(down);
								dialog.dismiss();
								
							}
		
							@Override
							public void doCancel() {
								dialog.dismiss();
							}
						});
						dialog.show();
					}
				});
				
			}
		});
		
	}

	
	/**
	 * Reacts only to the download enqueued here, then opens the downloaded APK with the system
	 * installer.
	 */
	class DownloadCompleteReceiver extends BroadcastReceiver {
		
		@Override
		public void onReceive(Context context, Intent intent) {
		  
			  if (intent.getAction().equals(DownloadManager.ACTION_DOWNLOAD_COMPLETE)) {     
		            // -1 is the fallback when the intent has no download id, and it is rejected
		            // like a non-matching id.
		            long downId = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1);         
		            if (downId == -1 || downId != mDownloadId) {
		            	return;
		            }
		            Toast.makeText(context, "下载完成"+intent.getAction()+"id : "+downId, Toast.LENGTH_SHORT).show();   
		            
		            String apkPath = mUrl+"Mzone.apk";
		            // The installer is opened only if the downloaded archive has this app's
		            // package name and the same signatures.
		            if (!isSignedAsThisApp(apkPath)) {
		            	return;
		            }
		            Intent intentApk = new Intent(Intent.ACTION_VIEW);  
		            // NEW_TASK is added because the activity is started from inside a receiver
		            // callback.
		            intentApk.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);  
		            intentApk.setDataAndType(Uri.fromFile(new File(apkPath)), "application/vnd.android.package-archive");  
		            startActivity(intentApk); 
			  }
			  
		  }  
	 };

	/**
	 * Returns false when the archive cannot be parsed, has no signatures, or this app's own
	 * package lookup fails. Otherwise the package names must match and Arrays.equals must find the
	 * two signature arrays equal element by element, in the same order and length.
	 */
	private boolean isSignedAsThisApp(String apkPath) {
		PackageManager pm = getPackageManager();
		PackageInfo archiveInfo = pm.getPackageArchiveInfo(apkPath, PackageManager.GET_SIGNATURES);
		if (archiveInfo == null || archiveInfo.signatures == null || archiveInfo.signatures.length == 0) {
			return false;
		}
		try {
			PackageInfo ownInfo = pm.getPackageInfo(getPackageName(), PackageManager.GET_SIGNATURES);
			return getPackageName().equals(archiveInfo.packageName)
					&& Arrays.equals(archiveInfo.signatures, ownInfo.signatures);
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}
}
