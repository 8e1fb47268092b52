package com.talrezo.site.test.model;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.SortedSet;
import java.util.TreeMap;
import java.util.TreeSet;

/**
 * The specification of a web site: its pages, keyed by page name. The property names of the test
 * data are the names of the elements of its pages and sections.
 */
public class SiteSpec
{
    private String id;

    private String name;

    private String webSiteUrl;

    private Map<String, PageSpec> pageSpecs = new LinkedHashMap<String, PageSpec>();

    public SiteSpec()
    {
    }

    public SiteSpec(String name)
    {
        this.name = name;
    }

    public void setId(String id)
    {
        this.id = id;
    }

    public String getName()
    {
        return name;
    }

    public void setName(String name)
    {
        this.name = name;
    }

    public String getWebSiteUrl()
    {
        return webSiteUrl;
    }

    public void setWebSiteUrl(String webSiteUrl)
    {
        this.webSiteUrl = webSiteUrl;
    }

    public Map<String, PageSpec> getPageSpecs()
    {
        return pageSpecs;
    }

    /**
     * Returns the page of that name, or null.
     */
    public PageSpec getPageSpec(String pageName)
    {
        return pageSpecs.get(pageName);
    }

    public void addPageSpec(PageSpec pageSpec)
    {
        pageSpecs.put(pageSpec.getName(), pageSpec);
    }

    public SortedSet<String> getPageNames()
    {
        return new TreeSet<String>(pageSpecs.keySet());
    }

    /**
     * Returns the element names of all pages and sections.
     */
    public SortedSet<String> getSortedPropertyNames()
    {
        SortedSet<String> propertyNames = new TreeSet<String>();
        for (SortedSet<String> pagePropertyNames : getPropertyNamesByPage().values())
        {
            propertyNames.addAll(pagePropertyNames);
        }
        return propertyNames;
    }

    /**
     * Returns, for each page, the element names of its sections; a reference gives those of the
     * section it stands for.
     */
    public Map<String, SortedSet<String>> getPropertyNamesByPage()
    {
        Map<String, SortedSet<String>> propertyNamesByPage = new TreeMap<String, SortedSet<String>>();
        for (PageSpec pageSpec : pageSpecs.values())
        {
            SortedSet<String> propertyNames = new TreeSet<String>();
            for (I_SectionSpec sectionSpec : pageSpec.getSectionSpecs().values())
            {
                propertyNames.addAll(sectionSpec.getElementSpecs().keySet());
            }
            propertyNamesByPage.put(pageSpec.getName(), propertyNames);
        }
        return propertyNamesByPage;
    }

    /**
     * Returns, for each section that holds its own elements, their names.
     */
    public Map<String, SortedSet<String>> getPropertyNamesBySection()
    {
        Map<String, SortedSet<String>> propertyNamesBySection = new TreeMap<String, SortedSet<String>>();
        for (PageSpec pageSpec : pageSpecs.values())
        {
            for (I_SectionSpec sectionSpec : pageSpec.getSectionSpecs().values())
            {
                if (!sectionSpec.isReference())
                {
                    propertyNamesBySection.put(sectionSpec.getName(),
                        new TreeSet<String>(sectionSpec.getElementSpecs().keySet()));
                }
            }
        }
        return propertyNamesBySection;
    }

    public String toString()
    {
        return "SiteSpec [" + name + ']';
    }
}
