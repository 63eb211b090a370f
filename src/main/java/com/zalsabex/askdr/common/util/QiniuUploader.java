/*
 * Uploads local files to a storage bucket with the Qiniu UploadManager, after first fetching an
 * upload token from the app's API. uploadFile fetches a token with the user token and uploads the
 * one file named by setFileName from the filePath directory. uploadDirectory fetches a crash-log
 * bucket token and uploads every regular file in the filePath directory. Both store the token
 * reply in tokenBean, which uploadToQiniu reads for the upload token and bucket, and each
 * successful upload is reported to the UploadCallback as "name@bucket". When the uploader is built
 * with a BaseActivity, a loading dialog covers the token request.
 */
package com.zalsabex.askdr.common.util;

import android.content.Context;

import com.zalsabex.askdr.common.base.BaseActivity;
import com.zalsabex.askdr.common.bean.ResultBaseBean;
import com.zalsabex.askdr.common.bean.faq.QiNiuTokenBean;
import com.zalsabex.askdr.common.data.AppConstants;
import com.zalsabex.askdr.common.http.ApiRequest;
import com.zalsabex.askdr.common.http.BaseRequest;
import com.zalsabex.base.utils.StringUtils;
import com.qiniu.android.common.FixedZone;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.Configuration;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UploadManager;

import java.io.File;
import java.util.HashMap;

import org.json.JSONObject;

public class QiniuUploader{
    /**
     * Set only by the BaseActivity constructor; when it is null, no loading dialog is shown or
     * dismissed.
     */
    private BaseActivity activity;
    private Context context;
    private String filePath;
    private String fileName;
    private String token;
    private UploadCallback callback;
    private UploadManager uploadManager;
    /**
     * Reply of the latest token request, written in onSuccess and read by uploadToQiniu.
     */
    private QiNiuTokenBean tokenBean;
    public QiniuUploader(BaseActivity context, String userToken,String filePath){
        this.activity = context;
        this.context = context;
        this.token = userToken;
        this.filePath = filePath;
        if(null == uploadManager) {
            uploadManager = uploadManagerFor(context);
        }
    }

    public QiniuUploader(Context context, String userToken,String filePath){
        this.context = context;
        this.token = userToken;
        this.filePath = filePath;
        if(null == uploadManager) {
            uploadManager = uploadManagerFor(context);
        }
    }

    /** Uploads go to the app's server (its base URL setting), which keeps the bucket files. */
    private static UploadManager uploadManagerFor(Context context) {
        // A server root starting with "https:" makes uploads use HTTPS, and the fixed zone sends
        // them to the configured upload host.
        return new UploadManager(new Configuration.Builder()
                .useHttps(AppConstants.getServerRoot(context).startsWith("https:"))
                .zone(new FixedZone(new String[]{AppConstants.getUploadHost(context)})).build());
    }

    public void setFileName(String fileName){
        this.fileName = fileName;
    }

    /**
     * setFileName must be called first, because the token reply triggers an upload of filePath +
     * separator + fileName under the key fileName.
     */
    public void uploadFile(final UploadCallback callBack){
        this.callback = callBack;
        if(null != activity) {
            activity.showLoadingDialog();
        }
        BaseRequest<QiNiuTokenBean> callback = new BaseRequest<QiNiuTokenBean>(context) {
            @Override
            public void onSuccess(ResultBaseBean<QiNiuTokenBean> resultBean) {
                if(null != activity) {
                    // The dialog closes when the token reply arrives, before the file upload
                    // itself starts.
                    activity.dismissLoadingDialog();
                }
                tokenBean = resultBean.getData();
                // With no data in the reply, nothing is uploaded and callBack is never called.
                if(null != tokenBean){
                    tokenBean.setFileName(fileName);
                    uploadToQiniu(fileName,callBack);
                }
            }
            @Override
            public void onFaild(String errcode, String errmsg) {
                if(null != activity) {
                    activity.dismissLoadingDialog();
                }
            }
        };
        HashMap<String, String> reqParms = new HashMap<>();
        reqParms.put("token", token);
        // The user token given to the constructor is sent with this request.
        new ApiRequest("faq.faqAnswer.getUploadToken", reqParms, callback).send(context,"URL_FAQ_333");

    }

