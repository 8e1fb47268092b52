/*
 * Gson deserializer that rebuilds a SiteSpec tree from JSON shaped as {siteSpec: {..., pageSpecs:
 * [{..., sectionSpecs: [{..., elementSpecs: [...]}]}]}}. deserialize unwraps the siteSpec envelope
 * and descends one level at a time: a create method builds each page, section or element, and a
 * populate loop attaches it to its parent in array order. Fields read with get(...).getAsString()
 * are required, because a missing key gives null and throws NullPointerException. Fields read with
 * getStringOrNull are optional.
 */
package com.talrezo.site.test.model.persistence.remote.typeadapters;

import com.google.gson.JsonArray;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.talrezo.site.test.model.ElementSpec;
import com.talrezo.site.test.model.I_SectionSpec;
import com.talrezo.site.test.model.PageSpec;
import com.talrezo.site.test.model.SectionSpec;
import com.talrezo.site.test.model.SectionSpecReference;
import com.talrezo.site.test.model.SelectFieldSpec;
import com.talrezo.site.test.model.SiteSpec;
import com.talrezo.site.test.model.TextFieldSpec;

import java.lang.reflect.Type;

/**
 * Custom TypeAdapter for deserializing {@link SiteSpec}
 *
 */
public class SiteSpecTypeAdapter extends TypeAdapter implements JsonDeserializer<SiteSpec> {

   /**
    * These are the JSON key names read from the response; the id, name and comment keys are
    * inherited from the parent adapter class.
    */
   private static String FIELD_SITE_SPEC = "siteSpec";
   private static String FIELD_WEBSITE_URL = "websiteUrl";
   private static String FIELD_PAGE_SPECS = "pageSpecs";
   private static String FIELD_DEFAULT_URL_PATH = "defaultUrlPath";
   private static String FIELD_SECTION_SPECS = "sectionSpecs";
   private static String FIELD_AS_IN_PAGE_NAME = "asInPageName";
   private static String FIELD_REPEATING_KEY_ELEMENT = "repeatingKeyElement";
   private static String FIELD_ELEMENT_SPECS = "elementSpecs";

   private static String FIELD_IDENTIFIED_BY = "identifiedBy";
   private static String FIELD_IDENTIFIED_BY_VALUE = "identifiedByValue";
   private static String FIELD_DETECTION_METHOD = "detectionMethod";
   private static String FIELD_ELEMENT_TYPE = "elementType";

   /**
    * These elementType values select a specialised element class; any other value yields a plain
    * ElementSpec.
    */
   private static String ELEMENT_TYPE_TEXT_FIELD = "elementTypeTextField";
   private static String ELEMENT_TYPE_SELECT_FIELD = "elementTypeSelectField";

   /**
    * The id is optional, but name and websiteUrl are required here.
    */
   private void populate(SiteSpec siteSpec, JsonObject jsonSiteSpec) {
      siteSpec.setId(getStringOrNull(jsonSiteSpec, FIELD_ID));
      siteSpec.setName(jsonSiteSpec.get(FIELD_NAME).getAsString());
      siteSpec.setWebSiteUrl(jsonSiteSpec.get(FIELD_WEBSITE_URL).getAsString());
   }

   /**
    * Reads all five required strings before choosing a class, so a missing detectionMethod fails
    * whatever the type. For example, elementTypeSelectField gives a SelectFieldSpec, while an
    * unlisted value falls through to ElementSpec. Id and comment are set afterwards and may be
    * null.
    */
   private ElementSpec createElementSpec(JsonObject jsonElementSpec) {

      String elementSpecName = jsonElementSpec.get(FIELD_NAME).getAsString();
      String identifiedBy = jsonElementSpec.get(FIELD_IDENTIFIED_BY).getAsString();
      String identifiedByValue = jsonElementSpec.get(FIELD_IDENTIFIED_BY_VALUE).getAsString();
      String detectionMethod = jsonElementSpec.get(FIELD_DETECTION_METHOD).getAsString();
      String elementType = jsonElementSpec.get(FIELD_ELEMENT_TYPE).getAsString();

      ElementSpec elementSpec;
      if (ELEMENT_TYPE_TEXT_FIELD.equals(elementType)) {
         elementSpec = new TextFieldSpec(elementSpecName, identifiedBy, identifiedByValue,
               detectionMethod);
      } else if (ELEMENT_TYPE_SELECT_FIELD.equals(elementType)) {
         elementSpec = new SelectFieldSpec(elementSpecName, identifiedBy, identifiedByValue,
               detectionMethod);
      } else {
         elementSpec = new ElementSpec(elementSpecName, identifiedBy, identifiedByValue,
               detectionMethod);
      }
      elementSpec.setId(getStringOrNull(jsonElementSpec, FIELD_ID));
      elementSpec.setComment(getStringOrNull(jsonElementSpec, FIELD_COMMENT));
      return elementSpec;
   }

