/*
 * Deserializes an ExecutionRecord through the shared JsonConverter, either from a file path or
 * from a JSON string already in memory, and casts the result.
 */
package com.talrezo.site.test.model.fileimport;

import com.talrezo.site.test.model.execution.ExecutionRecord;
import com.talrezo.site.test.model.persistence.local.JsonConverter;

public class ExecutionRecordReader extends AbstractFileReader {

	public ExecutionRecord flowExecutionRecordFromFile(String fullFileName) {
		return (ExecutionRecord) JsonConverter.instance.deserializeJsonFromFile(fullFileName, ExecutionRecord.class);
	}

	public ExecutionRecord flowExecutionRecordFromJson(String jsonString) {
		return (ExecutionRecord) JsonConverter.instance.deserializeJson(jsonString, ExecutionRecord.class);
	}
	
}
