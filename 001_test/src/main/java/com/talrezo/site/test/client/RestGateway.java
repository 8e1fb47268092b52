package com.talrezo.site.test.client;

/**
 * Calls the project server's REST services.
 */
public interface RestGateway
{
    /**
     * Performs a GET of the url and returns the response body.
     */
    String invokeRestService(String url) throws RestClientException;
}
