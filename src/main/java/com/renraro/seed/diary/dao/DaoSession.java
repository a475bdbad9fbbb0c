/*
 * Holds the DAOs for one greenDAO session, built from the config map a DaoMaster registered. At
 * present that is only DiaryDao, reached by getDiaryDao.
 */
package com.renraro.seed.diary.dao;

import android.database.sqlite.SQLiteDatabase;

import com.braletor.lmsp.android.dao.internal.DaoConfig;
import com.renraro.seed.diary.model.Diary;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.AbstractDaoSession;
import de.greenrobot.dao.identityscope.IdentityScopeType;

import java.util.Map;

/**
 * 数据库会话，持有各DAO
 */
public class DaoSession extends AbstractDaoSession {

	private final DiaryDao diaryDao;

	public DaoSession(SQLiteDatabase db, IdentityScopeType type,
			Map<Class<? extends AbstractDao<?, ?>>, de.greenrobot.dao.internal.DaoConfig> daoConfigMap) {
		super(db);
		// The master's config is cloned so each session gets its own identity scope. The map must
		// already contain DiaryDao.class.
		DaoConfig diaryDaoConfig = new DaoConfig(daoConfigMap.get(DiaryDao.class).clone());
		diaryDaoConfig.initIdentityScope(type);
		diaryDao = new DiaryDao(diaryDaoConfig, this);
		registerDao(Diary.class, diaryDao);
	}

	public DiaryDao getDiaryDao() {
		return diaryDao;
	}
}
