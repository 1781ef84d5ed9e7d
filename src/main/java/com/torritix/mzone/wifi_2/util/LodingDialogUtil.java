/*
 * Wraps a ProgressDialog whose content is replaced by the cusprogress_dialog layout, which has an
 * optional title bar and a message line. The constructor inflates the views and builds the dialog
 * once. setTitle and showDialog update those views and dismissDialog hides the dialog, so one
 * instance can be shown and hidden many times.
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

public class LodingDialogUtil {
	
	private Context context;
	private ProgressDialog dialog;
	private View dialogView;
	private TextView tv_title;
	private LinearLayout ll_title;
	private TextView tv_msg;
	private ImageView iv_titleDivider;
	
	public LodingDialogUtil(Context context){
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
		// The back key cancels the dialog, but touches outside it are ignored.
		dialog.setCancelable(true);
		dialog.setCanceledOnTouchOutside(false);
	}
	
	/**
	 * 为true,显示title
	 * @param b
	 * @param title
	 */
	public void setTitle(Boolean b,String title){
		// b is unboxed, so null throws NullPointerException. The title text is set even when the
		// bar is hidden.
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
		
		// An empty string keeps the previous message.
		if(!"".equals(content)){
			tv_msg.setText(content);
		}
		if(!dialog.isShowing()){
			dialog.show();
		}
		// Must come after show(), because the first show() runs the dialog's onCreate, which
		// installs ProgressDialog's own layout. This call then replaces that layout.
		dialog.setContentView(dialogView);
		
	}
	
	public void dismissDialog(){
		if(dialog.isShowing()){
			dialog.dismiss();
		}
	}

}
