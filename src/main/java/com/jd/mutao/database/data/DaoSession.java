/*
 * Builds the per-session DAOs from the master's config map. Each DAO's config is cloned and given
 * its own identity scope of the requested type, so sessions do not share cached entities. The DAOs
 * are then created against this session and registered under their entity class, which lets the
 * base session's generic entity methods find the right DAO. clear empties every scope at once.
 */
package com.jd.mutao.database.data;

import android.database.sqlite.SQLiteDatabase;

import java.util.Map;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.AbstractDaoSession;
import de.greenrobot.dao.identityscope.IdentityScopeType;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * {@inheritDoc}
 * 
 * @see de.greenrobot.dao.AbstractDaoSession
 */
public class DaoSession extends AbstractDaoSession {

    private final DaoConfig userInfoDaoConfig;
    private final DaoConfig friendDaoConfig;
    private final DaoConfig groupDaoConfig;
    private final DaoConfig provinceDaoConfig;
    private final DaoConfig cityDaoConfig;

    private final UserInfoDao userInfoDao;
    private final FriendDao friendDao;
    private final GroupDao groupDao;
    private final ProvinceDao provinceDao;
    private final CityDao cityDao;

    public DaoSession(SQLiteDatabase db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
            daoConfigMap) {
        super(db);

        // Cloned before initIdentityScope so the scope belongs to this session and the master's
        // shared config stays unchanged. get returns a config only for classes that DaoMaster
        // registered.
        userInfoDaoConfig = daoConfigMap.get(UserInfoDao.class).clone();
        userInfoDaoConfig.initIdentityScope(type);

        friendDaoConfig = daoConfigMap.get(FriendDao.class).clone();
        friendDaoConfig.initIdentityScope(type);

        groupDaoConfig = daoConfigMap.get(GroupDao.class).clone();
        groupDaoConfig.initIdentityScope(type);

        provinceDaoConfig = daoConfigMap.get(ProvinceDao.class).clone();
        provinceDaoConfig.initIdentityScope(type);

        cityDaoConfig = daoConfigMap.get(CityDao.class).clone();
        cityDaoConfig.initIdentityScope(type);

        // Built only after every config has its scope, because each DAO is constructed from its
        // finished config.
        userInfoDao = new UserInfoDao(userInfoDaoConfig, this);
        friendDao = new FriendDao(friendDaoConfig, this);
        groupDao = new GroupDao(groupDaoConfig, this);
        provinceDao = new ProvinceDao(provinceDaoConfig, this);
        cityDao = new CityDao(cityDaoConfig, this);

        // Maps the entity class to its DAO. A generic call such as insert(entity) looks up the DAO
        // by the entity's class.
        registerDao(UserInfo.class, userInfoDao);
        registerDao(Friend.class, friendDao);
        registerDao(Group.class, groupDao);
        registerDao(Province.class, provinceDao);
        registerDao(City.class, cityDao);
    }
    
    /**
     * Empties the cached entities of all five scopes. Later loads read fresh objects from the
     * database instead of returning earlier instances.
     */
    public void clear() {
        userInfoDaoConfig.getIdentityScope().clear();
        friendDaoConfig.getIdentityScope().clear();
        groupDaoConfig.getIdentityScope().clear();
        provinceDaoConfig.getIdentityScope().clear();
        cityDaoConfig.getIdentityScope().clear();
    }

    public UserInfoDao getUserInfoDao() {
        return userInfoDao;
    }

    public FriendDao getFriendDao() {
        return friendDao;
    }

    public GroupDao getGroupDao() {
        return groupDao;
    }

    public ProvinceDao getProvinceDao() {
        return provinceDao;
    }

    public CityDao getCityDao() {
        return cityDao;
    }
}
