/*
 * Points at test data, a suite or a control step by type and id, and loads the target on demand.
 * The control constructor leaves the persistence service null. The other constructor stores the
 * service that getTestDataSuite and getTestData hand the environment and id to on every call.
 * Those loaders therefore need that constructor, or setPersistenceService, to have been called
 * first; otherwise getPersistenceService returns null and the call throws NullPointerException.
 */
package com.talrezo.site.test.model;

import com.talrezo.site.test.model.TestDataConstants.TestDataType;
import com.talrezo.site.test.model.persistence.PersistenceService;

public class TestDataOrSuiteRef {

    private String id;

    private PersistenceService persistenceService;

    private TestControl testControl;

    private TestDataType testDataType;

    public TestDataOrSuiteRef(TestControl testControl) {
        this.testDataType = TestDataType.CONTROL;
        this.testControl = testControl;
        // The id is read once here, so a later setTestControl leaves it unchanged unless setId is
        // also called.
        this.id = testControl.getActionParameter();
    }

    public TestDataOrSuiteRef(TestDataType testDataType, String id,
        PersistenceService persistenceService) {
        this.testDataType = testDataType;
        this.id = id;
        this.persistenceService = persistenceService;
    }

    public String getId() {
        return id;
    }

    public PersistenceService getPersistenceService() {
        return persistenceService;
    }

    public TestControl getTestControl() {
        return testControl;
    }

    public TestDataType getTestDataType() {
        return testDataType;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setPersistenceService(PersistenceService persistenceService) {
        this.persistenceService = persistenceService;
    }

    public void setTestControl(TestControl testControl) {
        this.testControl = testControl;
    }

    public void setTestDataType(TestDataType testDataType) {
        this.testDataType = testDataType;
    }

    /**
     * Returns the TestDataSuite in the given environment.
     */
    public TestDataSuite getTestDataSuite(String environment) {
        // Nothing is cached in this class, so each call goes back to the persistence service.
        return getPersistenceService().loadTestDataSuiteById(environment, id);
    }
    
    /**
     * Returns the TestData in the given environment.
     */
    public TestData getTestData(String environment) {
        return getPersistenceService().loadTestDataById(environment, id);
    }
}
