/*
 * Builds and sends the article, discussion, favourite, illness-list and doctor-list requests for
 * the medical-road screens. Every method adds an identity parameter, either the token or the
 * device UUID chosen by entryType, plus its own fields, then sends one ApiRequest with the
 * caller's callback. Most methods reuse one instance map, clearing it first, while findPaperTypes,
 * findPapers and findDoctorList write the identity into the map the caller passes in. Results come
 * back only through the callback.
 */
package com.zalsabex.askdr.common.activity.medicalroad;

import android.content.Context;

import com.zalsabex.askdr.common.base.BaseApplication;
import com.zalsabex.askdr.common.bean.history.IllnessListBean;
import com.zalsabex.askdr.common.bean.info.IllnessListBeanTo;
import com.zalsabex.askdr.common.bean.info.PatientSayBean;
import com.zalsabex.askdr.common.bean.info.SubmitDiscussionBean;
import com.zalsabex.askdr.common.bean.medicalroad.DoctorSayBean;
import com.zalsabex.askdr.common.bean.user.UserInfoBean;
import com.zalsabex.askdr.common.data.AppConstants;
import com.zalsabex.askdr.common.http.ApiRequest;
import com.zalsabex.askdr.common.http.BaseRequest;
import com.zalsabex.base.utils.AppUtils;
import com.zalsabex.base.utils.StringUtils;

import java.util.HashMap;

public class MedicalRoadRequester {

	/** Address of the article pages: the article host of the host config (artile_url) + "a/"; the tid follows. */
	public static final String hostUrl = AppConstants.getTestUrl(BaseApplication.getInstance()) + "a/";
	private Context context;
	private HashMap<String, String> baseParams = new HashMap<String, String>();
	/**
	 * 0 sends the token when one is set, falling back to the device id; any other value always
	 * sends the device id.
	 */
	public int entryType = 0;
	private String token;
	/**
	 * Only the context-and-entryType constructor fills this; the token constructor leaves it null,
	 * so the clientDevice fallback then sends null.
	 */
	private String deviceId;

	public MedicalRoadRequester(Context context,int entryType) {
		this.context = context;
		this.deviceId = AppUtils.getMyUUID(context);
		this.entryType = entryType;
	}
	/**
	 * Does not compute the device id, so requests from this instance depend on the token for
	 * identity.
	 */
	public MedicalRoadRequester(Context context,String token,int entryType) {
		this.token = token;
		this.context = context;
		this.entryType = entryType;
	}

	/**
	 * Example: entryType 0 with token "" sends clientDevice, while entryType 1 sends clientDevice
	 * even when a token is set.
	 */
	public void findDiscussCount(String paperId, int delflag,BaseRequest callback) {
		// The map is shared by every method of this instance, so it is cleared to drop the
		// previous request's keys.
		this.baseParams.clear();
		// 设置token或设备号
		if (entryType == 0) {
			// 优先使用token
			if (!StringUtils.isEmpty(token)) {
				this.baseParams.put("token", token);
			} else {
				this.baseParams.put("clientDevice", deviceId);
			}	
		} else {
			// 获取设备号
			this.baseParams.put("clientDevice", deviceId);
		}		

		this.baseParams.put("paperId", paperId);
		// The integer flag is sent as its decimal string, for example 0 becomes "0".
		this.baseParams.put("delflag", String.valueOf(delflag));
		ApiRequest requestHandler = new ApiRequest("info.discuss.findDiscussCount", this.baseParams, callback);
		requestHandler.send(this.context);
	}

	public void insertCollect(String paperId, BaseRequest callback) {
		this.baseParams.clear();
		// 设置token或设备号
		if (entryType == 0) {
			// 优先使用token
			if (!StringUtils.isEmpty(token)) {
				this.baseParams.put("token", token);
			} else {
				this.baseParams.put("clientDevice", deviceId);
			}	
		} else {
			// 获取设备号
			this.baseParams.put("clientDevice", deviceId);
		}		

		
		this.baseParams.put("paperId", paperId);
		ApiRequest requestHandler = new ApiRequest("info.collect.insertCollect", this.baseParams, callback);
		requestHandler.send(this.context);
	}

	public void deleteCollect(String paperId, BaseRequest callback) {
		this.baseParams.clear();
		// 设置token或设备号
		if (entryType == 0) {
			// 优先使用token
			if (!StringUtils.isEmpty(token)) {
				this.baseParams.put("token", token);
			} else {
				this.baseParams.put("clientDevice", deviceId);
			}	
		} else {
			// 获取设备号
			this.baseParams.put("clientDevice", deviceId);
		}		
		

		this.baseParams.put("paperId", paperId);
		ApiRequest requestHandler = new ApiRequest("info.collect.delCollect", this.baseParams, callback);
		requestHandler.send(this.context);
	}

