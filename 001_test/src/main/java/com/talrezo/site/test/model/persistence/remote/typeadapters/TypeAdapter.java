package com.talrezo.site.test.model.persistence.remote.typeadapters;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.talrezo.site.test.model.persistence.remote.RemotePersistenceService;

import java.util.Properties;

/**
 * Common code for type adapters.
 */
public abstract class TypeAdapter
{
   /**
    * These names are package-private and non-final, and shared by every adapter in this package.
    */
   static String FIELD_ID = "id";
   static String FIELD_NAME = "name";
   static String FIELD_VALUE = "value";
   static String FIELD_TYPE = "type";
   static String FIELD_PROPERTIES = "properties";
   static String FIELD_COMMENT = "comment";
   static final int TYPE_SECTION = 0;
   static final int TYPE_ELEMENT = 1;
   
   /**
    * Obtained once, when this class initializes.
    */
   static RemotePersistenceService persistenceService = RemotePersistenceService.getCurrent();
   
   /**
    * Adds properties defined by jsonProperties to properties.
    * 
    * @param properties destination object.
    * @param jsonProperties source data
    */
   protected void populateProperties(Properties properties, JsonArray jsonProperties)
   {
      // The array must be present, and every entry needs a name and a non-null value, or
      // getAsString throws. For duplicate names the later entry wins.
      for(int i = 0; i < jsonProperties.size(); i++)
      {
         JsonObject jsonNameValuePair = jsonProperties.get(i).getAsJsonObject();
         String key = jsonNameValuePair.get(FIELD_NAME).getAsString();
         String value = jsonNameValuePair.get(FIELD_VALUE).getAsString();
         properties.put(key, value);
      }
   }
   
   /**
    * Returns null if jsonElement is JsonNull or the JsonElement is null 
    * (not found). Otherwise, converts to string and returns the 
    * results using getAsString().
    * 
    * @param jsonObject data to be read from.
    * @param memberName attribute name.
    * @return data read from jsonElement as string; null if jsonElement is null or JsonNull
    */
   protected String getStringOrNull(JsonObject jsonObject, String memberName)
   {
      // get returns null for a missing member, and isJsonNull covers an explicit JSON null.
      JsonElement jsonElement = jsonObject.get(memberName);
      if (jsonElement == null || jsonElement.isJsonNull())
      {
         return null;
      }
      
      // A number or boolean is returned as its text, so 42 gives "42". An object throws.
      return jsonElement.getAsString(); 
   }
}
