package com.talrezo.site.test.client;

/**
 * A REST call that failed: an I/O error or an error status.
 */
public class RestClientException extends Exception
{
    private static final long serialVersionUID = 1L;

    public RestClientException(String message)
    {
        super(message);
    }

    public RestClientException(String message, Throwable cause)
    {
        super(message, cause);
    }

    public RestClientException(Throwable cause)
    {
        super(cause);
    }
}
