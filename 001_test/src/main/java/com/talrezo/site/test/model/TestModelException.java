package com.talrezo.site.test.model;

/**
 * Custom exception for test model related exception
 */
public class TestModelException extends Exception
{

    // ------------------------------------ Serialization support ---------------------------------
    /** java.io.Serializable version UID. */
    private static final long serialVersionUID = 1L;

    /**
     * Default constructor.
     */
    public TestModelException()
    {
        // This is a checked exception, so callers of methods such as addTestData must catch or
        // declare it. This form leaves getMessage null.
        super();
    }

    /**
     * Constructor indicating also the cause.
     * 
     * @param message an error message.
     * @param cause the cause of the exception.
     */
    public TestModelException(String message, Throwable cause)
    {
        super(message, cause);
    }

    /**
     * Constructor.
     * 
     * @param message an error message.
     */
    public TestModelException(String message)
    {
        super(message);
    }

    /**
     * Constructor.
     * 
     * @param cause the cause of the exception.
     */
    public TestModelException(Throwable cause)
    {
        // Throwable sets the message to cause.toString() when the cause is not null.
        super(cause);
    }

}
