/*
 * Central table of fixed values shared across the app: string keys for stored user and session
 * settings, names for broadcasts and intent extras, numeric request and result codes, and nested
 * classes that each group the codes for one field, such as gender, review state, order state or
 * message module. Every field is static final except the two in CommentType, so apart from those
 * nothing here changes at runtime. The only logic is two static lookups,
 * GenderType.getGenerNameByType and ErrMsg.getMsg, which turn a numeric code into display text and
 * fall back to a default for any code they do not list. Several groups reuse the same numbers with
 * different meanings, so a bare int or string only means something together with the group it came
 * from.
 */
package com.zalsabex.askdr.common.data;

/**
 * Only static members are declared, so callers read values as Keys.NAME or Keys.Group.NAME without
 * creating an instance.
 */
public class Keys {
	
	/**
	 * Holds the same string as prefers_patient_id, so the two names address one and the same key;
	 * whatever is saved under either one is what the other reads back.
	 */
	public static final String prefers_user_id = "user_id";

	public static final String prefers_patient_id = "user_id";

	public static final String prefers_token_id = "tokenid"; //会话id

	/**
	 * The stored key is the string value, not the Java name; renaming a constant is harmless, but
	 * editing its string makes later lookups miss anything saved under the old text.
	 */
	public static final String prefers_patient_name = "user_patient_name";
	public static final String prefers_user_name = "user_name";
	/**
	 * The ints stored under this key follow the RoleType encoding, where RolePereson is 0 and
	 * RoleDoc is 1.
	 */
	public static final String prefers_user_type = "user_type_int";   //0:患者         1:医生
	public static final String prefers_user_role = "user_role";
	public static final String prefers_userrole_size = "user_rolesize";

	public static final String prefers_user_nickname = "user_nickname";
	public static final String prefers_user_displayname = "user_displayname";
	public static final String prefers_user_password = "user_password";
	public static final String prefers_user_address = "user_address";
	public static final String prefers_user_age = "user_age";
	public static final String prefers_user_unit = "user_unit";
	public static final String prefers_doctor_title = "user_doctortitle";
	public static final String prefers_user_phone = "user_phone";
	/**
	 * Values saved under this key follow GenderType, so GenderType.getGenerNameByType can turn
	 * them into display text; -1 is GenderType.UN_SET.
	 */
	public static final String prefers_user_gender = "user_geender"; //男：1 女：0  未设置：-1
	public static final String prefers_cardno = "user_cardno";


	public static final String prefers_support_username = "support_username";
	public static final String prefers_support_head = "support_head_url";
	public static final String prefers_patient_issupport = "user_patient_issupport";


	public static final String prefers_patient_phone = "user_patient_phone";

	/**
	 * The note lists no unset value, but GenderType.getGenerNameByType returns the unfilled label
	 * for anything other than 0 or 1, including -1.
	 */
	public static final String prefers_patient_gender = "user_patient_gender"; ////性别：1 男； 0 女;
	public static final String prefers_patient_age = "user_patient_age";
	public static final String prefers_patient_head = "user_patient_head";
	public static final String prefers_cardNoAsterisk = "user_cardNoAsterisk";
	public static final String prefers_bucket = "user_bucket";
	public static final String prefers_doctor_dept = "user_doctordept";
	public static final String prefers_doctor_adept = "user_doctoradept";

	/**
	 * Unlike most keys in this block, these four use the full constant name as their string, and
	 * none of them matches any other key here.
	 */
	public static final String prefers_doctor_email = "prefers_doctor_email";
	public static final String prefers_doctor_description = "prefers_doctor_description";
	public static final String prefers_doctor_worktime = "prefers_doctor_worktime";
	public static final String prefers_doctor_applyLimit = "prefers_doctor_applyLimit";

	public static final String prefers_doctor_dept_id = "dept_id";

	public static final String prefers_doctor_suffix = "doctor_suffix";
	public static final String prefers_general_code = "prefers_general_code";

	public static final String prefers_doctor_service_price = "doctor_service_price";

	public static final String prefers_doctor_support_username = "support_doctor_username";
	public static final String prefers_doctor_support_head = "support_doctro_head_url";
	public static final String prefers_doctorQiniuDesdkey = "user_desdkey";
	public static final String prefers_service_start = "service_start";
	public static final String prefers_service_end = "service_end";

	public static final String prefers_push_state = "push_state";
	public static final String prefers_user_countryNumber = "prefers_user_countryNumber";

	/**
	 * 2000 is also RESULT_CODE_BACK and NotifyType.GROUP_ALL_MEMBER_FORBID_SPEECH_2000, so code
	 * comparing against it must already know which kind of value it holds.
	 */
	public static final int ENTRY_TYPE_PUBLISH = 2000;

	public static class entryType{
		//登录
		public static final int  LOGIN =0;
		/**
		 * 体验服务
		 */
		public static final int EXPERIENCE =1;

	}

	/**
	 * These short spN strings are keys like the SP_ constants below; sp1 through sp20 are each
	 * used exactly once in this class, so a new one should take sp21 or higher to avoid sharing a
	 * stored entry.
	 */
	public static final String HAND_VIEW_HEIDHT = "sp9";
	public static final String ROOT_VIEW_HEIGHT = "sp8";
	public static final int PHONE_NO = 11; //手机号码字符个数

	/**
	 * A count only; its unit is whatever the timer that decrements it uses, and CountDownStateType
	 * names the phases such a countdown reports.
	 */
	public static final int COUNTDOWN_NUM = 60; //倒计时

