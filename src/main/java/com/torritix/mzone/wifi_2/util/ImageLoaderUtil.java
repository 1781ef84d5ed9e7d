/*
 * Provides Universal Image Loader settings: a display-options object for rounded images with
 * placeholder drawables and memory and disc caching, and a loader configuration that limits the
 * disc cache. Callers get an instance from getInstance, which creates it on first use, and each
 * setting is built on first request and reused after that.
 */
package com.torritix.mzone.wifi_2.util;

import android.content.Context;

import com.torritix.mzone.wifi_2.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

public class ImageLoaderUtil {
	private static ImageLoaderUtil mInstance;
	/**
	 * Shared by both getCircleOption overloads. Whichever runs first builds it, and every later
	 * call of either overload returns that object, so its placeholder drawable and corner radius
	 * come from the first call.
	 */
	private DisplayImageOptions mOptions;
	private ImageLoaderConfiguration config;
	
	 public static  ImageLoaderUtil getInstance() { 
		if (mInstance == null) { 
			mInstance = new ImageLoaderUtil(); 
			
		} 
		return mInstance;
		
	}
	 
	 /**
	  * Radius 10, with the big-photo drawable shown while loading, for an empty URI and on
	  * failure.
	  */
	 public DisplayImageOptions getCircleOption(){  
	      if (mOptions == null) {  
	          mOptions = new DisplayImageOptions.Builder()
	          .showStubImage(R.drawable.mzone_bigphoto)// 设置图片下载期间显示的图片        	 
	          .showImageForEmptyUri(R.drawable.mzone_bigphoto)// 设置图片Uri为空或是错误的时候显示的图片  
	          .showImageOnFail(R.drawable.mzone_bigphoto)// 设置图片加载/解码过程中错误时候显示的图片  
	          .cacheInMemory(true)// 设置下载的图片是否缓存在内存中  
	          .cacheOnDisc(true)// 设置下载的图片是否缓存在SD卡中  
	          .displayer(new RoundedBitmapDisplayer(10))// 设置成圆角图片     
	          .build();// 构建完成  
	      }  
	      return mOptions;  
	 }
	 
	
	 /**
	  * radian takes effect only if this call is the one that builds mOptions.
	  */
	 public DisplayImageOptions getCircleOption(int radian){  
	      if (mOptions == null) {  
	          mOptions = new DisplayImageOptions.Builder()
	          .showStubImage(R.drawable.mzone_head)// 设置图片下载期间显示的图片        	 
	          .showImageForEmptyUri(R.drawable.mzone_head)// 设置图片Uri为空或是错误的时候显示的图片  
	          .showImageOnFail(R.drawable.mzone_head)// 设置图片加载/解码过程中错误时候显示的图片  
	          .cacheInMemory(true)// 设置下载的图片是否缓存在内存中  
	          .cacheOnDisc(true)// 设置下载的图片是否缓存在SD卡中  
	          .displayer(new RoundedBitmapDisplayer(radian))// 设置成圆角图片     
	          .build();// 构建完成  
	      }  
	      return mOptions;  
	 }
	 
	 
	 public ImageLoaderConfiguration getConfig(Context context){
		 if (config == null) {
			 // Built from the application context passed on the first call; contexts passed later
			 // are ignored. The disc cache is limited to 50 * 1024 * 1024 = 52,428,800 bytes and
			 // 100 files.
			 config = new ImageLoaderConfiguration.Builder(context.getApplicationContext())
		         .discCacheSize(50 * 1024 * 1024)//文件缓存的最大容量 	  
		         .discCacheFileCount(100) //缓存到文件的最大数量  
		         .build();//开始构建  
		}
		return config;
	 }
	 
}
