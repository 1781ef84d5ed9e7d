/*
 * Builds skinned Drawables, tab color lists and an accent color from MzoneApp.currentStyle,
 * falling back to packaged drawable and color resources when no style is set. getDrawableByName
 * maps a fixed set of names to one of several builders, which either combine downloaded images or
 * hex style colors into state-based drawables, or look up a drawable resource of the same name.
 * Some builders read the static ctx that getDrawableByName sets, so they depend on that call.
 * Errors are printed and turned into null.
 */
package com.torritix.mzone.wifi_2.skinview;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.PathEffect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.StateListDrawable;
import android.graphics.drawable.shapes.RectShape;

import com.torritix.mzone.wifi_2.R;
import com.torritix.mzone.wifi_2.app.MzoneApp;
import com.torritix.mzone.wifi_2.skindata.ImgDetail;

import java.util.HashMap;

public class DrawableFactory {

	/**
	 * Keyed by skin name; each image or two-color builder overwrites the entry for its name with
	 * the drawable it just built, while resource fallbacks and flag backgrounds are not stored
	 * here.
	 */
	public static HashMap<String, Drawable> drawables = new HashMap<String, Drawable>();
	/**
	 * Set on every getDrawableByName call; getTwoPicDrawable, getOnePicDrawable and
	 * getFlagBackgroundDrawable2 read it instead of taking a context, so called before any
	 * getDrawableByName they return null.
	 */
	public static Context ctx = null;

	public static Drawable getDrawableByName(String name, Context context) {
		// Stored before dispatch so the builders that read the static ctx see this caller's
		// context.
		ctx = context;
		// Names map to selected-state image pairs, pressed-state image pairs, one plain image,
		// pressed-state rounded color pairs or a framed flag background; any other name, including
		// null, yields null.
		if ("there".equals(name)) {
			// 两张图不同的picker
			return getTwoPicDrawable(name);
		} else if ("find".equals(name)) {
			return getTwoPicDrawable(name);
		} else if ("service".equals(name)) {
			return getTwoPicDrawable(name);
		} else if ("my".equals(name)) {
			return getTwoPicDrawable(name);
		} else if ("back".equals(name)) {
			return getTwoPicDrawable2(name, context);
		} else if ("share".equals(name)) {
			return getTwoPicDrawable2(name, context);
		} else if ("search".equals(name)) {
			return getTwoPicDrawable2(name, context);
		} else if ("menu".equals(name)) {
			return getTwoPicDrawable2(name, context);
		} else if ("exit".equals(name)) {
			return getTwoPicDrawable2(name, context);
		} else if ("collect".equals(name)) {
			return getTwoPicDrawable2(name, context);
		} else if ("feedback".equals(name)) {
			return getOnePicDrawable(name);
		} else if ("top".equals(name)) {
			return getTwoPicDrawable2(name, context);
		} else if ("bianji".equals(name)) {
			return getTwoPicDrawable2(name, context);
		} else if ("btn".equals(name)) {
			return getTwo9PicDrawable(name, context);
		} else if ("select".equals(name)) {
			// 选中打钩的picker
			return getTwoPicDrawable(name);
		} else if ("star".equals(name)) {
			// 五角形的picker
			return getTwoPicDrawable(name);
		} else if ("code".equals(name)) {
			return getTwo9PicDrawable(name, context);
		} else if ("yuyue".equals(name)) {
			return getTwo9PicDrawable(name, context);
		} else if ("flag".equals(name)) {
			return getFlagBackgroundDrawable2(name);
		}
		return null;
	}

