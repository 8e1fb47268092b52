/*
 * Checks two small programs: TestLinks, run against the local server with its printed output
 * captured, and CPFGenerator, whose check digits are recomputed here. The output capture swaps
 * System.out and puts the old stream back in a finally block.
 */
package com.talrezo.site.test.selenium.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.talrezo.site.test.ExampleProject;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.Test;

/**
 * The link checker against the stand-in site, and the CPF generator's check digits.
 */
public class SmallProgramsTest
{
    @Test
    public void testLinksCrawlsTheSiteNamedByTheSetting() throws Exception
    {
        ExampleProject.startServer();
        System.setProperty("homeURL", "http://localhost:8765");
        PrintStream out = System.out;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        // Autoflush true so all printed lines reach the buffer before it is read.
        System.setOut(new PrintStream(printed, true));
        try
        {
            TestLinks.main(new String[0]);
        }
        finally
        {
            // Restored even if main throws, so later tests print to the real output again.
            System.setOut(out);
        }
        String links = printed.toString();
        assertTrue(links, links.contains("Link:http://localhost:8765/list.html"));
        assertTrue(links, links.contains("Link:http://localhost:8765/detail.html?name=Blue+mug"));
        assertTrue(links, links.contains("No result:http://localhost:8765/contact.html"));
        assertTrue(links, links.endsWith("Done!" + System.lineSeparator()));
    }

    /**
     * Weights run from length+1 down to 2. Example: "111111111" gives 10+9+...+2 = 54; 54 % 11 =
     * 10; 11 - 10 = 1. A remainder of 0 or 1 would give 11 or 10, which become 0.
     */
    private static int checkDigit(String digits)
    {
        int sum = 0;
        for (int i = 0; i < digits.length(); i++)
        {
            sum += (digits.charAt(i) - '0') * (digits.length() + 1 - i);
        }
        int digit = 11 - sum % 11;
        return digit >= 10 ? 0 : digit;
    }

    @Test
    public void cpfHasElevenDigitsWithValidCheckDigits()
    {
        for (int i = 0; i < 200; i++)
        {
            String cpf = CPFGenerator.generateCPF();
            assertTrue(cpf, cpf.matches("[0-9]{11}"));
            // The tenth digit checks the first nine, the eleventh checks the first ten, including
            // the tenth.
            assertEquals(cpf, checkDigit(cpf.substring(0, 9)), cpf.charAt(9) - '0');
            assertEquals(cpf, checkDigit(cpf.substring(0, 10)), cpf.charAt(10) - '0');
        }
    }
}
