/*
 * Merges result CSV files from one results directory into a single CSV. aggregateResults lists the
 * directory and moves every file except the archive subdirectory into that archive. For each file
 * that moves, it parses every line after the first into an ExecutionRecord. Records go into three
 * per-browser tables keyed by flow id, data index and browser type, so reruns of one case collapse
 * to the record with the latest end timestamp. printToFile then writes a header and every table to
 * a new merge file.
 */
package com.talrezo.site.test.utils;

import com.talrezo.site.test.model.TestDataConstants;
import com.talrezo.site.test.model.execution.ExecutionRecord;

import java.io.File;
import java.io.IOException;
import java.text.DateFormat;
import java.text.MessageFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.StringTokenizer;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.apache.commons.io.FileUtils;
import org.apache.commons.lang3.ArrayUtils;

public class ResultsAggregator implements TestDataConstants{
	/**
	 * Insertion-ordered maps from the key "flowId,dataIndex,browserType" to the newest record;
	 * printRecord writes them in that order.
	 */
	private LinkedHashMap<String, ExecutionRecord> testCasesFirefox = new LinkedHashMap<String, ExecutionRecord>();
	private LinkedHashMap<String, ExecutionRecord> testCasesIE = new LinkedHashMap<String, ExecutionRecord>();
	private LinkedHashMap<String, ExecutionRecord> testCasesChrome = new LinkedHashMap<String, ExecutionRecord>();

	private  String sourceDirectoryName;
	private  String archiveDirectoryName;
	private  File archiveFile;
		
	private File[] fileList;
	private List<File> emptyList = new ArrayList<File>();
	

	private static DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
	private static DateFormat timeFormat = new SimpleDateFormat("kkmmss");
	/**
	 * Must match the end timestamp column of result lines, since insert parses that column to
	 * compare records.
	 */
	private static DateFormat timeStampFormat = new SimpleDateFormat("yyyyMMdd-kkmmss");
	
	private static String DIR_FLOW_EXECUTION_RESULTS = "resources/results/";
	
    private static Logger logger = Logger.getLogger(ResultsAggregator.class.getName());
    
	private static String[] SUPPORTED_BROWSER_TYPES = { "FIREFOX","IE","CHROME"};
    
	private static String ROOT_DIR = "./";
	
	/**
	 * Throws IOException when the directory is missing; the archive subdirectory is created before
	 * listing, so fileList always includes it.
	 */
	public void initializeFor(String directoryName) throws IOException{ 
		this.sourceDirectoryName = directoryName;
		File directoryFile = new File(directoryName);
		
		if(!directoryFile.exists()) {
			throw new IOException("Directory"+directoryName+" does not exist");
		}
		String archiveFilename = this.sourceDirectoryName+"/"+ARCHIVE_DIRECTORY_NAME;
		File archiveDirectoryFile = new File(archiveFilename);
		if(!archiveDirectoryFile.exists()) {
			FileUtils.forceMkdir(archiveDirectoryFile);
		}
		this.fileList= directoryFile.listFiles();
		
		this.archiveDirectoryName= archiveFilename;
		this.archiveFile=archiveDirectoryFile;
		emptyList.add(archiveFile);
		
		return;
	}
	
	/**
	 * A new key is stored directly. For an existing key the new record replaces the stored one
	 * only when its end timestamp is strictly later; an equal or unparsable timestamp keeps the
	 * stored record and only logs.
	 */
	public void insert(String hashKey, ExecutionRecord nowRecord, LinkedHashMap<String, ExecutionRecord> table){
		if(table.containsKey(hashKey)) 
		{
			//compare time
			ExecutionRecord prevRecord = table.get(hashKey);
			Date prevTime, nowTime;
			try {
				prevTime = timeStampFormat.parse(prevRecord.getEndTimestamp().trim());
				nowTime = timeStampFormat.parse(nowRecord.getEndTimestamp().trim());
				if(prevTime.compareTo(nowTime)<0){
					table.put(hashKey, nowRecord);
				}
								
			} catch (ParseException e) {
				logger.log(Level.SEVERE, e.getMessage(), e);
			}
		}
		else{
			table.put(hashKey, nowRecord);
		}
	}
	
	
	/**
	 * One entry that is the archive, or two entries where one name starts with the merge file
	 * name, means nothing new to read; any other listing counts as non-empty.
	 */
	public boolean isDirectoryEmpty(){
		if(this.fileList.length==2){
			String filename1 = fileList[0].getName();
			String filename2 = fileList[1].getName();
			if(filename1.startsWith(MERGE_FILE_NAME)|| filename2.startsWith(MERGE_FILE_NAME))
				return true;		
		}
		else if (this.fileList.length==1){
			String filename = fileList[0].getName();
			if (filename.equals(ARCHIVE_DIRECTORY_NAME))
				return true;
		}
			
		return false;
	}
	