	/**
	 * With a style, returns rounded rectangles of radius 10, filled with style_color when not
	 * pressed and click_color when pressed; the style holds hex digits without "#", so the prefix
	 * is added, and a malformed value makes parseColor throw, giving null.
	 */
	public static Drawable getTwo9PicDrawable(String name, Context ctx) {
		if (ctx != null) {
			try {
				MzoneApp myApp = (MzoneApp) ctx.getApplicationContext();
				StateListDrawable drawable = null;
				GradientDrawable gd0 = null;
				GradientDrawable gd1 = null;
				int normalColor;
				int pressedColor;
				
				if (myApp.currentStyle != null) {
					// 获取皮肤的样式
					normalColor = Color
							.parseColor("#" + myApp.currentStyle.style_color);
					pressedColor = Color
							.parseColor("#" + myApp.currentStyle.click_color);
					gd0 = new GradientDrawable();// 创建drawable  
					gd0.setCornerRadius(10);
					gd0.setColor(normalColor);  
					gd1 = new GradientDrawable();// 创建drawable  
					gd1.setCornerRadius(10);
					gd1.setColor(pressedColor);  
					drawable = new StateListDrawable();
					// A StateListDrawable uses the first entry that matches, so the pressed look
					// is checked first and the not-pressed entry covers every other state.
					drawable.addState(new int[] { android.R.attr.state_pressed }, gd1);
					drawable.addState(new int[] { -android.R.attr.state_pressed }, gd0);
					drawables.put(name,drawable);
					return drawable;
				} else {
					// Without a style, the drawable resource of the same name is used;
					// getIdentifier returns 0 when none exists, getDrawable then throws, and the
					// result is null.
					return ctx.getResources().getDrawable(
							ctx.getResources().getIdentifier(name, "drawable",
									"com.torritix.mzone.wifi_2"));
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return null;
	}
	
	
	/**
	 * Dashed rectangle outline: with a style, a 4 px click_color stroke with 10-on, 8-off dashes;
	 * otherwise a 2 px stroke in the blue2EA9DD resource color with 1-on, 2-off dashes, both
	 * starting 1 px into the pattern.
	 */
	public static Drawable getFlagBackgroundDrawable(String name, Context ctx) {
		if (ctx != null) {
			try {
				MzoneApp myApp = (MzoneApp) ctx.getApplicationContext();
				ShapeDrawable gd0 = null;
				int unSelectColor;
				
				if (myApp.currentStyle != null) {
					// 获取皮肤的样式
					
					unSelectColor = Color
							.parseColor("#" + myApp.currentStyle.click_color);
					gd0 = new ShapeDrawable(new RectShape());
					Paint paint = gd0.getPaint();
					paint.setStyle(Paint.Style.STROKE );
					paint.setColor(unSelectColor);  
					paint.setStrokeWidth(4);
					PathEffect effects = new DashPathEffect(new float[]{10,8},1);  
					paint.setPathEffect(effects); 
					 
					return gd0;
				} else {
					gd0 = new ShapeDrawable(new RectShape());
					Paint paint = gd0.getPaint();
					paint.setStyle(Paint.Style.STROKE);
					paint.setColor(ctx.getResources().getColor(R.color.blue2EA9DD));
					paint.setStrokeWidth(2);
					PathEffect effects = new DashPathEffect(new float[]{1,2},1);
					paint.setPathEffect(effects);
					return gd0;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return null;
	}
	
	
	/**
	 * Serves "flag": a white-filled rectangle with corner radius 10, outlined by a 4 px
	 * style_color stroke when a style is set, or an 8 px blue2EA9DD stroke otherwise.
	 */
	public static Drawable getFlagBackgroundDrawable2(String name) {
		try {
			if (ctx != null) {
				MzoneApp myApp = (MzoneApp) ctx.getApplicationContext();
				GradientDrawable gd0 = null;
				int unSelectColor;
				if (myApp.currentStyle != null) {
					// 获取皮肤的样式
					unSelectColor = Color
							.parseColor("#" + myApp.currentStyle.style_color);
					gd0 = new GradientDrawable();// 创建drawable
					gd0.setCornerRadius(10);
					gd0.setStroke(4, unSelectColor);
					gd0.setColor(ctx.getResources().getColor(R.color.white));
					return gd0;
				} else {
					 
					gd0 = new GradientDrawable();// 创建drawable
					gd0.setCornerRadius(10);
					gd0.setStroke(8, ctx.getResources().getColor(R.color.blue2EA9DD));
					gd0.setColor(ctx.getResources().getColor(R.color.white));
					return gd0;
				}
				
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	public static Drawable getTwoPicDrawable(String name) {
		try {
			if (ctx != null) {
				MzoneApp myApp = (MzoneApp) ctx.getApplicationContext();
				if (myApp.currentStyle != null) {
					// The style's imgs map must hold both the name and the name plus "_c", for
					// example "star" and "star_c"; if either is missing, reading its address
					// throws and the method returns null.
					ImgDetail imgDetail = myApp.currentStyle.imgs.get(name);
					ImgDetail imgDetail2 = myApp.currentStyle.imgs.get(name
							+ "_c");
					Drawable db = BitmapDrawable.createFromPath(imgDetail.address);
					Drawable da = BitmapDrawable.createFromPath(imgDetail2.address);
					StateListDrawable drawable = new StateListDrawable();
					// The "_c" image is shown whenever the view is selected.
					drawable.addState(new int[] { android.R.attr.state_selected }, da);
					// The plain image applies only when the view is neither focused, selected nor
					// pressed, so a focused or pressed but unselected view matches no entry and
					// draws nothing.
					drawable.addState(new int[] { -android.R.attr.state_focused,
							-android.R.attr.state_selected,
							-android.R.attr.state_pressed }, db);
					drawables.put(name,drawable);
					return drawable;
				} else {
					return ctx.getResources().getDrawable(
							ctx.getResources().getIdentifier(name, "drawable",
									"com.torritix.mzone.wifi_2"));
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Pairs images like getTwoPicDrawable, but ties the "_c" image to the pressed state and uses
	 * the passed context rather than the static ctx.
	 */
	public static Drawable getTwoPicDrawable2(String name, Context ct) {
		if (ct != null) {
			try {
				MzoneApp myApp = (MzoneApp) ct.getApplicationContext();
				if (myApp.currentStyle != null) {
					ImgDetail imgDetail = myApp.currentStyle.imgs.get(name);
					ImgDetail imgDetail2 = myApp.currentStyle.imgs.get(name
							+ "_c");
					Drawable db = BitmapDrawable.createFromPath(imgDetail.address);
					Drawable da = BitmapDrawable.createFromPath(imgDetail2.address);
					StateListDrawable drawable = new StateListDrawable();
					drawable.addState(new int[] { android.R.attr.state_pressed },
							da);
					drawable.addState(new int[] { -android.R.attr.state_focused,
							-android.R.attr.state_selected,
							-android.R.attr.state_pressed }, db);
					drawables.put(name, drawable);
					return drawable;
				} else {
					return ct.getResources().getDrawable(
							ct.getResources().getIdentifier(name, "drawable",
									"com.torritix.mzone.wifi_2"));
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return null;
	}

	public static Drawable getOnePicDrawable(String name) {
		try {
			if (ctx != null) {
				MzoneApp myApp = (MzoneApp) ctx.getApplicationContext();
				if (myApp.currentStyle != null) {
					ImgDetail imgDetail = myApp.currentStyle.imgs.get(name);
					// A single file image with no state list, so the button looks the same in
					// every state.
					Drawable drawable = BitmapDrawable.createFromPath(imgDetail.address);
					drawables.put(name, drawable);
					return drawable;
				} else {
					// Uses the fully qualified "package:drawable/name" form, which is why type and
					// package are passed as null.
					return ctx.getResources().getDrawable(
							ctx.getResources().getIdentifier(
									"com.torritix.mzone.wifi_2:drawable/" + name,
									null, null));
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Entries are tried in order: selected, then none of pressed, selected or focused, then
	 * pressed. Selected and pressed get the accent (style_color, or blue2EA9DD without a style)
	 * and the idle state gets text_color, so a tab is drawn in the accent color while it is
	 * selected or pressed.
	 */
	public static ColorStateList getTabColorStateList(Context ctx) {
		if (ctx != null) {
			try {
				MzoneApp myApp = (MzoneApp) ctx.getApplicationContext();
				ColorStateList colorStateList = null;
				if (myApp.currentStyle != null) {
					int[] colorPattered = new int[] {
							android.R.attr.state_selected };
					int[] colorPattered2 = new int[] {
							-android.R.attr.state_pressed, 
							-android.R.attr.state_selected,
							-android.R.attr.state_focused};
					int[] colorPattered3 = new int[] {
							android.R.attr.state_pressed };

					int colorPickerBg2 = Color.parseColor("#"
							+ myApp.currentStyle.style_color);
					int colorPickerBg = ctx.getResources().getColor(
							R.color.text_color);
					colorStateList = new ColorStateList(new int[][] {
							colorPattered, colorPattered2, colorPattered3 },
							new int[] { colorPickerBg2, colorPickerBg,
									colorPickerBg2 });
					return colorStateList;
				} else {
					int[] colorPattered = new int[] {
							android.R.attr.state_selected };
					int[] colorPattered2 = new int[] {
							-android.R.attr.state_focused,
							-android.R.attr.state_selected,
							-android.R.attr.state_pressed };
					int[] colorPattered3 = new int[] {
							android.R.attr.state_pressed };

					int colorPickerBg2 = ctx.getResources().getColor(
							R.color.blue2EA9DD);
					int colorPickerBg = ctx.getResources().getColor(
							R.color.text_color);
					colorStateList = new ColorStateList(new int[][] {
							colorPattered, colorPattered2, colorPattered3 },
							new int[] { colorPickerBg2, colorPickerBg,
									colorPickerBg2 });
					return colorStateList;
				}
				
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return null;
	}
	
	
	/**
	 * Returns the accent color; -1 marks a null context or a failure, but -1 is also 0xFFFFFFFF,
	 * opaque white, so callers cannot tell the two apart.
	 */
	public static int getTextColor(Context ctx){
		if (ctx != null) {
			try {
				MzoneApp myApp = (MzoneApp) ctx.getApplicationContext();
				int pickerText;
				if (myApp.currentStyle != null) {
					pickerText = Color.parseColor("#"
							+ myApp.currentStyle.style_color);
				} else {
					pickerText = ctx.getResources().getColor(R.color.blue2EA9DD);
				}
				return pickerText;
				
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return -1;
	}
	
	
	
}
