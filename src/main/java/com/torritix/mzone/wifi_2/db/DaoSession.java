/*
 * Builds and holds one DAO for each entity type. The constructor clones each DaoConfig from the
 * shared map and gives the clone an identity scope of the requested type. It then wraps each clone
 * in its DAO and registers that DAO under its entity class with the base session. clear() empties
 * both identity scopes, and the getters hand out the DAOs.
 */
package com.torritix.mzone.wifi_2.db;

import android.database.sqlite.SQLiteDatabase;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.AbstractDaoSession;
import de.greenrobot.dao.identityscope.IdentityScopeType;
import de.greenrobot.dao.internal.DaoConfig;

import java.util.Map;

/** 
 * @see de.greenrobot.dao.AbstractDaoSession
 */
public class DaoSession extends AbstractDaoSession {

    private final DaoConfig searchHistoryDaoConfig;
    private final DaoConfig searchHotDaoConfig;

    private final SearchHistoryDao searchHistoryDao;
    private final SearchHotDao searchHotDao;

    public DaoSession(SQLiteDatabase db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
            daoConfigMap) {
        super(db);

        // The clone gives this session its own identity scope without changing the config stored
        // in the shared map. The map must hold an entry for SearchHistoryDao.class and one for
        // SearchHotDao.class, otherwise get returns null and clone throws.
        searchHistoryDaoConfig = daoConfigMap.get(SearchHistoryDao.class).clone();
        searchHistoryDaoConfig.initIdentityScope(type);

        searchHotDaoConfig = daoConfigMap.get(SearchHotDao.class).clone();
        searchHotDaoConfig.initIdentityScope(type);

        searchHistoryDao = new SearchHistoryDao(searchHistoryDaoConfig, this);
        searchHotDao = new SearchHotDao(searchHotDaoConfig, this);

        // Registering by entity class lets the base session route its generic entity calls to the
        // matching DAO.
        registerDao(SearchHistory.class, searchHistoryDao);
        registerDao(SearchHot.class, searchHotDao);
    }
    
    /**
     * Drops only the cached entity instances and leaves table rows untouched. Later reads create
     * fresh objects from the database.
     */
    public void clear() {
        searchHistoryDaoConfig.getIdentityScope().clear();
        searchHotDaoConfig.getIdentityScope().clear();
    }

    public SearchHistoryDao getSearchHistoryDao() {
        return searchHistoryDao;
    }

    public SearchHotDao getSearchHotDao() {
        return searchHotDao;
    }

}
