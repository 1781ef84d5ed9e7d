/*
 * Shows one goods item, fetched by the "id" intent extra, and lets the user collect it or share
 * it. onCreate wires the title-bar buttons and the share dialog, then starts the detail request.
 * Both network callbacks turn each outcome into an integer message for the handler, which closes
 * the loading dialog and updates views or shows a toast. The shared fields tie the steps together:
 * info is replaced by the parsed detail and read by addCollect, and the "mzone_user" preferences
 * supply the login flag and phone number that LoginActivity writes.
 */
package com.torritix.mzone.wifi_2.activity;

import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.torritix.mzone.wifi_2.R;
import com.torritix.mzone.wifi_2.base.BaseActivity;
import com.torritix.mzone.wifi_2.http.DataGetter;
import com.torritix.mzone.wifi_2.http.NetCallback2;
import com.torritix.mzone.wifi_2.model.GoodsInfo;
import com.torritix.mzone.wifi_2.shareSDK.OnekeyShare;
import com.torritix.mzone.wifi_2.skinview.DrawableFactory;
import com.torritix.mzone.wifi_2.util.LodingDialogUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 商品详情页面
 */
public class GoodsInfoActivity extends BaseActivity implements PlatformActionListener, View.OnClickListener {
    private TextView tv_goodsname;
    private TextView tv_introduce;
    private ImageView iv_pic;
    private String id;
    /**
     * Starts as a no-arg GoodsInfo from onCreate and is replaced only when the detail response
     * succeeds, so a collect tap before then sends whatever id that placeholder holds.
     */
    private GoodsInfo info;
    private SharedPreferences sp;
    private LodingDialogUtil dialogUtil;
    private Dialog shareDialog;

