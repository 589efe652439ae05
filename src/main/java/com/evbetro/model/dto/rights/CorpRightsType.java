/*
 * Two kinds of rights, personal and enterprise, each with a Chinese label from getLabel.
 */
package com.evbetro.model.dto.rights;

public enum CorpRightsType {
	Personal("个人"),
	Enterprise("企业");

	private String label;

	CorpRightsType(String label) {
		this.label = label;
	}

	public String getLabel() {
		return label;
	}
}
