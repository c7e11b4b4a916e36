/*
 * Holds a unit as an id and a name. Both default to "", and the class is Serializable.
 */
package com.belvetra.javabean;

import java.io.Serializable;

// 单元
public class Unit implements Serializable {
	private static final long serialVersionUID = 1L;
	private String unitId = "";
	private String unitName = "";

	public String getUnitId() {
		return unitId;
	}

	public void setUnitId(String unitId) {
		this.unitId = unitId;
	}

	public String getUnitName() {
		return unitName;
	}

	public void setUnitName(String unitName) {
		this.unitName = unitName;
	}
}
