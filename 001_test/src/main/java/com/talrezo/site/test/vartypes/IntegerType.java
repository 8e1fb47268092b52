/*
 * Supplies random integers through a shared instance, drawing from one static Random that every
 * call uses.
 */
package com.talrezo.site.test.vartypes;

import com.talrezo.site.test.model.VariableType;

import java.util.Random;

/**
 * Variable type used for typical integer values
 *
 */
public class IntegerType implements VariableType
{
    public static final VariableType instance = new IntegerType();
    
    private static int maxRandomValue = 100000;
    private static Random random = new Random();

    public Object generateValue()
    {
        // nextInt excludes its bound, so results run from 0 to 99999.
        return random.nextInt(maxRandomValue);
    }

    public String formatValue(Object obj)
    {
        return obj.toString();
    }
    
    public String getName()
    {
        return "Integer";
    }
}
