/*
 * Maps Diary objects to rows of the SQLite DIARY table on top of AbstractDao. Properties,
 * createTable, bindValues and assemble list the thirteen columns in one shared order. The
 * Properties ordinal doubles as the cursor offset and is one less than the statement parameter
 * index, so a column added or moved must change all four together. Rows come back as full entities
 * through loadAllFromCursor and loadCurrentDeep. loadSingleFromCursor returns only a DETAIL value
 * and getCount only a COUNT number, and both close the cursor they are given.
 */
package com.renraro.seed.diary.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.braletor.lmsp.android.dao.AbstractDao;
import com.braletor.lmsp.android.dao.Property;
import com.braletor.lmsp.android.dao.internal.DaoConfig;
import com.braletor.lmsp.android.utils.LogUtils;
import com.renraro.seed.diary.model.Diary;

import java.util.ArrayList;
import java.util.List;

/** 
 * 日记DAO类
*/
public class DiaryDao extends AbstractDao<Diary, String> {

    /**
     * createTable and dropTable write the table name as a literal instead of reading this
     * constant, so renaming the table means changing all three.
     */
    public static final String TABLENAME = "DIARY";

    /**
     * The first argument is the column ordinal that assemble adds to the cursor offset. Only LogID
     * passes true, marking it the primary key, and the last entry's column name LOG_SUB_OTHER
     * differs from its property name.
     */
    public static class Properties {
        public final static Property LogID = new Property(0, String.class, "logID", true, "LOG_ID");
        public final static Property UserName = new Property(1, String.class, "userName", false, "USER_NAME");
        public final static Property SerialID = new Property(2, String.class, "serialID", false, "SERIAL_ID");
        public final static Property LogType = new Property(3, String.class, "logType", false, "LOG_TYPE");
        public final static Property LogSubType = new Property(4, String.class, "logSubType", false, "LOG_SUB_TYPE");
        public final static Property Detail = new Property(5, String.class, "detail", false, "DETAIL");
        public final static Property OptType = new Property(6, Integer.class, "optType", false, "OPT_TYPE");
        public final static Property IsUpload = new Property(7, Integer.class, "isUpload", false, "IS_UPLOAD");
        public final static Property CreatedDate = new Property(8, String.class, "createdDate", false, "CREATED_DATE");
        public final static Property UploadTime = new Property(9, String.class, "uploadTime", false, "UPLOAD_TIME");
        public final static Property TimeLine = new Property(10, String.class, "timeLine", false, "TIME_LINE");
        public final static Property CDate = new Property(11, String.class, "cDate", false, "C_DATE");
        public final static Property LogtypeOthername = new Property(12, String.class, "logtypeOthername", false, "LOG_SUB_OTHER");
    }


    public DiaryDao(DaoConfig config) {
        super(config);
    }
    
    public DiaryDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // With ifNotExists true the statement begins CREATE TABLE IF NOT EXISTS 'DIARY', so
        // calling it again once the table exists does nothing.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // LOG_ID is TEXT NOT NULL PRIMARY KEY, so every row needs a distinct non-null logID; the
        // other twelve columns accept NULL.
        db.execSQL("CREATE TABLE " + constraint + "'DIARY' (" + //
        		"'LOG_ID' TEXT NOT NULL PRIMARY KEY ," + // 0: LogID
        		"'USER_NAME' TEXT," + // 1: UserName
                "'SERIAL_ID' TEXT ," + // 2: SerialID
                "'LOG_TYPE' INTEGER ," + // 3: LogType
                "'LOG_SUB_TYPE' TEXT," + // 4: LogSubType
                "'DETAIL' TEXT," + // 5: Detail
                "'OPT_TYPE' INTEGER, " +  // 6: OptType
                "'IS_UPLOAD' INTEGER, " + // 7: IsUpload
                "'CREATED_DATE' TEXT, " + // 8: CreatedDate
                "'UPLOAD_TIME' TEXT, " + // 9: UploadTime
                "'TIME_LINE' TEXT, " + // 10: TimeLine
                "'C_DATE' TEXT, " + // 11: CDate
        		"'LOG_SUB_OTHER' TEXT);"); // 12: LogtypeOthername
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'DIARY'";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, Diary entity) {
        // Resets every parameter to NULL first; the fields below are bound only when non-null, so
        // without this a null field would keep whatever value the statement held before.
        stmt.clearBindings();
 