    private void uploadToQiniu(final String uploadFileName, final UploadCallback callBack){
        String token = "";
        String bucket = "";
        if(!StringUtils.isEmpty(tokenBean.getToken())){
            token = tokenBean.getToken();
        }
        if(!StringUtils.isEmpty(tokenBean.getBucket())){
            bucket = tokenBean.getBucket();
        }
        // If the reply lacks a token or a bucket, the upload is skipped without notice and
        // callBack is not called.
        if(!StringUtils.isEmpty(token)&&!StringUtils.isEmpty(bucket)){
            final String finalBucket = bucket;
            // The local file is filePath + separator + name and the stored key is the bare name;
            // for example, filePath "/d" and name "a.jpg" read "/d/a.jpg" and store the key
            // "a.jpg".
            uploadManager.put(filePath+File.separator+uploadFileName, uploadFileName, token,
                    new UpCompletionHandler() {
                        @Override
                        public void complete(String s, ResponseInfo responseInfo, JSONObject jsonObject) {
                            String result = s + ", " + responseInfo + ", " + jsonObject;
                            String uploadedFilePath = AppConstants.getBucketUrl(finalBucket) + uploadFileName;
                            // The key returned is "name@bucket", for example "x.jpg@ASKDR_LOG".
                            // This is the format that ImageUrlResolver splits on "@". It is
                            // reported only when the responseInfo says the upload succeeded.
                            if(responseInfo.isOK()){
                                callBack.onUploaded(uploadFileName+"@"+finalBucket);
                            }
                        }
                    }, null);
        }
    }

    /**
     * Needs filePath to name an existing directory; only its direct regular files are uploaded,
     * and subdirectories are skipped.
     */
    public void uploadDirectory(final UploadCallback callBack){
        this.callback = callBack;
        if(null != activity) {
            activity.showLoadingDialog();
        }
        BaseRequest<QiNiuTokenBean> callback = new BaseRequest<QiNiuTokenBean>(context) {
            @Override
            public void onSuccess(ResultBaseBean<QiNiuTokenBean> resultBean) {
                if(null != activity) {
                    activity.dismissLoadingDialog();
                }
                tokenBean = resultBean.getData();
                if(!StringUtils.isEmpty(filePath)){
                    File fileDir = new File(filePath);
                    if(fileDir.exists()){
                        File[] files = fileDir.listFiles();
                        // Every file uses the same token and bucket from this one reply.
                        for(int i=0;i<files.length;i++){
                            File sonFile = files[i];
                            if(sonFile.isFile()){
                                // filePath stays the directory, and the local path is built from it
                                // and the file name, for example "/d/a.txt" and then "/d/b.txt".
                                // callBack fires once for each uploaded file, not once per
                                // directory.
                                uploadToQiniu(sonFile.getName(),callBack);
                            }
                        }
                    }
                }
            }
            @Override
            public void onFaild(String errcode, String errmsg) {
                if(null != activity) {
                    activity.dismissLoadingDialog();
                }
            }
        };
        HashMap<String, String> reqParms = new HashMap<>();
        // Fetches the crash-log bucket token with deviceType "0"; no user token is sent.
        reqParms.put("deviceType", "0");
        new ApiRequest("common.configInfoRop.getCrashLogBucketToken", reqParms, callback).send(context,"URL_PERSON_SERVER_335");


    }

    /**
     * Receives the "name@bucket" key of each successful upload, which is the form ImageUrlResolver
     * resolves.
     */
    public interface UploadCallback{
       public void onUploaded(String fileKey);
    }
}
