/*
 * Uses the same milliseconds-in-INTEGER mapping as the java.util.Date converter but builds
 * java.sql.Date values, which this file imports in place of the util type.
 */
package com.braletor.lmsp.android.tool.db.converter;

import android.database.Cursor;
import android.text.TextUtils;

import java.sql.Date;

public class SqlDateColumnConverter implements ColumnConverter<java.sql.Date> {

    @Override
    public Date getFiledValue(Cursor cursor, int index) {
        return new java.sql.Date(cursor.getLong(index));
    }

    @Override
    public Date getFiledValue(final String fieldStringValue) {
        // Non-numeric text throws NumberFormatException from Long.valueOf; an empty or null string
        // yields null.
        return TextUtils.isEmpty(fieldStringValue) ? null : new java.sql.Date(Long.valueOf(fieldStringValue));
    }

    @Override
    public Object fieldValue2ColumnValue(Date fieldValue) {
        return fieldValue == null ? null : fieldValue.getTime();
    }

	@Override
	public String getColumnDbType() {
		return "INTEGER";
	}
}
