/*
 * Performs HTTP GETs for the rest of the program and returns the response body as UTF-8 text.
 * Error statuses and I/O failures both come out as RestClientException. Callers reach the one
 * instance through getCurrent, since the constructor is private.
 */
package com.talrezo.site.test.client;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.apache.commons.io.IOUtils;

/**
 * The REST gateway over the JDK's HTTP client. Everything goes through the shared instance.
 */
public class RestGatewayImpl implements RestGateway
{
    private static Logger logger = Logger.getLogger(RestGatewayImpl.class.getName());

    private static RestGateway current = new RestGatewayImpl();

    public static RestGateway getCurrent()
    {
        return current;
    }

    private RestGatewayImpl()
    {
    }

    @Override
    public String invokeRestService(String url) throws RestClientException
    {
        logger.log(Level.FINE, "Invoking {0}", url);
        HttpURLConnection connection = null;
        try
        {
            connection = (HttpURLConnection) new URL(url).openConnection();
            int status = connection.getResponseCode();
            // Any status of 400 or above is an error. This exception is not an IOException, so it
            // leaves the method without the catch below rewrapping it, and the finally block still
            // disconnects.
            if (status >= HttpURLConnection.HTTP_BAD_REQUEST)
            {
                throw new RestClientException("HTTP status " + status + " from " + url);
            }
            try (InputStream in = connection.getInputStream())
            {
                return IOUtils.toString(in, "UTF-8");
            }
        }
        catch (IOException e)
        {
            // Connection failures and malformed URLs arrive here as IOException and are wrapped
            // with the URL in the message.
            throw new RestClientException("Unable to invoke " + url, e);
        }
        finally
        {
            if (connection != null)
            {
                connection.disconnect();
            }
        }
    }
}
