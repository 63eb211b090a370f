/*
 * Maps a dotted method string such as "order.order.renewInit" to the name of the module that
 * declares it, and holds those strings as constants grouped into nested classes. Each nested class
 * defines MODE_NAME and builds every other constant by prefixing that name and a dot to a service
 * and method path. getModeNameByMethodName asks findMethodInWhichMode about one nested class at a
 * time in a fixed order, and findMethodInWhichMode reads each public field of that class by
 * reflection and compares its value with the input. The first class holding an equal string
 * decides the answer, and a string held by none resolves to "common". Nothing is cached between
 * calls, so every lookup repeats the reflective scans.
 */
package com.zalsabex.askdr.common.data;

import java.lang.reflect.Field;

/**
 * Holder for the module lookup and the per-module constants; it has no instance state, and every
 * member shown is static.
 */
public class RequestMethods {

    /** Resolves the module name owning the given method constant, falling back to "common". */
    public static String getModeNameByMethodName(String methodName) {
        // Assigned exactly once by the if/else chain below and returned unchanged.
        String s;
        // Every constant starts with its own class's MODE_NAME and no two MODE_NAME values are
        // equal, so no string sits in two classes; the order of these checks only decides how many
        // classes are scanned before the hit. Tracing "pay.paymentOrder.pay": Common, UCenter,
        // Notify, Files, Order, MedicalRecord, Info and Plan find nothing, then Pay matches its
        // pay field and s becomes "pay".
        if (findMethodInWhichMode(Common.class, methodName)) {
            s = "common";
        } else if (findMethodInWhichMode(UCenter.class, methodName)) {
            s = "ucenter";
        } else if (findMethodInWhichMode(Notify.class, methodName)) {
            s = "notify";
        } else if (findMethodInWhichMode(Files.class, methodName)) {
            s = "files";
        } else if (findMethodInWhichMode(Order.class, methodName)) {
            s = "order";
        } else if (findMethodInWhichMode(MedicalRecord.class, methodName)) {
            s = "medicalrecord";
        } else if (findMethodInWhichMode(Info.class, methodName)) {
            s = "info";
        } else if (findMethodInWhichMode(Plan.class, methodName)) {
            s = "plan";
        } else if (findMethodInWhichMode(Pay.class, methodName)) {
            s = "pay";
        } else if (findMethodInWhichMode(Notify.class, methodName)) {
            s = "notify";
        } else if (findMethodInWhichMode(Msg.class, methodName)) {
            s = "msg";
        } else {
            // Version is the last class asked; if it does not match either, the method returns
            // "common", the same value a Common match gives, so callers cannot tell an unknown
            // string from a Common constant. For example "pay.paymentorder.pay" differs in case
            // from Pay.pay and lands here as "common".
            s = findMethodInWhichMode(Version.class, methodName) ? "version" : "common";
        }
        return s;
    }

    /** Checks whether any public static field of the class holds the given method name. */
    private static boolean findMethodInWhichMode(Class clazz, String methodName) {
        boolean isConstants = false;
        // getFields returns only public fields, inherited ones included; every field in the nested
        // classes is public static final, so MODE_NAME and all method constants take part, while a
        // private field would be skipped.
        Field[] fields = clazz.getFields();
        // The loop stops at the first equal value, so the unspecified order of getFields does not
        // affect the boolean result.
        for (int i = 0; i < fields.length; i++) {
            Field field = fields[i];
            try {
                // Passing null as the receiver reads the field without an instance, which works
                // because each field is static; toString on a String value returns that same text.
                String result = field.get(null).toString();
                // The comparison is exact and case-sensitive, and a null methodName throws
                // NullPointerException here on the first field, so callers must pass a non-null
                // string.
                if (methodName.equals(result)) {
                    return true;
                }
            } catch (IllegalAccessException e) {
                // An unreadable field is printed and treated as no match; the loop goes on with
                // the remaining fields instead of failing the lookup.
                e.printStackTrace();
            }
        }
        return isConstants;
    }

    /**
     * Plan constants mostly follow "plan." plus the method, but some add a service segment, and
     * the field name need not match the method part, for example findAllDrug holds
     * "plan.drug.findAll".
     */
    public static class Plan {
        /** 默认访问模块名称 **/
        public static final String MODE_NAME            = "plan";

