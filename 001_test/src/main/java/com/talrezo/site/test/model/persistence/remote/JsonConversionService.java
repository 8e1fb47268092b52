/*
 * Converts model objects to pretty-printed JSON and back through one shared Gson instance, which
 * is built when first needed with custom adapters for the project, site spec, flow and suite
 * classes. Any other class goes through Gson's default reflective mapping.
 */
package com.talrezo.site.test.model.persistence.remote;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.talrezo.site.test.model.SiteSpec;
import com.talrezo.site.test.model.TestDataSuite;
import com.talrezo.site.test.model.execution.TestDataFlow;
import com.talrezo.site.test.model.persistence.remote.typeadapters.SiteSpecTypeAdapter;
import com.talrezo.site.test.model.persistence.remote.typeadapters.TestDataFlowTypeAdapter;
import com.talrezo.site.test.model.persistence.remote.typeadapters.TestDataSuiteTypeAdapter;
import com.talrezo.site.test.model.persistence.remote.typeadapters.TestProjectTypeAdapter;
import com.talrezo.site.test.project.TestProjectImpl;

import java.util.logging.Logger;

/**
 * Componenent responsible for converting components into JSON string and back.
 *
 */
public class JsonConversionService {
 //instance
   private static JsonConversionService current = new JsonConversionService();

   /**
    * The instance is created eagerly when the class loads, so this never returns null.
    */
   public static JsonConversionService getCurrent(){
     return current;
   }

   //logging support
   protected static Logger logger = Logger.getLogger(JsonConversionService.class.getName());

   protected Gson gson;

   /**
    * Builds the Gson while the field is still null and reuses it afterwards, so adapters are
    * registered once per service.
    */
   protected Gson getGson() {
      if(gson == null) {
         initGson();
      }
      return gson;
   }

   /**
    * Gson matches these adapters on the exact class. Callers must therefore pass TestProjectImpl
    * rather than the TestProject interface to get the custom project mapping.
    */
   private void registerTypeAdapters(GsonBuilder gsonBuilder) {
      gsonBuilder.registerTypeAdapter(TestProjectImpl.class, new TestProjectTypeAdapter());
      gsonBuilder.registerTypeAdapter(SiteSpec.class, new SiteSpecTypeAdapter());
      gsonBuilder.registerTypeAdapter(TestDataFlow.class, new TestDataFlowTypeAdapter());
      gsonBuilder.registerTypeAdapter(TestDataSuite.class, new TestDataSuiteTypeAdapter());
   }

   protected void initGson() {
      GsonBuilder gsonBuilder = new GsonBuilder();
      registerTypeAdapters(gsonBuilder);
      gsonBuilder.setPrettyPrinting();
      gson = gsonBuilder.create();
   }

   public String serializeModel(Object model) {
       return getGson().toJson(model);
   }

   /**
    * Because the Class parameter is raw, the result is Object and callers cast it to the type they
    * asked for.
    */
   public Object deserializeJson(String jsonString, Class resultClass) {
      return getGson().fromJson(jsonString, resultClass);
   }

   private JsonConversionService() {
   }

}
