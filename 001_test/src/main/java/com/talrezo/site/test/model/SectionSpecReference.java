/*
 * Lets a page share a section defined on another page. The reference holds only its name and the
 * name of that other page. Every read of identification, repeating key or element specs is
 * forwarded to the SectionSpec passed to setCachedSectionSpec. Until that call, the reads answer
 * as an empty, non-repeating section: null, false or an empty map. Writes that would give the
 * reference content of its own are dropped.
 */
package com.talrezo.site.test.model;

import java.util.Collections;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Stands for the section of the same name on the page named asInPageName (for example a header
 * shared by pages). Once the loader hands it that section, element look-ups go through it.
 */
public class SectionSpecReference implements I_SectionSpec
{
    private static Logger logger = Logger.getLogger(SectionSpecReference.class.getName());

    private String id;

    private String name;

    private String comment;

    private String asInPageName;

    /**
     * Marked transient, so serializers that honour the modifier skip the referred section; a
     * reloaded reference answers as empty until setCachedSectionSpec is called again.
     */
    private transient SectionSpec cachedSectionSpec;

    public SectionSpecReference(String name)
    {
        this.name = name;
    }

    public SectionSpecReference(String name, String asInPageName)
    {
        this.name = name;
        this.asInPageName = asInPageName;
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

    public String getComment()
    {
        return comment;
    }

    public void setComment(String comment)
    {
        this.comment = comment;
    }

    public String getAsInPageName()
    {
        return asInPageName;
    }

    public void setAsInPageName(String asInPageName)
    {
        this.asInPageName = asInPageName;
    }

    /**
     * Nothing here checks that the given section has this reference's name or comes from the
     * asInPageName page; the caller chooses which section is used.
     */
    public void setCachedSectionSpec(SectionSpec cachedSectionSpec)
    {
        this.cachedSectionSpec = cachedSectionSpec;
    }

    public String getSectionIdentification()
    {
        return cachedSectionSpec == null ? null : cachedSectionSpec.getSectionIdentification();
    }

    /**
     * Ignored: the identification is that of the referred section.
     */
    public void setSectionIdentification(String sectionIdentification)
    {
    }

    public String getRepeatingKeyElement()
    {
        return cachedSectionSpec == null ? null : cachedSectionSpec.getRepeatingKeyElement();
    }

    public boolean isRepeating()
    {
        return cachedSectionSpec != null && cachedSectionSpec.isRepeating();
    }

    public boolean isReference()
    {
        return true;
    }

    public ElementSpec getElementSpec(String elementName)
    {
        return cachedSectionSpec == null ? null : cachedSectionSpec.getElementSpec(elementName);
    }

    public Map<String, ElementSpec> getElementSpecs()
    {
        if (cachedSectionSpec == null)
        {
            return Collections.emptyMap();
        }
        // Returns the referred section's own map, so SiteSpec.getPropertyNamesByPage lists its
        // element names under every page that refers to it.
        return cachedSectionSpec.getElementSpecs();
    }

    /**
     * A reference cannot have explicit elements: the spec is ignored.
     */
    public void addSpec(ElementSpec elementSpec)
    {
        // Only logs: the element is not stored anywhere, so it never appears in getElementSpecs.
        logger.log(Level.WARNING, "Section {0} is a reference and cannot have explicit elements: {1} ignored",
            new Object[] {name, elementSpec.getName()});
    }

    public String toString()
    {
        return "SectionSpecReference [" + name + " as in " + asInPageName + ']';
    }
}
