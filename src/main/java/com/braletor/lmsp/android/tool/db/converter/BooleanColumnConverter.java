/*
 * Maps Boolean fields to an INTEGER column holding 1 for true and 0 for false, and reads them back
 * from a cursor or a string.
 */
package com.braletor.lmsp.android.tool.db.converter;

import android.database.Cursor;
import android.text.TextUtils;

public class BooleanColumnConverter implements ColumnConverter<Boolean> {

    @Override
    public Boolean getFiledValue(Cursor cursor, int index) {
        return cursor.getInt(index) == 1;
    }

    @Override
    public Boolean getFiledValue(final String fieldStringValue) {
        // A one-character string is true only if it is "1", so "0" gives false. Longer strings go
        // through Boolean.valueOf, so "TRUE" gives true and "yes" gives false.
        return TextUtils.isEmpty(fieldStringValue) ? null : Boolean.valueOf( (fieldStringValue.length() == 1) ? "1".equals(fieldStringValue) : Boolean.valueOf(fieldStringValue) );
	}

    @Override
    public Object fieldValue2ColumnValue(Boolean fieldValue) {
        return fieldValue == null ? null : (fieldValue ? 1 : 0);
    }

	@Override
	public String getColumnDbType() {
		return "INTEGER";
	}
}
