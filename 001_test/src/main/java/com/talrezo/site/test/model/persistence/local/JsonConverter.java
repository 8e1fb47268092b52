/*
 * Converts model objects to and from pretty-printed JSON with Gson, working on strings or on files
 * read and written through Commons IO. One shared instance builds its Gson on first use and
 * registers two custom adapters. The element adapter writes each spec as a flat object and adds a
 * class name for subclasses, so the exact class is rebuilt on read. The section adapter builds a
 * reference or a full section depending on whether an as-in-page name is present. The file methods
 * log the action and then delegate to the string methods.
 */
package com.talrezo.site.test.model.persistence.local;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;
import com.google.gson.reflect.TypeToken;
import com.talrezo.site.test.model.ElementSpec;
import com.talrezo.site.test.model.I_SectionSpec;
import com.talrezo.site.test.model.SectionSpec;
import com.talrezo.site.test.model.SectionSpecReference;
import com.talrezo.site.test.model.SelectFieldSpec;
import com.talrezo.site.test.model.TextFieldSpec;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.lang.reflect.Constructor;
import java.lang.reflect.Type;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.apache.commons.io.FileUtils;

public class JsonConverter {

	/**
	 * JSON keys shared by both adapters; they are written and read under exactly these spellings.
	 */
	private static final String PROP_NAME = "name";
	private static final String PROP_COMMENT = "comment";
	private static final String PROP_REPEATING_KEY_ELEMENT = "repeatingKeyElement";
	/**
	 * Section JSON that has an as-in-page name is rebuilt as this class, which is loaded by this
	 * name through reflection.
	 */
	private static final String CLASS_SECTION_SPEC_REFERENCE = SectionSpecReference.class.getCanonicalName();

	private static Logger logger = Logger.getLogger(JsonConverter.class.getName());
	
	/**
	 * The constructor is private, so other code reaches the converter only through this shared
	 * field.
	 */
	public static JsonConverter instance = new JsonConverter();
	/**
	 * Stays null until getGson builds it on the first conversion.
	 */
	protected Gson gson;
	
	private JsonConverter(){
		
	}
	
	/**
	 * Maps each element spec to three string properties, and adds the class name only when the
	 * object is a subclass.
	 */
	private class ElementSpecTypeAdapter
			implements JsonSerializer<ElementSpec>, JsonDeserializer<ElementSpec> {

		private static final String PROP_CLASSNAME = "CLASSNAME";
		private static final String PROP_IDENTIFIED_BY = "identifiedBy";
		private static final String PROP_IDENTIFIED_BY_VALUE = "identifiedByValue";

		public ElementSpec deserialize(JsonElement json, Type type, JsonDeserializationContext context) throws JsonParseException {
			try{
				JsonObject jsonObject = json.getAsJsonObject();
				// The class name key is optional because plain ElementSpec objects are written
				// without it, so a missing key means the base class; a TextFieldSpec is written
				// with its canonical name and read back as a TextFieldSpec.
				JsonPrimitive prim = (JsonPrimitive)jsonObject.get(PROP_CLASSNAME);
				String className;
				if(prim != null) {
					className = prim.getAsString();
				}else{
					className = ElementSpec.class.getCanonicalName();
				}
				// Class.forName takes a binary name; it equals the canonical name only for
				// top-level classes.
				Class aClass = Class.forName(className);
				String name = jsonObject.get(PROP_NAME).getAsString();
				String identifiedBy = jsonObject.get(PROP_IDENTIFIED_BY).getAsString();			
				String identifiedByValue = jsonObject.get(PROP_IDENTIFIED_BY_VALUE).getAsString();
				// Every spec class needs a public constructor taking name, identifiedBy and
				// identifiedByValue in that order, since getConstructor finds only public ones.
				Constructor constructor = aClass.getConstructor(new Class[] {String.class, String.class, String.class});
				return (ElementSpec) constructor.newInstance(name, identifiedBy, identifiedByValue);
			}catch(Exception e) {
				throw new JsonParseException(e);
			}
		}
		
		public JsonElement serialize(ElementSpec elementSpec, Type src, JsonSerializationContext c) {
			JsonObject retValue = new JsonObject();
			// Compares exact classes rather than using instanceof, so only subclasses get the
			// class name key.
			if(elementSpec.getClass() != ElementSpec.class) {
				retValue.addProperty(PROP_CLASSNAME, elementSpec.getClass().getCanonicalName());
			}
			retValue.addProperty(PROP_NAME, elementSpec.getName());
			retValue.addProperty(PROP_IDENTIFIED_BY, elementSpec.getIdentifiedBy());
			retValue.addProperty(PROP_IDENTIFIED_BY_VALUE, elementSpec.getIdentifiedByValue());
			return retValue;
		}
	}
	
	/**
	 * Registered for the interface; the shape of the JSON object decides which concrete class is
	 * built.
	 */
	private class SectionSpecTypeAdapter implements JsonSerializer<I_SectionSpec>,  JsonDeserializer<I_SectionSpec>{
		private static final String PROP_PAGE_NAME = "asInPageName";
		private static final String PROP_ELEMENT_SPECS = "elementSpecs";
		
