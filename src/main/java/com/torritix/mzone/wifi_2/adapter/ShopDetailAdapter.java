/*
 * Binds a grid cell for a recommended good, showing the item's picture, loaded through Universal
 * Image Loader, and its name.
 */
package com.torritix.mzone.wifi_2.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.torritix.mzone.wifi_2.R;
import com.torritix.mzone.wifi_2.model.FindShopInfoModel;
import com.torritix.mzone.wifi_2.util.SystemUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

public class ShopDetailAdapter extends BaseAdapter<FindShopInfoModel.Common.Recommend> {
    private ImageView mProductIV;
    private TextView mProductName;
    public ShopDetailAdapter(Context context) {
        super(context);
    }

    @Override
    public int getContentView() {
        return R.layout.item_shop_detail_gv;
    }

    @Override
    public void onInitView(View view, int position) {
        mProductIV = (ImageView) get(view, R.id.iv_icon);
        mProductName = (TextView) get(view, R.id.tv_name);

        FindShopInfoModel.Common.Recommend data = getItem(position);
        // Sets the image view's maximum width to the screen width from SystemUtil, read through
        // the base adapter's context.
        mProductIV.setMaxWidth(SystemUtil.getScreenWidth(getContext()));
        ImageLoader.getInstance().displayImage(data.getPic(),mProductIV);
        mProductName.setText(data.getGoodname());
    }
}
