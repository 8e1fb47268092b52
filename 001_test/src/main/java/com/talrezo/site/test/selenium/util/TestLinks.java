package com.talrezo.site.test.selenium.util;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URL;
import java.util.ArrayDeque;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Queue;
import java.util.Set;

import org.apache.commons.io.IOUtils;

public class TestLinks {
	private static Set<String> allLinks = new HashSet<String>();
	private static String homeURL = System.getProperty("homeURL", "http://10.254.1.102");

	/**
	 * Links found and not yet visited, crawled in turn by main.
	 */
	private static Queue<String> linksToVisit = new ArrayDeque<String>();

	/**
	 * Crawls from the given link, queueing the new links it finds. Only links containing homeURL
	 * are fetched; other links are printed but not followed.
	 */
	private static void isLive(String link) {
		System.out.println("Link:" + link);
		URL url; 
		
			  if (link.contains(homeURL)) {
				  try {
					
					url = new URL(link);

					String line;
					Iterator<String> iterator = getLinks(url).iterator();  
					while (iterator.hasNext()){
						line = iterator.next();
						// Links starting with '/' or "default" are made absolute against homeURL
						// before the checks below.
						if (line.startsWith("/"))
							line = homeURL + line;
						else
							if (line.length() >= 7 && (line.substring(0, 7)).compareTo("default") == 0)
								line = homeURL + "/" + line;
						line = line.replaceAll("&#39;", "'") ;
						line = line.replaceAll("&#039;", "'") ;
						// skip anchors and links that should not be followed
						if (line != null && !line.startsWith("#")
								&& !line.contains("q_facetTrail") && !line.contains("jsessionid") && !line.contains("cartaoRennerSeguros.action")
								&& ! allLinks.contains(line)){
							// The link is recorded before it is queued, so a page linking back to one
							// already visited is not crawled again.
							allLinks.add(line);
							linksToVisit.add(line);
						}
						
					}
				  } catch (Exception e) {
						  // A failure ends only this page; main goes on with the queued links.
						  System.out.println("Exception while connecting:"+link);
						  System.out.println(e.getMessage());
				  }
				  return;
				  
			  }
	}
	
	private static Set<String> getLinks(URL url){
		BufferedReader urlIn = null;
		Set<String> links = new HashSet<String>();
		try {
			urlIn = new BufferedReader(new InputStreamReader(url.openStream()));
		} catch (IOException e) {
			System.out.println("Exception while reading:"+url);
			System.out.println(e.getMessage());
			return links;
		}
		String s = null;
		try {
			String t;
			while ((t = urlIn.readLine()) != null)
			  s = s + t;
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			IOUtils.closeQuietly(urlIn);
		}
		String baseHREF = s.substring(s.indexOf("<base href=") + 12, s.indexOf("<base href=") + 12 + s.substring(s.indexOf("<base href=") + 12).indexOf("\"")); 
		
		// check for no results
		if (s.contains("nenhum resultado"))
			System.out.println("No result:"+url);
		
		while (s.indexOf("<a href=") != -1){
			// The character right after "<a href=" picks the closing quote: a single quote ends at
			// the next single quote, anything else at the next double quote.
			links.add(s.substring(s.indexOf("<a href=") + 9, s.indexOf("<a href=") + 9 + s.substring(s.indexOf("<a href=") + 9).indexOf( s.substring(s.indexOf("<a href=") + 8, s.indexOf("<a href=") + 9).equals("'")? "'": "\"" )));

			// Cutting the text at this anchor's closing quote makes the next search find the
			// following anchor. The loop ends when none is left.
			s = s.substring(s.indexOf("<a href=") + 9 + s.substring(s.indexOf("<a href=") + 9).indexOf( s.substring(s.indexOf("<a href=") + 8, s.indexOf("<a href=") + 9).equals("'")? "'": "\"" ));
		}
		
		return links;
	}
	
	public static void main(String[] s){
		  isLive(homeURL);
		  while (!linksToVisit.isEmpty())
			  isLive(linksToVisit.poll());

		  System.out.println("Done!");
		 }
 
}
