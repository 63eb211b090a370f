/*
 * Builds one greenDAO session over an Android SQLite database, with a DAO for each of seventeen
 * entity types. The constructor takes each DAO's configuration from a shared map and clones it. It
 * gives the clone an identity scope of the requested type, then builds the DAO over that clone and
 * this session. Last, it registers the DAO with the base session under its entity class. The
 * identity scopes live only on these cloned configs, so clear() empties them, and each getter
 * hands out the DAO built here.
 */
package de.greenrobot.dao.greendb.base;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.AbstractDaoSession;
import de.greenrobot.dao.greendb.dao.AddressBookListDB;
import de.greenrobot.dao.greendb.dao.AddressBookListDBDao;
import de.greenrobot.dao.greendb.dao.AppH5DB;
import de.greenrobot.dao.greendb.dao.AppH5DBDao;
import de.greenrobot.dao.greendb.dao.AreaDB;
import de.greenrobot.dao.greendb.dao.AreaDBDao;
import de.greenrobot.dao.greendb.dao.CommonTagDB;
import de.greenrobot.dao.greendb.dao.CommonTagDBDao;
import de.greenrobot.dao.greendb.dao.ContactsDB;
import de.greenrobot.dao.greendb.dao.ContactsDBDao;
import de.greenrobot.dao.greendb.dao.CountryRegionsDB;
import de.greenrobot.dao.greendb.dao.CountryRegionsDBDao;
import de.greenrobot.dao.greendb.dao.DeptDB;
import de.greenrobot.dao.greendb.dao.DeptDBDao;
import de.greenrobot.dao.greendb.dao.DeptIllnessDB;
import de.greenrobot.dao.greendb.dao.DeptIllnessDBDao;
import de.greenrobot.dao.greendb.dao.IllnessDB;
import de.greenrobot.dao.greendb.dao.IllnessDBDao;
import de.greenrobot.dao.greendb.dao.MessageDB;
import de.greenrobot.dao.greendb.dao.MessageDBDao;
import de.greenrobot.dao.greendb.dao.PatientIllDB;
import de.greenrobot.dao.greendb.dao.PatientIllDBDao;
import de.greenrobot.dao.greendb.dao.ProjectDB;
import de.greenrobot.dao.greendb.dao.ProjectDBDao;
import de.greenrobot.dao.greendb.dao.RelationDB;
import de.greenrobot.dao.greendb.dao.RelationDBDao;
import de.greenrobot.dao.greendb.dao.StatusDB;
import de.greenrobot.dao.greendb.dao.StatusDBDao;
import de.greenrobot.dao.greendb.dao.UserGroupDB;
import de.greenrobot.dao.greendb.dao.UserGroupDBDao;
import de.greenrobot.dao.greendb.dao.UserGroupMemberDB;
import de.greenrobot.dao.greendb.dao.UserGroupMemberDBDao;
import de.greenrobot.dao.greendb.dao.UserInfoDB;
import de.greenrobot.dao.greendb.dao.UserInfoDBDao;
import de.greenrobot.dao.identityscope.IdentityScopeType;
import de.greenrobot.dao.internal.DaoConfig;

import java.util.Map;

import android.database.sqlite.SQLiteDatabase;

/**
 * Session whose state is the database passed to the base class plus seventeen config-and-DAO
 * pairs, all fixed at construction. The base class uses the registrations to route entity-level
 * calls to the matching DAO.
 */
public class DaoSession extends AbstractDaoSession {

    /**
     * Per-session copies of the map's configurations. Each one carries the identity scope in which
     * its DAO caches loaded entities and which clear() empties.
     */
    private final DaoConfig appH5DBDaoConfig;
    private final DaoConfig areaDBDaoConfig;
    private final DaoConfig commonTagDBDaoConfig;
    private final DaoConfig countryRegionsDBDaoConfig;
    private final DaoConfig deptDBDaoConfig;
    private final DaoConfig deptIllnessDBDaoConfig;
    private final DaoConfig illnessDBDaoConfig;
    private final DaoConfig statusDBDaoConfig;
    private final DaoConfig addressBookListDBDaoConfig;
    private final DaoConfig userGroupDBDaoConfig;
    private final DaoConfig userGroupMemberDBDaoConfig;
    private final DaoConfig patientIllDBDaoConfig;
    private final DaoConfig userInfoDBDaoConfig;
    private final DaoConfig messageDBDaoConfig;
    private final DaoConfig relationDBDaoConfig;
    private final DaoConfig contactsDBDaoConfig;
    private final DaoConfig projectDBDaoConfig;