	public static final String SP_LOGIN_NAME = "sp1";
	public static final String SP_LAST_COUNTRY_CODE = "sp2";
	public static final String SP_LAST_COUNTRY_NAME = "sp3";
	public static final String SP_LOGIN_OBJECT = "sp4";
	public static final String SP_INIT_KEY = "sp5";
	public static final String SP_LOGIN_SIGN_KEY = "sp6";

	public static final String SP_LOGIN_SECRET_KEY = "sp7";

	public static final String SP_SETUP_FEEDBACK = "sp10";

	/**
	 * 寻找医生存储的内容
	 */
	public static final String SP_FIND_DOCTOR_NAME = "sp11";
	/**
	 * Together with SP_FIND_DOCTOR_NAME these keys run sp11 through sp16 as one consecutive block
	 * for the find-doctor content.
	 */
	public static final String SP_FIND_DOCTOR_HOSPITAL = "sp12";
	public static final String SP_FIND_DOCTOR_DEPT = "sp13";
	public static final String SP_FIND_DOCTOR_ILLNAME = "sp14";
	public static final String SP_FIND_DOCTOR_ILLTIME = "sp15";
	public static final String SP_FIND_DOCTOR_ILLEXPLAIN = "sp16";

	/**
	 * 选择当前查看患者的id
	 */
	public static final String SP_PATIENT_ID = "sp17";

	public static final String SP_PATIENT_NAME = "sp18";
	public static final String SP_SOCKET_ID = "sp19";
	//引导界面
	public static final String SP_GUIDE_SHOW = "sp20";

	//登录方式 自动 / 手动
	public static final String LOGIN_AUTOMATIC = "1";
	/**
	 * Login mode is a string flag, "1" automatic and "0" manual, so it must be compared with
	 * equals rather than ==, and an int 1 would not match it.
	 */
	public static final String LOGIN_MANUAL = "0";

	/**
	 * Also strings; "1" here has the same text as LOGIN_AUTOMATIC but belongs to a different flag.
	 */
	public static final String INDEX_CODE_CUSTOM = "1";
	public static final String INDEX_CODE_ENCLOSURE = "2";


	/**
	 * 正在加载数据
	 */
	public static final String STATUS_TYPE_STATE_LOADING = "LOADING";

	/**
	 * Paired with STATUS_TYPE_STATE_LOADING; both are upper-case words that serve as their own
	 * values.
	 */
	public static final String STATUS_TYPE_STATE_UNLOADING = "UNLOADING";


	/**
	 * Like the broadcast and intent names, these status keys use their own constant name as the
	 * string value.
	 */
	public static final String STATUS_TYPE_UPDATE_TIME = "STATUS_TYPE_UPDATE_TIME";

	public static final int CODE_ATTENTION = 3;

	/**
	 * The visitor flag is the words YES and NO rather than "1"/"0", unlike GuideType.YES/NO and
	 * the int IsTalkTopType flags.
	 */
	public static final String IAMVISITOR_YES = "YES";

	public static final String IAMVISITOR_NO = "NO";

	//初始化sql db
	public static final String STATUS_TYPE_INIT_SQL_STATE = "STATUS_TYPE_INIT_SQL_STATE";
	public static final String STATUS_TYPE_SYNC_ADDRESS_TIME = "STATUS_TYPE_SYNC_ADDRESS_TIME";

	public static final String STATUS_TYPE_SYNC_ADDRESS_SQL_STATE= "STATUS_TYPE_SYNC_ADDRESS_SQL_STATE";


	/////     broadcast block        /////////
	public static final String BROAD_CASE_ALERT_MESSAGE = "BROAD_CASE_ALERT_MESSAGE";
	/**
	 * Every broadcast name in this block uses its own constant name as its value, so two constants
	 * here never carry the same action string.
	 */
	public static final String BROAD_CASE_CHAT_DATA_TALKGROUP = "BROAD_CASE_CHAT_DATA_TALKGROUP";
	public static final String BROAD_CASE_EXIT_APP = "BROAD_CASE_EXIT_APP";
	public static final String BROAD_CASE_INIT_CONTACT = "BROAD_CASE_INIT_CONTACT";
	public static final String BROAD_CASE_JUMP = "BROAD_CASE_JUMP";
	public static final String BROAD_CASE_LOGIN_EXCEPTION = "BROAD_CASE_LOGIN_EXCEPTION";
	public static final String BROAD_CASE_MESSAGE_LIST_RECEIVE = "BROAD_CASE_MESSAGE_LIST_RECEIVE";
	public static final String BROAD_CASE_MESSAGE_RECEIVE = "BROAD_CASE_MESSAGE_RECEIVE";
	public static final String BROAD_CASE_PATIENT_GROUP_MANAGER = "BROAD_CASE_PATIENT_GROUP_MANAGER";
	public static final String BROAD_CASE_SYSTEM_MESSAGE = "BROAD_CASE_SYSTEM_MESSAGE";
	public static final String BROAD_CASE_UPDATE_PATIENT_CONTACTS_LIST = "BROAD_CASE_UPDATE_PATIENT_CONTACTS_LIST";
	public static final String BROAD_CASE_UPDATE_PATIENT_LIST = "BROAD_CASE_UPDATE_PATIENT_LIST";
	public static final String BROAD_CASE_UPDATE_TALK_GROUP_LIST = "BROAD_CASE_UPDATE_TALK_GROUP_LIST";
	public static final String BROAD_CASE_UPDATE_USER_INFO = "BROAD_CASE_UPDATE_USER_INFO";
	public static final String BROAD_CASE_UPDATE_WORKMATE_LIST = "BROAD_CASE_UPDATE_WORKMATE_LIST";
	public static final String BROAD_CASE_WATCH_PUBLISH_DOCTOR = "BROAD_CASE_WATCH_PUBLISH_DOCTOR";
	public static final String BROAD_CASE_WATCH_PUBLISH_PATIENT = "BROAD_CASE_WATCH_PUBLISH_PATIENT";


