/*
 * An ImageButton whose background comes from its tag: the tag is a String naming a skin image,
 * which DrawableFactory turns into a Drawable. While attached to a window it listens for the
 * "ACTION_CHANGE" broadcast and reapplies the background each time one arrives, so a skin switch
 * repaints it in place.
 */
package com.torritix.mzone.wifi_2.skinview;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageButton;

public class BaseImageButton extends ImageButton implements Change {
	
	private ChangeSkinReceiver receiver;

	public BaseImageButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		
	}

	public BaseImageButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		
	}

	public BaseImageButton(Context context) {
		super(context);
		
	}
	

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// The null check stops a repeated attach from registering a second receiver; initView runs
		// here so the current skin shows as soon as the view is attached.
		if (receiver == null) {
			receiver = new ChangeSkinReceiver();
			IntentFilter filter = new IntentFilter("ACTION_CHANGE");
			getContext().registerReceiver(receiver, filter);
			initView();
		}
		
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		if (receiver != null) {
			getContext().unregisterReceiver(receiver);
			// Clearing the field lets the next attach register a fresh receiver.
			receiver = null;
		}
	}
	
	
	@Override
	public void initView() {
		Object tag = this.getTag();
		if (tag != null) {
			// The tag must be a String; any other tag type throws ClassCastException.
			String picName = (String) tag;
			Drawable db = DrawableFactory.getDrawableByName(picName,
					getContext());
			// When no drawable matches the name, the existing background is kept.
			if (db != null) {
				setBackground(db);
			}
		}
	}

	class ChangeSkinReceiver extends BroadcastReceiver {
		
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent != null) {
				String action = intent.getAction();
				if ("ACTION_CHANGE".equals(action)) {
					initView();
				}
			}
		}
	}

}
