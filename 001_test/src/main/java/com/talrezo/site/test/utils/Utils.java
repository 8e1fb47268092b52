package com.talrezo.site.test.utils;

import java.io.FileInputStream;
import java.io.IOException;
import java.util.Properties;
import java.util.logging.Level;
import java.util.logging.Logger;

public class Utils
{
    protected static Logger logger = Logger.getLogger(Utils.class.getName());
    
    /**
     * Loads a file as a properties file.
     *
     * @param fileName Name of the property file to be converted into a Property Object.
     * @return <code>Properties</code> object, left empty or partly filled if an error occurred.
     */
    public static Properties loadProperties(String fileName)
    {
        FileInputStream is = null;
        Properties props = new Properties();
        try
        {
            is = new FileInputStream(fileName);
            props.load(is);
        }
        catch (Exception e)
        {
            // Catches every exception, including a null or missing file name and malformed
            // escapes, so callers always get a Properties object, possibly holding only keys read
            // before the failure.
            logger.log(Level.SEVERE, "Unable to load properties from " + fileName, e);
        }
        finally
        {
            try
            {
                // Stays null when opening the file failed, leaving nothing to close.
                if (is != null)
                {
                    is.close();
                }
            }
            catch (IOException e)
            {
                logger.log(Level.SEVERE, "Unable to close property file: " + fileName, e);
            }
        }
        return props;
    }

}
