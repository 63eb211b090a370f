/*
 * Turns stored image keys into loadable URLs and starts whole-file uploads. A key of the form
 * "name@bucket" is split on "@". When either part starts with "ASKDR_", that part is taken as the
 * bucket and a files.file.getInBucket request URL is built with ApiRequest. Otherwise the URL is
 * the bucket's base URL from AppConstants plus the file name and a style suffix. Content without
 * "@" is returned unchanged, and empty content yields "". The resolve variants differ only in
 * which size parameters or suffix they add.
 */
package com.zalsabex.askdr.common.util;

import android.content.Context;

import com.zalsabex.askdr.common.bean.user.RespUploadBean;
import com.zalsabex.askdr.common.data.AppConstants;
import com.zalsabex.askdr.common.http.ApiRequest;
import com.zalsabex.askdr.common.http.BaseRequest;
import com.zalsabex.base.utils.StringUtils;

import java.util.HashMap;

/**
 * Holds only static methods, and each request built here reads the current token from
 * ServiceApplyHelper.
 */
public class ImageUrlResolver {

    /**
     * 直接上传整个文件
     */
    public static void uploadWhole(Context context, String imgUrl, String bucket, String token, BaseRequest<RespUploadBean> callback){
        // Uploads the local image imgUrl whole to files.file.storeWhole in bucket; the response
        // goes to callback, and the token sent is the one from ServiceApplyHelper.getToken().
        HashMap<String, String> reqParms = new HashMap<>();
        reqParms.put("bucket", bucket);
        reqParms.put("token", ServiceApplyHelper.getToken());
        ApiRequest request = new ApiRequest("files.file.storeWhole", reqParms, callback);
        request.uploadImage(context, imgUrl);
    }

    /**
     * Resolves a key for thumbnails: an ASKDR_ key requests the image 200 wide in mode 1, and any
     * other key gets AppConstants.IMAGE_STYLE_DEFAULT appended.
     */
    public static String resolveImageUrlWithToken(Context context, String content, String userToken){
        String imageUrl = "";
        if(!StringUtils.isEmpty(content)){
            if(content.contains("@")){
                // Only the first two parts are used. A key like "@x", whose first part is empty,
                // still splits into 2 parts, and so does "x@", whose second part is empty.
                String[] contentArr = content.split("@", -1);
                if(null != contentArr){
                    // Index 1 always exists here because content contains "@", so the split gives
                    // at least two parts.
                    String bucket =contentArr[1];
                    String fileName = contentArr[0];
                    if(bucket.startsWith("ASKDR_")||fileName.startsWith("ASKDR_")){
                        if(fileName.startsWith("ASKDR_")){
                            String tmp = bucket;
                            bucket = fileName;
                            fileName = tmp;
                        }
                        HashMap<String, String> reqParms = new HashMap<>();
                        reqParms.put("bucket", bucket);
                        reqParms.put("fileName", fileName);
                        reqParms.put("type", "IMAGE");
                        reqParms.put("w", "200");
                        reqParms.put("mode","1");
                        reqParms.put("token", ServiceApplyHelper.getToken());
                        // This ApiRequest gets no callback and is not sent; only its URL is built
                        // and returned.
                        ApiRequest apiRequest = new ApiRequest("files.file.getInBucket", reqParms);
                        imageUrl = apiRequest.buildRequestUrl(context);
                    } else {
                        // For example, "a.jpg@pub" gives getBucketUrl("pub") + "a.jpg" + the
                        // default style suffix.
                        imageUrl = AppConstants.getBucketUrl(bucket) + fileName + AppConstants.IMAGE_STYLE_DEFAULT;
                    }
                }
            } else {
                // Content with no "@" is taken as a finished URL and passed through.
                imageUrl = content;
            }
        }
        return imageUrl;
    }

