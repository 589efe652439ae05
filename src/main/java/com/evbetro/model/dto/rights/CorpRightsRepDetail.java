/*
 * Describes one corporate right: its id and key, service app, name, total and used amounts, value
 * type and unit, personal or enterprise kind, usage model and end date.
 */
package com.evbetro.model.dto.rights;

import java.io.Serializable;
import java.util.Date;

/**
 * Can be serialized because every field is a Long, String, enum or Date, and all of these are
 * serializable.
 */
public class CorpRightsRepDetail implements Serializable {
    /**
     * A fixed serialVersionUID keeps older serialized data readable after compatible changes;
     * changing it makes those older streams fail with InvalidClassException.
     */
    private static final long serialVersionUID = 10002L;
	/** 权益id */
    private Long id;
	/** 权益综合识别号 */
    private String rightsKey;
	/** 服务应用 */
    private YozoServiceApp serviceApp;
	/** 权益名称 */
    private String name;
	/** 权益数 */
    private String rightsNum;
	/** 已使用数量 */
    private String usedNum;
	/** 属性类型 */
    private AttributeType type;
	/** 属性单位 */
    private String unit;
	/** 服务类型 */
    private CorpRightsType corpRightsType;
	/** 权益模式 */
    private RightsModel model;
	/** 有效期 */
    private Date end;

	public Long getId() {
		return id;
	}

	public String getRightsKey() {
		return rightsKey;
	}

	public YozoServiceApp getServiceApp() {
		return serviceApp;
	}

	public String getName() {
		return name;
	}

	/**
	 * rightsNum and usedNum are Strings, so any arithmetic on them needs parsing first.
	 */
	public String getRightsNum() {
		return rightsNum;
	}

	public String getUsedNum() {
		return usedNum;
	}

	public AttributeType getType() {
		return type;
	}

	public String getUnit() {
		return unit;
	}

	public CorpRightsType getCorpRightsType() {
		return corpRightsType;
	}

	public RightsModel getModel() {
		return model;
	}

	/**
	 * Returns the stored Date itself, so changing it also changes this object.
	 */
	public Date getEnd() {
		return end;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public void setRightsKey(String rightsKey) {
		this.rightsKey = rightsKey;
	}

	public void setServiceApp(YozoServiceApp serviceApp) {
		this.serviceApp = serviceApp;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setRightsNum(String rightsNum) {
		this.rightsNum = rightsNum;
	}

	public void setUsedNum(String usedNum) {
		this.usedNum = usedNum;
	}

	public void setType(AttributeType type) {
		this.type = type;
	}

	public void setUnit(String unit) {
		this.unit = unit;
	}

	public void setCorpRightsType(CorpRightsType corpRightsType) {
		this.corpRightsType = corpRightsType;
	}

	public void setModel(RightsModel model) {
		this.model = model;
	}

	public void setEnd(Date end) {
		this.end = end;
	}
}
