package com.ralrerix.database.pig;

import java.io.IOException;
import java.io.Reader;

import org.apache.pig.PigServer;
import org.apache.pig.tools.grunt.GruntParser;

/**
 * Pig's GruntParser with DUMP taken over: the dumped relation is kept in mResultSet instead of
 * being printed, so the last DUMP of a script is what ScriptExecutor.execute returns.
 */
class ScriptParser extends GruntParser {
	ResultSet mResultSet = null;
	private PigServer mServer = null;

	ScriptParser(Reader stream) {
		super(stream);
	}

	@Override
	public void setParams(PigServer pigServer) {
		super.setParams(pigServer);
		mServer = pigServer;
	}

	@Override
	protected void processDump(String alias) throws IOException {
		mResultSet = new ResultSet(alias, mServer.openIterator(alias), mServer.dumpSchema(alias));
	}
}
