/*
 * Fills the test project's SiteSpec with page, section and element specs read from HTML. The
 * constructor reuses the project's SiteSpec or creates and attaches one, then reads the site URL
 * and charset from project properties. generateSiteSpec walks the configured page entries, and for
 * each one finds or creates a PageSpec and SectionSpec. It loads the page over HTTP or from a
 * resource file, narrows it to the section's div when one is defined, and adds a spec per
 * qualifying element. The prefix field is shared state: derivePrefixForElement sets it and
 * generateElementSpec reads it right after.
 */
package com.talrezo.site.test.utils;

import com.talrezo.site.test.model.ElementSpec;
import com.talrezo.site.test.model.I_SectionSpec;
import com.talrezo.site.test.model.PageSpec;
import com.talrezo.site.test.model.SectionSpec;
import com.talrezo.site.test.model.SelectFieldSpec;
import com.talrezo.site.test.model.SiteSpec;
import com.talrezo.site.test.model.TestDataConstants;
import com.talrezo.site.test.model.TextFieldSpec;
import com.talrezo.site.test.model.fileexport.SiteSpecWriterImpl;
import com.talrezo.site.test.model.persistence.local.LocalPersistenceService;
import com.talrezo.site.test.project.TestProject;

import java.io.File;
import java.io.IOException;
import java.util.Properties;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.jsoup.Connection;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

public class SiteSpecGenerator implements TestDataConstants {
	
	static ElementSpec elementSpec = new ElementSpec();
	
	private String charsetName;
	
	private String environment;

	private  Logger logger = Logger.getLogger( SiteSpecGenerator.class.getName());

	/**
	 * Starts as "txt", the prefix generateElementSpec treats as not worth a spec.
	 */
	private String prefix = "txt";

	private SiteSpec siteSpec;

	private TestProject testProject;

	
	
	public SiteSpecGenerator(TestProject testProject){
		this.testProject = testProject;
		initialize();
	}

	/**
	 * A non-empty type attribute decides the prefix through tagPrefixMap, lowercased. Otherwise a
	 * div gets "btn" when its id, class or name contains "button" and is left unchanged if not,
	 * and any other tag is looked up by tag name. A missing map key yields null.
	 */
	public void derivePrefixForElement(Element element) {
		
		if(element.attr("type") != null && !element.attr("type").equals("") ) {
			prefix = tagPrefixMap.get(element.attr("type").toLowerCase());
		} else {
			
			if(element.tagName().equalsIgnoreCase("div")){
				
				if(element.attr("id").contains("button") || element.attr("class").contains("button") || element.attr("name").contains("button") ){
					prefix = "btn"; 
				}
			} else {
				prefix = tagPrefixMap.get(element.tagName().toLowerCase());
			}
		}
	}
	
	/**
	 * For each tag selector, every non-hidden match whose prefix is not null, empty or "txt" is
	 * identified by id, else class, else name, else link text for anchors. Elements with none of
	 * these add no spec.
	 */
	private void generateElementSpec(I_SectionSpec sectionSpec, Element bodyElement) {
		if(logger.isLoggable(Level.FINE)) logger.fine(bodyElement.toString());

		for (String tag : tags ) {
			Elements elements = bodyElement.select(tag);

			for (Element element : elements) {
				
				// no need to process hidden elements
				if(element.attr("type").equalsIgnoreCase("hidden") ){
					continue;
				}
				
				// Reset before each element so a div without a button marker keeps "txt" and is
				// skipped, instead of inheriting the previous element's prefix.
				prefix = "txt";
				derivePrefixForElement(element);
				if (prefix == null || prefix.equalsIgnoreCase("txt") || (prefix != null && prefix.isEmpty()) ){
					continue;
				}

				String elementName = "";
				String identifiedByValue = "";

				String identifiedBy = "";
				String detectionMethod = "";
				if (element.attr("id") != null && !element.attr("id").equals("") ){
					identifiedByValue = element.attr("id").toString();
					identifiedBy = "id";
				} else if (element.attr("class") != null && !element.attr("class").equals("") ){
					identifiedByValue = element.attr("class").toString();
					identifiedBy = "css";
					logger.warning("Identified by css "+identifiedByValue+". Using id is preferable for the element to identify. ");
				} else if(element.attr("name") != null && !element.attr("name").equals("") ) {
					identifiedByValue = element.attr("name").toString();
					identifiedBy = "name";
					logger.warning("Element Identified by name "+identifiedByValue+". Using id is preferable for the element to identify. ");
				}else if (element.tagName().equals("a")) {
					identifiedByValue = element.text();
					identifiedBy = "linkText";
					logger.warning("Element Identified by linkText "+identifiedByValue+". Using id is preferable for the element to identify. ");
				}

				// The name comes from the raw identifier before the css conversion below; for
				// example, id "submit order" with prefix "btn" gives "btnSubmit__order".
				elementName = identifiedByValue;

				if (!elementName.isEmpty()) {
					elementName = elementName.substring(0, 1).toUpperCase() + elementName.substring(1);
					elementName = elementName.replace(" ", "__");
				}

				if(identifiedBy.equalsIgnoreCase("css")){
					// e.g. class "btn primary" on tag "div" becomes the selector
					// "div.btn.primary".
					identifiedByValue = tag+"."+identifiedByValue;
					identifiedByValue = identifiedByValue.replace(" ", ".");
				}
				if (!identifiedByValue.isEmpty()) {
					// select tags become SelectFieldSpec, inputs of type text become
					// TextFieldSpec, and everything else becomes a plain ElementSpec;
					// detectionMethod is always empty here.
					if(element.tagName().equalsIgnoreCase("select")){
						sectionSpec.addSpec(
								new SelectFieldSpec(
										prefix + elementName,
										identifiedBy,
										identifiedByValue,
										detectionMethod));
					}
					else if (element.tagName().equalsIgnoreCase("input") && element.attr("type").equalsIgnoreCase("text")){
						sectionSpec.addSpec(
								new TextFieldSpec(
										prefix + elementName,
										identifiedBy,
										identifiedByValue,
										detectionMethod));
					}
					else{
					sectionSpec.addSpec(
							new ElementSpec(
									prefix + elementName,
									identifiedBy,
									identifiedByValue,
									detectionMethod));
					}
				}
			}
		}
	}

