/*
 * Shows the package introduction screen. fillData requests one page of product types from the
 * "order.productType.findPageList" API. The success callback stores the personal, special and
 * family-doctor lists in fields, and addPackageSections then inflates one section for each
 * non-empty list into the llPackage container, in the order personal, family, special.
 * addPackageSection uses a type code (0, 1 or 2) to pick the title, description and color and adds
 * one row per product through addProductItem. addProductItem converts the price from hundredths
 * and adds a time unit to the cycle string. On failure the server message is shown as a short
 * toast.
 */
package com.zalsabex.askdr.common.activity.user.dr;

import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalsabex.askdr.common.R;
import com.zalsabex.askdr.common.http.ApiRequest;
import com.zalsabex.askdr.common.http.BaseRequest;
import com.zalsabex.askdr.common.base.BaseActivity;
import com.zalsabex.askdr.common.bean.ResultBaseBean;
import com.zalsabex.askdr.common.bean.user.ProductBean;
import com.zalsabex.askdr.common.bean.user.ProductListBean;
import com.zalsabex.base.utils.StringUtils;
import com.zalsabex.base.utils.T;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 套餐介绍
 */
public class PackageIntroduceActivity extends BaseActivity {
	// 查询页码
	private int pageNo = 1;
	// 个人包
	private ArrayList<ProductBean> personalList;
	/** 个人标题 **/
	private static String personalTitle = "个人专病服务";
	/** 个人描述 **/
	private static String personalDesc = "可针对患者个人所患疾病，提供上线服务";
	// 家庭包
	private ArrayList<ProductBean> familyList;
	/** 家庭标题 **/
	private static String familyTitle = "家庭医生服务";
	/** 家庭描述 **/
	private static String familyDesc = "为患者的家庭提供基础的健康咨询，慢病管理等服务";

    // 特殊
    private ArrayList<ProductBean> specialList;
    /** 特殊标题 **/
    private static String specialTitle = "特殊项目服务";
    /** 特殊描述 **/
    private static String specialDesc = "用于科研，工作室等团体性质的服务";

    /** 价格标示 **/
    private static String priceLabel = "当前服务价格：";
    /** 周期标示 **/
    private static String periodLabel = "患者可选周期：";