	/////     intent block        /////////
	public static final String INTENT_LIST = "INTENT_LIST";
	/**
	 * Intent keys follow the same name-equals-value pattern, including the numbered INTENT_DATA
	 * series from SEC through NINE.
	 */
	public static final String INTENT_LIST_WORK_MATE = "INTENT_LIST_WORK_MATE";
	public static final String INTENT_LIST_PATIENT ="INTENT_LIST_PATIENT";
	/**
	 * 登录 完善资料之前跳转逻辑
	 */
	public static final int COMPLETE_RESISTER = 500;

	/**
	 * BASIC_INFO is 501, one above COMPLETE_RESISTER; neither 500 nor 501 is used by any
	 * REQUEST_CODE_ value in this class.
	 */
	public static final int BASIC_INFO = 501;


	public static final String INTENT_DATA = "INTENT_DATA";
	public static final String INTENT_DATA_SEC = "INTENT_DATA_SEC";
	public static final String INTENT_DATA_THI = "INTENT_DATA_THI";
	public static final String INTENT_DATA_FOR = "INTENT_DATA_FOR";
	public static final String INTENT_DATA_FIVE = "INTENT_DATA_FIVE";
	public static final String INTENT_DATA_SIX = "INTENT_DATA_SIX";
	public static final String INTENT_DATA_SEVEN = "INTENT_DATA_SEVEN";
	public static final String INTENT_DATA_EIGHT = "INTENT_DATA_EIGHT";
	public static final String INTENT_DATA_NINE = "INTENT_DATA_NINE";
	public static final String INTENT_DATA_TYPE = "INTENT_DATA_TYPE";
	public static final String INTENT_DATA_WEBVIEW = "INTENT_DATA_WEBVIEW";
	public static final String INTENT_DATA_PAY_INFO = "INTENT_DATA_PAY_INFO";
	public static final String INTENT_DATA_PATIENT_APPLY = "INTENT_DATA_PATIENT_APPLY";
	public static final String INTENT_DATA_HANDLER_DR_SERVICE = "INTENT_DATA_HANDLER_DR_SERVICE";
	public static final int ANIMATION_DURATION = 200;

	/////       request_code block     /////////
	public static final int RESULT_CODE_NULL = -1;


	/**
	 * 服务周期
	 */

	public static class ServiceType {
		public static final int SERVICE_PERIOD = 0;

		public static final int SERVICE_EXPIRATION = 1;

	}

	/**
	 * 左侧菜单栏 分类显示类型
	 */
	public static class LeftMenuType {

		public static final int WORKSPACE = 1;

		public static final int CUSTOM_SERVICE = 2;

		public static final int ALL = 3;
	}


	/**
	 * 关系类型
	 */
	public static class RelationType {

		/**
		 * OTHER is 0, so an int field that is never assigned reads as OTHER rather than as any
		 * specific relation.
		 */
		public static final int OTHER = 0;

		public static final int SELF = 1;

		public static final int WORKMATE = 2;

		public static final int RELATION = 3;

	}

	/**
	 * Fourteen consecutive codes from 0 to 13 with no gaps, so a new info kind would take 14.
	 */
	public static  class  InfoType{

		/**
		 * 姓名
		 */
		public static final int INFO_NAME =0;
		/**
		 * 出生日期
		 */
		public static final int INFO_BIRTH =1;


		/**
		 * 个人信息
		 */
		public static final int INFO_PERSONAL =2;

		/**
		 * 地址
		 */
		public static final int INFO_ADDRESS =3;
		/**
		 * 身份证号码
		 */
		public static final int INFO_ID =4;
		/**
		 * 性别
		 */
		public static final int  INFO_SEX =5;
		/**
		 * 昵称
		 */
		public static final int  INFO_NICKNAME =6;
		/**
		 * 手机号码
		 */
		public static final int  INFO_NUMBER =7;
		/**
		 * 电子邮箱
		 */
		public static final int  INFO_EMAIL =8;

		/**
		 * 银行卡号
		 */
		public static final int  INFO_BANKCARD =9;

		/**
		 * 开户行
		 */
		public static final int  INFO_BANK =10;
		/**
		 * 所属医院
		 */
		public static final int  INFO_HOSPITAL =11;
		/**
		 * 所属科室
		 */
		public static final int  INFO_DEPT =12;

		/**
		 * 职称
		 */
		public static final int  INFO_PERSONTITLE =13;
	}


	/**
	 * Gender codes matching the stored gender keys; FEMALE is 0, so an unassigned int reads as
	 * female, while the explicit unset value is -1.
	 */
	public static class GenderType{

