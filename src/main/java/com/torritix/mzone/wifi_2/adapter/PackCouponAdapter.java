/*
 * Binds coupon package rows: title, validity dates with a status colour scheme, ticket number, and
 * a foldable content list whose item prices are summed into the shown price. onInitView first
 * stores the row's views in fields, and judgeWhichStatus styles through those fields, so it works
 * only after they are assigned for the current row. Fold state lives on each PackageCouponInfo as
 * the string isShow. Tapping the arrow flips it and asks for a refresh, while expired coupons
 * block that tap by consuming touches on the arrow.
 */
package com.torritix.mzone.wifi_2.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torritix.mzone.wifi_2.R;
import com.torritix.mzone.wifi_2.model.PackageCouponInfo;
import com.torritix.mzone.wifi_2.model.PackageCouponIntro;
import com.torritix.mzone.wifi_2.util.DateUtil;

import java.math.BigDecimal;
import java.util.List;

public class PackCouponAdapter extends BaseAdapter<PackageCouponInfo> {

	private TextView tv_yuan;
	private TextView tv_price;
	private TextView tv_name;
	private TextView tv_indate;
	private TextView tv_ticket_num;
	private TextView tv_content;
	private RelativeLayout rl_border;
	private View view_line;
	private ImageView iv_stale;
	private ImageView iv_arrow;
	private Context context;

	/**
	 * Status codes passed from judgeCouponIfFallDue to judgeWhichStatus.
	 */
	private static final int PRE_FALLDUE = 0;
	private static final int SOON_FALLDUE = 1;
	private static final int FALLDUE = 2;

	public PackCouponAdapter(Context context) {
		super(context);
		this.context = context;
	}

	@Override
	public int getContentView() {
		return R.layout.item_frag_pack_coupon;
	}

