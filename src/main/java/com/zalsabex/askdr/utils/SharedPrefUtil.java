/*
 * Keeps the signed-in user's profile, the chosen patient and a set of small flags in Android
 * SharedPreferences, so that login state outlasts an app restart. setUseInfo writes the user and
 * token fields to the default preference file. setPatientInfo writes the chosen patient to the
 * "patientInf" file, and the getters read it back one field at a time. Counters, support JSON,
 * guide flags, server addresses and scroll data each use their own named file, under keys the
 * caller supplies. clearUserinf wipes the default file and four named files, which forces a new
 * login; "hintRead", "httpIp" and "saveData" are left as they are. Every write uses commit, so the
 * data reaches storage before the call returns.
 */
package com.zalsabex.askdr.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.zalsabex.askdr.bean.user.PatientBean;
import com.zalsabex.askdr.bean.user.UserBean;
import com.google.gson.Gson;

import java.util.UUID;

/**
 * sharedpreference存储用户信息，方便保持登录状态
 */
public class SharedPrefUtil {

	/**
	 * The string values of these constants are the keys on disk. Changing one leaves data saved
	 * under the old value unreadable.
	 */
	public static final String prefers_push_state="push_state";//推送状态
	public static final String prefers_user_id = "user_id";// 会话id
	public static final String prefers_user_age = "user_age";//用户年龄
	public static final String prefers_user_address = "user_address";//住址
	public static final String prefers_user_password = "user_password";
	public static final String prefers_user_name = "user_name";//用户名称，通行证
	public static final String prefers_user_nickname = "user_nickname";//用户昵称
	public static final String prefers_user_displayname = "user_displayname";//展示名称
	public static final String prefers_user_phone = "user_phone";//电话
	public static final String prefers_user_gender = "user_geender";//性别
	public static final String prefers_user_role = "user_role";//用户角色
	public static final String prefers_doctor_title = "user_doctortitle";//医生职称
	public static final String prefers_doctor_adept = "user_doctoradept";//医生特长

	public static final String prefers_doctor_suffix = "doctor_suffix";//医生一句话介绍
	public static final String prefers_doctor_dept = "user_doctordept";//医生任职科室
	public static final String prefers_doctor_dept_id = "dept_id";//医生任职科室id
	public static final String prefers_doctor_support_head = "support_doctro_head_url";//支持医生问诊的医生头像，主要为专家和永久支持的医生
	public static final String prefers_doctor_support_username = "support_doctor_username";//支持医生问诊的医生名字，最主要的为永久支持的医生
	public static final String prefers_user_unit = "user_unit";//医院单位
	public static final String prefers_userrole_size = "user_rolesize";//用户有几种角色身份
	public static final String prefers_user_type = "user_type_int";//1病人端  2医生端
	//医生和病人共同信息
	public static final String prefers_support_username = "support_username";//支持医生问诊的医生名字，最主要的为永久支持的医生
	public static final String prefers_support_head = "support_head_url";//支持医生问诊的医生头像，主要为专家和永久支持的医生
	
	/**
	 * This is the same string as prefers_user_id. It is only used with the "patientInf" file,
	 * while prefers_user_id goes to the default file, so the two values never overwrite each
	 * other.
	 */
	public static final String prefers_patient_id = "user_id";// 当前患者会话id,这个无时无刻都存在，只是标识天然上就存在的，不是支持呈现的患者
	public static final String prefers_patient_head = "user_patient_head";// 用户头像
	public static final String prefers_patient_gender = "user_patient_gender";// 患者性别
	public static final String prefers_patient_name = "user_patient_name";// 患者名称 描述名称 
	public static final String prefers_patient_phone = "user_patient_phone";// 患者电话
	public static final String prefers_patient_age = "user_patient_age";//患者年龄
	public static final String prefers_patient_issupport = "user_patient_issupport";//true 就是支持的医生
	
	
	public static final String prefers_token_id = "tokenid";// 请求标识
	public static final String prefers_cardno = "user_cardno";//  真实身份证
	public static final String prefers_cardNoAsterisk = "user_cardNoAsterisk";//  去掉中间身份证
	public static final String prefers_service_start = "service_start";//  服务开始时间
	public static final String prefers_service_end = "service_end";//  服务结束时间
	public static final String prefers_bucket="user_bucket";//七牛bucketname
	public static final String prefers_doctorQiniuDesdkey="user_desdkey";//医生头像七牛存储地址
	