		public static final int FEMALE     =0;
		public static final int MALE		=1;
		public static final int UN_SET     =-1;
		/**
		 * Compares against MALE first, then FEMALE, and returns the unfilled label for every other
		 * value; for example 1 gives 男, 0 gives 女, and both -1 (UN_SET) and an out-of-range 7 give
		 * 未填写. It never returns null.
		 */
		public static  String getGenerNameByType(int type){
			if(type == MALE){
				return "男";
			}else if (type == FEMALE){
				return  "女";
			}else{
				return  "未填写";
			}
		}
	}



	/**
	 * 校验码类型
	 */
	public static class ValidataCodeType{

		/**
		 * 13 and 14 are also CountDownStateType.REQUEST_SUCCESS and REQUEST_Failed, so code
		 * receiving both kinds of int cannot tell them apart by value alone.
		 */
		public static final int RESISTER = 13;
		public static final int FIND_PASSWORD = 14;
		public static final int MODIFY_PHONE_NO = 15;
	}


	/**
	 * Same 0 patient, 1 doctor encoding as prefers_user_type and InviterUserRole, but the reverse
	 * of ContactType, where DOCTOR is 0 and PATIENTS is 1, so a role value cannot be used directly
	 * as a contact type.
	 */
	public static class RoleType{
		//权限类型 0:患者         1:医生
		public static final int RolePereson = 0;
		public static final int RoleDoc = 1;
	}

	/**
	 * 认证状态
	 *------提交认证(审核中)--审核失败(重新认证)--已认证,个人和企业认证
	 */
	public static class AuthType{

		/**
		 * Values 0 to 3 follow the review sequence from unsubmitted to approved; UN_KNOW is -1,
		 * below all of them, so any ordering comparison places it before UN_AUTH.
		 */
		public static final int UN_AUTH = 0;  //未认证
		public static final int AUTH_ING = 1;  //审核中
		public static final int UN_PASS = 2; //审核未通过
		public static final int AUTH_ED = 3;  //审核通过

		public static final int UN_KNOW = -1;//未决状态
	}



	/**
	 * 添加讨论组成员 类型
	 */
	public static class RequestType{

		public static final int ReqJoinIn = 0;
		public static final int ReqJoinOther = 1;
		public static final int ReqDone = 2;
	}





	/**
	 * Phases are numbered 10 to 14 rather than from 0; START through END track the timer and the
	 * last two report the request outcome.
	 */
	public static class CountDownStateType{
		public static final int START = 10;
		public static final int RUNNING = 11;
		public static final int END = 12;
		public static final int REQUEST_SUCCESS = 13;
		public static final int REQUEST_Failed = 14;

	}


	////////             Request code block          ///////////
	public static final int REQUEST_CODE_CAMERA = 51;
	/**
	 * Every REQUEST_CODE_ value in this class is distinct: 10, 50 to 52, 600 to 606, 701 to 703,
	 * 800, 850, 851, 1000 to 1009 and 1100 to 1115 are all taken, so a new code must fall outside
	 * these.
	 */
	public static final int REQUEST_CODE_CROP = 52;
	public static final int REQUEST_CODE_GALLERY = 50; //图片选择
	public static final int REQUEST_CODE_SELECT_PIC_ACTIVITY= 10; //图片选择

	/**
	 * 选择国家
	 */
	public static final int REQUEST_CODE_CHOOSE_COUNTRY = 600;

	// 跳转创建页面（1） 跳转动态聊天
	public static final int REQUEST_CODE_CREATE_GROUP = 1000;
	public static final int REQUEST_CODE_GROUP_MANAGER = 1001;

	public static final int REQUEST_CODE_GENER_CHAT = 1002;

	public static final int REQUEST_CODE_INVITE_MEMBER = 1003;

	public static final int REQUEST_CODE_ADD_GROUP = 1004;

	public static final int REQUEST_CODE_REQUEST_GROUP = 1005;

	public static final int REQUEST_CODE_MODIFY_GROUP_NAME = 1006;

	public static final int REQUEST_CODE_EXAMPLE_TALK = 1007;


	/**
	 * 选择图文问诊患者
	 */
	public static final int REQUEST_CODE_CHOOSE_PATIENT = 1008;

	/**
	 * 门诊挂号
	 */
	public static final int REQUEST_CODE_PUBLISH_SINGLE_VISIT = 1009;


	public static final int REQUEST_CODE_OPEN_CHAT = 800;
	/**
	 *   挑选租用方案
	 */

	public static final int REQUEST_CODE_PT_MY_ORDER = 604;


	public static final int REQUEST_CODE_PT_MY_SERVICE = 605;

	public static final int REQUEST_CODE_DR_AUTH = 606;


	/**
	 * 判断身份证
	 */

	public static final int REQUEST_CODE_ID_CARD = 850;


	public static final int REQUEST_CODE_QUICK_REPLY = 851;

	//患者跳转 想对医生说
	public static final int REQUEST_CODE_PT_SAY = 601;
	//医生跳转 对患者说
	public static final int REQUEST_CODE_DR_SAY = 602;

	/**
	 * 创建病症
	 */
	public static final int REQUEST_CODE_CREATE_ILLNESS = 603;


	/**
	 * 图片类型（头像/warterMark/证书）
	 */

	public static class Picture{

		//用户头像 文件夹
		public static final String ASKDR_U_IMG ="ASKDR_U_IMG";
		//	1、单聊二维码水印
		//用来判断是否是当前账号生成的二维码
		public static final String ASKDR_PT_MD ="ASKDR_PT_MD";
		//	2、图文咨询，未支付时模糊素材用于模糊患者头像
		//	3、用于切图患者和医生裁切图片
		public static final String ASKDR_DR_PT ="ASKDR_DR_PT";
		//	4、聊天信息二维码
		public static final String ASKDR_DR_QR ="ASKDR_DR_QR";