        public static final String addPatientStage		= MODE_NAME + ".addPatientStage";
        public static final String findTreatmentStage	= MODE_NAME + ".findTreatmentStage";
        public static final String findSubPackageById   = MODE_NAME + ".findSubPackageById";
        public static final String findTempPlan   = MODE_NAME + ".findTempPlan";
        /**
         * findUnitItem carries the extra "unitItem" segment, so its full value is
         * "plan.unitItem.findUnitItem".
         */
        public static final String findUnitItem		    = MODE_NAME + ".unitItem.findUnitItem";
        public static final String findByStageId        = MODE_NAME + ".findByStageId";
        /**
         * findById and revocationTask sit under "task", so lookups must use "plan.task.findById"
         * rather than "plan.findById", which no constant holds and which would fall back to
         * "common".
         */
        public static final String findById             = MODE_NAME + ".task.findById";
        public static final String revocationTask       = MODE_NAME + ".task.revocationTask";
        //计划包 查询默认的
        public static final String findDefaultPackage   = MODE_NAME + ".findDefaultPackage";
        public static final String findIllness          = MODE_NAME + ".findIllness";
        public static final String findPackage          = MODE_NAME + ".findPackage";
        public static final String findAllDrug          = MODE_NAME + ".drug.findAll";
        public static final String createPackage          = MODE_NAME + ".createPackage";
        public static final String publishDrug           = MODE_NAME + ".publishDrug";
        public static final String publishPackage        = MODE_NAME + ".publishPackage";

        //任务反馈
        public static final String findFeedBack          = MODE_NAME + ".findFeedBack";
        public static final String taskFeedBack          = MODE_NAME + ".taskFeedBack";
        public static final String drugFeedBack          = MODE_NAME + ".drugFeedBack";
        public static final String findPublishTaskId          = MODE_NAME + ".findPublishTaskId";
        public static final String findNextWeek      = MODE_NAME + ".findNextWeek";
        public static final String findScheduling      = MODE_NAME + ".findScheduling";
        //作废计划包
        public static final String deletePlanPackage = MODE_NAME + ".deletePlanPackage";
        //取消作废
        public static final String undoPlanPackage = MODE_NAME + ".undoPlanPackage";
        //重新发布
        public static final String againPlanPackage = MODE_NAME + ".againPlanPackage";
        // 对比病程对比和反馈对比
        public static final String findIndex = MODE_NAME + ".findIndex";
        /**
         * Plan.findMessage holds "plan.findMessage" while Notify.findmessage holds
         * "notify.push.findMessage"; the values differ, so each resolves to its own module.
         */
        public static final String findMessage = MODE_NAME + ".findMessage";
        public static final String comparisonMemberFeedBack = MODE_NAME + ".comparisonMemberFeedBack";
        public static final String findTodayResult = MODE_NAME + ".findTodayResult";
    }

    /**
     * Version holds a single method constant and is the final class checked before the "common"
     * fallback.
     */
    public static class Version {
        /** 默认访问模块名称 **/
        public static final String MODE_NAME            = "version";

        /**
         * The value has three segments, "version", "commonChannelVersion" and "checkVersion",
         * joined by dots.
         */
        public static final String checkVersion			= MODE_NAME + ".commonChannelVersion.checkVersion";

    }

    /**
     * Info constants are grouped by service segment such as paperType, paper, collect and discuss,
     * each followed by the method name.
     */
    public static class Info {
        /** 默认访问模块名称 **/
        public static final String MODE_NAME            = "info";
        /**
         * paperType and paper are separate segments, so findPaperType and findPaper share no
         * common prefix past "info.".
         */
        public static final String findPaperType		= MODE_NAME + ".paperType.findPaperType";

        public static final String findPaper		    = MODE_NAME + ".paper.findPaper";
        public static final String findPaperForPatient  = MODE_NAME + ".paper.findPaperForPatient";
        public static final String findPaperListForPatient  = MODE_NAME + ".paper.findPaperListForPatient";
        public static final String findPaperCollect  = MODE_NAME + ".paper.findPaperCollect";
        public static final String delCollect  = MODE_NAME + ".collect.delCollect";
        public static final String insertCollect  = MODE_NAME + ".collect.insertCollect";
        public static final String findDiscussCount  = MODE_NAME + ".discuss.findDiscussCount";
        public static final String insertDiscuss  = MODE_NAME + ".discuss.insertDiscuss";
    }

