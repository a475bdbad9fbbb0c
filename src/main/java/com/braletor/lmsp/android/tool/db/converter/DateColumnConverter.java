/*
 * Stores a Date as epoch milliseconds in an INTEGER column and rebuilds it from a cursor long or
 * from a decimal string.
 */
package com.braletor.lmsp.android.tool.db.converter;

import android.database.Cursor;
import android.text.TextUtils;

import java.util.Date;

public class DateColumnConverter implements ColumnConverter<Date> {

    @Override
    public Date getFiledValue(Cursor cursor, int index) {
        return new Date(cursor.getLong(index));
    }

    @Override
    public Date getFiledValue(final String fieldStringValue) {
        // The string must be a decimal millisecond count, so "0" gives the epoch start; other text
        // throws NumberFormatException.
        return TextUtils.isEmpty(fieldStringValue) ? null : new Date(Long.valueOf(fieldStringValue));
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
