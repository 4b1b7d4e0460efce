package com.pridelor.adlibrary;

/**
 * 界面 layout id 常量表
 */

public interface LayoutConstants {

    /* Activity 定义在本表前面 */

    String QNET_ACTIVITY_BROWSE = "qnet_pay_activity_browse";

    /**
     * Values are layout resource names resolved at runtime by name, not R ids.
     */
    String QNET_ACTIVITY_RED_PAPER = "qnet_ad_activity_red_paper";

    /* Layout 定义在本表后面 */

    String QNET_LAYOUT_BANNER = "qnet_ad_layout_banner";

}