    /**
     * Pay is reached only after eight other classes fail to match, so each pay lookup performs
     * those reflective scans first.
     */
    public static class Pay {
        /** 默认访问模块名称 **/
        public static final String MODE_NAME            = "pay";

        /**
         * The field name findPage omits the payChannelInfo segment that its value carries.
         */
        public static final String findPage			    = MODE_NAME + ".payChannelInfo.findPage";
        public static final String pay			        = MODE_NAME + ".paymentOrder.pay";
        public static final String payFinish			= MODE_NAME + ".paymentOrder.payFinish";
    }

    /**
     * Msg holds one constant whose field name joins service and method into a single identifier.
     */
    public static class Msg {
        /** 默认访问模块名称 **/
        public static final String MODE_NAME            = "msg";

        /**
         * The value is "msg.userMsgUnReadNum.setRead"; the field name ends in SetRead while the
         * method part is setRead.
         */
        public static final String userMsgUnReadNumSetRead			    = MODE_NAME + ".userMsgUnReadNum.setRead";

    }

    /**
     * Notify constants fall under three service segments, push, support and messageType, each
     * followed by the method name.
     */
    public static class Notify {
        /** 默认访问模块名称 **/
        public static final String MODE_NAME            = "notify";

        public static final String syncMessages        = MODE_NAME + ".push.syncMessages";

        public static final String bind = MODE_NAME + ".push.bind";

        public static final String getkf = MODE_NAME + ".support.getkf";

        /**
         * The field name is all lower case while the method part is findMessage, so the lookup
         * must use the camel-case value.
         */
        public static final String findmessage = MODE_NAME + ".push.findMessage";

        /**
         * illhistory, image and text all share the messageType segment and differ only in their
         * last part.
         */
        public static final String illhistory = MODE_NAME + ".messageType.illhistory";

        public static final String image = MODE_NAME + ".messageType.image";

        public static final String text = MODE_NAME + ".messageType.text";

    }

    /**
     * MedicalRecord constants come in find, insert, update and delete sets, each set under its own
     * service segment.
     */
    public static class MedicalRecord {
        /** 默认访问模块名称 **/
        public static final String MODE_NAME            = "medicalrecord";

        /**
         * findMedicalRecord and findAdvanceMedicalRecord share the medicalRecord segment and
         * differ only in the method part.
         */
        public static final String findMedicalRecord         = MODE_NAME + ".medicalRecord.findMedicalRecord";
        public static final String findAdvanceMedicalRecord = MODE_NAME + ".medicalRecord.findAdvanceMedicalRecord";
        public static final String insertMedicalRecord         = MODE_NAME + ".medicalRecord.insertMedicalRecord";
        public static final String delMedicalRecord         = MODE_NAME + ".medicalRecord.delMedicalRecord";

        public static final String insertAllergy         = MODE_NAME + ".allergy.insertAllergy";
        public static final String deleteAllergy         = MODE_NAME + ".allergy.deleteAllergy";
        public static final String findAllergy         = MODE_NAME + ".allergy.findAllergy";

        /**
         * The fallIllMedical service has find, insert, update and del methods, plus
         * findFallIllByUser below under the same segment.
         */
        public static final String findFallIllMedical = MODE_NAME + ".fallIllMedical.findFallIllMedical";
        public static final String insertFallIllMedical = MODE_NAME + ".fallIllMedical.insertFallIllMedical";
        public static final String updateFallIllMedical = MODE_NAME + ".fallIllMedical.updateFallIllMedical";
        public static final String delFallIllMedical = MODE_NAME + ".fallIllMedical.delFallIllMedical";

        public static final String findFallIllByUser = MODE_NAME + ".fallIllMedical.findFallIllByUser";

        /**
         * The condition service repeats the find, insert, update and del pattern used for
         * fallIllMedical.
         */
        public static final String findCondition = MODE_NAME + ".condition.findCondition";
        public static final String insertCondition = MODE_NAME + ".condition.insertCondition";
        public static final String updateCondition = MODE_NAME + ".condition.updateCondition";
        public static final String delCondition = MODE_NAME + ".condition.delCondition";
    }

    /**
     * Files field names describe the action, while the values name the actual methods, getInBucket
     * and storeWhole.
     */
    public static class Files {
        /** 默认访问模块名称 **/
        public static final String MODE_NAME            = "files";

