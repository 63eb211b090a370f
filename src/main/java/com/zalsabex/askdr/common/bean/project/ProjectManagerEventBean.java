package com.zalsabex.askdr.common.bean.project;

import java.io.Serializable;

/**
 * 这个只是实现 点击回调 和 展示 tag value 而已
 *
 */

public class ProjectManagerEventBean implements Serializable {

    /**
     * Public fields with no accessors; any holder of the object can change them directly.
     */
    public int type;
    public String des;
    public String value;
    public String valueTag;
    public String clickTag;
    /**
     * Decides whether lineTag is shown; with the six-argument constructor lineTag stays null even
     * when this is true.
     */
    public boolean isShowLine;
    public String lineTag;

    /**
     * @param des 描述
     * @param value 值
     *
     * @param valueTag 标签
     * @param clickTag 点击回调
     */
    public ProjectManagerEventBean(int type,String des,String value,String valueTag,String clickTag,boolean isShowLine) {
        this.type = type;
        this.des = des;
        this.value = value;
        this.valueTag = valueTag;
        this.clickTag = clickTag;
        this.isShowLine = isShowLine;
    }

    /**
     * @param des
     * @param value
     * @param isShowLine 是否显示"好友","黑名单" 类似的标签
     * @param lineTag "好友","黑名单" 等
     */
    public ProjectManagerEventBean(int type,String des,String value,String valueTag,String clickTag,boolean isShowLine,String lineTag) {
        this.type = type;
        this.des = des;
        this.value = value;
        this.valueTag = valueTag;
        this.clickTag = clickTag;
        this.isShowLine = isShowLine;
        this.lineTag = lineTag;
    }
}
