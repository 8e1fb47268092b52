package com.talrezo.site.test.model;

import java.util.Map;

/**
 * A section of a page: either a SectionSpec holding its elements, or a SectionSpecReference to the
 * section of the same name on another page.
 */
public interface I_SectionSpec
{
    String getName();

    void setId(String id);

    String getComment();

    void setComment(String comment);

    String getSectionIdentification();

    void setSectionIdentification(String sectionIdentification);

    String getRepeatingKeyElement();

    boolean isRepeating();

    /**
     * True only for SectionSpecReference.
     */
    boolean isReference();

    /**
     * Returns the element spec of that name, or null if the section has none.
     */
    ElementSpec getElementSpec(String elementName);

    Map<String, ElementSpec> getElementSpecs();

    void addSpec(ElementSpec elementSpec);
}
