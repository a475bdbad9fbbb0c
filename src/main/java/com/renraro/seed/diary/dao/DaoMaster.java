/*
 * Entry point to the diary database built on greenDAO. The static methods create or drop every
 * table, and the OpenHelper classes run them when SQLite creates or upgrades the file. An instance
 * registers DiaryDao and hands out sessions that share its config map. SCHEMA_VERSION is passed to
 * SQLiteOpenHelper, so raising it triggers onUpgrade.
 */
package com.renraro.seed.diary.dao;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteDatabase.CursorFactory;
import android.database.sqlite.SQLiteOpenHelper;

import de.greenrobot.dao.AbstractDaoMaster;
import de.greenrobot.dao.identityscope.IdentityScopeType;

/**
 * 数据库主控类：建表、删表并创建会话
 */
public class DaoMaster extends AbstractDaoMaster {
	public static final int SCHEMA_VERSION = 1;

	/** 创建全部表 */
	public static void createAllTables(SQLiteDatabase db, boolean ifNotExists) {
		DiaryDao.createTable(db, ifNotExists);
	}

	/** 删除全部表 */
	public static void dropAllTables(SQLiteDatabase db, boolean ifExists) {
		DiaryDao.dropTable(db, ifExists);
	}

	public static abstract class OpenHelper extends SQLiteOpenHelper {

		public OpenHelper(Context context, String name, CursorFactory factory) {
			super(context, name, factory, SCHEMA_VERSION);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			// onCreate runs only when the database file is new, so tables are created without the
			// if-not-exists guard.
			createAllTables(db, false);
		}
	}

	/** 升级时删除全部表后重建 */
	public static class DevOpenHelper extends OpenHelper {

		public DevOpenHelper(Context context, String name, CursorFactory factory) {
			super(context, name, factory);
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			// Every upgrade discards all stored diaries. Dropping with ifExists true tolerates a
			// missing table before the rebuild.
			dropAllTables(db, true);
			onCreate(db);
		}
	}

	public DaoMaster(SQLiteDatabase db) {
		super(db, SCHEMA_VERSION);
		// Registering fills daoConfigMap, which every session reads by DAO class, so it must
		// happen before newSession.
		registerDaoClass(DiaryDao.class);
	}

	@Override
	public DaoSession newSession() {
		// The default Session scope means a row loaded twice in one session gives back the same
		// object.
		return new DaoSession(db, IdentityScopeType.Session, daoConfigMap);
	}

	@Override
	public DaoSession newSession(IdentityScopeType type) {
		return new DaoSession(db, type, daoConfigMap);
	}
}
