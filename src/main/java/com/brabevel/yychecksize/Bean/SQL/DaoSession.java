/*
 * Builds one greenDAO session that owns the DAOs for MarkBean and RangeBean on a shared database.
 * For each DAO the constructor clones its configuration from the map, gives the copy an identity
 * scope of the requested type, creates the DAO on that copy and registers it under its entity
 * class. The base session uses that registration to route generic calls to the right DAO.
 */
package com.brabevel.yychecksize.Bean.SQL;

import java.util.Map;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

public class DaoSession extends AbstractDaoSession {

    private final DaoConfig markBeanDaoConfig;
    private final DaoConfig rangeBeanDaoConfig;

    private final MarkBeanDao markBeanDao;
    private final RangeBeanDao rangeBeanDao;

    public DaoSession(Database db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>,
            DaoConfig>daoConfigMap) {
        super(db);

        // Cloning gives this session its own identity scope instead of sharing one with other
        // sessions built from the same map. If the map has no entry, get returns null and clone
        // throws NullPointerException.
        markBeanDaoConfig = daoConfigMap.get(MarkBeanDao.class).clone();
        markBeanDaoConfig.initIdentityScope(type);

        rangeBeanDaoConfig = daoConfigMap.get(RangeBeanDao.class).clone();
        rangeBeanDaoConfig.initIdentityScope(type);

        markBeanDao = new MarkBeanDao(markBeanDaoConfig, this);
        rangeBeanDao = new RangeBeanDao(rangeBeanDaoConfig, this);

        registerDao(MarkBean.class, markBeanDao);
        registerDao(RangeBean.class, rangeBeanDao);
    }
    
    /**
     * After clearing, cached entities are dropped, so the next load builds new objects from the
     * database rows.
     */
    public void clear() {
        markBeanDaoConfig.clearIdentityScope();
        rangeBeanDaoConfig.clearIdentityScope();
    }

    public MarkBeanDao getMarkBeanDao() {
        return markBeanDao;
    }

    public RangeBeanDao getRangeBeanDao() {
        return rangeBeanDao;
    }

}