	/**
	 * With no file name the page is fetched from the site URL plus the page's default path, with a
	 * 30-second timeout and redirects not followed. Otherwise the file is parsed from the
	 * resources directory with the configured charset.
	 */
	private void generatePageSpec(PageSpec pageSpec, I_SectionSpec sectionSpec, String fileName) throws IOException {
		logger.log(Level.INFO, "Generating section spec for page: {0}, url: {1}, section: {2}, sectionDef: {3}", 
				new String[]{pageSpec.getName(), pageSpec.getDefaultURLPath(), sectionSpec.getName(), sectionSpec.getSectionIdentification()});
		Document doc = null;

		if (isEmpty(fileName)) {

			Connection httpConnection = Jsoup.connect(siteSpec.getWebSiteUrl()+pageSpec.getDefaultURLPath())
					.timeout(30000);
					
			httpConnection.followRedirects(false);
			doc = httpConnection.get();
		} else {

			doc = Jsoup.parse(new File(getResourcesDir() + fileName), charsetName);

		}

		Element bodyElement = doc.body();

		if(sectionSpec.getSectionIdentification() != null) {
			// A section identification such as id=main becomes the selector div[id=main]; only the
			// first matching div is scanned, and no match leaves bodyElement null.
			bodyElement = bodyElement.select("div[" + sectionSpec.getSectionIdentification() + "]").first();
		}
		if(bodyElement != null ) {
			generateElementSpec(sectionSpec, bodyElement);		
		} else {
			// On no match the section gets no specs and the fetched HTML is logged at INFO.
			logger.log(Level.SEVERE, "Section specified by {0} not found", new String[]{sectionSpec.getSectionIdentification()});
			logger.log(Level.INFO, "Received HTML {0}", new String[]{doc.toString()});
			
		}
	}

	/**
	 * Splits the entry on '#'. For example, "/cart.html#id=basket#cart.html" gives URL
	 * "/cart.html", section "id=basket" and file "cart.html". Missing parts become null, and
	 * getSectionSpec derives the section name.
	 */
	private void generatePageSpec(String pageName, String pageIdentification) throws IOException {
		logger.log(Level.INFO, "Generating page spec for page: {0}={1}", new String[]{pageName, pageIdentification});
		
		String[] urlComponents = pageIdentification.split("#");
		
		String url = urlComponents[0];
		
		String sectionIdentification = urlComponents.length>1?urlComponents[1]:null;

		String fileSpec =  (urlComponents.length>2)?urlComponents[2]:null;
		
		generatePageSpec(pageName, url, null, sectionIdentification, fileSpec);
		
	}

