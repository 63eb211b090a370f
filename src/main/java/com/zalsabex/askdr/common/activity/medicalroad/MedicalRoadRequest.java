/*
 * Builds and posts the network requests for this screen: discussion counts, new comments, adding
 * and removing collections, illness lists, doctor checks and applications, and article and doctor
 * lists, all through RequestHandler. Every method first picks an identity parameter from
 * entryType. With 0 it sends the stored token, and only when that token is non-empty. Any other
 * value sends the device id instead. Most methods reuse the single reqParams map, while the last
 * three add the identity into a map the caller passes in; replies go to the callback given to each
 * call.
 */
package com.zalsabex.askdr.common.activity.medicalroad;

import android.content.Context;

import com.zalsabex.askdr.common.activity.medicalroad.activity.AndroidUtil;
import com.zalsabex.askdr.common.bean.history.IllnessListBean;
import com.zalsabex.askdr.common.bean.info.IllnessListBeanTo;
import com.zalsabex.askdr.common.bean.info.PatientSayBean;
import com.zalsabex.askdr.common.bean.info.SubmitDiscussionBean;
import com.zalsabex.askdr.common.bean.medicalroad.DoctorSayBean;
import com.zalsabex.askdr.common.bean.user.UserInfoBean;
import com.zalsabex.askdr.common.hander.RequestHandler;
import com.zalsabex.askdr.common.hander.RequestResultCallback;
import com.zalsabex.base.utils.StringUtils;

import java.util.HashMap;

/**
 * 医路通用的请求类
 */
public class MedicalRoadRequest {

    /**
     * Passed to every RequestHandler.post call made by this object.
     */
    private Context context;
    /**
     * Set only by the three-argument constructor and read only when entryType is 0.
     */
    private String token;
    /**
     * Set only by the two-argument constructor, from AndroidUtil.getMyUUID, and read only when
     * entryType is not 0.
     */
    private String clientDevice;
    public static final String articleHtml = "http://articles.example/index.php/a/";

    /**
     * Keys for the two identity values; a request built here carries at most one of them.
     */
    private static final String TOKEN = "token";
    private static final String CLIENT_DEVICE = "clientDevice";

    /**
     * Shared by most request methods and cleared at the start of each, so keys from an earlier
     * call, such as parentId or pageNo, never carry into the next one.
     */
    private HashMap<String, String> reqParams = new HashMap<String, String>();

    //用于判定进入的路径 用于请求参数的传递  0 代表 登录之后的用户查看 1 代表 未登录的用户查看
    public int entryType= 0;

    /**
     * Device-based construction: clientDevice is taken from the context and token is left unset.
     */
    public MedicalRoadRequest(Context context,int entryType){
        this.context = context;
        this.clientDevice = AndroidUtil.getMyUUID(context);
        this.entryType = entryType;
    }

    /**
     * Token-based construction: clientDevice is not filled here.
     */
    public MedicalRoadRequest(Context context,String token,int entryType){
        this.token = token;
        this.context = context;
        this.entryType = entryType;
    }


    /**
     * 获得评论数
     *
     * @param paperId
     * @param delflag
     * @param result
     */
    public void getDiscussionCount(String paperId,
                                   int delflag, RequestResultCallback result) {
        reqParams.clear();
        // With entryType 0 an empty token means neither identity key is sent; every value other
        // than 0 takes the device branch.
        if(entryType==0){
            if (!StringUtils.isEmpty(token)) {
                reqParams.put(TOKEN, token);
            }
        }else{
            reqParams.put(CLIENT_DEVICE, clientDevice);
        }
        reqParams.put("paperId", paperId);
        // delflag goes out as its decimal text, for example 0 becomes "0".
        reqParams.put("delflag", String.valueOf(delflag));
        RequestHandler requestHandler = new RequestHandler(
                "info.discuss.findDiscussCount", reqParams, result);
        requestHandler.post(context);
    }

    /**
     * 收藏
     *
     * @param paperId
     * @param result
     */
    public void insertCollection(String paperId, RequestResultCallback result) {
        reqParams.clear();
        if(entryType==0){
            if (!StringUtils.isEmpty(token)) {
                reqParams.put(TOKEN, token);
            }
        }else{
            reqParams.put(CLIENT_DEVICE, clientDevice);
        }
        reqParams.put("paperId", paperId);
        RequestHandler requestHandler = new RequestHandler(
                "info.collect.insertCollect", reqParams, result);
        requestHandler.post(context);
    }

    /**
     * 删除收藏
     *
     * @param paperId
     * @param result
     */
    public void deleteCollection(String paperId, RequestResultCallback result) {
        // Same parameters as insertCollection; only the service name passed to RequestHandler
        // differs, so a collection is removed by paperId alone.
        reqParams.clear();
        if(entryType==0){
            if (!StringUtils.isEmpty(token)) {
                reqParams.put(TOKEN, token);
            }
        }else{
            reqParams.put(CLIENT_DEVICE, clientDevice);
        }
        reqParams.put("paperId", paperId);
        RequestHandler requestHandler = new RequestHandler(
                "info.collect.delCollect", reqParams, result);
        requestHandler.post(context);
    }