	/**
	 * paperId, discussType, content and parentType are always sent; parentId is added only when it
	 * is non-empty.
	 */
	public void submitDiscussion(SubmitDiscussionBean discussionBean, BaseRequest callback) {
		this.baseParams.clear();
		
		baseParams.put("paperId", discussionBean.getPaperId());
		baseParams.put("discussType", discussionBean.getDiscussType());
		baseParams.put("content", discussionBean.getContent());

		baseParams.put("parentType", discussionBean.getParentType());
		if (!StringUtils.isEmpty(discussionBean.getParentId())) {
			baseParams.put("parentId", discussionBean.getParentId());
		}

		// 设置token或设备号
		if (entryType == 0) {
			// 优先使用token
			if (!StringUtils.isEmpty(token)) {
				this.baseParams.put("token", token);
			} else {
				// Computes the UUID from the context here instead of using deviceId, so this
				// method sends a device id even on an instance built with a token.
				this.baseParams.put("clientDevice", AppUtils.getMyUUID(context));
			}	
		} else {
			// 获取设备号
			this.baseParams.put("clientDevice", AppUtils.getMyUUID(context));
		}

		ApiRequest requestHandler = new ApiRequest("info.discuss.insertDiscuss", this.baseParams, callback);
		requestHandler.send(this.context);
	}

	/**
	 * 获取患病列表
	 * 
	 * @param illnessListBeanTo
	 * @param callback
	 */
	public void findIllnessList(IllnessListBeanTo illnessListBeanTo, BaseRequest<IllnessListBean> callback) {
		this.baseParams.clear();
		// 设置token或设备号
		if (entryType == 0) {
			// 优先使用token
			if (!StringUtils.isEmpty(token)) {
				this.baseParams.put("token", token);
			} else {
				this.baseParams.put("clientDevice", deviceId);
			}	
		} else {
			// 获取设备号
			this.baseParams.put("clientDevice", deviceId);
		}	
		// Paging and filter values are taken from the bean and converted to strings; the bean must
		// be non-null.
		this.baseParams.put("pageNo", String.valueOf(illnessListBeanTo.getPageNo()));
		this.baseParams.put("pageSize", String.valueOf(illnessListBeanTo.getPageSize()));
		this.baseParams.put("delflag", String.valueOf(illnessListBeanTo.getDelflag()));
		this.baseParams.put("dataSource", String.valueOf(illnessListBeanTo.getDataSource()));
		ApiRequest requestHandler = new ApiRequest("medicalrecord.fallIllMedical.findFallIllByUser", this.baseParams, callback);
		requestHandler.send(this.context);
	}

	/**
	 * 检查医生（order.order.checkDept）
	 *
	 * @param callback
	 */
	public void checkDept(String doctorTid, BaseRequest callback) {
		this.baseParams.clear();
		// 设置token或设备号
		if (entryType == 0) {
			// 优先使用token
			if (!StringUtils.isEmpty(token)) {
				this.baseParams.put("token", token);
			}
		} else {
			// 获取设备号
			this.baseParams.put("clientDevice", deviceId);
		}

		this.baseParams.put("fkDoctorTid", doctorTid);
		ApiRequest requestHandler = new ApiRequest("order.order.checkDept", this.baseParams, callback);
		requestHandler.send(this.context);
	}

	/**
	 * 向医生提交申请
	 *
	 * @param callback
	 */
	public void applyDoctor(String doctorTid, BaseRequest callback) {
		this.baseParams.clear();
		// 设置token或设备号
		if (entryType == 0) {
			// 优先使用token
			if (!StringUtils.isEmpty(token)) {
				this.baseParams.put("token", token);
			}
		} else {
			// 获取设备号
			this.baseParams.put("clientDevice", deviceId);
		}

		this.baseParams.put("fkDoctorTid", doctorTid);
		ApiRequest requestHandler = new ApiRequest("ucenter.serviceApplyDoctors.doctorApply", this.baseParams, callback);
		requestHandler.send(this.context);
	}

	/**
	 * Adds the identity key to the caller's map and sends that same map; baseParams is neither
	 * read nor cleared.
	 */
	public void findPaperTypes(HashMap<String,String> reqParams,BaseRequest<PatientSayBean> callback){
		// 设置token或设备号
		if (entryType == 0) {
			// 优先使用token
			if (!StringUtils.isEmpty(token)) {
				reqParams.put("token", token);
			} else {
				reqParams.put("clientDevice", deviceId);
			}	
		} else {
			// 获取设备号
			reqParams.put("clientDevice", deviceId);
		}	
		
		ApiRequest requestHandler = new ApiRequest("info.paperType.findPaperType", reqParams, callback);
		requestHandler.send(this.context);
		
	}
	/**
	 * Same identity handling as findPaperTypes, writing into the caller's map, but sent to
	 * info.paper.findPaper.
	 */
	public void findPapers(HashMap<String,String> reqParams,BaseRequest<DoctorSayBean> callback){
		// 设置token或设备号
		if (entryType == 0) {
			// 优先使用token
			if (!StringUtils.isEmpty(token)) {
				reqParams.put("token", token);
			} else {
				reqParams.put("clientDevice", deviceId);
			}	
		} else {
			// 获取设备号
			reqParams.put("clientDevice", deviceId);
		}	
		
		ApiRequest requestHandler = new ApiRequest("info.paper.findPaper", reqParams, callback);
		requestHandler.send(this.context);
	}
	/**
	 * 获取可申请服务的医生列表	 
	 */
	public void findDoctorList(HashMap<String, String> reqParams, BaseRequest<UserInfoBean> callback) {
		// 设置token或设备号
		if (entryType == 0) {
			// 优先使用token
			if (!StringUtils.isEmpty(token)) {
				reqParams.put("token", token);
			}
		} else {
			reqParams.put("clientDevice", deviceId);
		}	

		ApiRequest requestHandler = new ApiRequest("ucenter.serviceApplyDoctors.findDoctorList", reqParams, callback);
		requestHandler.send(this.context);
	}

	
}
