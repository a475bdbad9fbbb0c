/*
 * Holds a greenDAO DaoConfig and passes calls through to it. The wrapped object is stored as
 * given, not copied, so an identity scope set here is seen by every DAO built from it.
 */
package com.braletor.lmsp.android.dao.internal;

import de.greenrobot.dao.identityscope.IdentityScopeType;

/**
 * DAO配置，包装greenDAO的DaoConfig(该类为final，不能继承)
 */
public class DaoConfig {
	private final de.greenrobot.dao.internal.DaoConfig config;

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