    /**
     * Same as resolveImageUrlWithToken, except that an ASKDR_ key gets no size parameters and
     * other keys get IMAGE_STYLE_WIDTH appended.
     */
    public static String resolveImageUrlWithWidth(Context context, String content, String userToken,int imageWidth){
        String imageUrl = "";
        if(!StringUtils.isEmpty(content)){
            if(content.contains("@")){
                String[] contentArr = content.split("@", -1);
                if(null != contentArr){
                    String bucket =contentArr[1];
                    String fileName = contentArr[0];
                    if(bucket.startsWith("ASKDR_")||fileName.startsWith("ASKDR_")){
                        if(fileName.startsWith("ASKDR_")){
                            String tmp = bucket;
                            bucket = fileName;
                            fileName = tmp;
                        }
                        HashMap<String, String> reqParms = new HashMap<>();
                        reqParms.put("bucket", bucket);
                        reqParms.put("fileName", fileName);
                        reqParms.put("token", ServiceApplyHelper.getToken());
                        ApiRequest apiRequest = new ApiRequest("files.file.getInBucket", reqParms);
                        imageUrl = apiRequest.buildRequestUrl(context);
                    } else {
                        imageUrl = AppConstants.getBucketUrl(bucket) + fileName + AppConstants.IMAGE_STYLE_WIDTH;
                    }
                }
            } else {
                imageUrl = content;
            }
        }
        return imageUrl;
    }

    /**
     * Resolves a key to the original image: neither path adds size parameters or a style suffix.
     */
    public static String resolveImageUrl(Context context, String content){
        String imageUrl = "";
        if(!StringUtils.isEmpty(content)){
            if(content.contains("@")){
                String[] contentArr = content.split("@", -1);
                if(null != contentArr){
                    String bucket =contentArr[1];
                    String fileName = contentArr[0];
                    if(bucket.startsWith("ASKDR_")||fileName.startsWith("ASKDR_")){
                        if(fileName.startsWith("ASKDR_")){
                            String tmp = bucket;
                            bucket = fileName;
                            fileName = tmp;
                        }
                        HashMap<String, String> reqParms = new HashMap<>();
                        reqParms.put("bucket", bucket);
                        reqParms.put("fileName", fileName);
                        reqParms.put("token", ServiceApplyHelper.getToken());
                        ApiRequest apiRequest = new ApiRequest("files.file.getInBucket", reqParms);
                        imageUrl = apiRequest.buildRequestUrl(context);
                    } else {
                        imageUrl = AppConstants.getBucketUrl(bucket) + fileName;
                    }
                }
            } else {
                imageUrl = content;
            }
        }
        return imageUrl;
    }

    /**
     * Builds the bucket URL without the ASKDR_ check or a context, so "a.jpg@pub" gives
     * getBucketUrl("pub") + "a.jpg", and a name without "@" gives "".
     */
    public static String buildQiniuUrl(String qiniuFileName){
        String imageUrl = "";
        if(!StringUtils.isEmpty(qiniuFileName) && qiniuFileName.contains("@")){
            String[] contentArr = qiniuFileName.split("@", -1);
            if(null != contentArr){
                String bucket = contentArr[1];
                String fileName = contentArr[0];
                imageUrl = AppConstants.getBucketUrl(bucket) + fileName;
            }
        }
        return imageUrl;
    }

    /**
     * Like resolveImageUrl, but other keys get the caller's qiniuSize suffix appended as given,
     * and an ASKDR_ key is requested as type IMAGE in mode 1 with no width.
     */
    public static String resolveImageUrlWithSize(Context context, String content, String userToken,String qiniuSize){
        String imageUrl = "";
        if(!StringUtils.isEmpty(content)){
            if(content.contains("@")){
                String[] contentArr = content.split("@", -1);
                if(null != contentArr){
                    String bucket =contentArr[1];
                    String fileName = contentArr[0];
                    if(bucket.startsWith("ASKDR_")||fileName.startsWith("ASKDR_")){
                        if(fileName.startsWith("ASKDR_")){
                            String tmp = bucket;
                            bucket = fileName;
                            fileName = tmp;
                        }
                        HashMap<String, String> reqParms = new HashMap<>();
                        reqParms.put("bucket", bucket);
                        reqParms.put("fileName", fileName);
                        reqParms.put("type", "IMAGE");
                        reqParms.put("mode","1");
                        reqParms.put("token", ServiceApplyHelper.getToken());
                        ApiRequest apiRequest = new ApiRequest("files.file.getInBucket", reqParms);
                        imageUrl = apiRequest.buildRequestUrl(context);
                    } else {
                        imageUrl = AppConstants.getBucketUrl(bucket) + fileName + qiniuSize;
                    }
                }
            } else {
                imageUrl = content;
            }
        }
        return imageUrl;
    }
    
}
