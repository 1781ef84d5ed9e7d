/*
 * Base screen that wraps each subclass layout in a shared frame: a title bar with a left button,
 * two right image buttons, a right text button and title text, plus an overlay for no-data and
 * no-network states. The view fields are only assigned in setContentView(int), so subclasses must
 * call it before any other method here. The other methods forward to those views: the overlay
 * methods choose which state panel shows, and the reload button calls an optional listener.
 */
package com.torritix.mzone.wifi_2.base;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torritix.mzone.wifi_2.R;

public class BaseActivity extends FragmentActivity {


    private ImageButton ib_left, ib_first_right, ib_second_right;
    public TextView tv_title;
    private View title;
    private Button bt_first_right;
    private LayoutInflater mInflater;
    private RelativeLayout mNoDataOrNetRL;//全局没有数据或者没有网络
    private LinearLayout mNoDataLL, mNoNetLL;//用于区分当前无网络视图还是无数据视图
    private OnNoNetReloadListener onNoNetReloadListener;//无网络的时候重新加载的回调
    @Override
    public void setContentView(int layoutResID) {
        // The content layout is inflated with a null parent, so its root layout attributes are
        // dropped. That is why MATCH_PARENT params are supplied when it is added to
        // layout_content.
        mInflater = getLayoutInflater();
        View view = mInflater.inflate(R.layout.activity_base, null);
        ib_left = (ImageButton) view.findViewById(R.id.ib_left);
        ib_first_right = (ImageButton) view.findViewById(R.id.ib_first_right);
        ib_second_right = (ImageButton) view.findViewById(R.id.ib_second_right);
        tv_title = (TextView) view.findViewById(R.id.tv_title);
        title = view.findViewById(R.id.title);

        bt_first_right = (Button) view.findViewById(R.id.bt_first_right);
        LinearLayout layout_content = (LinearLayout) view.findViewById(R.id.layout_content);
        View content_view = mInflater.inflate(layoutResID, null);
        layout_content.addView(content_view, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        mNoDataOrNetRL = (RelativeLayout) view.findViewById(R.id.include_data);
        mNoDataLL = (LinearLayout) view.findViewById(R.id.ll_no_data);
        mNoNetLL = (LinearLayout) view.findViewById(R.id.ll_no_net);
        // Clicks do nothing while no listener is set. The listener can be set before or after this
        // call, because it is read at click time.
        view.findViewById(R.id.btn_reload).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onNoNetReloadListener != null) {
                    onNoNetReloadListener.onReload();
                }
            }
        });
        // The frame becomes the activity's view only after all fields and the reload click are
        // wired.
        super.setContentView(view);
    }

    /**
     * For a String argument, Java picks this overload over Activity.setTitle(CharSequence). It
     * sets only tv_title, not the window title.
     */
    public void setTitle(String text) {
        tv_title.setText(text);
    }




    public void setLeftButton(View.OnClickListener onClickListener) {
        ib_left.setOnClickListener(onClickListener);
    }

    public void setLeftButton(int res, View.OnClickListener onClickListener) {
        ib_left.setBackgroundResource(res);
        ib_left.setOnClickListener(onClickListener);
    }

    public void setLeftButton(Drawable d, View.OnClickListener onClickListener) {
        ib_left.setBackground(d);
        ib_left.setOnClickListener(onClickListener);
    }

    /**
     * False uses INVISIBLE, so the button keeps its space in the bar.
     */
    public void setLeftVisibility(boolean b) {
        if (b) {
            ib_left.setVisibility(View.VISIBLE);
        } else {
            ib_left.setVisibility(View.INVISIBLE);
        }
    }

    public void setFirstRightButton(View.OnClickListener onClickListener) {
        ib_first_right.setOnClickListener(onClickListener);
    }

    public void setFirstRightButton(int res) {
        ib_first_right.setBackgroundResource(res);
    }

    public void setFirstRightButton(int res, View.OnClickListener onClickListener) {
        ib_first_right.setBackgroundResource(res);
        ib_first_right.setOnClickListener(onClickListener);
    }

    public void setFirstRightButton(Drawable d, View.OnClickListener onClickListener) {
        ib_first_right.setBackground(d);
        ib_first_right.setOnClickListener(onClickListener);
    }

    public void setFirstRightVisibility(boolean b) {
        if (b) {
            ib_first_right.setVisibility(View.VISIBLE);
        } else {
            ib_first_right.setVisibility(View.INVISIBLE);
        }
    }

    public void setSecRightVisibility(boolean b) {
        if (b) {
            ib_second_right.setVisibility(View.VISIBLE);
        } else {
            ib_second_right.setVisibility(View.INVISIBLE);
        }
    }

    public void setSecRightButton(View.OnClickListener onClickListener) {
        ib_second_right.setOnClickListener(onClickListener);
    }

    public void setSecRightButton(int res, View.OnClickListener onClickListener) {
        ib_second_right.setBackgroundResource(res);
        ib_second_right.setOnClickListener(onClickListener);
    }

    public void setSecRightButton(Drawable d, View.OnClickListener onClickListener) {
        ib_second_right.setBackground(d);
        ib_second_right.setOnClickListener(onClickListener);
    }

    public void openActivity(Class clz) {
        openActivity(clz, null);
    }

    /**
     * A null bundle starts the activity with no extras.
     */
    public void openActivity(Class<?> pClass, Bundle pBundle) {
        Intent intent = new Intent();
        if (null != pBundle) {
            intent.putExtras(pBundle);
        }
        intent.setClass(this, pClass);
        startActivity(intent);
    }

    public void setBooleanTitle(Boolean d) {
        // False uses GONE, which removes the title bar from the layout.
        if (d) {
            title.setVisibility(View.VISIBLE);
        } else {
            title.setVisibility(View.GONE);
        }
    }

    /**
     * @param b
     * @param text             标题右边显示的文字
     * @param onClickListener
     */
    public void setRightText(Boolean b, String text, View.OnClickListener onClickListener) {
        bt_first_right.setVisibility(View.VISIBLE);
        bt_first_right.setOnClickListener(onClickListener);
        bt_first_right.setText(text);
    }

    /**
     * Looks views up on the activity, so this works only after setContentView. It and
     * showSearchTitle leave exactly one of the two title bars visible.
     */
    public void showBaseTitle() {
        findViewById(R.id.rl_title).setVisibility(View.VISIBLE);
        findViewById(R.id.title_search_rl).setVisibility(View.GONE);
    }

    public void showSearchTitle() {
        findViewById(R.id.rl_title).setVisibility(View.GONE);
        findViewById(R.id.title_search_rl).setVisibility(View.VISIBLE);
    }

    /**
     * 设置无数据布局
     */
    public void showNoDataLayout() {
        // Shows the overlay and picks the data panel. hideNoDataOrNetLayout only hides the outer
        // overlay, and the next show call resets both inner panels.
        mNoDataOrNetRL.setVisibility(View.VISIBLE);
        mNoDataLL.setVisibility(View.VISIBLE);
        mNoNetLL.setVisibility(View.GONE);
    }

    /**
     * 设置无网络布局
     */
    public void showNoNetLayout() {
        mNoDataOrNetRL.setVisibility(View.VISIBLE);
        mNoDataLL.setVisibility(View.GONE);
        mNoNetLL.setVisibility(View.VISIBLE);
    }

    /**
     * 无网络重新加载的回调
     */
    public interface OnNoNetReloadListener {
        void onReload();
    }

    /**
     * 设置无网络重新加载的回调
     *
     * @param onNoNetReloadListener
     */
    public void setOnNoNetReloadListener(OnNoNetReloadListener onNoNetReloadListener) {
        // Replaces any earlier listener. Passing null turns the reload button into a no-op.
        this.onNoNetReloadListener = onNoNetReloadListener;
    }

    /**
     *隐藏无数据或无网络布局
     */
    public void hideNoDataOrNetLayout(){
        mNoDataOrNetRL.setVisibility(View.GONE);
    }
}
