/*
 * The same dialog wrapper as LodingDialogUtil, plus a static instance returned by getInstance.
 * Callers that pass the same Context object get one shared dialog, including its title and message
 * text. A different Context object, compared by reference, replaces the shared instance.
 */
package com.torritix.mzone.wifi_2.util;

import android.app.ProgressDialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torritix.mzone.wifi_2.R;

public class LodingDialogUtil2 {
	
	/**
	 * Only getInstance reads or replaces this field. Instances built with the constructor are
	 * never stored here.
	 */
	private static LodingDialogUtil2 dialogUtil2 = null;
	private Context context;
	private ProgressDialog dialog;
	private View dialogView;
	private TextView tv_title;
	private LinearLayout ll_title;
	private TextView tv_msg;
	private ImageView iv_titleDivider;
	
	/**
	 * Holds the Context of the last call; a call with another Context binds a new dialog to it.
	 * The public constructor still allows separate instances.
	 */
	public static LodingDialogUtil2 getInstance(Context context){
		if(dialogUtil2==null||dialogUtil2.context!=context){
			dialogUtil2 = new LodingDialogUtil2(context);
		}
		
		return dialogUtil2;
	}
	
	public LodingDialogUtil2(Context context){
		this.context = context;
		
		initDialog();
	}
	
	private void initDialog(){
		dialogView = LayoutInflater.from(this.context).inflate(R.layout.cusprogress_dialog, null);
		tv_title = (TextView)dialogView.findViewById(R.id.tv_title);
		ll_title = (LinearLayout)dialogView.findViewById(R.id.title);
		tv_msg = (TextView)dialogView.findViewById(R.id.tv_msg);	
		iv_titleDivider = (ImageView)dialogView.findViewById(R.id.iv_titleDivider);
		
		dialog = new ProgressDialog(this.context);
		// The back key cancels the dialog, but touching outside does not.
		dialog.setCancelable(true);
		dialog.setCanceledOnTouchOutside(false);
	}
	
	/**
	 * 为true,显示title
	 * @param b
	 * @param title
	 */
	public void setTitle(Boolean b,String title){
		// A null b throws NullPointerException on unboxing. The text is set whether or not the
		// title bar is visible.
		if(b){
			ll_title.setVisibility(View.VISIBLE);
			iv_titleDivider.setVisibility(View.VISIBLE);
		}else{
			ll_title.setVisibility(View.GONE);
			iv_titleDivider.setVisibility(View.GONE);
		}
		tv_title.setText(title);
		
	}
	
	public void showDialog(String content){
		
		// Empty content leaves the last message in place, and with the shared instance that
		// message may have been set by another caller.
		if(!"".equals(content)){
			tv_msg.setText(content);
		}
		if(!dialog.isShowing()){
			dialog.show();
		}
		// Must follow show(): the first show() runs onCreate, which installs ProgressDialog's own
		// layout, and this call replaces it.
		dialog.setContentView(dialogView);
		
	}
	
	public void dismissDialog(){
		// Does nothing when the dialog is not showing.
		if(dialog.isShowing()){
			dialog.dismiss();
		}
	}

}