    /**
     * One DAO per entity type, each bound to the config copy of the same name above and to this
     * session. They are final, so they stay the same for the session's lifetime.
     */
    private final AppH5DBDao appH5DBDao;
    private final AreaDBDao areaDBDao;
    private final CommonTagDBDao commonTagDBDao;
    private final CountryRegionsDBDao countryRegionsDBDao;
    private final DeptDBDao deptDBDao;
    private final DeptIllnessDBDao deptIllnessDBDao;
    private final IllnessDBDao illnessDBDao;
    private final StatusDBDao statusDBDao;
    private final AddressBookListDBDao addressBookListDBDao;
    private final UserGroupDBDao userGroupDBDao;
    private final UserGroupMemberDBDao userGroupMemberDBDao;
    private final PatientIllDBDao patientIllDBDao;
    private final UserInfoDBDao userInfoDBDao;
    private final MessageDBDao messageDBDao;
    private final RelationDBDao relationDBDao;
    private final ContactsDBDao contactsDBDao;
    private final ProjectDBDao projectDBDao;


    /**
     * The map must hold a config for every DAO class looked up below. A missing key makes get
     * return null, and the following clone call then throws NullPointerException. One map can feed
     * many sessions, because only clones are changed here. The type argument picks the same kind
     * of identity scope for every config alike.
     */
    public DaoSession(SQLiteDatabase db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
            daoConfigMap) {
        // The base session keeps the database handle. Java requires this call to run before any of
        // the field assignments below.
        super(db);

        // Cloning comes before initIdentityScope, so the new scope belongs to this session's copy
        // and the shared map entry is left as it was. The same clone-then-scope pair repeats for
        // each of the remaining sixteen configs.
        appH5DBDaoConfig = daoConfigMap.get(AppH5DBDao.class).clone();
        appH5DBDaoConfig.initIdentityScope(type);

        areaDBDaoConfig = daoConfigMap.get(AreaDBDao.class).clone();
        areaDBDaoConfig.initIdentityScope(type);

        commonTagDBDaoConfig = daoConfigMap.get(CommonTagDBDao.class).clone();
        commonTagDBDaoConfig.initIdentityScope(type);

        countryRegionsDBDaoConfig = daoConfigMap.get(CountryRegionsDBDao.class).clone();
        countryRegionsDBDaoConfig.initIdentityScope(type);

        deptDBDaoConfig = daoConfigMap.get(DeptDBDao.class).clone();
        deptDBDaoConfig.initIdentityScope(type);

        deptIllnessDBDaoConfig = daoConfigMap.get(DeptIllnessDBDao.class).clone();
        deptIllnessDBDaoConfig.initIdentityScope(type);

        illnessDBDaoConfig = daoConfigMap.get(IllnessDBDao.class).clone();
        illnessDBDaoConfig.initIdentityScope(type);

        statusDBDaoConfig = daoConfigMap.get(StatusDBDao.class).clone();
        statusDBDaoConfig.initIdentityScope(type);

        addressBookListDBDaoConfig = daoConfigMap.get(AddressBookListDBDao.class).clone();
        addressBookListDBDaoConfig.initIdentityScope(type);

        userGroupDBDaoConfig = daoConfigMap.get(UserGroupDBDao.class).clone();
        userGroupDBDaoConfig.initIdentityScope(type);

        userGroupMemberDBDaoConfig = daoConfigMap.get(UserGroupMemberDBDao.class).clone();
        userGroupMemberDBDaoConfig.initIdentityScope(type);

        patientIllDBDaoConfig = daoConfigMap.get(PatientIllDBDao.class).clone();
        patientIllDBDaoConfig.initIdentityScope(type);

        userInfoDBDaoConfig = daoConfigMap.get(UserInfoDBDao.class).clone();
        userInfoDBDaoConfig.initIdentityScope(type);

        messageDBDaoConfig = daoConfigMap.get(MessageDBDao.class).clone();
        messageDBDaoConfig.initIdentityScope(type);

        relationDBDaoConfig = daoConfigMap.get(RelationDBDao.class).clone();
        relationDBDaoConfig.initIdentityScope(type);

        contactsDBDaoConfig = daoConfigMap.get(ContactsDBDao.class).clone();
        contactsDBDaoConfig.initIdentityScope(type);

        projectDBDaoConfig = daoConfigMap.get(ProjectDBDao.class).clone();
        projectDBDaoConfig.initIdentityScope(type);

        // DAOs are built only after every config has been cloned and given its scope, because each
        // DAO constructor takes its finished config. Passing this links each DAO back to the
        // session that owns it.
        appH5DBDao = new AppH5DBDao(appH5DBDaoConfig, this);
        areaDBDao = new AreaDBDao(areaDBDaoConfig, this);
        commonTagDBDao = new CommonTagDBDao(commonTagDBDaoConfig, this);
        countryRegionsDBDao = new CountryRegionsDBDao(countryRegionsDBDaoConfig, this);
        deptDBDao = new DeptDBDao(deptDBDaoConfig, this);
        deptIllnessDBDao = new DeptIllnessDBDao(deptIllnessDBDaoConfig, this);
        illnessDBDao = new IllnessDBDao(illnessDBDaoConfig, this);
        statusDBDao = new StatusDBDao(statusDBDaoConfig, this);
        addressBookListDBDao = new AddressBookListDBDao(addressBookListDBDaoConfig, this);
        userGroupDBDao = new UserGroupDBDao(userGroupDBDaoConfig, this);
        userGroupMemberDBDao = new UserGroupMemberDBDao(userGroupMemberDBDaoConfig, this);
        patientIllDBDao = new PatientIllDBDao(patientIllDBDaoConfig, this);
        userInfoDBDao = new UserInfoDBDao(userInfoDBDaoConfig, this);
        messageDBDao = new MessageDBDao(messageDBDaoConfig, this);
        relationDBDao = new RelationDBDao(relationDBDaoConfig, this);
        contactsDBDao = new ContactsDBDao(contactsDBDaoConfig, this);
        projectDBDao = new ProjectDBDao(projectDBDaoConfig, this);

        // Registration maps each entity class to its DAO in the base session. Session-wide calls
        // given an entity, such as insert or delete, then find the DAO by the entity's class. An
        // entity class left out here would have no DAO to be found there.
        registerDao(AppH5DB.class, appH5DBDao);
        registerDao(AreaDB.class, areaDBDao);
        registerDao(CommonTagDB.class, commonTagDBDao);
        registerDao(CountryRegionsDB.class, countryRegionsDBDao);
        registerDao(DeptDB.class, deptDBDao);
        registerDao(DeptIllnessDB.class, deptIllnessDBDao);
        registerDao(IllnessDB.class, illnessDBDao);
        registerDao(StatusDB.class, statusDBDao);
        registerDao(AddressBookListDB.class, addressBookListDBDao);
        registerDao(UserGroupDB.class, userGroupDBDao);
        registerDao(UserGroupMemberDB.class, userGroupMemberDBDao);
        registerDao(PatientIllDB.class, patientIllDBDao);
        registerDao(UserInfoDB.class, userInfoDBDao);
        registerDao(MessageDB.class, messageDBDao);
        registerDao(RelationDB.class, relationDBDao);
        registerDao(ContactsDB.class, contactsDBDao);
        registerDao(ProjectDB.class, projectDBDao);
    }