        /**
         * downloadFile holds "files.file.getInBucket"; the word download does not appear in the
         * value.
         */
        public static final String downloadFile         = MODE_NAME + ".file.getInBucket";
        public static final String uploadFile			= MODE_NAME + ".file.storeWhole";
    }

    /**
     * Order constants span several service segments, including doctorServiceIllness, patientIll,
     * doctorProduct, order, orderHis and productType.
     */
    public static class Order {
        /** 默认访问模块名称 **/
        public static final String MODE_NAME            = "order";
        /**
         * findIllness holds the same string as getDoctorIllnessList further down, so both names
         * resolve to "order"; Plan.findIllness holds "plan.findIllness", a different value, so the
         * shared field name causes no overlap.
         */
        public static final String findIllness         = MODE_NAME + ".doctorServiceIllness.getDoctorIllnessList";
        public static final String findServerSqIllList         = MODE_NAME + ".patientIll.findServerSqIllList";
        public static final String getDoctorProductList         = MODE_NAME + ".doctorProduct.getDoctorProductList";
        /**
         * The field name is lower case while the method part is findServiceCount.
         */
        public static final String findservicecount         = MODE_NAME + ".order.findServiceCount";
        public static final String getPatientOrderList         = MODE_NAME + ".order.getPatientOrderList";
        public static final String getPatientDetails         = MODE_NAME + ".order.getPatientDetails";
        public static final String patientDisease         = MODE_NAME + ".order.patientDisease";
        public static final String getDrTotalIncomInfo         = MODE_NAME + ".order.getDrTotalIncomInfo";
        public static final String findFuzzyService         = MODE_NAME + ".order.findFuzzyService";
        public static final String getIncomeDetails         = MODE_NAME + ".order.getIncomeDetails";
        public static final String getFuzzyIncomeList         = MODE_NAME + ".order.getFuzzyIncomeList";
        public static final String getIncomeList         = MODE_NAME + ".order.getIncomeList";

        public static final String serviceApplyInit         = MODE_NAME + ".order.serviceApplyInit";
        public static final String doctorInvitation         = MODE_NAME + ".order.doctorInvitation";
        public static final String checkDept         = MODE_NAME + ".order.checkDept";
        public static final String renewInit         = MODE_NAME + ".order.renewInit";
        public static final String checkDeptForRenew         = MODE_NAME + ".order.checkDeptForRenew";
        public static final String consentServiceApplication         = MODE_NAME + ".order.consentServiceApplication";
        public static final String denialOfServiceApplication         = MODE_NAME + ".order.denialOfServiceApplication";
        public static final String getDoctorServerYSQList         = MODE_NAME + ".order.getDoctorServerYSQList";//获取医生服务已申请列表
        public static final String findPageList         = MODE_NAME + ".productType.findPageList";  //服务类型
        public static final String doctorProjectInt         = MODE_NAME + ".doctorProduct.doctorProjectInt";//医生服务

        public static final String getPatientServerDoingList         = MODE_NAME + ".order.getPatientServerDoingList";//待确认列表  进行中
        /**
         * History lists use the orderHis segment, unlike the ongoing lists that use order.
         */
        public static final String getOrderHisList         = MODE_NAME + ".orderHis.getOrderHisList";//历史

        //治疗
        public static final String statistics         = MODE_NAME + ".order.statistics";//主页面提醒数量
        public static final String getDoctorIllnessList         = MODE_NAME + ".doctorServiceIllness.getDoctorIllnessList";//科室
        public static final String patientApplyDetail        = MODE_NAME + ".patientIll.patientApplyDetail";//病人申请处方详情

        public static final String getDoctorServerDoingList        = MODE_NAME + ".order.getDoctorServerDoingList";//待确认列表  进行中
        /**
         * getDoctorServerEndList sits under orderHis, matching getOrderHisList rather than the
         * order segment of getDoctorServerDoingList.
         */
        public static final String getDoctorServerEndList        = MODE_NAME + ".orderHis.getDoctorServerEndList";//  历史
    }

    /**
     * A match in Common returns "common", which is also the value returned when no class matches.
     */
    public static class Common {
        /** 默认访问模块名称 **/
        public static final String MODE_NAME            = "common";