	/**
	 * Set in findView. The shown code only appends section views to it, so each successful load
	 * adds sections below the existing ones.
	 */
	private LinearLayout packageContainer;
	private List<ArrayList<ProductBean>> groupedLists;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be set before findView, because findViewById looks up views in this
		// inflated layout.
		this.setContentView(R.layout.activity_package_introduce);
		findView();
		// findView runs first so packageContainer is set before the request callback adds
		// sections.
		fillData();
	}

	@Override
	protected void findView() {
		setTitle("套餐介绍", true);
		packageContainer = (LinearLayout) findViewById(R.id.llPackage);
	}

	@Override
	protected void fillData() {
		// 加载产品数据
		loadProducts();
	}

	/**
	 * 接口获取套餐数据
	 */
	private void loadProducts() {
		// Both onSuccess and onFaild dismiss this dialog, so it closes whichever way the request
		// ends.
		showLoadingDialog();

		// The query sends pageNo (1, and not changed anywhere in this class), a fixed page size of
		// 15, the session token and the user's fkCommonTagTid, so only the first 15 entries are
		// requested.
		HashMap<String, String> reqParams = new HashMap<String, String>();
		reqParams.clear();
		// 查询页数
		reqParams.put("pageNo", String.valueOf(pageNo));
		// 页面大小
		reqParams.put("pageSize", String.valueOf(15));
		// token
		reqParams.put("token", getToken());
		reqParams.put("fkCommonTagTid", getUserInfoBean().getFkCommonTagTid());

		BaseRequest<ProductListBean> callback = new BaseRequest<ProductListBean>(contex) {
			@Override
			public void onSuccess(ResultBaseBean<ProductListBean> result) {
				dismissLoadingDialog();
				// If the data is null, the dialog closes and no section is added, which leaves the
				// screen empty.
				ProductListBean projectList = result.getData();

				if (projectList != null) {
					// The response's SERVICE_PERSION, SERVICE_SPECIAL and SERVICE_FAMILYDOCTOR
					// lists map to the personal, special and family fields. Any of them may be
					// null, and addPackageSections checks for that.
					personalList = projectList.getSERVICE_PERSION();
					specialList = projectList.getSERVICE_SPECIAL();
                    familyList = projectList.getSERVICE_FAMILYDOCTOR();
					// 数据加载成功
					addPackageSections();
				}
			}

			@Override
			public void onFaild(String code, String msg) {
				dismissLoadingDialog();
				T.showShort(contex, msg);
			}
		};

		// The callback runs after send returns, so the sections appear only once the response
		// arrives.
		ApiRequest requestHandler = new ApiRequest("order.productType.findPageList", reqParams, callback);
		requestHandler.send(contex);
	}

	/**
	 * 添加套餐划分栏
	 */
	private void addPackageSections() {
		// 集合清空
		groupedLists = new ArrayList<ArrayList<ProductBean>>();

		// ***优先级
		// 个人
		if (personalList != null && personalList.size() > 0) {
			// Type codes are 0 for personal, 1 for family and 2 for special. Each section is
			// appended, so the order of these calls is the order shown on screen.
			addPackageSection(personalList, 0);
		}
		// 家庭
		if (familyList != null && familyList.size() > 0) {
			addPackageSection(familyList, 1);
		}
        // 特殊
        if (specialList != null && specialList.size() > 0) {
            addPackageSection(specialList, 2);
        }
	}

	/**
	 * 添加套餐划分栏
	 * 
	 * @param type
	 *            -> item类型(个人，团体，家庭)
	 */
	private synchronized void addPackageSection(ArrayList<ProductBean> productList, int type) {
		// Inflating with a null root means the XML layout_* attributes on the item's root view are
		// not applied when it is added to the container.
		View view = LayoutInflater.from(this).inflate(R.layout.item_package_introduce, null);
		TextView tvPackageTitle = (TextView) view.findViewById(R.id.tvPackageTitle);
		TextView tvPackageDesc = (TextView) view.findViewById(R.id.tvPackageDesc);
		LinearLayout llPackageContent = (LinearLayout) view.findViewById(R.id.llPackageContent);
		// This block is hidden here and made visible only in the type 1 (family) branch.
		View packageFamily = view.findViewById(R.id.packageFamily);

		// 家庭套餐视图默认隐藏
		packageFamily.setVisibility(View.GONE);

		// Each branch sets its own title, description and color. The loop passes showLine=false
		// only for the last product, so dividers appear between rows and not after the last one.
		// For example, three products give true, true, false.
		if(type == 0) {
			tvPackageTitle.setText(personalTitle);
			tvPackageDesc.setText(personalDesc);
			tvPackageTitle.setTextColor(getResources().getColor(R.color.main_color_42a4dc));
			tvPackageDesc.setTextColor(getResources().getColor(R.color.main_color_42a4dc));

			// 个人项目栏
			for(int i = 0; i < productList.size(); i++) {
				if(i == productList.size() - 1) {
					addProductItem(llPackageContent, productList.get(i), type, false);
				}else {
					addProductItem(llPackageContent, productList.get(i), type, true);
				}
			}
		}else if(type == 1) {
			// 家庭套餐视图可见
			packageFamily.setVisibility(View.VISIBLE);
			tvPackageTitle.setText(familyTitle);
			tvPackageDesc.setText(familyDesc);
			tvPackageTitle.setTextColor(getResources().getColor(R.color.main_color_f1c80a));
			tvPackageDesc.setTextColor(getResources().getColor(R.color.main_color_f1c80a));

			// 家庭医生栏
			for(int i = 0; i < productList.size(); i++) {
				if(i == productList.size() - 1) {
					addProductItem(llPackageContent, productList.get(i), type, false);
				}else {
					addProductItem(llPackageContent, productList.get(i), type, true);
				}
			}
		}else if(type == 2) {
            tvPackageTitle.setText(specialTitle);
            tvPackageDesc.setText(specialDesc);
            tvPackageTitle.setTextColor(getResources().getColor(R.color.main_color_66b4bf));
            tvPackageDesc.setTextColor(getResources().getColor(R.color.main_color_66b4bf));

            // 特殊项目栏
            for(int i = 0; i < productList.size(); i++) {
                if(i == productList.size() - 1) {
                    addProductItem(llPackageContent, productList.get(i), type, false);
                }else {
                    addProductItem(llPackageContent, productList.get(i), type, true);
                }
            }
        }

		// A type outside 0 to 2 still adds a section, showing only the layout's default texts and
		// no rows.
		packageContainer.addView(view);
	}

	/**
	 * 添加产品item
	 */
	private void addProductItem(LinearLayout llPackageContent, ProductBean productBean, int type, boolean showLine) {
		// A null product is skipped and adds no row, so the previous row keeps its divider.
		if (productBean != null) {
			View view = LayoutInflater.from(this).inflate(R.layout.view_package_base_msg, null);
			ImageView ivPoint = (ImageView) view.findViewById(R.id.ivPoint);
			TextView tvPackageType = (TextView) view.findViewById(R.id.tvPackageType);
			TextView tvPrice = (TextView) view.findViewById(R.id.tvPrice);
			TextView tvPeriod = (TextView) view.findViewById(R.id.tvPeriod);
			View vLine = view.findViewById(R.id.vLine);

			if (showLine) {
				vLine.setVisibility(View.VISIBLE);
			} else {
				vLine.setVisibility(View.GONE);
			}

			// 背景、文本描述、提供者
			Integer productType = productBean.getProductType();
			// If the product type is null, the row is added with the layout's default content
			// only.
			if (productType != null) {
				// 个人
				if (type == 0) {
					// In the personal section the product type chooses the dot color and the time
					// unit: 0 is per day, 1 is per month and 2 is per year. Any other value leaves
					// the row at its defaults.
					Double priceDou = -1.0;
					String priceStr = "";
					// 获取产品内容
					switch (productType) {
						case 0:
							ivPoint.setBackgroundResource(R.drawable.yellow_fc9e2d_circle);
							if (!StringUtils.isEmpty(productBean.getProductName())) {
								tvPackageType.setText(productBean.getProductName());
							}
							// 价格（除以100）
							priceDou = productBean.getPrice();
							// Prices are stored in hundredths, so a price of 1250 is shown as 12.5
							// before comma formatting. A negative price leaves tvPrice as it is in
							// the layout.
							if (priceDou >= 0) {
								priceDou = priceDou / 100;
								tvPrice.setVisibility(View.VISIBLE);
								priceStr = StringUtils.getCommaFormat(new BigDecimal(priceDou));
								tvPrice.setText(Html.fromHtml(priceLabel + "<font color='#51d0c7'>" + priceStr
										+ "</font>元 / 天"));
							}
							// 周期
							if (!StringUtils.isEmpty(productBean.getInitCycle())) {
								// Cycles are separated by "/". For "7/14/30", the "/" becomes
								// "天、", giving "7天、14天、30", and the final concat adds "天" to make
								// "7天、14天、30天". A single value "7" becomes "7天".
								if (productBean.getInitCycle().contains("/")) {
									// 字符串拼接
									String repairCycle = productBean.getInitCycle().replace("/","天、");
									tvPeriod.setText(periodLabel + repairCycle.concat("天"));
								} else {
									tvPeriod.setText(periodLabel + productBean.getInitCycle() + "天");
								}
							}
							break;
						case 1:
							ivPoint.setBackgroundResource(R.drawable.yellow_51d0c7_circle);
							if (!StringUtils.isEmpty(productBean.getProductName())) {
								tvPackageType.setText(productBean.getProductName());
							}
							// 价格（除以100）
							priceDou = productBean.getPrice();
							if (priceDou >= 0) {
								priceDou = priceDou / 100;
								tvPrice.setVisibility(View.VISIBLE);
								priceStr = StringUtils.getCommaFormat(new BigDecimal(priceDou));
								tvPrice.setText(Html.fromHtml(priceLabel + "<font color='#51d0c7'>" + priceStr
										+ "</font>元 / 月"));
							}
							// 周期
							if (!StringUtils.isEmpty(productBean.getInitCycle())) {
								if (productBean.getInitCycle().contains("/")) {
									// 字符串拼接
									String repairCycle = productBean.getInitCycle().replace("/", "个月、");
									tvPeriod.setText(periodLabel + repairCycle.concat("个月"));
								} else {
									tvPeriod.setText(periodLabel + productBean.getInitCycle() + "个月");
								}
							}
							break;
						case 2:
							ivPoint.setBackgroundResource(R.drawable.yellow_ffdb33_circle);
							if (!StringUtils.isEmpty(productBean.getProductName())) {
								tvPackageType.setText(productBean.getProductName());
							}
							// 价格（除以100）
							priceDou = productBean.getPrice();
							if (priceDou >= 0) {
								priceDou = priceDou / 100;
								tvPrice.setVisibility(View.VISIBLE);
								priceStr = StringUtils.getCommaFormat(new BigDecimal(priceDou));
								tvPrice.setText(Html.fromHtml(priceLabel + "<font color='#51d0c7'>" + priceStr
										+ "</font>元 / 年"));
							}
							// 周期
							if (!StringUtils.isEmpty(productBean.getInitCycle())) {
								if (productBean.getInitCycle().contains("/")) {
									// 字符串拼接
									String repairCycle = productBean.getInitCycle().replace("/", "年、");
									tvPeriod.setText(periodLabel + repairCycle.concat("年"));
								} else {
									tvPeriod.setText(periodLabel + productBean.getInitCycle() + "年");
								}
							}
							break;
					}

				} else if (type == 1) {
					// 家庭
					ivPoint.setBackgroundResource(R.drawable.yellow_ffdb33_circle);
					// In the family section the product type is not used: every row gets this dot
					// color and a per-year price and cycle.
					if (!StringUtils.isEmpty(productBean.getProductName())) {
						tvPackageType.setText(productBean.getProductName());
					}
					// 价格（除以100）
					Double priceDou = productBean.getPrice();
					if (priceDou >= 0) {
						priceDou = priceDou / 100;
						String priceStr = StringUtils.getCommaFormat(new BigDecimal(priceDou));
						tvPrice.setText(Html.fromHtml(priceLabel + "<font color='#51d0c7'>" + priceStr
								+ "</font>元 / 年"));
					}
					// 周期
					if (!StringUtils.isEmpty(productBean.getInitCycle())) {
						if (productBean.getInitCycle().contains("/")) {
							// 字符串拼接
							String repairCycle = productBean.getInitCycle().replace("/", "年、");
							tvPeriod.setText(periodLabel + repairCycle.concat("年"));
						} else {
							tvPeriod.setText(periodLabel + productBean.getInitCycle() + "年");
						}
					}
				} else if (type == 2) {
                    // 特殊
                    ivPoint.setBackgroundResource(R.drawable.yellow_66b4bf_circle);
                    // In special rows the type label shows the section title and the product name
                    // goes into tvPrice. tvPeriod is not set.
                    tvPackageType.setText(specialTitle);
                    if (!StringUtils.isEmpty(productBean.getProductName())) {
                        tvPrice.setText(productBean.getProductName());
                    }
                }
			}
			// The row is added to its section's content layout. The section itself is added to the
			// screen only after all of its rows.
			llPackageContent.addView(view);
		}
	}
}
