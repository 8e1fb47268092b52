/*
 * Marker type for the context argument that every visitor call receives.
 */
package com.talrezo.site.test.model.visitors;

public interface TestDataModelVisitorContext
{
  // Marker interface.
}