    /**
     * Empties the cached entities in every DAO's identity scope. Later loads then build objects
     * from the database again instead of returning instances held in memory. Database rows are not
     * touched, and the DAOs and configs stay in place for further use.
     */
    public void clear() {
        appH5DBDaoConfig.getIdentityScope().clear();
        areaDBDaoConfig.getIdentityScope().clear();
        commonTagDBDaoConfig.getIdentityScope().clear();
        countryRegionsDBDaoConfig.getIdentityScope().clear();
        deptDBDaoConfig.getIdentityScope().clear();
        deptIllnessDBDaoConfig.getIdentityScope().clear();
        illnessDBDaoConfig.getIdentityScope().clear();
        statusDBDaoConfig.getIdentityScope().clear();
        addressBookListDBDaoConfig.getIdentityScope().clear();
        userGroupDBDaoConfig.getIdentityScope().clear();
        userGroupMemberDBDaoConfig.getIdentityScope().clear();
        patientIllDBDaoConfig.getIdentityScope().clear();
        userInfoDBDaoConfig.getIdentityScope().clear();
        messageDBDaoConfig.getIdentityScope().clear();
        relationDBDaoConfig.getIdentityScope().clear();
        contactsDBDaoConfig.getIdentityScope().clear();
        projectDBDaoConfig.getIdentityScope().clear();
    }

    /**
     * Each getter returns the single DAO built for its entity in the constructor. Every caller of
     * one getter therefore shares the same instance and the same identity scope until clear() is
     * called.
     */
    public AppH5DBDao getAppH5DBDao() {
        return appH5DBDao;
    }

    public AreaDBDao getAreaDBDao() {
        return areaDBDao;
    }

    public CommonTagDBDao getCommonTagDBDao() {
        return commonTagDBDao;
    }

    public CountryRegionsDBDao getCountryRegionsDBDao() {
        return countryRegionsDBDao;
    }

    public DeptDBDao getDeptDBDao() {
        return deptDBDao;
    }

    public DeptIllnessDBDao getDeptIllnessDBDao() {
        return deptIllnessDBDao;
    }

    public IllnessDBDao getIllnessDBDao() {
        return illnessDBDao;
    }

    public StatusDBDao getStatusDBDao() {
        return statusDBDao;
    }

    public AddressBookListDBDao getAddressBookListDBDao() {
        return addressBookListDBDao;
    }

    public UserGroupDBDao getUserGroupDBDao() {
        return userGroupDBDao;
    }

    public UserGroupMemberDBDao getUserGroupMemberDBDao() {
        return userGroupMemberDBDao;
    }

    public PatientIllDBDao getPatientIllDBDao() {
        return patientIllDBDao;
    }

    public UserInfoDBDao getUserInfoDBDao() {
        return userInfoDBDao;
    }

    public MessageDBDao getMessageDBDao() {
        return messageDBDao;
    }

    public RelationDBDao getRelationDBDao() {
        return relationDBDao;
    }

    public ContactsDBDao getContactsDBDao() {
        return contactsDBDao;
    }

    public ProjectDBDao getProjectDBDao() {
        return projectDBDao;
    }


}
