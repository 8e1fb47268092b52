/*
 * Runs flows and reads the site spec and test data through the remote persistence path, with the
 * serverUrl system property pointing at the local test server. Before each test the server is
 * started, the example project copied and the records directory listed; storedRecords then reads
 * only the record files that appeared after that listing, and flattens their flowExecutionRecords
 * arrays into one list. After each test the property is cleared so later tests use local files
 * again.
 */
package com.talrezo.site.test.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.talrezo.site.test.ExampleProject;
import com.talrezo.site.test.client.RestClientException;
import com.talrezo.site.test.client.RestGatewayImpl;
import com.talrezo.site.test.model.I_SectionSpec;
import com.talrezo.site.test.model.SelectFieldSpec;
import com.talrezo.site.test.model.TextFieldSpec;
import com.talrezo.site.test.model.persistence.remote.RemotePersistenceService;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.apache.commons.io.FileUtils;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * The flow runner in remote mode, against the stand-in project server.
 */
public class RemoteModeTest
{
    /**
     * Record files that existed before the test; files in this list are left out of storedRecords.
     */
    private List<File> before = new ArrayList<File>();

    @Before
    public void useServer() throws Exception
    {
        ExampleProject.startServer();
        ExampleProject.copy();
        System.setProperty("serverUrl", "http://localhost:8765");
        // The listing is taken last, after the property is set, so records written by earlier
        // tests are never counted.
        before = recordFiles();
    }

    @After
    public void useLocalFiles()
    {
        System.clearProperty("serverUrl");
    }

    private static List<File> recordFiles()
    {
        // listFiles returns null when the directory does not exist yet; that case becomes an empty
        // list so that a first run sees no old records.
        File[] files = new File(ExampleProject.repository(), "stubs/remote/records").listFiles();
        return files == null ? new ArrayList<File>() : Arrays.asList(files);
    }

    /**
     * Returns the records that the stand-in server stored since the test began.
     */
    private List<JSONObject> storedRecords() throws Exception
    {
        List<JSONObject> records = new ArrayList<JSONObject>();
        for (File file : recordFiles())
        {
            // File.equals compares paths, so a file already listed in the snapshot is skipped even
            // if the server rewrote it.
            if (!before.contains(file))
            {
                JSONArray array = new JSONObject(FileUtils.readFileToString(file, "UTF-8")).getJSONArray("flowExecutionRecords");
                for (int i = 0; i < array.length(); i++)
                {
                    records.add(array.getJSONObject(i));
                }
            }
        }
        return records;
    }

    @Test
    public void runOneFlowSendsTheServerARecordPerDataSet() throws Exception
    {
        RegressionEdgeFlowRunner.main(new String[] {"-RUN_ONE_FLOW", "Login"});
        List<JSONObject> records = storedRecords();
        // The Login flow has two data sets, so exactly two records are expected, with
        // testDataIndex counting from 1 (records 1 and 2), each marked success.
        assertEquals(records.toString(), 2, records.size());
        for (int i = 0; i < 2; i++)
        {
            assertEquals("Login", records.get(i).getString("flowId"));
            assertEquals(i + 1, records.get(i).getInt("testDataIndex"));
            assertTrue(records.get(i).toString(), records.get(i).getBoolean("success"));
        }
    }

    @Test
    public void anUnknownFlowIsReportedAndNothingRuns() throws Exception
    {
        RegressionEdgeFlowRunner.main(new String[] {"-RUN_ONE_FLOW", "Unknown"});
        // An unknown flow id must leave the records directory without new files.
        assertEquals(0, storedRecords().size());
    }

    @Test
    public void theSiteSpecKeepsItsFieldTypesAndUnknownDataLoadsAsNothing() throws Exception
    {
        // initializeCurrent is called before getCurrent so the service in use is the remote one.
        RemotePersistenceService.initializeCurrent();
        RemotePersistenceService service = RemotePersistenceService.getCurrent();
        I_SectionSpec login = service.loadSiteSpec("demo-site").getPageSpec("pgHome").getSectionSpec("loginForm");
        assertSame(TextFieldSpec.class, login.getElementSpec("txtUsername").getClass());
        assertSame(SelectFieldSpec.class, login.getElementSpec("selCountry").getClass());
        // Ids the server does not know load as null for each of the four lookups instead of
        // raising an error.
        assertNull(service.loadTestDataById("LOCAL", "Unknown-1"));
        assertNull(service.loadTestDataByName("LOCAL", "Unknown-1"));
        assertNull(service.loadTestDataSuiteById("LOCAL", "Unknown"));
        assertNull(service.loadTestDataSuiteByName("LOCAL", "Unknown"));
    }

    @Test(expected = RestClientException.class)
    public void theGatewayTurnsAnErrorStatusIntoAnException() throws Exception
    {
        // The server answers an error status for an unknown flow id, and the gateway has to throw
        // RestClientException for it.
        RestGatewayImpl.getCurrent().invokeRestService(
            "http://localhost:8765/rest/model/talrezo/regressionedge/rest/RestFacadeActor/getTestFlow?id=Unknown");
    }
}
