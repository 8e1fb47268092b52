/*
 * Checks ResultsAggregator on a temporary directory with two result files: aggregateResults reads
 * them and printToFile writes a merge file. For each flow and data set only one row survives, the
 * one with the later end time, and the input files are moved or removed. A second aggregator on
 * the same directory then finds nothing to merge.
 */
package com.talrezo.site.test.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.io.FileUtils;
import org.junit.Test;

/**
 * Merging a day's result files, as the aggregator's main does for a results directory.
 */
public class ResultsAggregatorTest
{
    /**
     * Column heading line shared by every input file; the merge file has one too.
     */
    private static final String HEADING = "flowID, test data sequence#, comment, start time, end time, browserType, siteUrl, result, failure point, failure reason\n";

    @Test
    public void mergeKeepsTheLatestRunOfEachFlowAndDataSetAndArchivesTheInputs() throws Exception
    {
        File directory = Files.createTempDirectory("results").toFile();
        FileUtils.writeStringToFile(new File(directory, "101500.csv"), HEADING
            + "Login,1,first,20261217-101400,20261217-101500,CHROME 156,http://localhost:8765/index.html,failure,T7,AssertionError\n"
            + "Login,2,first,20261217-101400,20261217-101500,CHROME 156,http://localhost:8765/list.html,success\n", "UTF-8");
        // In this file the Login,2 row ends earlier than the same row in the first file, although
        // the file name is later.
        FileUtils.writeStringToFile(new File(directory, "113000.csv"), HEADING
            + "Login,1,second,20261217-112900,20261217-113000,CHROME 156,http://localhost:8765/list.html,success\n"
            + "Login,2,second,20261217-112900,20261217-101000,CHROME 156,http://localhost:8765/list.html,failure,T4,Error\n", "UTF-8");

        ResultsAggregator aggregator = new ResultsAggregator();
        assertTrue(aggregator.aggregateResults(directory.getPath()));
        aggregator.printToFile();

        List<String> merged = new ArrayList<String>();
        for (File file : directory.listFiles())
        {
            if (file.getName().startsWith("merge"))
            {
                merged.addAll(FileUtils.readLines(file, "UTF-8"));
            }
        }
        // One heading line plus one row per flow and data set: three lines.
        assertEquals(merged.toString(), 3, merged.size());
        // Data set 1 comes from the second file, whose end time is later; data set 2 keeps the
        // first file's row, whose end time is later there.
        assertTrue(merged.get(1), merged.get(1).startsWith("Login,1,second,") && merged.get(1).endsWith(",success"));
        assertTrue(merged.get(2), merged.get(2).startsWith("Login,2,first,") && merged.get(2).endsWith(",success"));
        // The first input is moved to Archives, and the second is no longer in the directory.
        assertTrue(new File(directory, "Archives/101500.csv").exists());
        assertFalse(new File(directory, "113000.csv").exists());
        // With the inputs gone, a new aggregator on the same directory returns false.
        assertFalse(new ResultsAggregator().aggregateResults(directory.getPath()));
    }
}
