package com.evbetro.common;

/**
 * 更新用的产品id
 */
public class UpdateConsts {

    /** 驻留服务 */
    public static final int SOFTWARE_PRODUCTID = 1;

    /** 页面 */
    public static final int PAGE_PRODUCTID = 2;
}