    /**
     * Built during activity construction, so the no-arg Handler binds to the main looper and
     * handleMessage runs on the UI thread. Message codes: 1 detail loaded, 2 collect succeeded, 3
     * code "409" from the collect call, -2 any failure.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Both addCollect and getGoodInfo show the loading dialog, and every outcome of either
            // callback sends exactly one message, so dismissing here closes it whichever request
            // finished.
            dialogUtil.dismissDialog();
            switch (msg.what) {
                case 1:
                    tv_goodsname.setText(info.goodname);
                    tv_introduce.setText(info.introduce);
                    int collect = info.collect;
                    // A collect value of 1 selects the mzone_collect_c drawable and 2 selects
                    // mzone_collect; any other value, including optInt's 0 for a missing key,
                    // leaves the button as onCreate set it.
                    if (collect == 1) {
                        setFirstRightButton(R.drawable.mzone_collect_c);
                    } else if (collect == 2) {
                        setFirstRightButton(R.drawable.mzone_collect);
                    }
                    ImageLoader.getInstance().displayImage(info.pic, iv_pic);
                    break;
                case 2:
                    Toast.makeText(GoodsInfoActivity.this, "收藏成功!", Toast.LENGTH_LONG).show();
                    setFirstRightButton(R.drawable.mzone_collect_c);
                    break;
                case 3:
                    Toast.makeText(GoodsInfoActivity.this, "已收藏!", Toast.LENGTH_LONG).show();
                    break;
                case -2:
                    Toast.makeText(GoodsInfoActivity.this, R.string.toast_lost_connection, Toast.LENGTH_LONG).show();
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_goodsinfo);
        setTitle("详情");
        // Must run before the share button can be tapped, because its listener calls
        // shareDialog.show() with no null check.
        initShareDialog();
        // The same "mzone_user" file LoginActivity writes on success, so is_login_success and
        // phone_num read here reflect the latest login.
        sp = getSharedPreferences("mzone_user", MODE_PRIVATE);
        info = new GoodsInfo();
        dialogUtil = new LodingDialogUtil(this);
        Drawable back_db = DrawableFactory.getTwoPicDrawable2("back", this);
        setLeftButton(back_db, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        setFirstRightVisibility(true);
        setFirstRightButton(R.drawable.mzone_collect, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A user who is not logged in is sent to LoginActivity without a "login_flag"
                // extra; flag is then null there, goToActivity starts nothing and just finishes,
                // which returns to this page.
                boolean isLoginSuccess = sp.getBoolean("is_login_success", false);
                if (isLoginSuccess) {
                    addCollect();
                } else {
                    Intent intent = new Intent(GoodsInfoActivity.this, LoginActivity.class);
                    startActivity(intent);
                }
            }
        });

        setSecRightVisibility(true);
        Drawable share_db = DrawableFactory.getTwoPicDrawable2("share", this);
        setSecRightButton(share_db, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                shareDialog.show();
            }
        });

        // initView must come before getGoodInfo so the views exist when message 1 sets their text.
        id = getIntent().getStringExtra("id");
        initView();
        getGoodInfo();
    }

    /**
     * 添加收藏
     */
    private void addCollect() {
        dialogUtil.showDialog(
                "收藏中,请稍候...");
        // Sends the phone number saved at login, falling back to an empty string, together with
        // info.id and the fixed type value "1".
        String phone = sp.getString("phone_num", "");
        DataGetter.myCollectAdd(phone, info.id, "1", new NetCallback2() {

            @Override
            public void receive(String httpsContent) {
                // The callback delivers the literal string "-2" for a failed request, which is
                // handled here like any other failure.
                if ("-2".equals(httpsContent)) {
                    handler.sendEmptyMessage(-2);
                } else {
                    try {
                        JSONObject jo = new JSONObject(httpsContent);
                        JSONObject common = jo.getJSONObject("Common");
                        String code = common.optString("code");
                        if ("1".equals(code)) {
                            handler.sendEmptyMessage(2);
                        } else if ("409".equals(code)) {
                            handler.sendEmptyMessage(3);
                        } else {
                            handler.sendEmptyMessage(-2);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        handler.sendEmptyMessage(-2);
                    }
                }
            }
        });
    }

    private void initView() {
        tv_goodsname = (TextView) findViewById(R.id.tv_goodsname);
        tv_introduce = (TextView) findViewById(R.id.tv_introduce);
        iv_pic = (ImageView) findViewById(R.id.iv_pic);
    }

    private void getGoodInfo() {
        // Shown with an empty message; the handler dismisses it when any outcome message arrives.
        dialogUtil.showDialog("");
        DataGetter.getGoodInfo(id, sp.getString("phone_num", ""), new NetCallback2() {
            @Override
            public void receive(String httpsContent) {
                if ("-2".equals(httpsContent)) {
                    handler.sendEmptyMessage(-2);
                } else {
                    try {
                        JSONObject jo = new JSONObject(httpsContent);
                        JSONObject common = jo.getJSONObject("Common");
                        String code = common.optString("code");
                        if ("1".equals(code)) {
                            // The detail object is read from "list" inside "Common", not from the
                            // top level; a missing object counts as failure.
                            JSONObject list = common.optJSONObject("list");
                            if (list != null) {
                                String id = list.optString("id");
                                String goodname = list.optString("goodname");
                                String pic = list.optString("pic");
                                String introduce = list.optString("introduce");
                                int collect = list.optInt("collect");
                                // Replacing info before sending message 1 means the handler and
                                // any later addCollect read the fresh fields.
                                info = new GoodsInfo(id, goodname, pic, introduce, collect);
                                handler.sendEmptyMessage(1);
                            } else {
                                handler.sendEmptyMessage(-2);
                            }
                        } else {
                            handler.sendEmptyMessage(-2);
                        }
                    } catch (JSONException e) {
                        handler.sendEmptyMessage(-2);
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    private void openShare(String platformName) {
        OnekeyShare oks = new OnekeyShare();
        //关闭sso授权
        oks.disableSSOWhenAuthorize();
        oks.setTitle("MZone");
        oks.setTitleUrl("http://www.share-app.example");
        oks.setText("我发现了一个安全的WiFi软件，Mzone，小伙伴们赶紧去了解和下载吧~http://www.share-app.example");
        oks.setUrl("http://www.share-app.example");
        oks.setSite(getString(R.string.app_name));
        // Sets silent mode and one fixed platform, and registers this activity for the result
        // through onComplete, onError and onCancel.
        oks.setSilent(true);
        oks.setPlatform(platformName);  //分享
        oks.setCallback(this);
        // 启动分享GUI
        oks.show(this);
    }

    @Override
    public void onComplete(Platform platform, int i, HashMap<String, Object> stringObjectHashMap) {
        // The share dialog is closed only after a completed share; onError and onCancel leave it
        // open so the user can pick again or close it.
        if (shareDialog.isShowing()) {
            shareDialog.dismiss();
        }
    }

    @Override
    public void onError(Platform platform, int i, Throwable throwable) {

    }

    @Override
    public void onCancel(Platform platform, int i) {

    }


    private void initShareDialog() {
        shareDialog = new Dialog(this, R.style.cus_dialog);
        View shareView = getLayoutInflater().inflate(R.layout.dialog_share, null);
        ImageButton ib_close = (ImageButton) shareView.findViewById(R.id.ib_close);
        ib_close.setOnClickListener(this);
        ImageView iv_weixin = (ImageView) shareView.findViewById(R.id.iv_weixin);
        iv_weixin.setOnClickListener(this);
        ImageView iv_qq = (ImageView) shareView.findViewById(R.id.iv_qq);
        iv_qq.setOnClickListener(this);
        ImageView iv_weibo = (ImageView) shareView.findViewById(R.id.iv_weibo);
        iv_weibo.setOnClickListener(this);
        ImageView iv_pyq = (ImageView) shareView.findViewById(R.id.iv_pyq);
        iv_pyq.setOnClickListener(this);
        ImageView iv_zone = (ImageView) shareView.findViewById(R.id.iv_zone);
        iv_zone.setOnClickListener(this);
        shareDialog.setContentView(shareView);
    }

    @Override
    public void onClick(View view) {
        // Each icon in the share dialog maps to one platform name; Weibo and QZone are passed as
        // literal strings, and the close button only dismisses the dialog.
        switch (view.getId()) {
            case R.id.ib_close:
                if (shareDialog.isShowing()) {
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
                openShare("SinaWeibo");
                break;
            case R.id.iv_pyq:
                openShare(WechatMoments.NAME);
                break;
            case R.id.iv_zone:
                openShare("QZone");
                break;
            default:
                break;
        }
    }
}
