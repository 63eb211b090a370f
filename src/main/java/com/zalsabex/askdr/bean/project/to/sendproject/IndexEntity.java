/*
 * Describes one task item of a plan as plain fields plus a list of DetailEntity rows, read and
 * written only through getters and setters; nothing here checks or orders the values.
 */
package com.zalsabex.askdr.bean.project.to.sendproject;

import com.zalsabex.askdr.bean.project.to.DetailEntity;

import java.util.ArrayList;

public class IndexEntity {

	private String            tid; // 任务项tid
	private String            indexName; // 任务事项名称
	private String            planId; // 计划id
	private String            remark; // 备注
	/**
	 * Boxed, so it stays null until set; any sort by this field has to handle null.
	 */
	private Integer           seq; // 显示顺序
	/**
	 * Starts null, unlike the list fields of the other plan classes, so getDetails returns null
	 * until setDetails is called.
	 */
	private ArrayList<DetailEntity> details;

	public ArrayList<DetailEntity> getDetails()
	{
		return details;
	}

	public String getIndexName()
	{
		return indexName;
	}

	public String getPlanId()
	{
		return planId;
	}

	public String getRemark()
	{
		return remark;
	}

	public Integer getSeq()
	{
		return seq;
	}

	public String getTid()
	{
		return tid;
	}

	public void setDetails(ArrayList<DetailEntity> details)
	{
		this.details = details;
	}

	public void setIndexName(String indexName)
	{
		this.indexName = indexName;
	}

	public void setPlanId(String planId)
	{
		this.planId = planId;
	}

	public void setRemark(String remark)
	{
		this.remark = remark;
	}

	public void setSeq(Integer seq)
	{
		this.seq = seq;
	}

	public void setTid(String tid)
	{
		this.tid = tid;
	}

	@Override
	public String toString()
	{
		return "IndexEntity [tid=" + tid + ", indexName=" + indexName
				+ ", planId=" + planId + ", remark=" + remark + ", seq=" + seq
				+ ", details=" + details + "]";
	}

}