        // Parameter indexes are one above the Properties ordinal: logID, ordinal 0, goes to index
        // 1, and the custom type name, ordinal 12, goes to index 13.
        String _logID = entity.getLogID();
        if (_logID != null) {
            stmt.bindString(1, _logID);
        }
 
        String _userName = entity.getUserName();
        if (_userName != null) {
            stmt.bindString(2, _userName);
        }

        String _serialID = entity.getSerialID();
        if (_serialID != null) {
            stmt.bindString(3, _serialID);
        }
 
        // Integer fields are unboxed and bound as long values, so a logType of 3 is stored as the
        // integer 3.
        Integer _logType = entity.getLogType();
        if (_logType != null) {
            stmt.bindLong(4, _logType);
        }

        String _logSubType = entity.getLogSubType();
        if (_logSubType != null) {
            stmt.bindString(5, _logSubType);
        }
 
        String _detail = entity.getDetail();
        if (_detail != null) {
            stmt.bindString(6, _detail);
        }
 
        Integer _optType = entity.getOptType();
        if (_optType != null) {
            stmt.bindLong(7, _optType);
        }
 
        Integer _isUpload = entity.getUpload();
        if (_isUpload != null) {
            stmt.bindLong(8, _isUpload);
        }
 
        String _createDate = entity.getCreatedDate();
        if (_createDate != null) {
            stmt.bindString(9, _createDate);
        }
 
        String _uploadTime = entity.getUploadTime();
        if (_uploadTime != null) {
            stmt.bindString(10, _uploadTime);
        }

        String _timeLine = entity.getTimeLine();
        if (_timeLine != null) {
            stmt.bindString(11, _timeLine);
        }

        String _cDate = entity.getcDate();
        if (_cDate != null) {
            stmt.bindString(12, _cDate);
        }

