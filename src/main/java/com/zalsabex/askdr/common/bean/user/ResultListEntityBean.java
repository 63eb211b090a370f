/*
 * Mutable row model for a list of feedback results, holding stage and task ids, bucket and key
 * strings, a medicine string, display fields, and a nested list of ResultListEntitysBean items
 * with a separate count. viewTitle and viewType are meant to hold one of the class's TITLE_ and
 * STYLE_ constants, but the bean stores any int given and performs no checks or computation.
 * Unlike the other beans in this package, it does not implement Serializable.
 */
package com.zalsabex.askdr.common.bean.user;

import java.util.ArrayList;

/**
 * 结果列表
 */
public class ResultListEntityBean {
	/**反馈结果数据*/
	private String stageId;
	private String stageName;
	private String publishTaskId;
	private String bucket;
	private String tid;
	private String medicine;
	private String qiniuDesdKey;

	private String avatar;//头像
	private String feedbackName;//反馈描述
	/**
	 * Title constants run 14 to 17 and style constants 2 to 5, so the two groups never share a
	 * value; neither group includes 0, the default of viewTitle and viewType.
	 */
	public static final int TITLE_FEEDBACK = 14;//有待反馈和已反馈的标题
	public static final int TITLE_FEEDBACK_NORMAL = 15;//正常标题
	public static final int TITLE_NO_FEEDBACK = 16;//反馈历史标题下正常状态不显示
	public static final int TITLE_NO_FEEDBACK_NORMAL = 17;//反馈历史标题下正常状态
	private int viewTitle;//item 的标题类型

	public static final int STYLE_ITEM_FIRST = 2;
	public static final int STYLE_ITEM_FIRST_ONLY_ONE = 3;
	public static final int STYLE_ITEM_CENTER = 4;
	public static final int STYLE_ITEM_LAST = 5;

	private int viewType;//item 的 view类型

	/**
	 * Boxed Long, null until set; unboxing getTaskDate() into a long in that state throws
	 * NullPointerException.
	 */
	private Long taskDate;//数据
	private int feedbackFlag;

	public int getFeedbackFlag() {
		return feedbackFlag;
	}

	public void setFeedbackFlag(int feedbackFlag) {
		this.feedbackFlag = feedbackFlag;
	}

	public String getAvatar() {
		return avatar;
	}

	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}

	public ArrayList<ResultListEntitysBean> getResultList() {
		return resultList;
	}

	public void setResultList(ArrayList<ResultListEntitysBean> resultList) {
		this.resultList = resultList;
	}

	public int getCount() {
		return count;
	}

	public void setCount(int count) {
		this.count = count;
	}

	public int getViewTitle() {
		return viewTitle;
	}

	public void setViewTitle(int viewTitle) {
		this.viewTitle = viewTitle;
	}

	public int getViewType() {
		return viewType;
	}

	public void setViewType(int viewType) {
		this.viewType = viewType;
	}

	public Long getTaskDate() {
		return taskDate;
	}

	public void setTaskDate(Long taskDate) {
		this.taskDate = taskDate;
	}

	public String getFeedbackName() {
		return feedbackName;
	}

	public void setFeedbackName(String feedbackName) {
		this.feedbackName = feedbackName;
	}

	private ArrayList<ResultListEntitysBean> resultList;//数据
	/**
	 * count is set on its own and is not derived from resultList.size(), so the two can disagree
	 * unless callers set both.
	 */
	private int count;//有多少


	public void setStageId(String stageId)
	{
		this.stageId = stageId;
	}

	public void setStageName(String stageName)
	{
		this.stageName = stageName;
	}

	public void setPublishTaskId(String publishTaskId)
	{
		this.publishTaskId = publishTaskId;
	}

	public void setBucket(String bucket)
	{
		this.bucket = bucket;
	}

	public void setTid(String tid)
	{
		this.tid = tid;
	}

	public void setMedicine(String medicine)
	{
		this.medicine = medicine;
	}

	public void setQiniuDesdKey(String qiniuDesdKey)
	{
		this.qiniuDesdKey = qiniuDesdKey;
	}
	public String getStageId()
	{
		return stageId;
	}

	public String getStageName()
	{
		return stageName;
	}

	public String getPublishTaskId()
	{
		return publishTaskId;
	}

	public String getBucket()
	{
		return bucket;
	}

	public String getTid()
	{
		return tid;
	}

	public String getMedicine()
	{
		return medicine;
	}

	public String getQiniuDesdKey()
	{
		return qiniuDesdKey;
	}

}