        /**
         * appInitRop and configInfoRop are service segments whose methods are init and
         * getConfigInfo.
         */
        public static final String appInitRop           = MODE_NAME + ".appInitRop.init";
        public static final String quickReplyInfoDelete           = MODE_NAME + ".quickReplyInfo.delete";
        public static final String quickReplyInfoInsert          = MODE_NAME + ".quickReplyInfo.insert";
        public static final String quickReplyInfoUpdate          = MODE_NAME + ".quickReplyInfo.update";
        public static final String findQuickReplyList           = MODE_NAME + ".quickReplyInfo.findQuickReplyList";
        public static final String configInfoRop           = MODE_NAME + ".configInfoRop.getConfigInfo";

        //添加标签接口
        public static final String findPatientGroupList           = MODE_NAME + ".commonTag.findPatientGroupList";//患者列表
        public static final String insertPatientGroup           = MODE_NAME + ".commonTag.insertPatientGroup";//新建分组
        public static final String updatePatientGroupSort           = MODE_NAME + ".commonTag.updatePatientGroupSort";//分组排序
        public static final String findDiscussionGroupList           = MODE_NAME + ".commonTag.findDiscussionGroupList";//讨论组列表
        public static final String insertDiscussionGroup           = MODE_NAME + ".commonTag.insertDiscussionGroup";//添加讨论分组
    }

    /**
     * UCenter holds the most constants, and several field names differ from their method parts, so
     * callers must use the constant values rather than the field names.
     */
    public static class UCenter {
        /** 默认访问模块名称 **/
        public static final String MODE_NAME            = "ucenter";

        public static final String login               = MODE_NAME + ".userInfo.login";
        /**
         * checkphone holds "ucenter.usersRop.checkMobile", under the usersRop segment rather than
         * userInfo.
         */
        public static final String checkphone               = MODE_NAME + ".usersRop.checkMobile";
        public static final String sendmsg               = MODE_NAME + ".smsRop.sendMsg";
        public static final String register               = MODE_NAME + ".userInfo.register";
        public static final String information               = MODE_NAME + ".userInfo.setting";
        public static final String drbasicinformation               = MODE_NAME + ".userInfo.updateDoctorInfo";
        public static final String ptbasicinformation               = MODE_NAME + ".userInfo.updatePatientInfo";
        public static final String doctorfinddoctor               = MODE_NAME + ".doctor.doctorFindDoctor";
        public static final String patientsFindDoctor               = MODE_NAME + ".doctor.patientsFindDoctor";
        public static final String findpage               = MODE_NAME + ".doctor.findPage";
        public static final String findDoctorInfo                 = MODE_NAME + ".doctor.findDoctorInfo";
        public static final String findHisList                 = MODE_NAME + ".hospitalRop.findPage";
        /**
         * doctorShare and share hold the same string, so either field resolves to "ucenter".
         */
        public static final String doctorShare = MODE_NAME + ".doctorShare.share";
        public static final String share = MODE_NAME + ".doctorShare.share";

        public static final String ptindividualinformation = MODE_NAME + ".userInfo.findPatientInfo";
        public static final String addGroup = MODE_NAME + ".userGroupRop.addGroup";
        /**
         * changepassword maps to updatePwd and forgetpassword maps to retrievePwd, both under
         * userInfo.
         */
        public static final String changepassword = MODE_NAME + ".userInfo.updatePwd";
        public static final String updatePhone = MODE_NAME + ".userInfo.updatePhone";
        public static final String checkCardNo = MODE_NAME + ".userInfo.checkCardNo";
        public static final String feedback = MODE_NAME + ".userSuggest.suggest";
        public static final String doctorCertificateRecord = MODE_NAME + ".doctorCertificateRecord.insert";
        public static final String getValidataCode = MODE_NAME + ".smsRecord.getValidataCode";
        public static final String checkValidataCode = MODE_NAME + ".smsRecord.checkValidataCode";
        public static final String qrcode = MODE_NAME + ".userInfo.qrcode";
        public static final String forgetpassword = MODE_NAME + ".userInfo.retrievePwd";
        /**
         * cancellation holds "ucenter.userInfo.logout".
         */
        public static final String cancellation = MODE_NAME + ".userInfo.logout";
        public static final String modifyName = MODE_NAME + ".userGroupRop.modifyName";

        public static final String groupSetting = MODE_NAME + ".userGroupMemberRop.groupSetting";
        public static final String memberManager = MODE_NAME + ".userGroupMemberRop.memberManager";
        public static final String groupManager = MODE_NAME + ".userGroupRop.groupManager";

