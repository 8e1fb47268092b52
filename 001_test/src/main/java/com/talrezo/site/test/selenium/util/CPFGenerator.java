/*
 * Returns nine random digits plus two check digits, each 11 minus a weighted digit sum mod 11, or
 * 0 when that reaches 10.
 */
package com.talrezo.site.test.selenium.util;

public class CPFGenerator {
	private static long random(int n){
		// Rounding a value in [0, n] gives 0 to n, so n = 9 yields single digits.
		return Math.round(Math.random() * n);
	}
	
	public static String generateCPF () {
		int n = 9;
		
		long  n1 = random(n);
		long	n2	= random(n);
		long	n3	= random(n);
		long	n4	= random(n);
		long	n5	= random(n);
		long	n6 = random(n);
		long	n7 = random(n);
		long	n8 = random(n);
		long	n9 = random(n);
		long d1 = n9*2+n8*3+n7*4+n6*5+n5*6+n4*7+n3*8+n2*9+n1*10;

		d1 = 11 - (d1 % 11);

		if (d1>=10) d1 = 0 ;

		long d2 = d1*2+n9*3+n8*4+n7*5+n6*6+n5*7+n4*8+n3*9+n2*10+n1*11;

		d2 = 11 - ( d2 % 11);

		if (d2>=10) d2 = 0 ;
		
		return ""+n1+n2+n3+n4+n5+n6+n7+n8+n9+d1+d2;
	}
	
	public static void main(String[] args) {
		System.out.println(CPFGenerator.generateCPF () );
	}
}