        String _logOther = entity.getLogType2OtherName();
        if (_logOther != null) {
            stmt.bindString(13, _logOther);
        }
    }

    /** @inheritdoc */
    @Override
    protected String updateKeyAfterInsert(Diary entity, long rowId) {
        // Unsupported or missing PK type
        return null;
    }

	/**
	 * Builds a fresh Diary from the row at the cursor's current position, starting at the given
	 * column offset.
	 */
	@Override
	protected Diary readEntity(Cursor cursor, int offset) {
		return assemble(new Diary(), cursor, offset);
	}

    /**
     * Overwrites every field of an existing entity from the current row, putting null wherever the
     * column is NULL.
     */
    @Override
    protected void readEntity(Cursor cursor, Diary entity, int offset) {
            assemble(entity, cursor, offset);
    }

     /** @inheritdoc */
     @Override
     protected String getKey(Diary entity) {
         // The key is logID, matching the LOG_ID primary key; a null entity yields a null key
         // instead of throwing.
         if(entity != null) {
             return entity.getLogID();
         } else {
             return null;
         }
     }

    /** @inheritdoc */
    @Override
    protected String readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
    }        
    
    /** @inheritdoc */
    @Override
    protected boolean isEntityUpdateable() {
        return true;
    }
    
    /**
     * 组装模型
     * @param diary
     * @param cursor
     * @param offset
     * @return
     */
    private Diary assemble(Diary diary, Cursor cursor, int offset)
	{
    	
    	// Entity column i is read at offset + i, so the query must return the DIARY columns in
    	// createTable order. The isNull check makes a NULL column, including an integer one, reach
    	// the entity as null rather than a default value.
    	String _LogID = cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0); //logID
        String _UserName =  cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1);// userName
        String _SerialID =  cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2);// serialID
        Integer _LogType =  cursor.isNull(offset + 3) ? null : cursor.getInt(offset + 3); // logType
        String _LogSubType =  cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4);// logSubType
        String _Detail =  cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5); // detail
        Integer _OptType =  cursor.isNull(offset + 6) ? null : cursor.getInt(offset + 6); // optType
        Integer _IsUpload =  cursor.isNull(offset + 7) ? null : cursor.getInt(offset + 7);// isUpload
        String _CreateDate =  cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8); // CreatedDate
        String _UploadTime =  cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9);// uploadTime
        String _TimeLine = cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10);// timeLine
        String _CDate = cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11);// cDate
        String _LogType2OtherName = cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12);//自定义日记类型


		// All thirteen setters run even for null values, so nothing from a reused entity survives;
		// the object passed in is the one returned.
		diary.setLogID(_LogID);
		diary.setUserName(_UserName);
		diary.setSerialID(_SerialID);
		diary.setLogType(_LogType);
		diary.setLogSubType(_LogSubType);
		diary.setDetail(_Detail);
		diary.setOptType(_OptType);
		diary.setUpload(_IsUpload);
		diary.setCreatedDate(_CreateDate);
		diary.setUploadTime(_UploadTime);
		diary.setTimeLine(_TimeLine);
		diary.setcDate(_CDate);
		diary.setLogType2OtherName(_LogType2OtherName);

		
		return diary;
	}
    
    /**
     * 读取列表
     * @param cursor
     * @return
     */
	@Override
	public List<Diary> loadAllFromCursor(Cursor cursor)
	{
		// The row count presizes the list and, when an identity scope exists, reserves that much
		// room in it.
		int count = cursor.getCount();
        List<Diary> list = new ArrayList<Diary>(count);
        
        // moveToFirst is false for an empty cursor, so an empty list returns without ever taking
        // the identity-scope lock.
        if (cursor.moveToFirst()) {
            if (identityScope != null) {
                identityScope.lock();
                identityScope.reserveRoom(count);
            }
            // The finally block unlocks the scope even if reading a row throws.
            try {
                do {
                    // Passes lock false because this method already holds the identity-scope lock
                    // for all rows.
                    list.add(loadCurrentDeep(cursor, false));
                } while (cursor.moveToNext());
            } finally {
                if (identityScope != null) {
                    identityScope.unlock();
                }
            }
        }
        return list;
	}
	
	/**
     * 读取单条记录的详细内容
     * @param cursor
     * @return
     */
	public Diary loadSingleFromCursor(Cursor cursor)
	{
		// Only DETAIL is read; every other field of the returned Diary stays null. With no rows
		// detail becomes an empty string; with several rows the last row's detail wins. An
		// exception is only logged, leaving whatever detail was set so far. The cursor is closed
		// in every branch, so the caller must not use it afterward.
		int count = cursor.getCount();
        Diary diary = new Diary();

        if(count == 0)
        {
        	diary.setDetail("");
        	if(cursor != null)
        	{
        		cursor.close();
        		cursor = null;
        	}
        }
        else
        {
        try {	  
	        	while (cursor.moveToNext())
	        	{
	        		diary.setDetail(cursor.getString(cursor.getColumnIndex(Properties.Detail.columnName)));
	        	}
            }
            catch(Exception e)
	    	{
	    		LogUtils.e(e.toString());
	    	}finally
			{
				if(cursor != null)
				{
					cursor.close();
					cursor = null;
				}
			}
        }
        
        return diary;
	}
	
	/**
	 * Returns the integer in a column named COUNT, so the query must alias its count expression
	 * that way. With several rows the last value wins; with no rows, or when reading throws, the
	 * result is 0 or the value read so far. The cursor is always closed.
	 */
	public int getCount(Cursor cursor)
	{
		int count = 0;
        
        try
        {
        	while (cursor.moveToNext())
        	{
        		count = cursor.getInt(cursor.getColumnIndex("COUNT"));
        	}
        }
        catch(Exception e)
    	{
    		LogUtils.e(e.toString());
    	}finally
		{
			if(cursor != null)
			{
				cursor.close();
				cursor = null;
			}
		}
        
        return count;
	}
	
	/**
     * 重新实现获取项目的方法
     * @param cursor
     * @param lock
     * @return
     */
    public Diary loadCurrentDeep(Cursor cursor, boolean lock) {
        // Delegates to AbstractDao.loadCurrent with offset 0, so the entity columns must begin at
        // the cursor's first column; lock is passed through unchanged.
        return loadCurrent(cursor, 0, lock);
    }
}
