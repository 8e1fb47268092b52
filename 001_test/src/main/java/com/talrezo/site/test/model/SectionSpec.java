package com.talrezo.site.test.model;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A section of a page holding its element specs, keyed by element name in insertion order. A
 * section with a repeating key element stands for a list of like instances on the page.
 */
public class SectionSpec implements I_SectionSpec
{
    private String id;

    private String name;

    private String comment;

    private String sectionIdentification;

    private String repeatingKeyElement;

    private Map<String, ElementSpec> elementSpecs = new LinkedHashMap<String, ElementSpec>();

    public SectionSpec(String name)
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

    public String getComment()
    {
        return comment;
    }

    public void setComment(String comment)
    {
        this.comment = comment;
    }

    public String getSectionIdentification()
    {
        return sectionIdentification;
    }

    public void setSectionIdentification(String sectionIdentification)
    {
        this.sectionIdentification = sectionIdentification;
    }

    public String getRepeatingKeyElement()
    {
        return repeatingKeyElement;
    }

    public void setRepeatingKeyElement(String repeatingKeyElement)
    {
        this.repeatingKeyElement = repeatingKeyElement;
    }

    public boolean isRepeating()
    {
        return repeatingKeyElement != null && !repeatingKeyElement.isEmpty();
    }

    public boolean isReference()
    {
        return false;
    }

    public ElementSpec getElementSpec(String elementName)
    {
        return elementSpecs.get(elementName);
    }

    public Map<String, ElementSpec> getElementSpecs()
    {
        return elementSpecs;
    }

    public void setElementSpecs(Map<String, ElementSpec> elementSpecs)
    {
        this.elementSpecs = new LinkedHashMap<String, ElementSpec>(elementSpecs);
    }

    /**
     * Adds the spec under its name, replacing a spec of the same name.
     */
    public void addSpec(ElementSpec elementSpec)
    {
        elementSpecs.put(elementSpec.getName(), elementSpec);
    }

    public String toString()
    {
        return "SectionSpec [" + name + ']';
    }
}