        public static final String replyByInvited = MODE_NAME + ".userGroupInviteRop.replyByInvited";
        public static final String deleteInvitedRecord = MODE_NAME + ".userGroupInviteRop.deleteInvitedRecord";
        public static final String unsolicitedApplication = MODE_NAME + ".userGroupRop.unsolicitedApplication";
        public static final String replyByCreator = MODE_NAME + ".userGroupInviteRop.replyByCreator";
        public static final String getAllInvitedRecords = MODE_NAME + ".userGroupInviteRop.getAllInvitedRecords";
        public static final String findList = MODE_NAME + ".doctorInvite.findList";
        public static final String getallmembers = MODE_NAME + ".userGroupRop.getAllMembers";
        public static final String doctorInsertPatient = MODE_NAME + ".doctorInvite.doctorInsertPatient";
        public static final String doctorInsertDoctor = MODE_NAME + ".addressBookList.doctorInsertDoctor";
        public static final String patientInsertDoctor = MODE_NAME + ".addressBookList.patientInsertDoctor";
        /**
         * syncAddressBookList and datasyncaddressbooklist further down hold the same value, so
         * both resolve to "ucenter".
         */
        public static final String syncAddressBookList                 = MODE_NAME + ".addressBookList.dataSyncAddressBookList";
        /**
         * saveremark and groupmove further down both hold "ucenter.addressBookList.update".
         */
        public static final String saveremark                 = MODE_NAME + ".addressBookList.update";
        public static final String removeContact              = MODE_NAME + ".addressBookList.removeContact";
        public static final String discussiongroupsearch                 = MODE_NAME + ".userGroup.discussionGroupSearch";
        public static final String doctorApply                 = MODE_NAME + ".serviceApplyDoctors.doctorApply";
        public static final String findDoctorForService                 = MODE_NAME + ".recommendDoctor.findDoctorForService";
        /**
         * The field name insert carries no service name; its value places it under
         * recommendDoctor.
         */
        public static final String insert                 = MODE_NAME + ".recommendDoctor.insert";
        public static final String findDoctorList             = MODE_NAME + ".serviceApplyDoctors.findDoctorList";
        /**
         * doctorinsertfriend maps to the method doctorInviteDoctor, not doctorInsertDoctor.
         */
        public static final String doctorinsertfriend                 = MODE_NAME + ".addressBookList.doctorInviteDoctor";

        public static final String datasyncaddressbooklist                 = MODE_NAME + ".addressBookList.dataSyncAddressBookList";
        public static final String groupmove        = MODE_NAME + ".addressBookList.update";
        public static final String checkdrinsertptphone                 = MODE_NAME + ".doctorInvite.checkDoctorInsertPatientPhone";
        public static final String marchuserphonebooklist= MODE_NAME + ".addressBookList.marchUserPhoneBookList";
        /**
         * doctorInsertPatients holds doctorInvitePatients, distinct from doctorInsertPatient
         * above, which holds doctorInsertPatient.
         */
        public static final String doctorInsertPatients= MODE_NAME + ".doctorInvite.doctorInvitePatients";

        //标签接口
        public static final String doctorInsertfindPatients= MODE_NAME + ".doctorInvite.findPatientLabel";
        /**
         * Both label constants use the doctorInvite segment, with findPatientLabel and
         * savePatientLabel as method parts.
         */
        public static final String doctorInsertsavePatients= MODE_NAME + ".doctorInvite.savePatientLabel";

        public static final String doctorFindColleagueDetail= MODE_NAME + ".doctor.doctorFindColleagueDetail";

        public static final String deletePatientGroup= MODE_NAME + ".usersInfo.deletePatientGroup";



        /**
         * getUserGroupShare and userGroupShare share the userGroupShare segment and differ only in
         * the method part.
         */
        public static final String getUserGroupShare= MODE_NAME + ".userGroupShare.getUserGroupShare";
        public static final String userGroupShare= MODE_NAME + ".userGroupShare.userGroupShare";


        /**
         * inviteUserByShare sits under userGroupRop rather than the userGroupShare segment used by
         * the two constants above it.
         */
        public static final String inviteUserByShare= MODE_NAME + ".userGroupRop.inviteUserByShare";
    }


}
