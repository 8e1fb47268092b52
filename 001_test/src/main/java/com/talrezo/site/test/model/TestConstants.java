package com.talrezo.site.test.model;

/**
 * Marker for the classes that test pages and sections; the constants they use are in
 * TestDataConstants.
 */
public interface TestConstants
{
}
