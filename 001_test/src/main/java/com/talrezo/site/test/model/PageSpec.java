package com.talrezo.site.test.model;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A page of the site: its path below the site URL and its sections, keyed by section name in the
 * order in which they are tried.
 */
public class PageSpec
{
    private String id;

    private String name;

    private String defaultURLPath;

    private String comment;

    private Map<String, I_SectionSpec> sectionSpecs = new LinkedHashMap<String, I_SectionSpec>();

    public PageSpec(String name)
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

    public String getDefaultURLPath()
    {
        return defaultURLPath;
    }

    public void setDefaultURLPath(String defaultURLPath)
    {
        this.defaultURLPath = defaultURLPath;
    }

    public String getComment()
    {
        return comment;
    }

    public void setComment(String comment)
    {
        this.comment = comment;
    }

    public Map<String, I_SectionSpec> getSectionSpecs()
    {
        return sectionSpecs;
    }

    /**
     * Returns the section of that name, or null.
     */
    public I_SectionSpec getSectionSpec(String name)
    {
        return sectionSpecs.get(name);
    }

    public void addSection(I_SectionSpec sectionSpec)
    {
        sectionSpecs.put(sectionSpec.getName(), sectionSpec);
    }

    public String toString()
    {
        return "PageSpec [" + name + ']';
    }
}
