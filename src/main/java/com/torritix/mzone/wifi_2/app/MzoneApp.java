/*
 * Sets up the image loader, builds the style manager and starts on the "blue" style. Six seconds
 * later, a background thread asks the server for the style list. Each listed style that is missing
 * locally or has a different version is recorded in downName, and its content is passed to the
 * downloader. When the download listener reports zero, each recorded zip inside the MZONETheme
 * folder on external storage is unpacked and the local styles are reloaded. If nothing needs
 * downloading, styles are reloaded and an ACTION_CHANGE broadcast is sent. Static getters build
 * one shared database master and session on first use.
 */
package com.torritix.mzone.wifi_2.app;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Environment;
import android.util.Log;

import com.torritix.mzone.wifi_2.R;
import com.torritix.mzone.wifi_2.db.DaoMaster;
import com.torritix.mzone.wifi_2.db.DaoSession;
import com.torritix.mzone.wifi_2.http.DataGetter;
import com.torritix.mzone.wifi_2.http.NetCallback2;
import com.torritix.mzone.wifi_2.skindata.DownloadData;
import com.torritix.mzone.wifi_2.skindata.MyLooper;
import com.torritix.mzone.wifi_2.skindata.Style;
import com.torritix.mzone.wifi_2.skindata.StyleManager;
import com.torritix.mzone.wifi_2.skinview.DrawableFactory;
import com.torritix.mzone.wifi_2.util.SystemUtil;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Set;
import java.util.zip.ZipException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MzoneApp extends Application {

    /**
     * Style registry read with get(name) and keySet(). requestStyle compares server entries
     * against it, and initLocalStyle reloads it after unzipping.
     */
    public StyleManager sm;
    /**
     * Set to the "blue" entry at startup only when the registry has any styles; otherwise it stays
     * null.
     */
    public Style currentStyle;
    private static DaoMaster mDaoMaster;
    private static DaoSession mDaoSession;
    /**
     * Names of the styles queued from the latest server response. It is cleared at the start of
     * each response and read by the download listener to locate the zip files.
     */
    public ArrayList<String> downName=new ArrayList<>();

    @Override
    public void onCreate() {
        super.onCreate();
        initImageLoader(getApplicationContext());
        sm=new StyleManager();

        if(sm.styles.size()>0){
            currentStyle=sm.styles.get("blue");
        }
        // The request runs after a 6000 ms sleep on a separate thread. If the sleep is
        // interrupted, the request is skipped.
        new Thread(){
            @Override
            public void run() {
                try {
                    Thread.sleep(6000);
                    requestStyle();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }.start();

    }
    /**
     * For each server entry, it searches the registry by the style's style_name field rather than
     * by map key. The has flag matters because style still holds the last entry inspected even
     * when no match was found.
     */
    private void requestStyle() {
        DataGetter.getAllStyle(new NetCallback2() {
            @Override
            public void receive(String httpsContent) {
                try {
                    downName.clear();
                    Log.i("info",httpsContent);
                    JSONObject jb = new JSONObject(httpsContent);

                    JSONObject Common=jb.getJSONObject("Common");
                    Common.getString("theme_count");
                    JSONArray list=Common.getJSONArray("list");
                    for(int i=0;i<list.length();i++){
                        JSONObject job=list.getJSONObject(i);
                        final String style_name=job.getString("style_name");
                        final String version=job.getString("version");
                        final String content=job.getString("content");
                        boolean has=false;
                        Style style=null;
                        Set<String> keys = sm.styles.keySet();
                        for (String key : keys) {
                            style = sm.styles.get(key);
                            if(style.style_name.equals(style_name)){
                                has=true;
                                break;
                            }
                        }
                        if(has==true){
                            if(style!=null) {
                                // Versions are compared as plain strings, so "2" and "2.0" count
                                // as different and trigger a download.
                                if(!style.version.equals(version)){
                                    downName.add(style_name);
                                    downStyle(content);
                                }
                            }
                        }else{
                            downName.add(style_name);
                            downStyle(content);
                        }
                    }
                    // This runs only when no entry was queued, so the reload and broadcast happen
                    // here only on the no-download path.
                    if(downName.size()==0){
                        sm.initLocalStyle();
                        sendBroadcast(new Intent("ACTION_CHANGE"));
                    }



                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Registers a completion listener on the DownloadData instance and then starts downloading
     * content. The listener loops over every name in downName, so one completion unpacks all
     * queued styles, not just this one.
     */
    private void downStyle(final String content){
        DownloadData dd=DownloadData.getInstance(MzoneApp.this);
        dd.setDownListener(new MyLooper.TaskCompleteListener() {
            @Override
            public void complete(int sum) {
                if(sum==0){
                    for(int i=0;i<downName.size();i++){
                        try {
                            File themeDir = new File(Environment.getExternalStorageDirectory() + "/MZONETheme");
                            File zipFile = new File(Environment.getExternalStorageDirectory() + "/MZONETheme/" + downName.get(i)+".zip");
                            // A name that resolves outside MZONETheme is skipped. For example, a
                            // style_name containing "../x" resolves above the folder and is
                            // skipped.
                            if (!isInsideDir(themeDir, zipFile)) {
                                continue;
                            }
                            sm.upZipFile(zipFile,
                                    Environment.getExternalStorageDirectory() + "/MZONETheme");
                        } catch (ZipException e) {
                            e.printStackTrace();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                    // Reload runs once after every queued zip has been tried. A zip that throws is
                    // logged, and the loop moves on.
                    sm.initLocalStyle();
                }
            }
        });
        dd.downLoad(content);
    }

    /**
     * Appending the separator stops a sibling folder from matching by prefix. For example,
     * "/sdcard/MZONETheme2/a.zip" does not start with "/sdcard/MZONETheme/".
     */
    private static boolean isInsideDir(File dir, File file) throws IOException {
        String dirPath = dir.getCanonicalPath() + File.separator;
        return file.getCanonicalPath().startsWith(dirPath);
    }

    private void getTemplateInfo(){
        String mac= SystemUtil.getLocalMacAddress(MzoneApp.this);
        if(mac!=null){
            mac=mac.replace(":","-");
        }

        SharedPreferences sp= getSharedPreferences("mzone_user", Context.MODE_PRIVATE);
        String phone=sp.getString("phone_num","");
        DataGetter.getTemplateInfo(113.25812f, 23.185856f,phone, mac, new NetCallback2() {
            @Override
            public void receive(String httpsContent) {
                // A response of "-2" ends the callback before any JSON parsing.
                if(httpsContent.equals("-2")){
                    return;
                }
                JSONObject jb = null;
                try {
                    jb =new JSONObject(httpsContent);
                    JSONObject Common= null;
                    Common = jb.getJSONObject("Common");
                    int code=Common.getInt("code");
                    JSONObject listJb=Common.getJSONObject("list");
                    if(code==1){
                        MzoneApp mzoneApp=(MzoneApp)MzoneApp.this.getApplicationContext();
                        String colour=listJb.optString("colour");
                        String logid=listJb.optString("logid");
                        String pic=listJb.optString("pic");
                        String style_name=null;
                        switch(Integer.parseInt(colour)){
                            case 1: style_name="red";break;
                            case 2: style_name="red";break;
                            case 3: style_name="red";break;
                        }
                        if(style_name!=null){
                            Style style=mzoneApp.sm.styles.get(style_name);
                            mzoneApp.currentStyle=style;
                            DrawableFactory.drawables.clear();
                            sendBroadcast(new Intent("ACTION_CHANGE"));
                        }else{
                            Log.i("info","没有style");
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }


            }
        });
    }
    /**
     * Must run before any displayImage call, which is why onCreate calls it first. The default
     * image stands in while loading, for an empty URI and on failure. LIFO order loads the most
     * recently requested image first, and disk cache files are named by MD5.
     */
    private void initImageLoader(Context context) {
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .showStubImage(R.drawable.mzone_bigphoto)
                .showImageForEmptyUri(R.drawable.mzone_bigphoto)
                .showImageOnFail(R.drawable.mzone_bigphoto)
                .cacheInMemory(true) // 缓存至内存
                .cacheOnDisc(true) // 缓存至手机SDCard
                .build();
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(context)
                .threadPriority(Thread.NORM_PRIORITY - 2)
                .denyCacheImageMultipleSizesInMemory()
                .discCacheFileNameGenerator(new Md5FileNameGenerator())
                .tasksProcessingOrder(QueueProcessingType.LIFO)
                .defaultDisplayImageOptions(options)
                .writeDebugLogs() // Remove for releaseApp app
                .build();
        ImageLoader.getInstance().init(config);
    }

    /**
     * Builds the master once per process. On that first build, it calls the helper's onUpgrade
     * from 1000 to 1001 on the writable database, so whatever that upgrade does runs on every
     * first database access after launch.
     */
    public static DaoMaster getDaoMaster(Context context) {
        if (mDaoMaster == null) {
            DaoMaster.OpenHelper helper = new DaoMaster.DevOpenHelper(context,Config.DB_NAME, null);
            helper.onUpgrade(helper.getWritableDatabase(),1000,1001); //升级数据库
            mDaoMaster = new DaoMaster(helper.getWritableDatabase());
        }
        return mDaoMaster;
    }

    /**
     * Returns one shared session, creating the master first if needed.
     */
    public static DaoSession getDaoSession(Context context) {
        if (mDaoSession == null) {
            if (mDaoMaster == null) {
                mDaoMaster = getDaoMaster(context);
            }
            mDaoSession = mDaoMaster.newSession();
        }
        return mDaoSession;
    }

}
