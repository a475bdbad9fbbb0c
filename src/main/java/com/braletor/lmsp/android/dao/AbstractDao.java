/*
 * Lets DAO subclasses be built from this package's DaoConfig wrapper by unwrapping it and passing
 * the inner greenDAO config to the greenDAO base class.
 */
package com.braletor.lmsp.android.dao;

import com.braletor.lmsp.android.dao.internal.DaoConfig;

import de.greenrobot.dao.AbstractDaoSession;

/**
 * DAO基类，由greenDAO的AbstractDao实现，配置取自本库的{@link DaoConfig}
 */
public abstract class AbstractDao<T, K> extends de.greenrobot.dao.AbstractDao<T, K> {

	public AbstractDao(DaoConfig config) {
		super(config.getConfig());
	}

	public AbstractDao(DaoConfig config, AbstractDaoSession daoSession) {
		super(config.getConfig(), daoSession);
	}
}