		//证书
		public static final String ASKDR_CERT="ASKDR_CERT";

		//聊天二维码
		public static final String ASKDR_U_GP="ASKDR_U_GP";

		//群组
		public static final String ASKDR_GP_QR="ASKDR_GP_QR";

		/**
		 * 服务方案
		 */
		public final static  String ASKDR_PLAN  ="ASKDR_PLAN";
	}


	/**
	 * 病历管理
	 */
	public static final int REQUEST_CODE_MEDICAL_RECORD = 1110;
	/**
	 * 使用说明
	 */
	public static final int REQUEST_CODE_FEED_BACK_USE_MEDICAL = 1111;
	/**
	 * 反馈意见
	 */

	public static final int REQUEST_CODE_SEND_PROJECT = 1112;
	/**
	 * 发布回复
	 */
	public static final int REQUEST_CODE_PUBLISH_RELPY = 1113;

	public static final int REQUEST_CODE_DR_APPLY_SERVICE = 1114;

	public static final int REQUEST_CODE_WATCH_PUBLISH_INFO = 1109;
	/**
	 * 新建方案
	 */
	public static final int REQUEST_CODE_NEW_PUBLISH = 1108;
	/**
	 * 挑选方案
	 */
	public static final int REQUEST_CODE_CHOOSE_PLAN = 1107;

	public static final int REQUEST_CODE_DR_MYORDER = 1115;

	/**
	 * 反馈住院问诊计划
	 */
	public static final int REQUEST_CODE_APL_FEEDBACK_TASK = 1106;
	/**
	 * 选择自定义发布患者
	 */
	public static final int REQUEST_CODE_PUBLISH_SUNGLE_CUSTOM = 1101;
	/**
	 * 挑选发布页面
	 */
	public static final int REQUEST_CODE_PUBLISH_INDEX_SELECTOR = 1102;
	/**
	 * 发布门诊挂号详情页面
	 */
	public static final int REQUEST_CODE_PUBLISH_VISIT_DETAIL = 1103;
	/**
	 * 门诊挂号
	 */
	public static final int REQUEST_CODE_PUBLISH_VISIT = 1100; //门诊挂号
	/**
	 * 更新病历
	 */

	public static final  int REQUEST_CODE_UPDATE_MEDICAL_RECORD = 1104;


	/**
	 * 跟更新病历
	 */

	public static final  int REQUEST_CODE_UPDATE_PATION_MEDICAL_RECORD = 1105;


	/**
	 * Result codes 2000 to 2004 count up from RESULT_CODE_BACK, while the group-management results
	 * below are negative (-10, -11), so none of them equals RESULT_CODE_NULL at -1.
	 */
	public static final int RESULT_CODE_BACK= 2000;

	public static final int RESULT_CODE_FOR_BACK= 2001;

	public static final int RESULT_CODE_FOR_REPUBLISH_MEDICAL_SUCCESS= 2002;
	public static final int RESULT_CODE_FOR_BACK_CHAT= 2003;

	public static final int RESULT_CODE_DEL_PLAN_SUCCESS= 2004;

	/**
	 * 关闭建群管理
	 */

	public static final int RESULT_CODE_CLOSE_GROUP_MANAGER =-10;


	public static final int RESULT_CODE_EXIT_GROUP_SUCCESS =-11;

	/**
	 * 创建角色 选择医院
	 */

	public static final int REQUEST_CODE_CHOOSE_HOSPITAL = 701;

	public static final int REQUEST_CODE_CHOOSE_COMPANY = 702;

	public static final int REQUEST_CODE_DOCTOR_MORE = 703;

	/**
	 * 会话类型
	 */

	public static final class ChatType{

		//1 对1
		public static final int ONE_BY_ONE = 1;

		//一对多
		public static final int ONE_BY_MORE = 2;


		/**
		 * Chat kinds start at 1, so an int left at its default 0 matches none of them.
		 */
		public static final int  TO_CUSTOM_SERVICE = 3;


		public static final int  MORE_SEND = 4;

	}


	public static final class  PayType{

		//普通
		public static final int COMMON_PAY = 0;

		public static final int RE_PAY = 1;


	}


	/**
	 * 搜索查询结果类型 (联系人列表 / 动作讨论组列表)
	 */

	public static final class SearchResultType {

		public static final int PATIENT = 1;

		public static final int WORKMATE = 2;

		public static final int TALKGROUP = 3;
	}


	/**
	 * 模式状态
	 */
	public static final class DisplayModeType {
		/**
		 * 正常模式
		 */
		public static final int NORMAL = 0;
		/**
		 * 接受讨论组模式
		 */
		public static final int RECEIVE_MODE = 1;


	}

	public static final class PatientHistoryType {

		public static final int PATIENT_HISTORY = 0;

		public static final int EXAMPLE_TALK = 1;

		public static final int EXAMPLE_TALK_DETAIL = 2;
	}

	public static final class IllnessType {

		public static final int CURR_ILL = 0;

		public static final int OTHER_ILL = 1;

	}

	public static final class HumanNamingType {

		public static final String AUTO = "0";

		public static final String HANDER = "1";

	}

	public static final class SHARE_TYPE {

		public static final String SHARE_TO_PATEINT = "1";

