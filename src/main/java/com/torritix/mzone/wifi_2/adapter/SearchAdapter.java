/*
 * Binds a search result row with a circular logo, the shop name, up to two tags and a ranking
 * line, and keeps the distance view invisible. Tags come from splitting the label on the
 * full-width comma "，", not the ASCII comma.
 */
package com.torritix.mzone.wifi_2.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.torritix.mzone.wifi_2.R;
import com.torritix.mzone.wifi_2.model.SearchModel;
import com.torritix.mzone.wifi_2.util.ImageLoaderUtil;
import com.torritix.mzone.wifi_2.util.StringUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

public class SearchAdapter extends BaseAdapter<SearchModel.Common.Data> {
    private ImageView mImageView;
    private TextView mShopName;
    private TextView mRankingTV;
    private TextView mTag1;
    private TextView mTag2;
    private TextView mDistance;

    public SearchAdapter(Context context) {
        super(context);
    }

    @Override
    public int getContentView() {
        return R.layout.item_frag_find_nearby;
    }

    @Override
    public void onInitView(View view, int position) {
        mImageView = (ImageView) get(view, R.id.item_find_nearby_iv);
        mShopName = (TextView) get(view,R.id.item_find_nearby_shopname_tv);
        mRankingTV = (TextView) get(view,R.id.item_find_nearby_ranking_tv);
        mTag1 = (TextView) get(view,R.id.item_find_nearby_tag1_tv);
        mTag2 = (TextView) get(view,R.id.item_find_nearby_tag2_tv);
        mDistance = (TextView) get(view,R.id.item_find_nearby_distance_tv);

        SearchModel.Common.Data data = getItem(position);
        ImageLoader.getInstance().displayImage(data.getLogopic(),mImageView, ImageLoaderUtil.getInstance().getCircleOption());
        mShopName.setText(data.getMname());
        //标签
        if (!"".equals(data.getLabel())){
            // split drops trailing empty strings, so "a，b，c" shows "a" and "b", and a label of
            // just "，" yields an empty array and hides both tag views.
            String tags[] = data.getLabel().split("，");
            if(tags.length > 1){
                mTag1.setVisibility(View.VISIBLE);
                mTag2.setVisibility(View.VISIBLE);
                mTag1.setText(tags[0]);
                mTag2.setText(tags[1]);
            }else if(tags.length > 0){
                mTag1.setVisibility(View.VISIBLE);
                mTag2.setVisibility(View.GONE);
                mTag1.setText(tags[0]);
            }else{
                mTag1.setVisibility(View.GONE);
                mTag2.setVisibility(View.GONE);
            }
        }else {
            mTag1.setVisibility(View.GONE);
            mTag2.setVisibility(View.GONE);
        }
        // The range test is on the row position, so the first 100 rows show the ranking converted
        // by StringUtil.getChineseFromNum and later rows show the placeholder text; the item's
        // ranking value is not checked.
        if(position >= 0 && position <=99){
            mRankingTV.setText("对味指数排行榜：第"+StringUtil.getChineseFromNum(data.getRanking())+"位");
        }else{
            mRankingTV.setText("商家在努力排位中");
        }
        // INVISIBLE rather than GONE keeps the distance view's space in the layout.
        mDistance.setVisibility(View.INVISIBLE);
    }
}
