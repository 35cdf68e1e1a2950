/*
 * Sets up one Pig server and runs scripts through it. The constructor configures log4j to use the
 * custom appender and silences the standard streams under native logging. It then picks local or
 * MapReduce execution and builds the Pig context and server. execute feeds each script to a
 * ScriptParser bound to that server and returns the parser's result set.
 */
package com.ralrerix.database.pig;

import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintStream;
import java.io.StringReader;
import java.util.HashSet;
import java.util.Properties;

import org.apache.log4j.Level;
import org.apache.log4j.PropertyConfigurator;
import org.apache.pig.ExecType;
import org.apache.pig.PigServer;
import org.apache.pig.impl.PigContext;
import org.apache.pig.impl.io.FileLocalizer;
import org.apache.pig.impl.util.ObjectSerializer;
import org.apache.pig.impl.util.PropertiesUtil;
import org.apache.pig.impl.util.UDFContext;
import org.apache.pig.tools.pigstats.ScriptState;

public class ScriptExecutor {
	private final Properties properties = new Properties();
	private final PigServer pigServer;
	private final ScriptState scriptState;
	private static final String PROP_FILT_SIMPL_OPT = "pig.exec.filterLogicExpressionSimplifier";
	
    public ScriptExecutor(String clusterIP, String hdfsIP, String userPath, int logLevelCode) throws Exception {

    	if( userPath != null && userPath.length() > 0) {
    		String pigUser = System.getProperty("user.name");
    		if( pigUser != null && pigUser.endsWith("$") ) {
    			// account name ends with '$': take the user from the last segment of the path instead
    			String[] userPathSegs = userPath.split("\\\\");
    		    System.setProperty("user.name", userPathSegs[userPathSegs.length - 1]);
    		}
    	}
    	
        Level level = getLogLevel(logLevelCode);
        configureLog4J(level);
    	// With native logging, log4j output goes to the native writer, and anything printed
    	// straight to System.out or System.err is discarded from then on.
    	if( MSTRLogAppender.useNativeLog() ) {
    		System.setOut(new PrintStream(new OutputStream() {
    			@Override
    			public void write(int b) throws IOException {
    			}
    		}));
	
    		System.setErr(new PrintStream(new OutputStream() {
    			@Override
    			public void write(int b) throws IOException {
    			}
    		}));
    	}

        PropertiesUtil.loadDefaultProperties(properties);

        ExecType execType = ExecType.MAPREDUCE;

        // Local mode is used only when both addresses are null. Empty strings keep MapReduce mode
        // but leave the matching property unset.
        if (clusterIP == null && hdfsIP == null) {
            execType = ExecType.LOCAL;
        } else {
			if ( clusterIP != null && clusterIP.length() > 0) {
				properties.put("mapred.job.tracker", clusterIP);
			}
			if ( hdfsIP != null && hdfsIP.length() > 0) {
				properties.put("fs.default.name", hdfsIP);
			}
		}

        // The same properties object goes to the UDF context and to the Pig context, so the
        // entries added above reach both.
        UDFContext.getUDFContext().setClientSystemProps(properties);

        PigContext pigContext = new PigContext(execType, properties);
        scriptState = ScriptState.start("", pigContext);

        // Pig's own log4j properties get the same level for the pig and hadoop loggers that
        // configureLog4J set.
        Properties pigLog4j = pigContext.getLog4jProperties();
        pigLog4j.setProperty("log4j.logger.org.apache.pig.level", level.toString());
        pigLog4j.setProperty("log4j.logger.org.apache.pig", level.toString());
        pigLog4j.setProperty("log4j.logger.org.apache.hadoop", level.toString());
        pigContext.setLog4jProperties(pigLog4j);
        pigContext.setDefaultLogLevel(level);
        
        // The FilterLogicExpressionSimplifier rule is disabled unless the property is set to true.
        // The set of disabled rules is stored serialized under pig.optimizer.rules.
        HashSet<String> optimizerRules = new HashSet<String>();
        boolean filterLogicExpressionSimplifierOn = Boolean.valueOf(properties.getProperty(PROP_FILT_SIMPL_OPT, "false")).booleanValue();
        if (!filterLogicExpressionSimplifierOn) {
            optimizerRules.add("FilterLogicExpressionSimplifier");
        }
        if (optimizerRules.size() > 0) {
            pigContext.getProperties().setProperty("pig.optimizer.rules", ObjectSerializer.serialize(optimizerRules));
        }
        
        if (properties.get("udf.import.list") != null)
            PigContext.initializeImportList((String)properties.get("udf.import.list"));
        PigContext.setClassLoader(pigContext.createCl(null));
            
        pigServer = new PigServer(pigContext);
    }

    public ScriptExecutor(String clusterIP, String hdfsIP, int logLevelCode) throws Exception 
    {
        this( clusterIP, hdfsIP, null, logLevelCode);
    }
    
    /**
     * Unknown codes fall back to ERROR. For example, code 0 gives OFF and code 5 gives ERROR.
     */
    private Level getLogLevel(int mstrLevelCode)
    {
    	Level level = Level.ERROR;
    	switch(mstrLevelCode)
    	{
    	  case MSTRLogLevel.NONE:
    		  level = Level.OFF;
    		  break;
    	  case MSTRLogLevel.ERROR:
    		  level = Level.ERROR;
    		  break;
    	  case MSTRLogLevel.INFO:
    		  level = Level.INFO;
    		  break;
    	  case MSTRLogLevel.TRACE:
    		  level = Level.TRACE;
    		  break;
    	  default:
    		  break;
    	}
    	return level;
    }
	
    /**
     * Replaces the log4j configuration. The root logger is set to INFO with the custom appender,
     * whose lines look like [PIG][ERROR] followed by the message. The pig and hadoop loggers use
     * the chosen level.
     */
    private void configureLog4J(Level level) throws Exception
    {
    	Properties props = new Properties();
    	props.setProperty("log4j.logger.org.apache.pig", level.toString());
    	props.setProperty("log4j.logger.org.apache.hadoop", level.toString());
        props.setProperty("log4j.rootLogger", "INFO, MSTRLOG");
        props.setProperty("log4j.appender.MSTRLOG", "com.ralrerix.database.pig.MSTRLogAppender");
        props.setProperty("log4j.appender.MSTRLOG.layout", "org.apache.log4j.PatternLayout");
        props.setProperty("log4j.appender.MSTRLOG.layout.ConversionPattern", "[PIG][%p] %m");
        PropertyConfigurator.configure(props);
    }
	
    /**
     * Each call builds a fresh parser over the script text, bound to the shared server in
     * non-interactive mode, and returns the parser's mResultSet after parsing.
     */
    public ResultSet execute(String script) throws Exception
    {	
        scriptState.setScript(script);
        ScriptParser parser = new ScriptParser(new StringReader(script));
        parser.setParams(pigServer);
        parser.setInteractive(false);
        parser.parseStopOnError();
        return parser.mResultSet;
    }

    /**
     * Static, so it needs no executor; it deletes the temporary files created by Pig's file
     * localizer.
     */
    static public void releaseResources() {
        FileLocalizer.deleteTempFiles();
    }
}