		/**
		 * The type that ucenter.doctorShare.share takes: "1" for patients (添加患者, the doctor's
		 * QR code), "0" for colleagues (添加同事).
		 */
		public static final String SHARE_TO_DOCTOR = "0";

	}

	public static final class Open {
		/**
		 * 消息
		 */
		public static final String OPTIONTYPE_MESSAGE = "0";
		/**
		 * 搜索
		 */
		public static final String OPTIONTYPE_SEARCH = "1";

	}

	/**
	 * 进入到内页的分类标识
	 */
	public static final class InnerPageType {

		/**
		 * Values here are lowercase identifiers compared as strings; the constant M02005_2 holds
		 * "02005_2", whose leading digit could not begin a Java name.
		 */
		public static final String CQJU_TLZSQ = "cqju_tlzsq";

		/**
		 * 服务商推荐
		 */
		public static final String M02005_2 = "02005_2";

		/**
		 * 病历模板
		 */
		public static final String BL_BLSY = "bl_blsy";

		/**
		 * 实验开始
		 */
		public static final String SF_SFXQ = "sf_sfxq";

		/**
		 * 科研反馈
		 */
		public static final String SQJL_FWSQ = "sqjl_fwsq";

		/**
		 * 我的服务
		 */
		public static final String WDFW = "wdfw";
		/**
		 * 个人中心
		 */
		public static final String W_GRZL = "w_grzl";

		public static final String WDFW_DD = "wdfw_dd";
		/**
		 * 合作医疗邀请
		 */
		public static final String HZLXR_YSYQ = "hzlxr_ysyq";
		/**
		 * 注册
		 */
		public static final String GRZL_RZ = "grzl_rz";

	}

	/**
	 * 引导页面
	 */

	public static final class GuideType{

		/**
		 * 认证说明
		 */

		public static final  int CKSF = 1;

		/**
		 * 服务指南
		 *
		 */
		public static  final  int FBSF = 2;

		/**
		 *操作指南
		 */

		public static  final  int YHHD= 3;

		/**
		 * 聊天帮助说明
		 */

		public static final  int  LXR  = 4;

		/**
		 * 联系人
		 */

		public static final  int  LXRFZ = 5;


		/**
		 * 联系人功能展示
		 */

		public static final  int  LXRFZ_DIALOG = 6;

		/**
		 * 任务模式说明
		 */
		public static final int  RWMSM =7;

		/**
		 * 系统通知
		 */

		public static final int  XXTJ = 8;


		/**
		 * 自定义发布服务
		 */
		public static final  int  ZDYSFB = 9;

		/**
		 * 选择主诉说明
		 */
		public static final  int  XZZSYS = 10;


		/**
		 * WDBL is 11, the last of the consecutive int codes 1 to 11; the three String members that
		 * follow are a separate flag pair and key, not further page numbers.
		 */
		public static  final  int WDBL = 11;

		public static  final  String YES = "1"; //是

		public static  final  String NO = "0"; //否

		/**
		 * The one member here whose value is a key name rather than a code.
		 */
		public static  final  String INDEX = "GUIDETYPE";

	}

	public static final class MessageType {

		/**
		 * Message kinds are the string digits 1 to 3; ModuleType uses the same three names with
		 * the values 200, 800 and 900.
		 */
		public static final String DOCTOR_PATIENT = "1";

		public static final String USER_GROUP = "2";

		public static final String XIAOYIZHULI = "3";

	}

	public static final class ModuleType {

		/**
		 * The first eight codes here equal BusiCodeType's first eight, name for name, but they are
		 * separate constants, so a change in one class does not reach the other. Members with a
		 * number suffix hold that number, e.g. ENJOY_TO_1100 is "1100".
		 */
		public static final String DOCTOR_PATIENT = "200";

		public static final String USER_GROUP = "800";

		public static final String XIAOYIZHULI = "900";

		//当患者申请医生，选择计费之后，对医生推送
		public static final String APPLY_PATIENT = "600";

		public static final String APPLY_TALKGROUP = "300";

		public static final String PATIENT_RECORD = "400";

		public static final String USE_MEDICAL = "500";

		public static final String VISIT ="700";

		/**
		 * 1300, 1200 and 1100 have no counterpart in BusiCodeType, which instead adds 101 and 102
		 * for invitations.
		 */
		public static final String DOCTOR_INVERT_1300 ="1300";

		public static final String MOVED_BY_PROGRAM_1200 ="1200";

		/**
		 * enjoy to 1100
		 */

		public static final String ENJOY_TO_1100 ="1100";
		/**
		 * 系统消息
		 */
		public static final String SYSTEM_MESSAGE_1000 = "1000";

		/**
		 * 异常
		 */
		public static final String EXCEPTION_2000 = "2000";

	}

	/**
	 * 业务类型
	 */
	public static final class BusiCodeType {

		/**
		 * Also has SYSTEM_MESSAGE as "1000", the same text as ModuleType.SYSTEM_MESSAGE_1000.
		 */
		public static final String DOCTOR_PATIENT = "200";

		public static final String USER_GROUP = "800";

		public static final String XIAOYIZHULI = "900";

		//当患者申请医生，选择计费之后，对医生推送
		public static final String APPLY_PATIENT = "600";

		public static final String APPLY_TALKGROUP = "300";

		public static final String PATIENT_RECORD = "400";

		public static final String USE_MEDICAL = "500";

		public static final String VISIT ="700";

		/**
		 * 系统消息
		 */
		public static final String SYSTEM_MESSAGE = "1000";