	@Override
	public void onInitView(View view, final int position) {
		tv_yuan = get(view, R.id.tv_yuan);
		tv_price = get(view, R.id.tv_price);
		tv_name = get(view, R.id.tv_name);
		tv_indate = get(view, R.id.tv_indate);
		iv_stale = get(view, R.id.iv_stale);
		tv_ticket_num = get(view, R.id.tv_ticket_num);
		tv_content = get(view, R.id.tv_content);
		iv_arrow = get(view, R.id.iv_arrow);
		rl_border = get(view, R.id.rl_border);
		view_line = get(view, R.id.view_line);
		view_line.setLayerType(View.LAYER_TYPE_SOFTWARE, null);

		final PackageCouponInfo pcInfo = getItem(position);
		if (pcInfo != null) {
			String title = pcInfo.getTitle();
			// Empty, null and the literal text "null" all show as a blank title.
			if ("".equals(title) || title == null || "null".equals(title)) {
				tv_name.setText("");
			} else {
				tv_name.setText(title);
			}
			String okenddate = DateUtil.timestampToFormat2(pcInfo.getEndtime());
			// The formatted end time is the date compared with now to pick the status and its
			// styling.
			judgeCouponIfFallDue(okenddate, pcInfo);
			List<PackageCouponIntro> intros = pcInfo.getIntro();
			if (intros != null) {
				StringBuilder sb_content = new StringBuilder();
				// sum is a decimal, so prices 12.5 and 3.7 give 16.2. Each price must parse as a
				// number, or Double.valueOf throws.
				BigDecimal sum = BigDecimal.ZERO;
				for (int i = 0; i < intros.size(); i++) {
					PackageCouponIntro intro = intros.get(i);
					// Details and quantity are joined with no separator, one intro per line;
					// details "Rice x" and quantity "2" give "Rice x2".
					sb_content.append(intro.getDetails()
							+ intro.getQuantity() + "\n");
					String price = intro.getPrice();
					sum = sum.add(BigDecimal.valueOf(Double.valueOf(price)));
				}
				tv_content.setText(sb_content.toString());
				// stripTrailingZeros with toPlainString turns a sum of 20.0 into "20" rather than
				// "2E+1".
				tv_price.setText(sum.stripTrailingZeros().toPlainString());
				tv_yuan.setText("¥");
			} else {
				tv_content.setText("");
				tv_yuan.setText("");
				tv_price.setText("");
			}
			tv_ticket_num.setText("券号:" + pcInfo.getReelnum());

		} else {
			// A null item returns before the fold state and the arrow listener are set.
			return;
		}
		// Any isShow value other than "true", null included, shows the row folded.
		if ("true".equals(pcInfo.getIsShow())) {
			judgeIfUnfold(tv_content, iv_arrow, true);
		} else {
			judgeIfUnfold(tv_content, iv_arrow, false);
		}
		iv_arrow.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The flag is kept on the data item, so the chosen fold state lasts across later
				// binds; notifyDataSetChanged then asks for a refresh so onInitView applies it.
				if ("true".equals(pcInfo.getIsShow())) {
					pcInfo.setIsShow("false");
				} else {
					pcInfo.setIsShow("true");
				}
				notifyDataSetChanged();
			}
		});

	}

	/**
	 * Status comes from the DateUtil difference between now and the end time. Above 7 is normal, 1
	 * to 7 is soon due, and 0 or less is due. A missing post or end time only blanks the date text.
	 */
	private void judgeCouponIfFallDue(String afterTime,
			PackageCouponInfo pcInfo) {
		String posttime = DateUtil.timestampToFormat2(pcInfo.getPosttime());
		String endtime = DateUtil.timestampToFormat2(pcInfo.getEndtime());
		if ("".equals(posttime) || posttime == null || "null".equals(posttime)
				|| "".equals(endtime) || endtime == null || "null".equals(endtime)) {
			tv_indate.setText("");
		} else {
			String curtime = DateUtil.getSystemCurrentTime();
			// afterTime and endtime both come from getEndtime formatted the same way; only
			// afterTime is compared with the current time.
			long dValue = DateUtil.calculateTimeDifference(curtime, afterTime);
			// For example, dValue 10 gives green styling with the full date range, 3 gives red
			// styling with only the end date, and 0 or -2 gives gray styling with the stale mark
			// shown.
			if (dValue > 7) {
				judgeWhichStatus(PRE_FALLDUE);
				tv_indate.setText("日期:" + posttime + "至" + endtime);
			} else if (dValue > 0 && dValue <= 7) {
				judgeWhichStatus(SOON_FALLDUE);
				tv_indate.setText("即将到期:" + endtime);
			} else if (dValue <= 0) {
				judgeWhichStatus(FALLDUE);
				tv_indate.setText("日期:" + posttime + "至" + endtime);
			}
		}
	}

	/**
	 * Content visibility and arrow image are switched together, so the arrow always matches the
	 * fold state.
	 */
	private void judgeIfUnfold(TextView tv_content, ImageView iv_arrow,
			boolean unfolded) {
		if (unfolded) {
			tv_content.setVisibility(View.VISIBLE);
			iv_arrow.setImageResource(R.drawable.mzone_arrows);
		} else {
			tv_content.setVisibility(View.GONE);
			iv_arrow.setImageResource(R.drawable.mzone_arrows_c);
		}
	}

	/**
	 * setBackground needs API level 16, which the NewApi suppression covers; each case styles
	 * whichever row's views the fields currently hold.
	 */
	@SuppressLint("NewApi")
	private void judgeWhichStatus(int status) {
		Resources res = context.getResources();
		switch (status) {
		case PRE_FALLDUE:
			rl_border
					.setBackground(res
							.getDrawable(R.drawable.btn_border_shape_green));
			view_line
					.setBackground(res
							.getDrawable(R.drawable.btn_border_stroke_green));
			tv_yuan.setTextColor(res.getColor(R.color.font_green));
			tv_price.setTextColor(res.getColor(R.color.font_green));
			tv_name.setTextColor(res.getColor(R.color.blank_font));
			tv_indate.setTextColor(res.getColor(R.color.gray_font));
			tv_ticket_num.setTextColor(res.getColor(R.color.gray_font));
			iv_stale.setVisibility(View.GONE);
			// Returning false lets the touch reach the arrow's click listener, so valid and
			// soon-due coupons can fold and unfold; each case replaces the touch listener set by
			// an earlier bind.
			iv_arrow.setOnTouchListener(new View.OnTouchListener() {

				@Override
				public boolean onTouch(View v, MotionEvent event) {
					return false;
				}
			});
			break;
		case SOON_FALLDUE:
			rl_border.setBackground(res
					.getDrawable(R.drawable.btn_border_shape_red));
			view_line.setBackground(res
					.getDrawable(R.drawable.btn_border_stroke_red));
			tv_yuan.setTextColor(res.getColor(R.color.font_red));
			tv_price.setTextColor(res.getColor(R.color.font_red));
			tv_name.setTextColor(res.getColor(R.color.blank_font));
			tv_indate.setTextColor(res.getColor(R.color.font_red));
			tv_ticket_num.setTextColor(res.getColor(R.color.font_red));
			iv_stale.setVisibility(View.GONE);
			iv_arrow.setOnTouchListener(new View.OnTouchListener() {

				@Override
				public boolean onTouch(View v, MotionEvent event) {
					return false;
				}
			});
			break;
		case FALLDUE:
			rl_border.setBackground(res
					.getDrawable(R.drawable.btn_border_shape_gray));
			view_line.setBackground(res
					.getDrawable(R.drawable.btn_border_stroke_gray));
			tv_yuan.setTextColor(res.getColor(R.color.font_gray));
			tv_price.setTextColor(res.getColor(R.color.font_gray));
			tv_name.setTextColor(res.getColor(R.color.gray_font));
			tv_indate.setTextColor(res.getColor(R.color.gray_font));
			tv_ticket_num.setTextColor(res.getColor(R.color.gray_font));
			iv_stale.setVisibility(View.VISIBLE);
			// Returning true consumes every touch, so the click listener set in onInitView never
			// fires and an expired coupon's fold state cannot change.
			iv_arrow.setOnTouchListener(new View.OnTouchListener() {

				@Override
				public boolean onTouch(View v, MotionEvent event) {
					return true;
				}
			});
			break;
		default:
			break;
		}
	}
}
