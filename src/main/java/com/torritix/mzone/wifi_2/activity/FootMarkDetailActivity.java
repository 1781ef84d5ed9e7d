/*
 * Reads a map of visit records from local storage through FileUtil and shows up to ten of them in
 * fixed item slots, each with a date, an image and a business name. After the content view is set,
 * initView caches the containers and registers this activity as click listener, then initData
 * loads the records and fills the slots. initData also posts delayed messages to mHandler, which
 * reveals fish and star containers one after another with a shared animation. mMap and mKeyList
 * are shared between initData and onClick, which resolve a slot to a record through the same list
 * index. A tap on an item opens a FootmarkPopupWindow for that record, and onDestroy drops any
 * reveal messages still pending.
 */
package com.torritix.mzone.wifi_2.activity;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torritix.mzone.wifi_2.R;
import com.torritix.mzone.wifi_2.model.FootInfo;
import com.torritix.mzone.wifi_2.util.FileUtil;
import com.torritix.mzone.wifi_2.view.FootmarkPopupWindow;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 查看业务点的足迹 的详细信息的显示
 */
public class FootMarkDetailActivity extends Activity implements View.OnClickListener {

    /** 自定义常量标识着鱼和星星的消息,用来操作图片显示的动画 */
    private final int MSG_FISH01_SHOW = 0x999;
    /**
     * Each constant is only a msg.what code matched in mHandler, so the values just need to differ
     * from one another.
     */
    private final int MSG_FISH02_SHOW = 0x998;
    private final int MSG_FISH03_SHOW = 0x997;
    private final int MSG_FISH04_SHOW = 0x996;
    private final int MSG_FISH05_SHOW = 0x995;

    /**
     * Star messages are posted only when six or more records exist, because only slots 6 to 10
     * schedule them.
     */
    private final int MSG_STAR01_SHOW = 0x994;
    private final int MSG_STAR02_SHOW = 0x993;
    private final int MSG_STAR03_SHOW = 0x992;
    private final int MSG_STAR04_SHOW = 0x991;
    private final int MSG_STAR05_SHOW = 0x990;
    private final int MSG_STAR06_SHOW = 0x989;

    /** 最外层的鱼的容器 */
    private LinearLayout mFish01LL;
    /**
     * Fish container k (1 to 5) is revealed by the message posted when item slot k is filled.
     */
    private LinearLayout mFish02LL;
    private LinearLayout mFish03LL;
    private LinearLayout mFish04LL;
    private LinearLayout mFish05LL;

    /** 里层的星星的容器 */
    private LinearLayout mStar01LL;
    /**
     * Item slot 6 reveals stars 1 and 2, and slots 7 to 10 reveal one star each.
     */
    private LinearLayout mStar02LL;
    private LinearLayout mStar03LL;
    /**
     * Unlike the other star fields, star 4 is held as an ImageView, but the handler only calls
     * View methods on it.
     */
    private ImageView mStar04IV;
    private LinearLayout mStar05LL;
    private LinearLayout mStar06LL;

    /** 最里层的每个item的容器(业务点日期 + 业务点名字) */
    private LinearLayout mItem01LL;
    /**
     * Item slot n displays the record whose key sits at index n-1 of mKeyList, and a tap on it
     * opens the popup for that same index.
     */
    private LinearLayout mItem02LL;
    private LinearLayout mItem03LL;
    private LinearLayout mItem04LL;
    private LinearLayout mItem05LL;
    private LinearLayout mItem06LL;
    private LinearLayout mItem07LL;
    private LinearLayout mItem08LL;
    private LinearLayout mItem09LL;
    private LinearLayout mItem10LL;

    /** 从本地文件获取到的数据的结果集 */
    private HashMap<String, FootInfo> mMap;