		public I_SectionSpec deserialize(JsonElement json, Type type, JsonDeserializationContext context) throws JsonParseException {
			try{
				JsonObject jsonObject = json.getAsJsonObject();
				JsonPrimitive primPageName = (JsonPrimitive)jsonObject.get(PROP_PAGE_NAME);
				String className;
				// The as-in-page name key is the only marker: present means a reference, absent
				// means a full SectionSpec with element specs.
				if(primPageName != null) {
					className = CLASS_SECTION_SPEC_REFERENCE;
				}else{
					className = SectionSpec.class.getCanonicalName();
				}
				Class aClass = Class.forName(className);
				JsonPrimitive primName = (JsonPrimitive)jsonObject.get(PROP_NAME);
				Constructor constructor = aClass.getConstructor(new Class[] {String.class});
				// Both classes need a public constructor that takes only the name; a missing name
				// key fails here and surfaces as JsonParseException.
				I_SectionSpec retValue = (I_SectionSpec) constructor.newInstance(primName.getAsString());
				JsonPrimitive primComment = (JsonPrimitive)jsonObject.get(PROP_COMMENT);
				if(aClass == SectionSpec.class) {
					// A full section must carry an elementSpecs object. The map is read through
					// the context, so each value passes through the element adapter.
					JsonElement elementSpecElements = jsonObject.get(PROP_ELEMENT_SPECS).getAsJsonObject();
					// The TypeToken keeps the generic Map<String, ElementSpec> type that erasure
					// would otherwise lose.
					Type collectionType = new TypeToken<Map<String, ElementSpec>>(){}.getType();
					((SectionSpec)retValue).setElementSpecs((Map<String, ElementSpec>) context.deserialize(elementSpecElements, collectionType));
					JsonPrimitive primKeyElementName = (JsonPrimitive)jsonObject.get(PROP_REPEATING_KEY_ELEMENT);
					// The repeating key element is optional and is left unset when absent.
					if(primKeyElementName != null){
						((SectionSpec)retValue).setRepeatingKeyElement(primKeyElementName.getAsString());
					}
					if(primComment != null) {
						retValue.setComment(primComment.getAsString());
					}
				}else{
					((SectionSpecReference)retValue).setAsInPageName(primPageName.getAsString());
					if(primComment != null) {
						retValue.setComment(primComment.getAsString());
					}
				}
				
				return retValue;
			}catch(Exception e) {
				throw new JsonParseException(e);
			}
		}
		
		public JsonElement serialize(I_SectionSpec sectionSpec, Type src, JsonSerializationContext c) {
			JsonObject retValue = new JsonObject();
			retValue.addProperty(PROP_NAME, sectionSpec.getName());
			// Mirrors the read side: references get the page name, while full sections get the
			// repeating key and the element specs.
			if(sectionSpec.isReference()) {
				retValue.addProperty(PROP_PAGE_NAME, ((SectionSpecReference)sectionSpec).getAsInPageName());
				retValue.addProperty(PROP_COMMENT, sectionSpec.getComment());
			}else{
				retValue.addProperty(PROP_COMMENT, sectionSpec.getComment());
				retValue.addProperty(PROP_REPEATING_KEY_ELEMENT, sectionSpec.getRepeatingKeyElement());
	            // Goes through the context so the registered element adapter writes each map
	            // value.
	            retValue.add(PROP_ELEMENT_SPECS, c.serialize(sectionSpec.getElementSpecs()));
	            
			}
			return retValue;
		}		
	}
	
	protected Gson getGson(){
		if(gson == null) {
			initGson();
		}
		return gson;
	}
	
    /**
     * Gson matches registerTypeAdapter against the exact declared type, so each concrete element
     * spec class is registered on its own.
     */
    private void registerTypeAdapters(GsonBuilder gsonBuilder) {
        gsonBuilder.registerTypeAdapter(ElementSpec.class, new ElementSpecTypeAdapter());
        gsonBuilder.registerTypeAdapter(TextFieldSpec.class, new ElementSpecTypeAdapter());
        gsonBuilder.registerTypeAdapter(SelectFieldSpec.class, new ElementSpecTypeAdapter());
		gsonBuilder.registerTypeAdapter(I_SectionSpec.class, new SectionSpecTypeAdapter());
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

	public Object deserializeJson(String jsonString, Class aClass) {
		return getGson().fromJson(jsonString, aClass);
	}
    
	/**
	 * Write errors are thrown as UncheckedIOException.
	 */
	public void serializeModelToFile(Object model, String fileName) {
		// The String array fills the {0} and {1} placeholders with the model's simple class name
		// and the target path.
		logger.log(Level.INFO,  "Saving a {0} to JSON file {1}", 
				new String[]{model.getClass().getSimpleName(), fileName});
		String jsonString = serializeModel(model);
		try {
			// This FileUtils overload writes with the platform default charset.
			FileUtils.writeStringToFile(new File(fileName), jsonString);
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}
	
	/**
	 * Reads the whole file in the platform default charset; the caller must cast the result to
	 * aClass.
	 */
	public Object deserializeJsonFromFile(String fileName, Class aClass) {
		logger.log(Level.INFO, "Loading a {0} to JSON file {1}", 
				new String[]{aClass.getSimpleName(), fileName});
		try {
			String jsonString = FileUtils.readFileToString(new File(fileName));
			return deserializeJson(jsonString, aClass);
		} catch (IOException e) {
			// A read failure is printed and the method returns null, so callers must check for
			// null; Gson parse errors are not caught here.
			e.printStackTrace();
		}
		return null;
	}

}