		/**
		 * 医生邀请医生
		 */
		public static final String DOCTOR_INVERT_DOCTOR = "101";

		/**
		 * 医生邀请患者
		 */
		public static final String DOCTOR_INVERT_PATIENT = "102";


	}

	/**
	 * 消息类型
	 */
	public static final class NotifyType {
		/**
		 * 文字消息
		 **/
		public static final int TEXT = 1;
		/**
		 * 图片消息
		 **/
		public static final int IMAGE = 2;
		/**
		 * 病症读取-跳转提示
		 **/
		public static final int ILL_HISTORY_3 = 3;
		/**
		 * 内部链接（根据类型跳转到具体页面）-跳转提示
		 **/
		public static final int INNER_LINK_5 = 5;
		/**
		 * 外部链接（跳到WEB网址）-跳转提示
		 **/
		public static final int OUTER_LINK_6 = 6;
		/**
		 * 发表问题消息-跳转提示
		 **/
		public static final int ASKDR_7 = 7;
		/**
		 * 手机客户端申请服务-跳转提示
		 **/
		public static final int APPLY_SERVICE_8 = 8;
		/**
		 * 方案建议-跳转提示
		 **/
		public static final int PLAN_9 = 9;
		/**
		 * 意见反馈-跳转提示
		 **/
		public static final int FEEDBACK_10 = 10;
		/**
		 * 查看医生电子名片
		 **/
		public static final int DOCTOR_CARD_4 = 4;
		/**
		 * 查看病历-需要跳转
		 **/
		public static final int LOOK_HISTORY_11 = 11;

		/**
		 * 全员禁言
		 **/
		public static final int GROUP_ALL_MEMBER_FORBID_SPEECH_2000 = 2000;


		/**
		 * 全员开启
		 **/
		public static final int GROUP_ALL_MEMBER_ALLOW_SPEECH_2001 = 2001;


		/**
		 * 加入群组
		 **/
		public static final int GROUP_JOIN_GROUP_2002 = 2002;

		/**
		 * 退出群组
		 **/
		public static final int GROUP_EXIT_GROUP_2003 = 2003;

		/**
		 * 解散群组
		 **/
		public static final int GROUP_DISBAND_GROUP_2004 = 2004;
		/**
		 * 医生加V认证成功
		 **/
		public static final int DOCTOR_CERTIFIED_SUCCESS_3001 = 3001;

		/**
		 * 医生加V认证失败
		 **/
		public static final int DOCTOR_CERTIFIED_FAUKYE_3002 = 3002;

		/**
		 * 系统广播
		 **/
		public static final int SYSTEM_BROADCAST_999 = 999;

		/**
		 * modify argues of tag 、name ......
		 **/
		public static final int GROUP_MODIFY_TALKGROUP_2005=2005;
		/**
		 * remove user from group
		 **/
		public static final int GROUP_MOVEOUT_TALKGROUP_2006=2006;

		/**
		 * 异地登陆通知
		 **/
		public static final int LOGIN_ON_OTHER_DEVICE_9001= 9001;


	}

	/**
	 * App-side encoding, inverted relative to IsBannedDBType; since both use only 0 and 1,
	 * converting either way is 1 - value, e.g. app YES 0 becomes DB 1 and DB NO 0 becomes app NO
	 * 1.
	 */
	public static class IsBannedType {
		public static final int YES = 0; //在系统中是 yes no  在DB是反向 yes=1 no=0

		public static final int NO = 1;
	}



	/**
	 * 页面显示内容的模式
	 */
	public static class ContactViewShowType {

		public static final int LIST_VIEW = 1;
		/**
		 * INVITE_MEMEBER
		 */
		public static final int INVITE_MEMEBER = 2;

		public static final int SEND_MORE = 3;


		// 选择主诉
		public static final int CHOOSE_EXAMPLE_TALK = 4;
	}

	/**
	 * Database-side counterpart of IsBannedType; a numeric 1 here means yes, while in IsBannedType
	 * it means no.
	 */
	public static class IsBannedDBType {
		public static final int YES = 1; //在系统中是 yes no  在DB是反向 yes=1 no=0

		public static final int NO = 0;
	}

	/**
	 * 消息状态
	 */
	public static class MessageStateType {

		public static final int SENDING = 0; //发送中

		public static final int SENDED = 1; //发送完成

		public static final int ISREAD = 2; //已读
	}

	public static class ExitGroupType {

		public static final int EXIT = 2; //退出
	}

	/**
	 * Same 1 yes, 0 no meaning as IsBannedDBType, not the inverted IsBannedType.
	 */
	public static class IsTalkTopType {

		public static final int YES = 1;

		public static final int NO = 0;
	}


	public static  class CommonTagType {
		//医生头衔
		public static final String CODE_DOCTOR_TITLE = "DOCTOR_TITLE";

		public static final String CODE_DOCTOR_CALL = "DOCTOR_CALL";

		// 动态讨论组
		public static final String CODE_DISCUSSION_GROUP_TAG = "DISCUSSION_GROUP_TAG";

		// 病情描述
		public static final String CODE_PATIENT_GROUP = "PATIENT_GROUP";

		public static final String ASKDR_IC_LAUNCHER = "ASKDR_IC_LAUNCHER";

	}

	public static class H5Type{

		public static final  String ASKDR_DOCTOR_TERMS_SERVICE = "ASKDR_DOCTOR_TERMS_SERVICE"; //医生的服务协议