   private void populateElementSpecs(I_SectionSpec sectionSpec, JsonObject jsonSectionSpec) {
      // A missing elementSpecs key gives a null array and a NullPointerException at size(); an
      // empty array adds nothing.
      JsonArray jsonElementSpecs = jsonSectionSpec.getAsJsonArray(FIELD_ELEMENT_SPECS);
      for (int i = 0; i < jsonElementSpecs.size(); i++) {
         JsonObject jsonElementSpec = jsonElementSpecs.get(i).getAsJsonObject();
         ElementSpec elementSpec = createElementSpec(jsonElementSpec);
         sectionSpec.addSpec(elementSpec);
      }
   }

   /**
    * asInPageName decides the kind of section. When getStringOrNull gives null, a full SectionSpec
    * is built with its repeating key and its own elements. Otherwise a SectionSpecReference is
    * built from the name and asInPageName alone, and any elementSpecs on it are not read.
    */
   private I_SectionSpec createSectionSpec(JsonObject jsonSectionSpec) {
      I_SectionSpec sectionSpec;
      String asInPageName = getStringOrNull(jsonSectionSpec, FIELD_AS_IN_PAGE_NAME);
      String sectionSpecName = jsonSectionSpec.get(FIELD_NAME).getAsString();
      if (asInPageName == null) {
         sectionSpec = new SectionSpec(sectionSpecName);
         String repeatingKeyElement = getStringOrNull(jsonSectionSpec, FIELD_REPEATING_KEY_ELEMENT);
         ((SectionSpec)sectionSpec).setRepeatingKeyElement(repeatingKeyElement);
         populateElementSpecs(sectionSpec, jsonSectionSpec);
      } else {
         sectionSpec = new SectionSpecReference(sectionSpecName, asInPageName);
      }
      // Comment and id are set for both kinds of section.
      sectionSpec.setComment(getStringOrNull(jsonSectionSpec, FIELD_COMMENT));
      sectionSpec.setId(getStringOrNull(jsonSectionSpec, FIELD_ID));
      return sectionSpec;
   }

   private void populateSectionSpecs(PageSpec pageSpec, JsonObject jsonPageSpec) {
      JsonArray jsonSectionSpecs = jsonPageSpec.getAsJsonArray(FIELD_SECTION_SPECS);
      for (int i = 0; i < jsonSectionSpecs.size(); i++) {
         JsonObject jsonSectionSpec = jsonSectionSpecs.get(i).getAsJsonObject();
         I_SectionSpec sectionSpec = createSectionSpec(jsonSectionSpec);
         pageSpec.addSection(sectionSpec);
      }
   }

   /**
    * The page name is required and defaultUrlPath is optional.
    */
   private PageSpec createPageSpec(JsonObject jsonPageSpec) {
      String pageId = getStringOrNull(jsonPageSpec, FIELD_ID);
      String pageName = jsonPageSpec.get(FIELD_NAME).getAsString();
      PageSpec pageSpec = new PageSpec(pageName);
      pageSpec.setId(pageId);
      pageSpec.setDefaultURLPath(getStringOrNull(jsonPageSpec, FIELD_DEFAULT_URL_PATH));
      populateSectionSpecs(pageSpec, jsonPageSpec);
      return pageSpec;
   }

   private void populatePageSpecs(SiteSpec siteSpec, JsonObject jsonSiteSpec) {
      // Pages are added in array order; a missing pageSpecs key throws as it does for the other
      // arrays.
      JsonArray jsonPageSpecs = jsonSiteSpec.getAsJsonArray(FIELD_PAGE_SPECS);
      for (int i = 0; i < jsonPageSpecs.size(); i++) {
         JsonObject jsonPageSpec = jsonPageSpecs.get(i).getAsJsonObject();
         PageSpec pageSpec = createPageSpec(jsonPageSpec);
         siteSpec.addPageSpec(pageSpec);
      }
   }

   @Override
   public SiteSpec deserialize(JsonElement jsonElement, Type type, JsonDeserializationContext ctx)
         throws JsonParseException {
      // Without a siteSpec key, getAsJsonObject returns null and populate then throws
      // NullPointerException.
      JsonObject jsonSiteSpec = jsonElement.getAsJsonObject().getAsJsonObject(FIELD_SITE_SPEC);
      SiteSpec siteSpec = new SiteSpec();
      populate(siteSpec, jsonSiteSpec);
      populatePageSpecs(siteSpec, jsonSiteSpec);
      return siteSpec;
   }

}
