/*
 * Stores a Character as its integer char code in an INTEGER column, so 'A' is stored as 65, and
 * casts it back when reading.
 */
package com.braletor.lmsp.android.tool.db.converter;

import android.database.Cursor;
import android.text.TextUtils;

public class CharColumnConverter implements ColumnConverter<Character> {

    @Override
    public Character getFiledValue(Cursor cursor, int index) {
        return (char) cursor.getInt(index);
    }

    @Override
    public Character getFiledValue(final String fieldStringValue) {
        // Only the first character of the string is kept, so "xyz" gives 'x'.
        return TextUtils.isEmpty(fieldStringValue) ? null : fieldStringValue.charAt(0);
    }

    @Override
    public Object fieldValue2ColumnValue(Character fieldValue) {
        return fieldValue == null ? null : ((int) fieldValue);
    }

	@Override
	public String getColumnDbType() {
		return "INTEGER";
	}
}