		public static final  String ASKDR_PATEINT_TERMS_SERVICE = "ASKDR_PATEINT_TERMS_SERVICE"; //用户的服务协议

		public static final  String ASKDR_PARTER = "ASKDR_PARTER"; //合作伙伴

		public static final String ASKDR_COMPAY_INFO="ASKDR_COMPAY_INFO"; //企业信息
	}




	//////////          社区模块

	public static final class CommentType{

		/**
		 * These two are static but not final, so they are not compile-time constants: they cannot
		 * serve as switch case labels, and any code can reassign them, changing the value every
		 * later reader sees.
		 */
		public static  String ARTICLE ="0"; //主楼数据

		public static  String COMMENT ="2"; //评论

	}

	/////////支付模块/////////
	public static class ProductType{
		/**
		 * Billing periods 0, 1 and 2 in order of increasing length.
		 */
		public static final int DAY_BY_DAY = 0; //按天
		public static final int MONTH_BY_MONTH =  1;
		public static final  int YEAR_BY_YEAR = 2 ;
	}

	public static  class PayStatus{
		/**
		 * Codes 3 and 4 are not defined here, so PAYED_ABORTED at 5 is the only value above 2.
		 */
		public static final int NON_PAYED = 0; //没有付款
		public static final int PAYED_CALLBACK_FAILED = 1; //付款成功但是回调失败了
		public static final int PAYED_CALLBACK_OK = 2;  //付款成功并回调成功了
		public static final int PAYED_ABORTED = 5;  //付款终止
	}


	/**
	 * 订单状态
	 */
	public static final class OrderState{

		public static final int IN_APPLY = 0;
		public static final int REFUSED = 1;
		public static final int AGREE = 2;
		/**
		 * OrderState.REFUSED is 1 while InviteStatus.REFUSED is 2 and CreaterStatus.REFUSED is 0,
		 * so one name carries three values depending on its class.
		 */
		public static final int PASSED = 3;
	}

	/**
	 * 订单类型
	 */
	public static final class OrderType{
		public static final int DOCTOR_INVITE = 0;  //医生邀请服务
		public static final int RENEW = 1;  //续费
		public static final int PAINTENT_APPLY = 2; //患者申请服务

	}


	public static final class BuyCount{
		public static final int NEW = 0;
	}

	public static final class InviterType{
		public static final int INVITER = 0;//邀请方
		public static final int NOT_INVITER = 1; //非邀请方
	}

	public static final class InviteStatus{
		/**
		 * InviteStatus and PTInvitedStatus share 0 in process, 1 accepted, 2 refused, 3 aborted,
		 * whereas CreaterStatus and InvitedStatus use 0 for refused and 1 for accept; a 0 read as
		 * InviteStatus means still in process but as CreaterStatus means refused.
		 */
		public static final int IN_PROCESS = 0; //处理中
		public static final int ACCEPTED = 1;  //同意
		public static final int REFUSED = 2;   //拒绝
		public static final int ABORTED = 3;   //终止
	}

	//同意 or 拒绝
	public static final class CreaterStatus{
		public static final int REFUSED = 0;
		public static final int ACCEPT = 1;
	}

	//同意 or 拒绝 接受方的邀请
	public static final class InvitedStatus{
		public static final int REFUSED = 0;
		public static final int ACCEPT = 1;
	}

	//患者邀请医生的状态
	public static final class PTInvitedStatus{
		public static final int IN_PROCESS = 0;
		public static final int ACCEPT = 1;
		public static final int REFUSED = 2;
		public static final int ABORTED = 3;
	}

	//邀请方的身份
	public static final class InviterUserRole{
		/**
		 * Same 0 patient, 1 doctor order as RoleType.
		 */
		public static final int PATIENT = 0;
		public static final int DOCTOR = 1;
	}

	/**
	 * DOCTOR is 0 and PATIENTS is 1, the reverse of RoleType and InviterUserRole.
	 */
	public static  class ContactType{

		//医生
		public static final int DOCTOR = 0;

		//患者
		public static final int PATIENTS = 1;

		//用户组
		public static final int USER_GROUP = 2;



	}


	public static   class SendMsgType{

		/**
		 * SendMsgType holds "16" and "18" as strings while InputType below holds 16 and 18 as
		 * ints; one cannot stand in for the other without parsing or formatting.
		 */
		public static final String SENDMSG_PATIENT = "16";
		public static final String SENDMSG_DOCTOR = "18";

	}

	public static   class InputType{

		public static final int INPUT_REMARK = 16;
		public static final int INPUT_FEED = 18;

	}

	/**
	 * 异常返回信息
	 */
	public static  class ErrMsg{

		/**
		 * Maps an error code to a message by starting from a default and overwriting it in one of
		 * three cases; for example 2509 yields the duplicate-order text, 1403 the prompt to
		 * complete the history, and an unlisted code such as 0 returns 默认提示. It never returns
		 * null.
		 */
		public static  String getMsg(int code){
			// This starting value is the result for every code not matched below.
			String text = "默认提示";
			switch(code){

				case 2130:
					text="您已申请，请耐心等待审核";
					// Each case needs its break; without it control falls into the next case and
					// the later text overwrites this one, so 2130 would return the 2509 message.
					break;
				case 2509:
					text="不能提交重复订单";
					break;
				case 1403:
					text="请先完善病史";
					break;

				default:
					break;
			}

			return text;
		}
	}
}
