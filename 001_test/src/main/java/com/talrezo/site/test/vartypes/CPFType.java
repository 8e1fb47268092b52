/*
 * Supplies CPF values through the shared instance, since the constructor is private: generateValue
 * takes a string from CPFGenerator, and formatValue puts dots into it.
 */
package com.talrezo.site.test.vartypes;

import com.talrezo.site.test.model.VariableType;
import com.talrezo.site.test.selenium.util.CPFGenerator;

/**
 * Variable type used for random generation of CPF numbers.
 *
 */
public class CPFType implements VariableType
{
    public static final VariableType instance = new CPFType();

    private CPFType()
    {
        // singleton
    }

    public Object generateValue()
    {
        return CPFGenerator.generateCPF();
    }

    public String formatValue(Object obj)
    {
        String cpfString = (String)obj;
        StringBuffer sb = new StringBuffer();
        // Groups the first nine characters in threes, so "123456789xx" becomes "123.456.789";
        // later characters are dropped, and input shorter than nine throws.
        sb.append(cpfString.substring(0,3)).append('.');
        sb.append(cpfString.substring(3,6)).append('.');
        sb.append(cpfString.substring(6,9));
        return sb.toString();
    }
    
    public String getName()
    {
        return "CPF";
    }
}
