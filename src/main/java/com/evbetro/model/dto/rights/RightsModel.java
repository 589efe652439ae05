/*
 * Usage models for a right, each with a Chinese label from getName.
 */
package com.evbetro.model.dto.rights;

public enum RightsModel {
	None("无"),
	Count("使用量"),
	Capacity("存储容量"),
	Other("固定属性");

	private final String name;

	RightsModel(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}
}
