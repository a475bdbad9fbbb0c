package com.braletor.lmsp.android.dao.internal;

import android.database.sqlite.SQLiteDatabase;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.identityscope.IdentityScopeType;

/**
 * DAO配置，包装greenDAO的DaoConfig(该类为final，不能继承)
 */
public class DaoConfig {
	private final de.greenrobot.dao.internal.DaoConfig config;

	/** 从DAO类的Properties读取表的列 */
	public DaoConfig(SQLiteDatabase db, Class<? extends AbstractDao<?, ?>> daoClass) {
		this(new de.greenrobot.dao.internal.DaoConfig(db, daoClass));
	}

	/** 包装已有的greenDAO配置(如AbstractDaoMaster的daoConfigMap中的配置clone()) */
	public DaoConfig(de.greenrobot.dao.internal.DaoConfig config) {
		this.config = config;
	}

	/** 设置实体缓存范围 */
	public void initIdentityScope(IdentityScopeType type) {
		config.initIdentityScope(type);
	}

	/** 被包装的greenDAO配置 */
	public de.greenrobot.dao.internal.DaoConfig getConfig() {
		return config;
	}
}
