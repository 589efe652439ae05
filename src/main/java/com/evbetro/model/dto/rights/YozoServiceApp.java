/*
 * Names the service apps a right can belong to, each with a Chinese label from getApp.
 * CorpRightsRepDetail stores one as serviceApp.
 */
package com.evbetro.model.dto.rights;

public enum YozoServiceApp {
	DCS("云转换"),
	NetDrive("网盘存储"),
	Yomoer("Office模版"),
	WebOffice("在线编辑"),
	PdfTools("PDF"),
	Auth("会员"),
	PreviewCloud("云预览"),
	EditCloud("云编辑"),
	ConvertCloud("云转码"),
	YoForm("表单"),
	YoCalendar("日历"),
	Certification("认证中心"),
	ThirdProduct("三方商品"),
	Coupon("优惠券");


	private final String app;

	YozoServiceApp(String app) {
		this.app = app;
	}

	public String getApp() {
		return app;
	}
}
