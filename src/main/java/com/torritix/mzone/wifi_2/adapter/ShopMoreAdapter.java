/*
 * Fills one shop row per call: it finds the row's views, loads the logo with the circle image
 * option, and sets the name, a ranking line, up to two tags and a distance label. The view fields
 * are overwritten on every onInitView call, so they only hold the row being bound at that moment.
 */
package com.torritix.mzone.wifi_2.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.torritix.mzone.wifi_2.R;
import com.torritix.mzone.wifi_2.model.FindShopListModel;
import com.torritix.mzone.wifi_2.util.ImageLoaderUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.text.DecimalFormat;

public class ShopMoreAdapter extends BaseAdapter<FindShopListModel.Common.Data> {

    private ImageView mImageView;
    private TextView mShopName;
    private TextView mRankingTV;
    private TextView mTag1;
    private TextView mTag2;
    private TextView mDistance;

    public ShopMoreAdapter(Context context) {
        super(context);
    }

    @Override
    public int getContentView() {
        return R.layout.item_activity_shop_more;
    }

    @Override
    public void onInitView(View convertView, int position) {
        mImageView = get(convertView, R.id.item_shop_more_iv);
        mShopName = get(convertView, R.id.item_shop_name_tv);
        mRankingTV = get(convertView, R.id.item_shop_ranking_tv);
        mTag1 = get(convertView, R.id.item_shop_tag1_tv);
        mTag2 = get(convertView, R.id.item_shop_tag2_tv);
        mDistance = get(convertView, R.id.item_shop_distance_tv);
        FindShopListModel.Common.Data data = getItem(position);
        //设置数据
        ImageLoader.getInstance().displayImage(data.getLogopic(), mImageView, ImageLoaderUtil.getInstance().getCircleOption());
        mShopName.setText(data.getUsername());
        // The branch depends on the list position, not on the ranking value. Positions 0 to 99
        // show the rank text, and position 100 onward shows the "still ranking" message.
        if (position >= 0 && position <= 99) {
            mRankingTV.setText("对味指数排行榜：第" + data.getRanking() + "位");
        } else {
            mRankingTV.setText("商家在努力排位中");
        }
        //商家标签
        if (!"".equals(data.getLabel())) {
            // Tags are split on the full-width comma "，". For "A，B，C" this gives three parts, and
            // only the first two are shown. A label made only of full-width commas splits to zero
            // parts, which takes the final else and hides both tags.
            String[] tags = data.getLabel().split("，");
            if (tags.length > 1) {
                mTag1.setVisibility(View.VISIBLE);
                mTag2.setVisibility(View.VISIBLE);
                mTag1.setText(tags[0]);
                mTag2.setText(tags[1]);
            } else if (tags.length > 0) {
                mTag1.setVisibility(View.VISIBLE);
                mTag2.setVisibility(View.GONE);
                mTag1.setText(tags[0]);
            } else {
                mTag1.setVisibility(View.GONE);
                mTag2.setVisibility(View.GONE);
            }
        } else {
            mTag1.setVisibility(View.GONE);
            mTag2.setVisibility(View.GONE);
        }
        //商家距离
        if (!"-1".equals(data.getDistance()) && !"a".equals(data.getDistance())) {
            //超过三位数时以公里显示
            if (data.getDistance().length() > 3) {
                // A distance string longer than three characters is treated as metres and shown in
                // km with at most two decimals. For example, "1234" becomes 1.234 and then "<
                // 1.23km".
                float distance = Float.parseFloat(data.getDistance()) / 1000;
                DecimalFormat df = new DecimalFormat();
                df.setMaximumFractionDigits(2);
                df.format(distance);
                mDistance.setText("< " + df.format(distance) + "km");
            } else {
                // Up to three characters are shown as metres unchanged, so "850" becomes "< 850m".
                // The values "-1" and "a" skip both branches and clear the label.
                mDistance.setText("< " + data.getDistance() + "m");
            }
        } else {
            mDistance.setText("");
        }
    }
}
