/*
 * Uploads a file to the files service and turns stored image keys into loadable URLs. A key of the
 * form name@bucket where neither part starts with ASKDR_ becomes a Qiniu URL with a fixed
 * thumbnail suffix. If either part starts with ASKDR_, the parts are put in bucket/file order and
 * a files.file.getInBucket request URL is built. A key without @ is returned unchanged, and an
 * empty key gives an empty string.
 */
package com.zalsabex.askdr.common.operator;

import android.content.Context;

import com.zalsabex.askdr.common.bean.user.RespUploadBean;
import com.zalsabex.askdr.common.data.Constants;
import com.zalsabex.askdr.common.hander.RequestHandler;
import com.zalsabex.askdr.common.hander.RequestResultCallback;
import com.zalsabex.base.utils.StringUtils;

import java.util.HashMap;

/**
 * 类描述：图片操作类
 */
public class UploadFileOp {
	
	
	/**
	 * 类描述：上传图片
	 */
	public static void upLoadPicture(Context context,String url, String packageName,String token, RequestResultCallback<RespUploadBean> callback){
		HashMap<String, String> reqParms = new HashMap<String, String>();
		reqParms.put("bucket", packageName);
		reqParms.put("token", token);
		RequestHandler rh = new RequestHandler("files.file.storeWhole",reqParms,callback);
		rh.uploadFile(context,url);
	}
	
	
	/**
	 * 根据图片key获取实际地址
	 * @param context
	 * @param content 图片key
	 * @param token
	 * @return
	 */
	public static String getUrl(Context context,String content,String token){
		String imageUrl="";
		if (!StringUtils.isEmpty(content)) {	
			if (content.contains("@")) {

				// With more than one @, only the first two parts are used; for example, a@b@c
				// takes a as the file and b as the bucket.
				String[] contentArr = content.split("@", -1);
				if (contentArr != null) {
					// A key ending in "@" still splits into two parts, the second one empty.
					String bucket = contentArr[1];
					String fileName = contentArr[0];
					// Example: photo.jpg@avatar becomes getQiniuUrl("avatar") + "photo.jpg" + the
					// 100x100 suffix.
					if (!bucket.startsWith("ASKDR_") && !fileName.startsWith("ASKDR_")) {
						// 七牛存储的图片
						imageUrl = Constants.getQiniuUrl(bucket) + fileName + Constants.QINIU_100X100_PARAMS;
					} else {
						// bucket和文件名顺序颠倒时互换
						if (fileName.startsWith("ASKDR_")) {
							String tmp = bucket;
							bucket = fileName;
							fileName = tmp;
						}
						HashMap<String, String> reqParms = new HashMap<String, String>();
						reqParms.put("bucket", bucket);
						reqParms.put("fileName", fileName);
						reqParms.put("type", "IMAGE");
						reqParms.put("w", "200");
						reqParms.put("mode", "1");
						reqParms.put("token", token);
						imageUrl = new RequestHandler("files.file.getInBucket",reqParms).getRequestURL(context);
					}
					
				}
			}else{
				imageUrl = content;
			}
		}
		return imageUrl;
	}
	
	
	/**
	 * 根据图片key获取实际地址
	 * @param context
	 * @param content 图片key
	 * @param token
	 * @param imageWidth 尺寸标准
	 * @return
	 */
	public static String getUrlBySize(Context context,  String content,String token,int imageWidth){
		// Follows the same key rules as getUrl, but Qiniu keys get the 160x160 suffix and the
		// request URL asks for the caller's imageWidth instead of a fixed 200.
		String imageUrl="";
		if (!StringUtils.isEmpty(content)) {	
			if (content.contains("@")) {

				String[] contentArr = content.split("@", -1);
				if (contentArr != null) {
					String bucket = contentArr[1];
					String fileName = contentArr[0];
					if (!bucket.startsWith("ASKDR_") && !fileName.startsWith("ASKDR_")) {
						// 七牛存储的图片
						imageUrl = Constants.getQiniuUrl(bucket) + fileName + Constants.QINIU_160X160_PARAMS;
					} else {
						// bucket和文件名顺序颠倒时互换
						if (fileName.startsWith("ASKDR_")) {
							String tmp = bucket;
							bucket = fileName;
							fileName = tmp;
						}
						HashMap<String, String> reqParms = new HashMap<String, String>();
						reqParms.put("bucket", bucket);
						reqParms.put("fileName", fileName);
						reqParms.put("type", "IMAGE");
						reqParms.put("w", String.valueOf(imageWidth));
						reqParms.put("mode", "1");
						reqParms.put("token", token);
						imageUrl = new RequestHandler("files.file.getInBucket",reqParms).getRequestURL(context);
					}
					
				}
			}else{
				imageUrl = content;
			}
		}
		return imageUrl;
	}
}
