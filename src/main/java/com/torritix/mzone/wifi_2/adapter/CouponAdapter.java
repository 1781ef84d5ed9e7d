/*
 * Binds CouponInfo items into coupon rows showing a title, either an amount with a ¥ sign or a
 * discount value, a ticket number and a validity line. judgeCouponIfFallDue asks DateUtil for the
 * gap between now and the end time and picks one of three statuses. judgeWhichStatus then
 * recolours the border, dashed line, texts and stamp image to match. The widget fields are
 * overwritten at the start of each onInitView and both status methods work on them, so they style
 * only the row being bound.
 */
package com.torritix.mzone.wifi_2.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torritix.mzone.wifi_2.R;
import com.torritix.mzone.wifi_2.log.LogUtil;
import com.torritix.mzone.wifi_2.model.CouponInfo;
import com.torritix.mzone.wifi_2.util.DateUtil;

public class CouponAdapter extends BaseAdapter<CouponInfo> {

	//券过期状态
	private static final int PRE_FALLDUE = 0;
	/**
	 * Status codes passed from judgeCouponIfFallDue to judgeWhichStatus. Any other value matches
	 * no case and leaves the row's styling unchanged.
	 */
	private static final int SOON_FALLDUE = 1;
	private static final int FALLDUE = 2;
	private TextView tv_name;
	private TextView tv_yuan;
	private TextView tv_price;
	private TextView tv_discount;
	private TextView tv_indate;
	private TextView tv_ticket_num;
	private ImageView iv_stale;
	private RelativeLayout rl_border;
	private View view_line;
	private Context context;
	

	public CouponAdapter(Context context) {
		super(context);
		this.context = context;
	}

	@Override
	public int getContentView() {
		return R.layout.item_frag_coupon;
	}

	@Override
	public void onInitView(View convertView, int position) {
		view_line = get(convertView, R.id.view_line);
		rl_border = get(convertView, R.id.rl_border);
		tv_yuan = get(convertView, R.id.tv_yuan);
		tv_discount = get(convertView, R.id.tv_discount);
		tv_price = get(convertView, R.id.tv_price);
		tv_name = get(convertView, R.id.tv_name);
		tv_indate = get(convertView, R.id.tv_indate);
		tv_ticket_num = get(convertView, R.id.tv_ticket_num);
		iv_stale = get(convertView, R.id.iv_stale);
		
		//设置view_line虚线框
		view_line.setLayerType(View.LAYER_TYPE_SOFTWARE, null);

		CouponInfo cInfo = getItem(position);
		if (cInfo != null) {
			String title = cInfo.getTitle();
			if (title == null || title.equals("") || title.equals("null")) {
				tv_name.setText("");
			} else {
				tv_name.setText(title);
			}
			String wollarcount = cInfo.getWollarcount();
			String discount = cInfo.getDiscount();
			//金币和折扣中，根据有无设置显示不同的效果
			if (wollarcount == null || wollarcount.equals("") || wollarcount.equals("null")) {
				// With no amount, the ¥ sign is hidden and tv_price shows the discount with
				// tv_discount visible. For example, amount "" and discount "8.5" put 8.5 in
				// tv_price.
				tv_yuan.setText("");
				tv_yuan.setVisibility(View.GONE);
				tv_price.setText(discount);
				tv_discount.setVisibility(View.VISIBLE);
			} else {
				// An amount takes priority over any discount: tv_price shows it after the ¥ sign
				// and tv_discount is hidden.
				tv_price.setText(wollarcount);
				tv_yuan.setText("¥");
				tv_yuan.setVisibility(View.VISIBLE);
				tv_discount.setVisibility(View.GONE);
			}

			tv_ticket_num.setText("券号:" + cInfo.getNumbers());

			judgeCouponIfFallDue(cInfo.getEndtime(), cInfo);
		}
		
	}

