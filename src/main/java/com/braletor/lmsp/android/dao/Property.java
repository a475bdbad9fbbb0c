/*
 * Only forwards its constructor arguments, unchanged, to the greenDAO Property.
 */
package com.braletor.lmsp.android.dao;

/**
 * 实体属性(列)，即greenDAO的Property
 */
public class Property extends de.greenrobot.dao.Property {

	public Property(int ordinal, Class<?> type, String name, boolean primaryKey, String columnName) {
		super(ordinal, type, name, primaryKey, columnName);
	}
}
