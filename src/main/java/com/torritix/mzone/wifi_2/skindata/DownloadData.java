/*
 * Queues URL downloads on a MyLooper worker thread behind a single shared instance. Each DownTask
 * opens an HTTP connection and copies the response byte by byte into the MZONETheme folder on
 * external storage, naming the file after the URL's last path segment. A listener set through
 * setDownListener is passed to the looper, which calls it after each task with the count still
 * queued.
 */
package com.torritix.mzone.wifi_2.skindata;

import android.content.Context;
import android.os.Environment;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class DownloadData {
	private MyLooper looper;
	private static DownloadData instance;
	private Context context;
	
	/**
	 * Only the context from the first call is kept; contexts passed later are ignored.
	 */
	public static DownloadData getInstance(Context context){
		if (instance==null) {
			instance=new DownloadData(context);
		}
		return instance;
	}
	
	private DownloadData(Context context) {
		super();
		this.context=context;
		looper=new MyLooper();
		try {
			// This starts the worker thread; without it addTask throws and downLoad only prints
			// the stack trace.
			looper.prepare();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public void setDownListener(MyLooper.TaskCompleteListener listener){
		looper.setListener(listener);
	}

	/**开始下载文件
	 * @param urlAddress 文件地址
	 */
	public void downLoad(String urlAddress){
		try {
			looper.addTask(new DownTask(urlAddress));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	class DownTask implements MyTask{
		private String url;
		
		public DownTask(String url) {
			super();
			this.url = url;
		}

		@Override
		public void doIt() {
			File filepath=null,f=null;
			try{
				URL u=new URL(url);
				HttpURLConnection conn=(HttpURLConnection) u.openConnection();
				InputStream is = conn.getInputStream();
				String[]split=url.split("/");
				filepath=new File(Environment.getExternalStorageDirectory()+"/MZONETheme");
				f=new File(Environment.getExternalStorageDirectory()+"/MZONETheme/"+split[split.length-1]);
				// An existing directory is not a file either, so mkdir runs every time and simply
				// returns false when the folder is already there.
				if (!filepath.isFile()) {
					filepath.mkdir();
				}
				BufferedInputStream bis=new BufferedInputStream(is);
				FileOutputStream fos=new FileOutputStream(f);
				int rb=-1;
				try {
					while ((rb=bis.read())!=-1) {
						fos.write(rb);
					}
					fos.flush();
				} finally {
					// The finally block closes both streams and disconnects whether or not the
					// copy loop throws.
					fos.close();
					bis.close();
					conn.disconnect();
				}
			} catch (Exception e) {
				e.printStackTrace();
				// 下载失败时删除不完整的文件
				if (filepath!=null&&f!=null) {
					f.delete();
				}
			}
		}
	}
}
