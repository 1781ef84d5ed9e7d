/*
 * Saves two maps with Java serialization in a MzoneInfo folder under SD_PATH: footprint entries go
 * to foot_info.text and feedback entries to feedback_info.text, and each save replaces the whole
 * file. Reads go through openInfoInput, which will not resolve classes outside java.lang,
 * java.util, the model package and primitive arrays. The read methods return null when the file is
 * missing or anything fails, so callers must tell null apart from an empty map. The clear and
 * delete methods remove a file, so the next read returns null. createImageFile creates a uniquely
 * named .jpg in the same folder.
 */
package com.torritix.mzone.wifi_2.util;

import com.torritix.mzone.wifi_2.constants.Constants;
import com.torritix.mzone.wifi_2.log.LogUtil;
import com.torritix.mzone.wifi_2.model.FeedbackInfo;
import com.torritix.mzone.wifi_2.model.FootInfo;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.ObjectStreamClass;
import java.io.InvalidClassException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Locale;

public class FileUtil {
	
	/**
	 * This is FootInfo's package name with its trailing dot; for example, a.b.model.FootInfo gives
	 * "a.b.model.". The dot keeps the startsWith check below from matching a sibling package whose
	 * name only begins the same way.
	 */
	private static final String MODEL_PACKAGE_PREFIX =
			FootInfo.class.getName().substring(0, FootInfo.class.getName().lastIndexOf('.') + 1);
	
	/**
	 * 打开本地信息文件，仅解析集合、基础类型及model包中的类
	 */
	private static ObjectInputStream openInfoInput(File f) throws IOException {
		// Checks each class name before loading it. Leading "[" marks are stripped and an "Lname;"
		// element is unwrapped, so "[Ljava.lang.String;" becomes "java.lang.String". A one-letter
		// element after "[" is a primitive array such as "[I" and is accepted. Any other name
		// outside the allowed prefixes throws InvalidClassException, which the read methods turn
		// into null.
		return new ObjectInputStream(new FileInputStream(f)) {
			@Override
			protected Class<?> resolveClass(ObjectStreamClass desc) throws IOException, ClassNotFoundException {
				String name = desc.getName();
				String element = name;
				while (element.startsWith("[")) {
					element = element.substring(1);
				}
				if (element.startsWith("L") && element.endsWith(";")) {
					element = element.substring(1, element.length() - 1);
				} else if (element.length() == 1 && name.startsWith("[")) {
					return super.resolveClass(desc);
				}
				if (element.startsWith("java.lang.") || element.startsWith("java.util.")
						|| element.startsWith(MODEL_PACKAGE_PREFIX)) {
					return super.resolveClass(desc);
				}
				throw new InvalidClassException(name, "Unexpected class in info file");
			}
		};
	}
	
	/**
	 * 存储用户足迹等信息
	 */
	@SuppressWarnings("unchecked")
	public static void saveFootInfo(LinkedHashMap<String, FootInfo> map){
		
		try {
			File file = new File(Constants.SD_PATH+"/MzoneInfo");
			File f = new File(Constants.SD_PATH+"/MzoneInfo/"+"foot_info.text");
			
			// mkdir creates only the last folder, so SD_PATH must already exist. The
			// FileOutputStream below creates the file when this branch is skipped.
			if(!file.isDirectory()){
				file.mkdir();
				f.createNewFile();
			}
			
			// Truncates the file and rewrites the whole map. Closing in finally releases the
			// stream even if writeObject fails, and the IOException is only printed.
			ObjectOutputStream oos = new ObjectOutputStream(new FileOutputStream(f));
			try {
				oos.writeObject(map);
				oos.flush();
			} finally {
				oos.close();
			}
			
		} catch (IOException e) {
			
			e.printStackTrace();
		}
	}
	