    /** 集合的键集合 */
    private List<String> mKeyList;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be inflated first, because every findViewById in initView and initData
        // looks up views in it.
        setContentView(R.layout.activity_footmark_detail);
        initView();
        // initData runs after initView, so the views that mHandler later reveals are already
        // cached when its messages arrive.
        initData();
    }

    /**
     * Looks up and caches the fish, star and item containers, and makes this activity the click
     * listener for the back button and all ten items.
     */
    private void initView() {
        // 鱼
        mFish01LL = (LinearLayout) findViewById(R.id.footmark_fish01_ll);
        mFish02LL = (LinearLayout) findViewById(R.id.footmark_fish02_ll);
        mFish03LL = (LinearLayout) findViewById(R.id.footmark_fish03_ll);
        mFish04LL = (LinearLayout) findViewById(R.id.footmark_fish04_ll);
        mFish05LL = (LinearLayout) findViewById(R.id.footmark_fish05_ll);
        // 星星
        mStar01LL = (LinearLayout) findViewById(R.id.footmark_star01_ll);
        mStar02LL = (LinearLayout) findViewById(R.id.footmark_star02_ll);
        mStar03LL = (LinearLayout) findViewById(R.id.footmark_star03_ll);
        mStar04IV = (ImageView) findViewById(R.id.footmark_star04_iv);
        mStar05LL = (LinearLayout) findViewById(R.id.footmark_star05_ll);
        mStar06LL = (LinearLayout) findViewById(R.id.footmark_star06_ll);
        // 最里层的item的容器(业务点的日期 + 业务点名称)
        mItem01LL = (LinearLayout) findViewById(R.id.footmark_item01_ll);
        mItem02LL = (LinearLayout) findViewById(R.id.footmark_item02_ll);
        mItem03LL = (LinearLayout) findViewById(R.id.footmark_item03_ll);
        mItem04LL = (LinearLayout) findViewById(R.id.footmark_item04_ll);
        mItem05LL = (LinearLayout) findViewById(R.id.footmark_item05_ll);
        mItem06LL = (LinearLayout) findViewById(R.id.footmark_item06_ll);
        mItem07LL = (LinearLayout) findViewById(R.id.footmark_item07_ll);
        mItem08LL = (LinearLayout) findViewById(R.id.footmark_item08_ll);
        mItem09LL = (LinearLayout) findViewById(R.id.footmark_item09_ll);
        mItem10LL = (LinearLayout) findViewById(R.id.footmark_item10_ll);
        // 返回按钮
        findViewById(R.id.footmark_back_ib).setOnClickListener(this);
        // item的点击事件
        mItem01LL.setOnClickListener(this);
        mItem02LL.setOnClickListener(this);
        mItem03LL.setOnClickListener(this);
        mItem04LL.setOnClickListener(this);
        mItem05LL.setOnClickListener(this);
        mItem06LL.setOnClickListener(this);
        mItem07LL.setOnClickListener(this);
        mItem08LL.setOnClickListener(this);
        mItem09LL.setOnClickListener(this);
        mItem10LL.setOnClickListener(this);
    }

    /**
     * Loads the records, then fills slots 1 to min(count, 10) and schedules the matching reveals.
     */
    private void initData() {
        // 1.从本地文件获取到数据的结果集
        mMap = FileUtil.getFootInfo();
        // 2.集合转为List对象,为了方便获取其中的某一个元素
        mKeyList = new ArrayList<String>();
        // If FileUtil returns null, the key list stays empty and the method returns at the
        // emptiness check below.
        if (mMap != null) {
            // Keys are taken in HashMap iteration order, which is not sorted by key or by time.
            // Slot 1 simply gets the first key iterated, and onClick reuses the same list, so each
            // slot and its popup still refer to the same record.
            Set<Map.Entry<String, FootInfo>> set = mMap.entrySet();
            Iterator<Map.Entry<String, FootInfo>> iterator = set.iterator();
            while (iterator.hasNext()) {
                Map.Entry<String, FootInfo> entry = iterator.next();
                mKeyList.add(entry.getKey());

            }
        }
        // 3.判断集合是否为空
        if ((mKeyList == null) || mKeyList.isEmpty()) {
            // With no records, no slot is filled and no message is posted, so every fish and star
            // keeps the visibility the layout gives it.
            return;
        }
        // 4.根据有无数据来显示鱼和星星
        switch (Math.min(mKeyList.size(), 10)) {
            // No case ends with break, so the case for count n fills slot n and then falls through
            // every lower case down to case 1. For 4 records, slots 4, 3, 2 and 1 are filled, and
            // fish 4, 3, 2 and 1 are scheduled at 2000, 1500, 1000 and 0 ms. That makes fish
            // appear in ascending order regardless of which case the switch entered.
            case 10:
                TextView item10Date = (TextView) findViewById(R.id.footmark_item10_date_tv);
                ImageView item10IV = (ImageView) findViewById(R.id.footmark_item10_iv);
                TextView item10ShopName = (TextView) findViewById(R.id.footmark_item10_shopname_iv);
                // Index 9 is the tenth key. ImageLoader loads the picture into the ImageView on
                // its own schedule, so the text can appear before the image.
                item10Date.setText(mMap.get(mKeyList.get(9)).getRequest_time());
                ImageLoader.getInstance().displayImage(mMap.get(mKeyList.get(9)).getBusiness_pic(), item10IV);
                item10ShopName.setText(mMap.get(mKeyList.get(9)).getBusiness_name());
                // At 5500 ms, star 6 is the last reveal of the whole sequence.
                mHandler.sendEmptyMessageDelayed(MSG_STAR06_SHOW, 5500);

            case 9:
                TextView item09Date = (TextView) findViewById(R.id.footmark_item09_date_tv);
                ImageView item09IV = (ImageView) findViewById(R.id.footmark_item09_iv);
                TextView item09ShopName = (TextView) findViewById(R.id.footmark_item09_shopname_iv);
                item09Date.setText(mMap.get(mKeyList.get(8)).getRequest_time());
                ImageLoader.getInstance().displayImage(mMap.get(mKeyList.get(8)).getBusiness_pic(), item09IV);
                item09ShopName.setText(mMap.get(mKeyList.get(8)).getBusiness_name());
                // Slot 9 reveals star 4 at 5000 ms while slot 8 reveals star 5 at 4500 ms, so star
                // numbers do not follow slot order.
                mHandler.sendEmptyMessageDelayed(MSG_STAR04_SHOW, 5000);

            case 8:
                TextView item08Date = (TextView) findViewById(R.id.footmark_item08_date_tv);
                ImageView item08IV = (ImageView) findViewById(R.id.footmark_item08_iv);
                TextView item08ShopName = (TextView) findViewById(R.id.footmark_item08_shopname_iv);
                item08Date.setText(mMap.get(mKeyList.get(7)).getRequest_time());
                ImageLoader.getInstance().displayImage(mMap.get(mKeyList.get(7)).getBusiness_pic(), item08IV);
                item08ShopName.setText(mMap.get(mKeyList.get(7)).getBusiness_name());
                // Star 5 is scheduled at 4500 ms, between the reveal for slot 7 (4000 ms) and the
                // one for slot 9 (5000 ms).
                mHandler.sendEmptyMessageDelayed(MSG_STAR05_SHOW, 4500);

            case 7:
                TextView item07Date = (TextView) findViewById(R.id.footmark_item07_date_tv);
                ImageView item07IV = (ImageView) findViewById(R.id.footmark_item07_iv);
                TextView item07ShopName = (TextView) findViewById(R.id.footmark_item07_shopname_iv);
                item07Date.setText(mMap.get(mKeyList.get(6)).getRequest_time());
                ImageLoader.getInstance().displayImage(mMap.get(mKeyList.get(6)).getBusiness_pic(), item07IV);
                item07ShopName.setText(mMap.get(mKeyList.get(6)).getBusiness_name());
                // Slot 7 reveals star 3 at 4000 ms, 500 ms after the second star posted by slot 6.
                mHandler.sendEmptyMessageDelayed(MSG_STAR03_SHOW, 4000);

            case 6:
                TextView item06Date = (TextView) findViewById(R.id.footmark_item06_date_tv);
                ImageView item06IV = (ImageView) findViewById(R.id.footmark_item06_iv);
                TextView item06ShopName = (TextView) findViewById(R.id.footmark_item06_shopname_iv);
                item06Date.setText(mMap.get(mKeyList.get(5)).getRequest_time());
                ImageLoader.getInstance().displayImage(mMap.get(mKeyList.get(5)).getBusiness_pic(), item06IV);
                item06ShopName.setText(mMap.get(mKeyList.get(5)).getBusiness_name());
                // Slot 6 is the only slot that posts two messages: star 1 at 3000 ms and star 2 at
                // 3500 ms.
                mHandler.sendEmptyMessageDelayed(MSG_STAR01_SHOW, 3000);
                mHandler.sendEmptyMessageDelayed(MSG_STAR02_SHOW, 3500);

            case 5:
                TextView item05Date = (TextView) findViewById(R.id.footmark_item05_date_tv);
                ImageView item05IV = (ImageView) findViewById(R.id.footmark_item05_iv);
                TextView item05ShopName = (TextView) findViewById(R.id.footmark_item05_shopname_iv);
                item05Date.setText(mMap.get(mKeyList.get(4)).getRequest_time());
                ImageLoader.getInstance().displayImage(mMap.get(mKeyList.get(4)).getBusiness_pic(), item05IV);
                item05ShopName.setText(mMap.get(mKeyList.get(4)).getBusiness_name());
                // Slots 2 to 5 reveal their fish at 500 × k ms. For slot 5 that gives 500 × 5 =
                // 2500 ms.
                mHandler.sendEmptyMessageDelayed(MSG_FISH05_SHOW, 2500);

            case 4:
                TextView item04Date = (TextView) findViewById(R.id.footmark_item04_date_tv);
                ImageView item04IV = (ImageView) findViewById(R.id.footmark_item04_iv);
                TextView item04ShopName = (TextView) findViewById(R.id.footmark_item04_shopname_iv);
                item04Date.setText(mMap.get(mKeyList.get(3)).getRequest_time());
                ImageLoader.getInstance().displayImage(mMap.get(mKeyList.get(3)).getBusiness_pic(), item04IV);
                item04ShopName.setText(mMap.get(mKeyList.get(3)).getBusiness_name());
                mHandler.sendEmptyMessageDelayed(MSG_FISH04_SHOW, 2000);

            case 3:
                TextView item03Date = (TextView) findViewById(R.id.footmark_item03_date_tv);
                ImageView item03IV = (ImageView) findViewById(R.id.footmark_item03_iv);
                TextView item03ShopName = (TextView) findViewById(R.id.footmark_item03_shopname_iv);
                item03Date.setText(mMap.get(mKeyList.get(2)).getRequest_time());
                ImageLoader.getInstance().displayImage(mMap.get(mKeyList.get(2)).getBusiness_pic(), item03IV);
                item03ShopName.setText(mMap.get(mKeyList.get(2)).getBusiness_name());
                // At 1500 ms, fish 3 appears half a second after fish 2 and half a second before
                // fish 4.
                mHandler.sendEmptyMessageDelayed(MSG_FISH03_SHOW, 1500);

            case 2:
                TextView item02Date = (TextView) findViewById(R.id.footmark_item02_date_tv);
                ImageView item02IV = (ImageView) findViewById(R.id.footmark_item02_iv);
                TextView item02ShopName = (TextView) findViewById(R.id.footmark_item02_shopname_iv);
                item02Date.setText(mMap.get(mKeyList.get(1)).getRequest_time());
                ImageLoader.getInstance().displayImage(mMap.get(mKeyList.get(1)).getBusiness_pic(), item02IV);
                item02ShopName.setText(mMap.get(mKeyList.get(1)).getBusiness_name());
                // The 1000 ms delay leaves a half-second gap after fish 1, which is posted with no
                // delay.
                mHandler.sendEmptyMessageDelayed(MSG_FISH02_SHOW, 1000);

            case 1:
                TextView item01Date = (TextView) findViewById(R.id.footmark_item01_date_tv);
                ImageView item01IV = (ImageView) findViewById(R.id.footmark_item01_iv);
                TextView item01ShopName = (TextView) findViewById(R.id.footmark_item01_shopname_iv);
                item01Date.setText(mMap.get(mKeyList.get(0)).getRequest_time());
                ImageLoader.getInstance().displayImage(mMap.get(mKeyList.get(0)).getBusiness_pic(), item01IV);
                item01ShopName.setText(mMap.get(mKeyList.get(0)).getBusiness_name());
                // The message is queued immediately, but it is handled on this same thread only
                // after initData and onCreate have returned.
                mHandler.sendEmptyMessage(MSG_FISH01_SHOW);
                // This break ends the fallthrough chain, so slot 1 is filled exactly once whatever
                // case the switch entered.
                break;

            // The count is at least 1 (empty lists returned earlier) and at most 10 (capped by
            // Math.min), so every value matches a case and default is not reached.
            default:
                break;

        }
    }

    /**
     * 鱼和星星的动画的显示的handler
     */
    private Handler mHandler = new Handler() {

        // Handler() with no Looper binds to the thread that builds the activity, so each reveal
        // runs on that thread and may touch views directly.
        @Override
        public void handleMessage(Message msg) {
            // 自定义常量标识着鱼和星星的消息,用来操作图片显示的动画
            switch (msg.what) {
                case MSG_FISH01_SHOW:
                    // Each case loads a fresh Animation from footmark_anim, so no two views share
                    // one Animation object or its timing state.
                    Animation fish01Anim = AnimationUtils.loadAnimation(FootMarkDetailActivity.this, R.anim.footmark_anim);
                    mFish01LL.setAnimation(fish01Anim);
                    // The animation is attached before the view becomes visible, so it is already
                    // in place when the view is first drawn.
                    mFish01LL.setVisibility(View.VISIBLE);
                    break;

                case MSG_FISH02_SHOW:
                    Animation fish02Anim = AnimationUtils.loadAnimation(FootMarkDetailActivity.this, R.anim.footmark_anim);
                    mFish02LL.setAnimation(fish02Anim);
                    mFish02LL.setVisibility(View.VISIBLE);
                    break;

                case MSG_FISH03_SHOW:
                    Animation fish03Anim = AnimationUtils.loadAnimation(FootMarkDetailActivity.this, R.anim.footmark_anim);
                    mFish03LL.setAnimation(fish03Anim);
                    mFish03LL.setVisibility(View.VISIBLE);
                    break;

                case MSG_FISH04_SHOW:
                    Animation fish04Anim = AnimationUtils.loadAnimation(FootMarkDetailActivity.this, R.anim.footmark_anim);
                    mFish04LL.setAnimation(fish04Anim);
                    mFish04LL.setVisibility(View.VISIBLE);
                    break;

                case MSG_FISH05_SHOW:
                    Animation fish05Anim = AnimationUtils.loadAnimation(FootMarkDetailActivity.this, R.anim.footmark_anim);
                    mFish05LL.setAnimation(fish05Anim);
                    mFish05LL.setVisibility(View.VISIBLE);
                    break;

                case MSG_STAR01_SHOW:
                    Animation star01Anim = AnimationUtils.loadAnimation(FootMarkDetailActivity.this, R.anim.footmark_anim);
                    mStar01LL.setAnimation(star01Anim);
                    mStar01LL.setVisibility(View.VISIBLE);
                    break;

                case MSG_STAR02_SHOW:
                    Animation star02Anim = AnimationUtils.loadAnimation(FootMarkDetailActivity.this, R.anim.footmark_anim);
                    mStar02LL.setAnimation(star02Anim);
                    mStar02LL.setVisibility(View.VISIBLE);
                    break;

                case MSG_STAR03_SHOW:
                    Animation star03Anim = AnimationUtils.loadAnimation(FootMarkDetailActivity.this, R.anim.footmark_anim);
                    mStar03LL.setAnimation(star03Anim);
                    mStar03LL.setVisibility(View.VISIBLE);
                    break;

                case MSG_STAR04_SHOW:
                    Animation star04Anim = AnimationUtils.loadAnimation(FootMarkDetailActivity.this, R.anim.footmark_anim);
                    // Star 4 is an ImageView, but it is revealed the same way as the LinearLayout
                    // containers.
                    mStar04IV.setAnimation(star04Anim);
                    mStar04IV.setVisibility(View.VISIBLE);
                    break;

                case MSG_STAR05_SHOW:
                    Animation star05Anim = AnimationUtils.loadAnimation(FootMarkDetailActivity.this, R.anim.footmark_anim);
                    mStar05LL.setAnimation(star05Anim);
                    mStar05LL.setVisibility(View.VISIBLE);
                    break;

                case MSG_STAR06_SHOW:
                    Animation star06Anim = AnimationUtils.loadAnimation(FootMarkDetailActivity.this, R.anim.footmark_anim);
                    mStar06LL.setAnimation(star06Anim);
                    mStar06LL.setVisibility(View.VISIBLE);
                    break;
            }
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A null token removes every pending callback and message for this handler, so reveals
        // still waiting (up to 5500 ms) do not run after the activity is destroyed.
        mHandler.removeCallbacksAndMessages(null);
    }

    /**
     * Resolves the tapped item to its record through the same zero-based index that initData used,
     * then shows a popup. The back button closes the activity instead.
     */
    @Override
    public void onClick(View v) {
        // The popup stays null for the back button and for any unknown id, so the final show step
        // is skipped in those cases.
        FootmarkPopupWindow popupWindow = null;
        // getLocationInWindow fills this array with the x and y of the item's top-left corner in
        // window coordinates.
        int[] viewPos = new int[2];

        switch (v.getId()) {
            case R.id.footmark_item01_ll:
                // item01 maps to index 0, and each later item adds one, up to item10 at index 9.
                mItem01LL.getLocationInWindow(viewPos);
                popupWindow = new FootmarkPopupWindow(this, viewPos, mMap.get(mKeyList.get(0)));
                break;

            case R.id.footmark_item02_ll:
                mItem02LL.getLocationInWindow(viewPos);
                popupWindow = new FootmarkPopupWindow(this, viewPos, mMap.get(mKeyList.get(1)));
                break;

            case R.id.footmark_item03_ll:
                mItem03LL.getLocationInWindow(viewPos);
                popupWindow = new FootmarkPopupWindow(this, viewPos, mMap.get(mKeyList.get(2)));
                break;

            case R.id.footmark_item04_ll:
                mItem04LL.getLocationInWindow(viewPos);
                popupWindow = new FootmarkPopupWindow(this, viewPos, mMap.get(mKeyList.get(3)));
                break;

            case R.id.footmark_item05_ll:
                mItem05LL.getLocationInWindow(viewPos);
                popupWindow = new FootmarkPopupWindow(this, viewPos, mMap.get(mKeyList.get(4)));
                break;

            case R.id.footmark_item06_ll:
                mItem06LL.getLocationInWindow(viewPos);
                popupWindow = new FootmarkPopupWindow(this, viewPos, mMap.get(mKeyList.get(5)));
                break;

            case R.id.footmark_item07_ll:
                mItem07LL.getLocationInWindow(viewPos);
                popupWindow = new FootmarkPopupWindow(this, viewPos, mMap.get(mKeyList.get(6)));
                break;

            case R.id.footmark_item08_ll:
                mItem08LL.getLocationInWindow(viewPos);
                popupWindow = new FootmarkPopupWindow(this, viewPos, mMap.get(mKeyList.get(7)));
                break;

            // The order of the cases does not matter, because each id matches exactly one case and
            // every case ends with break.
            case R.id.footmark_item10_ll:
                mItem10LL.getLocationInWindow(viewPos);
                popupWindow = new FootmarkPopupWindow(this, viewPos, mMap.get(mKeyList.get(9)));
                break;

            case R.id.footmark_item09_ll:
                mItem09LL.getLocationInWindow(viewPos);
                popupWindow = new FootmarkPopupWindow(this, viewPos, mMap.get(mKeyList.get(8)));
                break;

            case R.id.footmark_back_ib:
                // finish leaves popupWindow null, so no popup is shown while the activity closes.
                finish();
                break;

            default:
                break;
        }
        if (popupWindow != null) {
            // v supplies the window token. With NO_GRAVITY and zero offsets, the location passed
            // here is the window's top-left corner, so the item's position reaches the popup only
            // through the viewPos passed to its constructor.
            popupWindow.showAtLocation(v, Gravity.NO_GRAVITY, 0, 0);
        }
    }
}