	//清空用户的所有信息。再次进入需要重新登录
	public static void clearUserinf(Context context){
		// A null context makes the whole call do nothing.
		if(context!=null){
			// The default file also holds the "uuid" entry written by getUUID, so after this clear
			// getUUID creates and stores a new identifier.
			SharedPreferences preferences=PreferenceManager.getDefaultSharedPreferences(context);
			SharedPreferences.Editor editor=preferences.edit();
			editor.clear().commit();
			
			preferences=context.getSharedPreferences("patientInf",Context.MODE_PRIVATE);
			editor=preferences.edit();
			editor.clear().commit();
			
			preferences=context.getSharedPreferences("supportData",Context.MODE_PRIVATE);
			editor=preferences.edit();
			editor.clear().commit();
			
			preferences=context.getSharedPreferences("messageCount",Context.MODE_PRIVATE);
			editor=preferences.edit();
			editor.clear().commit();
			
			preferences=context.getSharedPreferences("leftData", Context.MODE_PRIVATE);
			editor=preferences.edit();
			editor.clear().commit();
			
		}
	}
	
	
	/**
	 * 设置用户信息
	 * */
	public static void setUseInfo(Context context,UserBean bean,int usetype){
		// All puts below are applied together by the single commit at the end. Keys not written
		// here keep their earlier values.
		SharedPreferences sp=PreferenceManager.getDefaultSharedPreferences(context);
		SharedPreferences.Editor editor=sp.edit();
		
		// The user type comes from the caller's usetype argument, not from the bean.
		editor.putInt(prefers_user_type, usetype);
		
		// The token is written every time. An Android putString with null removes the key, so a
		// bean without a token drops any token saved before.
		editor.putString(prefers_token_id, bean.getToken());
		
		// The null check keeps an id saved earlier when the bean carries none, because a null put
		// would remove it.
		if(bean.getUsersTid()!=null){
			editor.putString(prefers_user_id, bean.getUsersTid());
		}
		
		editor.putInt(prefers_user_age, bean.getAge());
		editor.putString(prefers_user_address, bean.getAddress());
		editor.putString(prefers_user_password, bean.getPassword());
		editor.putString(prefers_user_displayname, bean.getDisplayName());
		editor.putString(prefers_user_phone, bean.getPhone());
		editor.putString(prefers_user_name, bean.getUserName());
		editor.putString(prefers_user_nickname, bean.getNickname());
		editor.putString(prefers_user_gender, bean.getGender());
		editor.putInt(prefers_user_role, bean.getUserRole());
		editor.putString(prefers_doctor_suffix, bean.getSuffix());
		editor.putString(prefers_user_unit, bean.getDoctorUnit());
		editor.putString(prefers_doctor_dept, bean.getDoctorDept());
		editor.putString(prefers_doctor_dept_id, bean.getDoctorDeptId());
		editor.putString(prefers_doctor_title, bean.getDoctorTitle());
		editor.putString(prefers_doctor_adept, bean.getDoctorAdept());
		editor.putString(prefers_cardno, bean.getCardNo());
		editor.putString(prefers_cardNoAsterisk, bean.getCardNoAsterisk());
		editor.putString(prefers_bucket, bean.getBucket());
		editor.putInt(prefers_userrole_size, bean.getRoleSize());
		editor.putString(prefers_doctorQiniuDesdkey, bean.getDoctorQiniuDesdKey());
		editor.putInt(prefers_push_state, bean.getPushState());
		
		editor.commit();
	}
	/**
	 * 保存支持医生问诊的患者
	 */
	public static void setPatientInfo(Context context,PatientBean bean) {
		// The patient lives in its own "patientInf" file, so it can be read or cleared apart from
		// the user fields.
		SharedPreferences sp=context.getSharedPreferences("patientInf", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor=sp.edit();
		
		editor.putString(prefers_patient_id, bean.getUsersTid());
		editor.putString(prefers_patient_name, bean.getDisplayName());
		// The patient head is taken from the bean's doctor Qiniu key. getPatientBean later passes
		// it back through setPatientQiniuDesdKey.
		editor.putString(prefers_patient_head, bean.getDoctorQiniuDesdKey());
		
		editor.putString(prefers_service_start,bean.getServerBegin());
		editor.putString(prefers_service_end,bean.getServerEnd());
		
		editor.putInt(prefers_patient_age, bean.getAge());
		// Always stored as false here, whatever the bean holds.
		editor.putBoolean(prefers_patient_issupport, false);
		
		// Patient gender is stored as an int, while setUseInfo stores the user gender as a String.
		// getPatientSex returns 0 when nothing has been saved.
		editor.putInt(prefers_patient_gender, bean.getGender());
		editor.putString(prefers_patient_phone, bean.getPhone());
		editor.putString(prefers_service_end,bean.getServerEnd());

		editor.commit();
    }
	
	/**
	 * 保存支持医生问诊的患者，在支持医生端，保存支持患者信息
	 */
	public static void setSupportData(Context context,String key,String dataJson) {
		// Each key holds one JSON string that the caller builds and parses; this method only
		// stores the text.
		SharedPreferences sp=context.getSharedPreferences("supportData", Context.MODE_PRIVATE);
		
		SharedPreferences.Editor editor=sp.edit();
		editor.putString(key, dataJson);
		editor.commit();
		
    }
	
	/**
	 * 得到支持医生问诊的患者，在支持医生端，保存支持患者信息
	 */
	public static String getSupportData(Context context,String key) {
        SharedPreferences sp=context.getSharedPreferences("supportData", Context.MODE_PRIVATE);
        // Returns null when the key was never set, or after clearUserinf has wiped "supportData".
        return sp.getString(key, null);
    }
	
	public static String getPatientId(Context context) {
        SharedPreferences sp=context.getSharedPreferences("patientInf", Context.MODE_PRIVATE);
        // Returns null until setPatientInfo has run since the last clearUserinf.
        return sp.getString(prefers_patient_id, null);
    }
	
	public static String getPatientdispalyName(Context context) {
        SharedPreferences sp=context.getSharedPreferences("patientInf", Context.MODE_PRIVATE);
        return sp.getString(prefers_patient_name, null);
    }
	
	public static String getPatienthead(Context context) {
        SharedPreferences sp=context.getSharedPreferences("patientInf", Context.MODE_PRIVATE);
        return sp.getString(prefers_patient_head, null);
    }
	
	public static int getPatientage(Context context) {
        SharedPreferences sp=context.getSharedPreferences("patientInf", Context.MODE_PRIVATE);
        // Returns 0 when no patient has been saved, so 0 cannot be told apart from a missing age.
        return sp.getInt(prefers_patient_age, 0);
    }
	
	/**
	 * Builds the bean from "patientInf" through the getters, each of which opens the file on its
	 * own. The id and service dates are not copied, so callers that need the id use getPatientId.
	 */
	public static PatientBean getPatientBean(Context context){
		PatientBean patientBean=new PatientBean();
		patientBean.setAge(getPatientage(context));
		patientBean.setDisplayName(getPatientdispalyName(context));
		patientBean.setPatientQiniuDesdKey(getPatienthead(context));
		patientBean.setGender(getPatientSex(context));
		patientBean.setPhone(getPatientPhone(context));
		return patientBean;
	}
	
	public static int getPatientSex(Context context) {
        SharedPreferences sp=context.getSharedPreferences("patientInf", Context.MODE_PRIVATE);
        return sp.getInt(prefers_patient_gender, 0);
    }
	
	
	public static String getPatientPhone(Context context) {
        SharedPreferences sp=context.getSharedPreferences("patientInf", Context.MODE_PRIVATE);
        return sp.getString(prefers_patient_phone, null);
    }
	
	/**
	 * 得到新消息数量
	 */
	public static int getMessData(Context context,String key) {
        // Counts are kept per caller key. A key never set reads as 0, and clearUserinf resets
        // every count.
        SharedPreferences sp=context.getSharedPreferences("messageCount", Context.MODE_PRIVATE);
        return sp.getInt(key, 0);
    }

	/**
	 * Stores the given count as it is, replacing the old value rather than adding to it.
	 */
	public static void setMessData(Context context,String key,int count) {
		SharedPreferences sp=context.getSharedPreferences("messageCount", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor=sp.edit();
		editor.putInt(key, count);
		editor.commit();
    }
	
	
	/**
	 * 首次引导页面
	 */
	public static String getGuideData(Context context,String key) {
        // "hintRead" is not cleared by clearUserinf, so guide flags survive logout and a guide is
        // not shown again.
        SharedPreferences sp=context.getSharedPreferences("hintRead", Context.MODE_PRIVATE);
        return sp.getString(key, null);
    }

	public static void setGuideData(Context context,String key,String asset) {
		SharedPreferences sp=context.getSharedPreferences("hintRead", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor=sp.edit();
		editor.putString(key, asset);
		editor.commit();
    }
	
	
	/**
	 * Ip地址
	 */
	public static String getHttpIp(Context context,String key) {
        // "httpIp" is also left alone by clearUserinf, so a saved server address stays in place
        // after logout.
        SharedPreferences sp=context.getSharedPreferences("httpIp", Context.MODE_PRIVATE);
        return sp.getString(key, null);
    }

	public static void setHttpIp(Context context,String key,String beaut) {
		SharedPreferences sp=context.getSharedPreferences("httpIp", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor=sp.edit();
		editor.putString(key, beaut);
		editor.commit();
    }
	
	/**
	 * 获取左移动得到数据
	 */
	public static String getScorllLeft(Context context,String key) {
        // "leftData" is one of the files clearUserinf wipes, so this returns null after logout.
        SharedPreferences sp=context.getSharedPreferences("leftData", Context.MODE_PRIVATE);
        return sp.getString(key, null);
    }

	public static void setScorllLeft(Context context,String key,String rightData) {
		SharedPreferences sp=context.getSharedPreferences("leftData", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor=sp.edit();
		editor.putString(key, rightData);
		editor.commit();
    }
	
	/**
	 * 获取系统id，不同于手机设备ID
	 */
	public static String getUUID(Context context) {
		String uuid = null;
		// Uses the default file, the same one clearUserinf clears, so the identifier lasts only
		// until the next logout.
		SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
		SharedPreferences.Editor editor=pref.edit();
		if (pref != null)
			uuid = pref.getString("uuid", "");

		// On the first call the stored value is the default "", so a random UUID is made and
		// committed. Later calls find that string and return it unchanged.
		if (Utils.isEmpty(uuid)) {
			//install new APP
			uuid = UUID.randomUUID().toString();
			editor.putString("uuid", uuid);
			editor.commit();
		}
		return uuid;
	}

	/** Same as setGuideData */
	public static void saveGuideData(Context context, String key, String value) {
		// Writes to the same "hintRead" file under the same key, so getGuideData reads what this
		// stores.
		setGuideData(context, key, value);
	}

	/** Keeps data as JSON under key */
	public static void saveData(Context context, String key, Object data) {
		// Gson turns the object into a JSON string, and a new Gson instance is made on each call.
		// The "saveData" file is not touched by clearUserinf.
		context.getSharedPreferences("saveData", Context.MODE_PRIVATE).edit().putString(key, new Gson().toJson(data)).commit();
	}
}
