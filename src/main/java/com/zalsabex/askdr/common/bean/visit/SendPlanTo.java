package com.zalsabex.askdr.common.bean.visit;

/**
 * The plan sent when a doctor publishes a follow-up plan (serialized by Gson). Same fields as the
 * older SendPlanTo, plus the id of the common project the plan belongs to.
 */
public class SendPlanTo extends com.zalsabex.askdr.bean.project.to.sendproject.SendPlanTo {

	/**
	 * Gson leaves this field out of the JSON while it is null, which is its default for null
	 * fields.
	 */
	private String fkCommonProjectTid; // 公共项目id

	public void setFkCommonProjectTid(String fkCommonProjectTid) {
		this.fkCommonProjectTid = fkCommonProjectTid;
	}
}
