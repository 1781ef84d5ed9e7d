package com.torritix.mzone.wifi_2.view;

import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.torritix.mzone.wifi_2.R;
import com.torritix.mzone.wifi_2.util.SystemUtil;

public class IconDialog {
    /**
     * One dialog is shared by the calls of one caller. It is built again with the caller's context
     * and style when another caller asks for it.
     */
    private static Dialog dialog;

    public static Dialog getInstance(View view, Context mContext) {
        if (dialog == null || ((ContextWrapper) dialog.getContext()).getBaseContext() != mContext) {
            dialog = new Dialog(mContext, R.style.transparentFrameWindowStyle);
        }
        // Each call replaces the dialog's content view.
        dialog.setContentView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // 设置窗口坐标
        Window w = dialog.getWindow();
        w.setWindowAnimations(R.style.main_menu_animstyle);
        WindowManager.LayoutParams wl = w.getAttributes();
        wl.x = 0;
        // A y of the screen height pushes the window to the bottom edge.
        wl.y = SystemUtil.getScreenHeight(mContext);
        //  dialog宽高
        wl.width = WindowManager.LayoutParams.MATCH_PARENT;
        wl.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialog.onWindowAttributesChanged(wl);
 
        dialog.setCanceledOnTouchOutside(true);

        return dialog;
    }
    
    /**
     * getInstance must have run first, or dialog is null.
     */
    public static void showDialog(){
    	if (!dialog.isShowing()) {
    		dialog.show();
		}
    }
    
    public static void dismissDialog(){
    	if (dialog.isShowing()) {
    		dialog.dismiss();
		}
    }

}
