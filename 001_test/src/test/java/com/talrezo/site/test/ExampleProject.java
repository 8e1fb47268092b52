package com.talrezo.site.test;

import com.talrezo.site.test.model.persistence.local.LocalPersistenceService;

import java.io.File;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.apache.commons.io.FileUtils;

/**
 * Test helper: a fresh copy of the example project as the current project, and the stand-in
 * server of stubs/ on the port the example's properties name.
 */
public class ExampleProject
{
    public static final String SITE_URL = "http://localhost:8765/";

    private static Process server;

    /**
     * Copies example/ to a new folder beside a link to stubs/, and makes its project "demo" the
     * current one.
     */
    public static File copy() throws IOException
    {
        File base = Files.createTempDirectory("example").toFile();
        Files.createSymbolicLink(new File(base, "stubs").toPath(), new File(repository(), "stubs").toPath());
        File root = new File(base, "example");
        FileUtils.copyDirectory(new File(repository(), "example"), root);
        System.setProperty("rootDir", root.getAbsolutePath());
        System.setProperty("projectName", "demo");
        LocalPersistenceService.initializeCurrent();
        return root;
    }

    public static File repository()
    {
        return new File(System.getProperty("user.dir")).getAbsoluteFile().getParentFile();
    }

    /**
     * Starts the stand-in server unless it already answers.
     */
    public static synchronized void startServer() throws Exception
    {
        if (server != null || answers())
        {
            return;
        }
        File stubs = new File(repository(), "stubs");
        server = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "StubServer.java", "8765", "site", "remote")
            .directory(stubs).inheritIO().start();
        Runtime.getRuntime().addShutdownHook(new Thread(server::destroy));
        for (int i = 0; i < 100 && !answers(); i++)
        {
            Thread.sleep(200);
        }
    }

    private static boolean answers()
    {
        try
        {
            HttpURLConnection connection = (HttpURLConnection) new URL(SITE_URL).openConnection();
            return connection.getResponseCode() == 200;
        }
        catch (IOException e)
        {
            return false;
        }
    }

    /**
     * Returns the rows (header lines left out) of every results file of the project.
     */
    public static List<String> resultRows(File root) throws IOException
    {
        List<String> rows = new ArrayList<String>();
        File results = new File(root, "demo/resources/results");
        Collection<File> files = results.exists()
            ? FileUtils.listFiles(results, new String[] {"csv"}, true) : new ArrayList<File>();
        for (File file : files)
        {
            for (String line : FileUtils.readLines(file, "UTF-8"))
            {
                if (!line.startsWith("flowID"))
                {
                    rows.add(line);
                }
            }
        }
        return rows;
    }
}
