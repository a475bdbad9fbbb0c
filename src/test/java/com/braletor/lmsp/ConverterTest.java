/*
 * Robolectric tests for the database column converters and for FileTool's lookup of drawable ids
 * by name. roundTrip checks one converter and one value three ways: written to and read back from
 * a MatrixCursor row, parsed from its text form, and mapped to null for null or empty input. The
 * drawable test covers the one-argument lookup and the lookup with a fallback name.
 */
package com.braletor.lmsp;

import static org.junit.Assert.*;

import android.database.MatrixCursor;

import com.braletor.lmsp.android.tool.db.converter.*;
import com.braletor.lmsp.tool.FileTool;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Date;

/** The db column converters, and FileTool's drawable lookup by name. */
@RunWith(RobolectricTestRunner.class)
public class ConverterTest {

    /** Writes value as a column value, reads it back from a cursor row and from its text. */
    private static <T> void roundTrip(ColumnConverter<T> converter, T value, String text) {
        // Every converter tested here reports SQLite INTEGER storage, including dates and chars.
        assertEquals("INTEGER", converter.getColumnDbType());
        MatrixCursor cursor = new MatrixCursor(new String[] {"_id", "v"});
        // The value sits in column 1; column 0 only fills _id.
        cursor.addRow(new Object[] {1, converter.fieldValue2ColumnValue(value)});
        cursor.moveToFirst();
        assertEquals(value, converter.getFiledValue(cursor, 1));
        assertEquals(value, converter.getFiledValue(text));
        assertNull(converter.fieldValue2ColumnValue(null));
        assertNull(converter.getFiledValue(""));
        assertNull(converter.getFiledValue((String) null));
    }

    @Test
    public void convertersWriteAndReadTheirValues() {
        roundTrip(new BooleanColumnConverter(), true, "1");
        // Reading text takes its first character, so "日记" gives '日'.
        roundTrip(new CharColumnConverter(), '日', "日记");
        // Dates are stored as epoch milliseconds, and their text form is the same number.
        roundTrip(new DateColumnConverter(), new Date(1718000000000L), "1718000000000");
        roundTrip(new SqlDateColumnConverter(), new java.sql.Date(1718000000000L), "1718000000000");
        // longer texts are read as words
        assertEquals(true, new BooleanColumnConverter().getFiledValue("TRUE"));
        // true is stored as 1.
        assertEquals(1, new BooleanColumnConverter().fieldValue2ColumnValue(true));
        // A char is stored as its numeric code, 26085 for '日'.
        assertEquals(26085, new CharColumnConverter().fieldValue2ColumnValue('日'));
    }

    @Test
    public void drawableIdByNameFallsBackToTheDefault() {
        assertEquals(R.drawable.tabbar_slider, FileTool.getDrawableID("tabbar_slider"));
        // The one-argument lookup returns -1 for an unknown name.
        assertEquals(-1, FileTool.getDrawableID("no_such_icon"));
        assertEquals(R.drawable.tabbar_slider, FileTool.getDrawableID("tabbar_slider", "icon_default_tab"));
        // An unknown name falls back to the default drawable's id.
        assertEquals(R.drawable.icon_default_tab, FileTool.getDrawableID("no_such_icon", "icon_default_tab"));
        // If the default name is unknown too, the result is -1.
        assertEquals(-1, FileTool.getDrawableID("no_such_icon", "no_default"));
    }
}
