package com.talrezo.site.test.model;

/**
 * A named type that can both create a value and write one out as text.
 */
public interface VariableType
{
    Object generateValue();

    /**
     * Formats the <code>value</code> to <code>String</code> that can be converted back to
     * the value.
     */
    String formatValue(Object value);

    String getName();
}
