/*
 * Helpers for role checks and stage labels, where role type 1 counts as the doctor role.
 */
package com.zalsabex.askdr.common.util;

import com.zalsabex.base.utils.StringUtils;

/**
 * 角色、阶段相关操作类
 *
 */
public class RoleStageUtils {
	
	/**
	 * 是否为医生角色
	 * @param roleType
	 */
	public static boolean isDoctorRole(int roleType){
		boolean isDoctor = false;
		if (roleType == 1)
		{
			isDoctor = true;
		}
		return isDoctor;
	}
	
	/**
	 * 拼接显示内容
	 * 例：医生角色下 "阶段名,索引1,索引2" => "阶段名(索引1-索引2)"，其他角色只取阶段名
	 * @param stageName 阶段名："阶段名,索引1,索引2"
	 * @param userRole 角色
	 */
	public static String buildStageName(String stageName, int userRole) {
		// An empty stageName gives "".
		String resultName = "";
		if (!StringUtils.isEmpty(stageName)) {
			// For role 1, "Stage,1,2" becomes "Stage(1-2)" and "Stage,1" becomes "Stage(1)"; other
			// roles get "Stage", and any parts past the third are dropped.
			String[] stageNameArr = stageName.split(",");
			if (stageNameArr != null) {
				int length = stageNameArr.length;
				if (userRole == 1) {
					if (length > 0) {
						resultName = stageNameArr[0];
					}
					if (userRole == 1 && length > 1) {
						resultName += "(";
						resultName += stageNameArr[1];
						if (length > 2) {
							resultName += "-" + stageNameArr[2];
						}
						resultName += ")";
					}
				} else {
					if (length > 0) {
						resultName = stageNameArr[0];
					}
				}
			}
		}

		return resultName;
	}
}