	/**
	 * 读取足迹信息
	 */
	@SuppressWarnings({"unchecked"})
	public static LinkedHashMap<String, FootInfo> getFootInfo(){
		
		// Returned empty if the file exists but holds something other than a HashMap.
		LinkedHashMap<String, FootInfo> map = new LinkedHashMap<String, FootInfo>();
               
		try{
			File f = new File(Constants.SD_PATH+"/MzoneInfo/"+"foot_info.text");
			
			if(f.exists()){
				// Reads the single object written by saveFootInfo. The class filter may reject it.
				ObjectInputStream ois = openInfoInput(f);
				Object o;
				try {
					o = ois.readObject();
				} finally {
					ois.close();
				}
				
				if(o instanceof HashMap){
					map = (LinkedHashMap<String, FootInfo>) o;
				}
			}else{
				// A missing file gives null, not an empty map.
				map = null;
			}
			
		}catch(Exception e){
			e.printStackTrace();
			// Any failure, including a rejected class, also gives null.
			map = null;
		}
		
		return map;
	}
	
	public static void clearFootInfo(){
		File f = new File(Constants.SD_PATH+"/MzoneInfo/"+"foot_info.text");
		
		if(f.exists()){
			// The result of delete is ignored. After this, getFootInfo returns null.
			f.delete();
		}
		
	}
	
	
	/**
	 * 存储意见反馈信息
	 * @param map
	 */
	@SuppressWarnings("unchecked")
	public static void saveFeedbackInfo(HashMap<String, FeedbackInfo> map){
		
		try {
			File file = new File(Constants.SD_PATH+"/MzoneInfo");
			File f = new File(Constants.SD_PATH+"/MzoneInfo/"+"feedback_info.text");
			
			if(!file.isDirectory()){
				file.mkdir();
				f.createNewFile();
			}
			
			ObjectOutputStream oos = new ObjectOutputStream(new FileOutputStream(f));
			try {
				oos.writeObject(map);
				oos.flush();
			} finally {
				oos.close();
			}
			
		} catch (IOException e) {
			
			e.printStackTrace();
		}
	}
	
	/**
	 * 读取反馈信息
	 * @return
	 */
	@SuppressWarnings({"unchecked"})
	public static HashMap<String, FeedbackInfo> readFeedbackInfo(){
		
		HashMap<String, FeedbackInfo> map;
               
		try{
			// Assigned inside try so that map has a value on every path before the return. A file
			// holding something other than a HashMap gives this empty map.
			map = new HashMap<String, FeedbackInfo>();
			File f = new File(Constants.SD_PATH+"/MzoneInfo/"+"feedback_info.text");
			
			if(f.exists()){
				ObjectInputStream ois = openInfoInput(f);
				Object o;
				try {
					o = ois.readObject();
				} finally {
					ois.close();
				}
				
				if(o instanceof HashMap){
					map = (HashMap<String, FeedbackInfo>) o;
				}
			}else{
				map = null;
			}
			
		}catch(Exception e){
			
			e.printStackTrace();
			// As in getFootInfo, a missing file or any failure gives null.
			map = null;
		}

		return map;
	}
	
	public static void deleteFeedbackInfo(){
		
		File f = new File(Constants.SD_PATH+"/MzoneInfo/"+"feedback_info.text");
		
		if(f.exists()){
			f.delete();
		}
	}
	
	
    /** 
     * 创建图片文件,用于保存拍照后的照片 
     *  
     * @return 图片文件 
     */  
    public File createImageFile() throws IOException {  
        // Create an image file name  
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss",Locale.CHINA).format(new Date());  
        // createTempFile puts a generated number between this prefix and ".jpg" and creates the
        // file, so each call gets a new empty file. The prefix meets its three-character minimum.
        String imageFileName = "JPEG_" + "_";  
        File storageDir = new File(Constants.SD_PATH+"/MzoneInfo/");
        // Creates only the final folder, so SD_PATH must already exist or createTempFile throws
        // IOException.
        if(!storageDir.exists()){
        	storageDir.mkdir();
        }
        File imageFile = File.createTempFile(imageFileName,  /* prefix */  
                ".jpg", /* suffix */  
                storageDir /* directory */  
        );  
        LogUtil.d("logo_path", "imageFile:==>>"+imageFile.getAbsolutePath());
        return imageFile; 
    } 
}