	/**
	 * Together the four branches cover every value of dValue, so exactly one status is applied per
	 * row. For example, 10 gives the normal style with the start-to-end range, 3 gives the
	 * soon-expiring style with only the end date, and 0 or -2 give the expired style with the
	 * range.
	 */
	private void judgeCouponIfFallDue(String afterTime, CouponInfo cInfo) {
		//获取当前时刻时间戳
		String currentTime = DateUtil.getSystemCurrentTime();
		//获取优惠券过期时间与当前时刻时间差
		long dValue = DateUtil.calculateTimeDifference(currentTime, afterTime);
		String stime = cInfo.getStime();
		LogUtil.d("timeIf", "currentTime:" + currentTime + " afterTime:"+ afterTime);
		LogUtil.d("timeIf", "dValue:" + dValue);
		
		//7天 < 优惠券过期时间与当前时刻时间差 ：未过期
		if (dValue > 7) {
			judgeWhichStatus(PRE_FALLDUE);
			tv_indate.setText("日期:" + stime + "至" + afterTime);
		//0 < 优惠券过期时间与当前时刻时间差 <= 7：即将过期
		} else if (dValue > 0 && dValue <= 7) {
			judgeWhichStatus(SOON_FALLDUE);
			tv_indate.setText("即将到期:" + afterTime);
		//0 == 优惠券过期时间与当前时刻时间差：已过期
		} else if (dValue == 0) {
			judgeWhichStatus(FALLDUE);
			tv_indate.setText("日期:" + stime + "至" + afterTime);
		//0 > 优惠券过期时间与当前时刻时间差：已过期
		} else if (dValue < 0) {
			judgeWhichStatus(FALLDUE);
			tv_indate.setText("日期:" + stime + "至" + afterTime);
		}

	}

	/**
	 * Every case sets the same group of backgrounds, text colours and stamp visibility, so a
	 * recycled row carrying another coupon's status is fully overwritten.
	 */
	private void judgeWhichStatus(int status) {
		Resources res = context.getResources();
		switch (status) {
		//未过期
		case PRE_FALLDUE:
			rl_border.setBackground(res.getDrawable(R.drawable.btn_border_shape_orange));
			view_line.setBackground(res.getDrawable(R.drawable.btn_border_stroke_orange));
			tv_yuan.setTextColor(res.getColor(R.color.font_orange));
			tv_discount.setTextColor(res.getColor(R.color.font_orange));
			tv_price.setTextColor(res.getColor(R.color.font_orange));
			tv_name.setTextColor(res.getColor(R.color.blank_font));
			tv_indate.setTextColor(res.getColor(R.color.gray_font));
			tv_ticket_num.setTextColor(res.getColor(R.color.gray_font));
			// A valid coupon shows no stamp, so only the visibility is set here and no image is
			// assigned.
			iv_stale.setVisibility(View.GONE);
			break;
		//即将过期
		case SOON_FALLDUE:
			rl_border.setBackground(res.getDrawable(R.drawable.btn_border_shape_red));
			view_line.setBackground(res.getDrawable(R.drawable.btn_border_stroke_red));
			tv_yuan.setTextColor(res.getColor(R.color.font_red));
			tv_discount.setTextColor(res.getColor(R.color.font_red));
			tv_price.setTextColor(res.getColor(R.color.font_red));
			tv_name.setTextColor(res.getColor(R.color.blank_font));
			tv_indate.setTextColor(res.getColor(R.color.font_red));
			tv_ticket_num.setTextColor(res.getColor(R.color.font_red));
			iv_stale.setVisibility(View.VISIBLE);
			iv_stale.setImageResource(R.drawable.mzone_jijiangdaoqi);
			break;
		//已过期
		case FALLDUE:
			rl_border.setBackground(res.getDrawable(R.drawable.btn_border_shape_gray));
			view_line.setBackground(res.getDrawable(R.drawable.btn_border_stroke_gray));
			tv_yuan.setTextColor(res.getColor(R.color.font_gray));
			tv_discount.setTextColor(res.getColor(R.color.font_gray));
			tv_price.setTextColor(res.getColor(R.color.font_gray));
			// Only the expired style also greys the title.
			tv_name.setTextColor(res.getColor(R.color.gray_font));
			tv_indate.setTextColor(res.getColor(R.color.gray_font));
			tv_ticket_num.setTextColor(res.getColor(R.color.gray_font));
			iv_stale.setVisibility(View.VISIBLE);
			iv_stale.setImageResource(R.drawable.mzone_overdue_);
			break;
		}

	}

}
