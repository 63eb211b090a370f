/*
 * Role helpers: isDoctor is true only for role 1, and convertStageNameStyle formats a
 * comma-separated stage name according to the role.
 */
package com.zalsabex.askdr.common.operator;

import com.zalsabex.base.utils.StringUtils;

public class VisitOp {

	
	/**
	 * 判断是否是医生端
	 * @param roleType
	 * @return
	 */
	public static boolean isDoctor(int roleType){
		boolean isDoctor =false;
		//1为医生端
		if(roleType==1){
			isDoctor=true;
		}
		return isDoctor;
	}
	/**
	 * 处理阶段名称显示（样式）
	 * @param stageName
	 * @param userRole
	 * @return
	 */
	public static String convertStageNameStyle(String stageName,
			int userRole) {
		String resultName ="";
		if(!StringUtils.isEmpty(stageName)){
			String[] stageNameArr = stageName.split(",");
			if(stageNameArr!=null){
				int length = stageNameArr.length;
				
		
				// For role 1, "A,B,C" becomes "A(B-C)" and "A,B" becomes "A(B)", while an empty
				// middle part gives "A(-C)". Any other role keeps only "A". Parts after the third
				// are dropped.
				if (userRole == 1) {
					if (length > 0) {
						resultName = stageNameArr[0];
					}
					if (userRole == 1 && length > 1) {
						resultName += "(";
						resultName += stageNameArr[1];
						if (length > 2) {
							resultName += "-";
							resultName += stageNameArr[2];
						}
						resultName += ')';
					}
					
				} else {
					if (length > 0) {
						resultName =  stageNameArr[0];
					}
				}
			}
		}
		return resultName;
	}
}
