/*
 * Turns an experience value into a level label "M<n>" and a row of four star ImageViews. Every 12
 * points earn one star, and each full set of four stars becomes one level.
 */
package com.torritix.mzone.wifi_2.util;

import android.graphics.drawable.Drawable;
import android.widget.ImageView;
import android.widget.TextView;

import com.torritix.mzone.wifi_2.log.LogUtil;

public class StarUtil {
	
	/**
	 * Experience points per star.
	 */
	private static int multiple =  12;  //映射
	
	/**
	 * 根据电子券经验值显示对应星级的方法
	 *
	 */
	public static void setMyExpvalToImageView(String str_expval,ImageView iv_star1,ImageView iv_star2,ImageView iv_star3,ImageView iv_star4,TextView tv_grade,Drawable noStar,Drawable allStar){
		
		// Throws NumberFormatException for null or non-numeric input.
		int expval = Integer.valueOf(str_expval);
		// Integer division happens before widening to double, so factor is a whole number: 100 /
		// 12 gives 8.0, not 8.33.
		double factor = expval/multiple;
		
		// Factor 8 gives level 2 with 0 stars, and 65 points give factor 5, which is level 1 with
		// 1 star.
		int grade_num =  (int) (factor/4);     //等级数
		int star_num = (int) (factor%4);       //星级数
		
		LogUtil.d("star", grade_num + "");
		LogUtil.d("star", star_num + "");
		
		// Stars are filled starting from the first one, and the rest get the empty drawable.
		if(star_num==0){
			iv_star1.setBackground(noStar);
			iv_star2.setBackground(noStar);
			iv_star3.setBackground(noStar);
			iv_star4.setBackground(noStar);
		}
		else if(star_num==1){
			iv_star1.setBackground(allStar);
			iv_star2.setBackground(noStar);
			iv_star3.setBackground(noStar);
			iv_star4.setBackground(noStar);
		}else if(star_num==2){
			iv_star1.setBackground(allStar);
			iv_star2.setBackground(allStar);
			iv_star3.setBackground(noStar);
			iv_star4.setBackground(noStar);
		}else if(star_num==3){
			iv_star1.setBackground(allStar);
			iv_star2.setBackground(allStar);
			iv_star3.setBackground(allStar);
			iv_star4.setBackground(noStar);
		}else if(star_num==4){
			iv_star1.setBackground(allStar);
			iv_star2.setBackground(allStar);
			iv_star3.setBackground(allStar);
			iv_star4.setBackground(allStar);
		}
		
		// For example, 100 points give "M2".
		tv_grade.setText("M"+grade_num);
		
	}
	

}