    /**
    * 评论相关接口
    * 插入评论信息
    * */
    public void submitDiscussion(SubmitDiscussionBean bean,RequestResultCallback result) {
        // Here the content fields are added before the identity key; the order of puts into a
        // HashMap does not change the request.
        reqParams.clear();
        reqParams.put("paperId", bean.getPaperId());
        reqParams.put("discussType", bean.getDiscussType());
        reqParams.put("content", bean.getContent());
        reqParams.put("parentType", bean.getParentType());
        // When parentId is empty the key is left out entirely rather than sent as an empty value.
        if (!StringUtils.isEmpty(bean.getParentId())) {
            reqParams.put("parentId", bean.getParentId());
        }
        if(entryType==0){
            if (!StringUtils.isEmpty(token)) {
                reqParams.put(TOKEN, token);
            }
        }else{
            reqParams.put(CLIENT_DEVICE, clientDevice);
        }
        RequestHandler requestHandler = new RequestHandler(
                "info.discuss.insertDiscuss", reqParams, result);
        requestHandler.post(context);
    }

    /**已确诊疾病列表
     *
     * @param illnessListBean
     * @param result
     */
    public void getIllness(IllnessListBeanTo illnessListBean,RequestResultCallback<IllnessListBean> result) {
        reqParams.clear();
        if(entryType==0){
            if (!StringUtils.isEmpty(token)) {
                reqParams.put(TOKEN, token);
            }
        }else{
            reqParams.put(CLIENT_DEVICE, clientDevice);
        }

        // Paging values are sent as text, for example pageNo 2 and pageSize 20 become "2" and
        // "20"; the caller's bean decides which page is fetched.
        reqParams.put("pageNo", String.valueOf(illnessListBean.getPageNo()));
        reqParams.put("pageSize", String.valueOf(illnessListBean.getPageSize()));
        reqParams.put("delflag", String.valueOf(illnessListBean.getDelflag()));
        reqParams.put("dataSource", String.valueOf(illnessListBean.getDataSource()));

        RequestHandler requestHandler = new RequestHandler(
                "medicalrecord.fallIllMedical.findFallIllByUser", reqParams, result);
        requestHandler.post(context);
    }

    /**
     * 获取患者病患就诊记录及就诊类型
     * @param fkDoctorTid 咨询doctor号
     * @param callBack
     */
    public void getPatientIllness(String fkDoctorTid, RequestResultCallback callBack) {
        reqParams.clear();
        if (entryType == 0) {
            if (!StringUtils.isEmpty(token)) {
                reqParams.put(TOKEN, token);
            }
        } else {
            reqParams.put(CLIENT_DEVICE, clientDevice);
        }
        reqParams.put("fkDoctorTid", fkDoctorTid);
        RequestHandler requestHandler = new RequestHandler(
                "order.order.checkDept", reqParams, callBack);
        requestHandler.post(context);
    }

    /**
     * 医生申请
     * @param fkDoctorTid
     * @param callBack
     */
    public void doctorApply(String fkDoctorTid, RequestResultCallback callBack) {
        reqParams.clear();
        if (entryType == 0) {
            if (!StringUtils.isEmpty(token)) {
                reqParams.put(TOKEN, token);
            }
        } else {
            reqParams.put(CLIENT_DEVICE, clientDevice);
        }
        // Same shape as getPatientIllness; only the service name differs.
        reqParams.put("fkDoctorTid", fkDoctorTid);
        RequestHandler requestHandler = new RequestHandler(
                "ucenter.serviceApplyDoctors.doctorApply", reqParams, callBack);
        requestHandler.post(context);
    }

    /**
     * Unlike the methods above, this one neither clears nor uses reqParams: the identity key is
     * written into the caller's map, which must be mutable and keeps that key afterwards if the
     * caller reuses it.
     */
    public void getPtSay(HashMap<String, String> initReqParams,RequestResultCallback<PatientSayBean> result){
        if(entryType==0){
            if (!StringUtils.isEmpty(token)) {
                initReqParams.put(TOKEN, token);
            }
        }else{
            initReqParams.put(CLIENT_DEVICE, clientDevice);
        }
        RequestHandler requestHandler = new RequestHandler(
                "info.paperType.findPaperType", initReqParams, result);
        requestHandler.post(context);
    }

    /**
     * Same pattern as getPtSay: the caller's map gets the identity key and is posted as it stands.
     */
    public void getDrSay(HashMap<String, String> initReqParams,RequestResultCallback<DoctorSayBean> result){
        if(entryType==0){
            if (!StringUtils.isEmpty(token)) {
                initReqParams.put(TOKEN, token);
            }
        }else{
            initReqParams.put(CLIENT_DEVICE, clientDevice);
        }
        RequestHandler requestHandler = new RequestHandler(
                "info.paper.findPaper", initReqParams, result);
        requestHandler.post(context);
    }

    /**
     * 获取申请医生列表
     * @param initReqParams
     * @param result
     */
    public void applyDoctorList(HashMap<String, String> initReqParams, RequestResultCallback<UserInfoBean> result) {
        // The caller's map is modified here too, in the same way as getPtSay.
        if (entryType == 0){
            if (!StringUtils.isEmpty(token)) {
                initReqParams.put(TOKEN, token);
            }
        } else {
            initReqParams.put(CLIENT_DEVICE, clientDevice);
        }
        RequestHandler requestHandler = new RequestHandler(
                "ucenter.serviceApplyDoctors.findDoctorList", initReqParams, result);
        requestHandler.post(context);
    }
}
