/*
 * Value types a mapped field can hold, each carrying a short name that toString returns in place
 * of the constant name.
 */
package com.gardevik.androidorm.model.common;

public enum ModelFieldType {

	MFT_INTEGER("Integer"), MFT_STRING("String"), MFT_DATE("Date"), MFT_BOOLEAN(
			"Boolean"), MFT_FLOAT("Float"), MFT_COLLECTION("Collection"), MFT_OBJECT(
			"Object"), MFT_LONG("Long");

	private String typeName;

	private ModelFieldType(final String name) {
		this.typeName = name;
	}

	@Override
	public String toString() {
		return this.typeName;
	}
}
