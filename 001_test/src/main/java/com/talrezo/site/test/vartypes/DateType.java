/*
 * Supplies date values through a shared instance; each generated value is the current time as a
 * Date, formatted with its default toString.
 */
package com.talrezo.site.test.vartypes;

import com.talrezo.site.test.model.VariableType;

import java.util.Date;

/**
 * Variable type used for date values
 *
 */
public class DateType implements VariableType
{
    public static final VariableType instance = new DateType();

    public Object generateValue()
    {
        return new Date();
    }

    public String formatValue(Object obj)
    {
        return obj.toString();
    }
    
    public String getName()
    {
        return "Date";
    }
}