	/**
	 * A non-null section name is used as given; null lets getSectionSpec derive it from the
	 * identification.
	 */
	public void generatePageSpec(String pageName, String url, String sectionName, String sectionIdentification,
			String fileSpec) throws IOException {
		
		PageSpec pageSpec = getPageSpec(pageName, url);

		I_SectionSpec sectionSpec = getSectionSpec(pageSpec, sectionName, sectionIdentification);

		generatePageSpec(pageSpec,sectionSpec, fileSpec);

	}
	/**
	 * Entries without '=' or starting with it are skipped. A failure in one entry is logged and
	 * the rest still run, and the site spec is saved to the resources directory even if some pages
	 * failed. A missing URL list property makes split throw NullPointerException.
	 */
	public void generateSiteSpec() throws IOException {

		String[] pages = getProperties().getProperty(PROP_SITE_SPEC_GENERATOR_URLS).split(",");

		for (int i = 0; i < pages.length; i++) {
			int index = pages[i].indexOf("=");
			if (index > 0) {
				/*
				 * Each entry of siteSpecGenerator.urls has the form
				 * PAGE_NAME=page-url#sectionDef#fileName
				 * 
				 * The page-url is appended to the web site url.
				 * If the sectionDef is absent, the section name is generated as sec_PAGE_NAME.
				 * The sectionDef has the form attribute-name=attribute-value
				 * and the section name is defined as attribute-value.
				 * If the fileName is absent, the page is fetched from the site,
				 * else the file is read from the resources directory.
				 */
				String pageName = pages[i].substring(0, index);
				String pageIdentification = pages[i].substring(index + 1);
				
				try {
					generatePageSpec(pageName,pageIdentification);
				} catch (Exception e){
					logger.log(Level.SEVERE, "Error while generating page spec for: "+pageName+"="+pageIdentification, e);
				}
			}
		}
		
		String siteSpecFileName = getResourcesDir() + getProperties().getProperty(PROP_SITE_SPEC_FILE_NAME);
		new SiteSpecWriterImpl().saveSiteSpec(siteSpec, siteSpecFileName);
	}
	
	/**
	 * Hyphens become underscores, so "my-page" is stored as "my_page"; an existing page is reused
	 * and its default URL path is overwritten.
	 */
	private PageSpec getPageSpec(String pageName, String url) {
		pageName = pageName.replace("-", "_");
		PageSpec pageSpec = siteSpec.getPageSpec(pageName);
		if(pageSpec == null){
			pageSpec = new PageSpec(pageName);
			siteSpec.addPageSpec(pageSpec);
		}
		pageSpec.setDefaultURLPath(url);
		return pageSpec;
	}

	public Properties getProperties() {
		return getTestProject().getProperties();
	}

	private String getResourcesDir() {
		return LocalPersistenceService.getCurrent().getRootDirectory() + DIR_RESOURCES;
	}

	private I_SectionSpec getSectionSpec(PageSpec pageSpec, String sectionName,
			String sectionIdentification) {
		// sectionDef "class=main-nav box" names the section main_nav__box. Without '=' the
		// definition is dropped and the section is named as without one, so a newly created
		// section scans the whole body.
		if (sectionName == null) {
			if(sectionIdentification == null) {
				sectionName = "sec_"+ pageSpec.getName();
			} else {
				int sectionNameIndex = sectionIdentification.indexOf("=");
				if(sectionNameIndex>0){
					sectionName = sectionIdentification.substring(sectionNameIndex+1);
					sectionName = sectionName.replace("-", "_");
					sectionName = sectionName.replace(" ", "__");
				} else {
					logger.log(Level.WARNING,
							"Unable to parse sectionIdentification - for page: {0}, url: {1}, section: {2}, sectionDef: {3}",
							new String[]{pageSpec.getName(), pageSpec.getDefaultURLPath(), sectionName, sectionIdentification});
					
					sectionIdentification = null;
					sectionName = "sec_"+ pageSpec.getName();
				}
			}
		}
		return findOrAddSectionSpec(pageSpec, sectionIdentification, sectionName);
	}

	private I_SectionSpec findOrAddSectionSpec(PageSpec pageSpec,
			String sectionIdentification, String sectionName) {
		// An existing section keeps its original identification; a new identification is applied
		// only to a newly created section.
		I_SectionSpec sectionSpec = pageSpec.getSectionSpec(sectionName);
		if(sectionSpec == null){
			sectionSpec = new SectionSpec(sectionName);
			pageSpec.addSection(sectionSpec);
			sectionSpec.setSectionIdentification(sectionIdentification);
		}
		return sectionSpec;
	}

	public TestProject getTestProject() {
		return testProject;
	}

	/**
	 * The environment property picks which "environment.<name>" property supplies the site URL, so
	 * "qa" reads "environment.qa"; when that property is absent the SiteSpec keeps its current
	 * URL.
	 */
	private void initialize() {
		siteSpec = getTestProject().getSiteSpec();
		
		if (siteSpec == null ) {
			String siteName = getProperties().getProperty(PROP_SITE_NAME);
			siteSpec = new SiteSpec(siteName);
			getTestProject().setSiteSpec(siteSpec);
		}

		environment = getProperties().getProperty(PROP_SITE_SPEC_GENERATOR_ENVIRONMENT);
		
		String siteUrl = getProperties().getProperty("environment."+environment);
		if (siteUrl!=null) {
			siteSpec.setWebSiteUrl(siteUrl);
		}
		
		
		charsetName = getProperties().getProperty(PROP_SITE_SPEC_GENERATOR_CHARSET_NAME);

	}
	


	/**
	 * True for null, empty or whitespace-only strings.
	 */
	private boolean isEmpty(String aString) {
		return aString == null || aString.trim().length() == 0;
	}
}