	/**
	 * Returns false without parsing when isDirectoryEmpty holds; otherwise true, even if some
	 * files failed to move. An exception from reading a file or parsing a line ends the run before
	 * later files are processed.
	 */
	public boolean aggregateResults(String directory) throws IOException{

		initializeFor(directory);
		
		// if no results file, do nothing
		if(isDirectoryEmpty()) {
			logger.log(Level.SEVERE, "the folder "+directory+" has no new results files");
			return false;
		}

		for(File recordFile : fileList) {
			if(!recordFile.getName().equals(ARCHIVE_DIRECTORY_NAME)) {
				// Lines are read before the move, so a file that cannot be archived is still read
				// but its lines are ignored.
				List<String> resultLines = FileUtils.readLines(recordFile);
				// only parse the lines of files that could be archived
				if(archiveFile(recordFile)) 
				{
					for(String resultLine: resultLines){
						// skip the header line
						if(resultLine==resultLines.get(0))
							continue;
						parseResultLine(resultLine);
					}
				}
				else {
					logger.log(Level.SEVERE, "File "+ recordFile.getName()+" was not read");
					continue;
				}
			}
		}	
		
		return true;
	}

	/**
	 * The code reads column 0 as the flow id, 1 as the data index, 2 as the comment, 5 as the
	 * browser type and 7 as "success"; any other value there makes columns 8 and 9 the failure
	 * fields. Too few columns throws ArrayIndexOutOfBoundsException, and a non-numeric index
	 * throws NumberFormatException.
	 */
	protected void parseResultLine(String resultLine) {
		
		// Initialize ExecutionRecord to the line to store to respective browservTypeTable
		// Determine entry is success or failed to set subsequent fields
		boolean isSuccess = true;
		String failurePoint=null;
		String failureReason=null;
		String[] fields = resultLine.split(",");
		
		//from each line parse out flow id, test data seq number, browser type
		String browserType = fields[5].trim();
		// The key keeps the whole browser string, so "FIREFOX 3.6" and "FIREFOX 4" stay separate
		// entries in the same Firefox table.
		String hashKey = fields[0].trim() + ',' + fields[1].trim() + ',' + browserType;
		int testDataIndex = Integer.parseInt(fields[1]);
		
		// failure point and failure reason are empty for successful runs
		
		if(fields[7].equals("success")){
			isSuccess = true;
			failurePoint="";
			failureReason="";
		}
		else{
			isSuccess = false;
			failurePoint = fields[8];
			failureReason = fields[9];		
		}
	
		ExecutionRecord record = new ExecutionRecord(fields[0], fields[3], fields[4], isSuccess, failureReason, failurePoint,"assertionFailure?", testDataIndex, browserType, fields[6]);
		record.setComment(fields[2]);
		
		// arrange the table based on browser type
		StringTokenizer st = new StringTokenizer(browserType);
		// Only the first whitespace-separated token picks the table; for example, "CHROME 30"
		// gives "CHROME", which is index 2. A browser not in the list gives -1, matches no case,
		// and the record is dropped.
		String browser = st.nextToken();
		switch(ArrayUtils.indexOf(SUPPORTED_BROWSER_TYPES, browser)) {
			case 0 : 
				insert(hashKey, record, this.testCasesFirefox);
				break;
			case 1:
				insert(hashKey, record, this.testCasesIE);
				break;
			case 2:
				insert(hashKey, record, this.testCasesChrome);
				break;
		}
		
	}

	
	/**
	 * Returns whether renameTo succeeded; on failure the file stays in the source directory and
	 * aggregateResults skips its lines.
	 */
	public boolean archiveFile(File recordFile) {
		
		String fileName = recordFile.getName();
		String pathName= this.archiveDirectoryName+"/"+recordFile.getName();
		
		// the recordFile will be moved to the archive directory
		// it needs to be updated to avoid reading the file again on reruns of archiving
		if(recordFile.renameTo(new File(pathName))){
			logger.info("File "+ fileName +" moved successful!");
			return true;
		 }
		else
		 {
			logger.log(Level.SEVERE, "File "+ fileName + " failed to move");
			return false;
		 }
				
	}
	
	
	public void initializeMergefiles() {
		
	}
	
