/*
 * Converts one field type between a cursor column or a string, a storable column value, and its
 * SQL column type.
 */
package com.braletor.lmsp.android.tool.db.converter;

import android.database.Cursor;

public interface ColumnConverter<T> {
    T getFiledValue(Cursor cursor, int index);

    T getFiledValue(String fieldStringValue);

    Object fieldValue2ColumnValue(T fieldValue);

    String getColumnDbType();
}
