package com.talrezo.site.test.model.fileexport;

import com.talrezo.site.test.model.execution.ExecutionRecord;
import com.talrezo.site.test.model.execution.RuntimeContext;
import com.talrezo.site.test.model.persistence.local.JsonConverter;

import java.io.File;
import java.io.IOException;
import java.text.MessageFormat;
import java.util.Date;
import java.util.List;
import java.util.StringTokenizer;
import java.util.logging.Level;

import org.apache.commons.io.FileUtils;
import org.apache.commons.lang3.StringUtils;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;

/**
 * Writes flow execution records to JSON and CSV files.
 * Exceptions are caught and logged; the functions then return null.
 */
public class ExecutionRecordWriter extends ExcelDataWriter
{
  // REFERENCE DATA MANAGEMENT FUNCTIONS: REFERENCE SHEETS AND DROPDOWN LISTS

  /**
   * no reference data sheets needed
   */
  @Override
  protected void updateHiddenSheets(HSSFWorkbook workbook)
  {
  }

  /**
   * Converts a flow execution record to Json.
   * 
   * @param flowExecutionRecord the row to convert.
   * @return the json
   */
  public String flowExecutionRecordToJson(ExecutionRecord flowExecutionRecord)
  {
    return JsonConverter.instance.serializeModel(flowExecutionRecord);
  }

  // called by test flow to log execution results in individual file

  /**
   * Converts a flow execution record to Json and saves it to a file.
   * 
   * @return filename that was saved.
   */
  public String flowExecutionRecordToFile(ExecutionRecord flowExecutionRecord)
  {
    // Example name: a failed record for flow "login" with test data index 3 gives
    // "failure-login-<time>-3". A negative index adds no suffix. Only IOException is caught, and
    // null is returned.
    String fullFileName;
    try
    {
      /* first we check the existence of the results directory */
      String fileName;
      Date now = new Date();
      // get results per date
      String resultsDirName = this.getRootDirectory() + DIR_FLOW_EXECUTION_RESULTS
          + dateFormat.format(now) + '/';
      File resultsDir = new File(resultsDirName);
      // Creates missing parent directories. Throws IOException if the path exists as a file.
      FileUtils.forceMkdir(resultsDir);
      String testDataIndexSuffix = "";
      if (flowExecutionRecord.getTestDataIndex() >= 0)
      {
        testDataIndexSuffix = '-' + Integer.toString(flowExecutionRecord.getTestDataIndex());
      }
      fileName = (flowExecutionRecord.isSuccess() ? "success" : "failure") + '-'
          + flowExecutionRecord.getFlowId() + '-' + timeFormat.format(now) + testDataIndexSuffix;

      fullFileName = resultsDirName + fileName;
      JsonConverter.instance.serializeModelToFile(flowExecutionRecord, fullFileName);
      return fullFileName;
    }
    catch (IOException e)
    {
      logger.log(Level.SEVERE, "Error writing flow execution records", e);
      return null;
    }
  }


  public String saveFlowExecutionRecords(List<ExecutionRecord> executionRecords)
  {
    try
    {
      Date now = new Date();
      String env = RuntimeContext.getInstance().getEnvironment();
      
      String resultsDirName;
      // A null or blank environment is filed under "Default/".
      if(!(StringUtils.isBlank(env)))
      {
        resultsDirName = this.getRootDirectory() + DIR_FLOW_EXECUTION_RESULTS + env + '/'
                                          + dateFormat.format(now) + '/';
      }
      else
      {
        resultsDirName = this.getRootDirectory() + DIR_FLOW_EXECUTION_RESULTS +"Default/"
            + dateFormat.format(now) + "/";
      }
      File resultsDir = new File(resultsDirName);
      FileUtils.forceMkdir(resultsDir);
      String fileName  = timeFormat.format(now) + ".csv";
      String fullFileName = resultsDirName + fileName;
      File file = new File(fullFileName);
      // Appends: a second save that yields the same time-formatted name adds another header and
      // its rows to the same file.
      FileUtils.writeStringToFile(file, RESULT_HEADINGS, true);
      FileUtils.write(file, "\n" ,true);
      for(ExecutionRecord executionRecord : executionRecords)
      {
        // The index is made a string first so MessageFormat does not group its digits; 1234 would
        // become "1,234" and split a column.
        String executionRecordString = MessageFormat.format("{0},{1},{2},{3},{4},{5},{6}", executionRecord.getFlowId(), 
                                      Integer.toString(executionRecord.getTestDataIndex()), formatComment(executionRecord.getComment()), executionRecord.getStartTimestamp(), 
                                      executionRecord.getEndTimestamp(), executionRecord.getBrowserType(), executionRecord.getSiteUrl());
        // Success rows have 8 fields. Failure rows add the failed transition and stack trace to
        // fill the 10 header columns.
        if(executionRecord.isSuccess()) 
        {
          executionRecordString = MessageFormat.format("{0},{1}", executionRecordString, "success");
        }
        else
        {
          executionRecordString = MessageFormat.format("{0},{1},{2},{3}", executionRecordString, "failure", executionRecord.getFailedTransitionId(), executionRecord.getExceptionStackTrace());
        }
        FileUtils.writeStringToFile(file, executionRecordString, true);
        FileUtils.write(file, "\n",true);
      }
      return fullFileName;
    }
    catch (IOException e)
    {
      logger.log(Level.SEVERE, e.getMessage() , e);
      return null;
    }
  }
  
  // replaces commas by dashes so the comment stays in one CSV column
  private String formatComment(String comment)
  {
    if(comment == null)
    {
     return null; 
    }
    String comment_change ="";
    // StringTokenizer drops empty tokens, so "a,,b" gives "a-b", leading and trailing commas
    // vanish, and a comment made only of commas becomes "".
    StringTokenizer st = new StringTokenizer(comment,",");
    while(st.hasMoreElements())
    {
      if(comment_change.equals(""))
      {
        comment_change =comment_change+st.nextElement();
      }
      else
      {
        comment_change =comment_change+"-"+st.nextElement();
      }
    }
    return comment_change;
  }
  
  
 
}