	/**
	 * Each record becomes one line in the column layout parseResultLine reads; an IOException is
	 * logged and ends writing for this table only.
	 */
	public void printRecord(LinkedHashMap<String, ExecutionRecord> table, File file){
		try{
			if(!table.isEmpty()){
				Iterator<String> iter = table.keySet().iterator();
			        while (iter.hasNext()) {
			            String key = iter.next();
			            ExecutionRecord executionRecord = table.get(key);
			            // The index goes through Integer.toString because MessageFormat would
			            // group a number such as 1234 as "1,234", adding a stray column.
			            String executionRecordString = MessageFormat.format("{0},{1},{2},{3},{4},{5},{6}", executionRecord.getFlowId(), Integer.toString(executionRecord.getTestDataIndex()), executionRecord.getComment(), executionRecord.getStartTimestamp(), executionRecord.getEndTimestamp(), executionRecord.getBrowserType(), executionRecord.getSiteUrl());
			            if (executionRecord.isSuccess() ) {
			            	executionRecordString = MessageFormat.format("{0},{1}", executionRecordString, "success");
			            } else {		    
			            	executionRecordString = MessageFormat.format("{0},{1},{2},{3}", executionRecordString, "failure", executionRecord.getFailedTransitionId(), executionRecord.getExceptionStackTrace());
			            }
			            FileUtils.writeStringToFile(file, executionRecordString, true);
			            FileUtils.write(file, "\n", true);
			    	}
			}
		}catch (IOException e){
			logger.log(Level.SEVERE, e.getMessage(), e);
		}
	}
	
	public void printToFile(){
		Date now = new Date();
		File mergeFile=null;
		// create new file w/name 
		try{
			// The name holds only the time of day, so a file with that name may already exist;
			// createNewFile then leaves it in place, and the header and records are appended to
			// it.
			String mergeFileName = this.sourceDirectoryName+"/"+MERGE_FILE_NAME+timeFormat.format(now)+".csv";
			mergeFile = new File(mergeFileName);
			mergeFile.createNewFile();
		FileUtils.writeStringToFile(mergeFile, RESULT_HEADINGS, true);
		FileUtils.writeStringToFile(mergeFile, "\n", true);
		
		// call separate printRecord(hashtable, file) on each table
		printRecord(testCasesFirefox, mergeFile);
		printRecord(testCasesChrome, mergeFile);
		printRecord(testCasesIE, mergeFile);
		} catch(IOException e){
			logger.log(Level.SEVERE, e.getMessage(), e);
		}
	
		return;
	}
	
	/**
	 * The environment name is required and the date directory defaults to today as yyyy-MM-dd.
	 * Both come from system properties and select ./resources/results/<env>/<date>, and the merge
	 * file is written only when aggregation ran.
	 */
	public static void main(String[] args) throws Exception {

		ResultsAggregator aggregator = new ResultsAggregator();
		
		String dateDirectory=null;
		String envName = null ;
		
		// hashKey= flowID + dataSetNumber + browser type
		
		Date now = new Date();
		
		if(System.getProperty(VMARGS_ENV)==null || System.getProperty(VMARGS_ENV).trim().equals(""))
		{
			logger.log(Level.SEVERE, "Enviroment directory not specified, exiting program");
			return;
		} else { 
			envName = System.getProperty(VMARGS_ENV);
			
		}
		
		if(System.getProperty(DATE_DIRECTORY)==null || System.getProperty(DATE_DIRECTORY).trim().equals("")){
			dateDirectory = dateFormat.format(now);
		} 
		else {
			// expecting date to be parsed in yyyy-mm-dd format
			dateDirectory = System.getProperty(DATE_DIRECTORY);
		}
		
		String pathName = ROOT_DIR + DIR_FLOW_EXECUTION_RESULTS + envName + "/" + dateDirectory;
		boolean success = aggregator.aggregateResults(pathName);
		
		
		if(success){
			//call to generate file if there have been new hash entries		
			aggregator.printToFile();
		}
	}

}
