import com.ralrerix.database.pig.MSTRLogAppender;
import com.ralrerix.database.pig.ResultSet;
import com.ralrerix.database.pig.ScriptExecutor;

import java.io.File;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

/** Runs a Pig Latin script as the host does: SCRIPT LEVEL NATIVE_LIB|- [JOB_TRACKER FILE_SYSTEM] */
public class PigExample {
	public static void main(String[] args) throws Exception {
		String script = new String(Files.readAllBytes(Paths.get(args[0])), StandardCharsets.UTF_8);
		int level = Integer.parseInt(args[1]);
		if ("-".equals(args[2]))
			MSTRLogAppender.sUseNativeLog = false;
		else
			System.load(new File(args[2]).getAbsolutePath());
		PrintStream out = System.out; // with native logging on, the executor silences System.out
		ScriptExecutor executor = args.length > 4 ? new ScriptExecutor(args[3], args[4], level)
				: new ScriptExecutor(null, null, level);
		try {
			ResultSet result = executor.execute(script);
			if (result == null) {
				out.println("The script dumps nothing: no table.");
				return;
			}
			out.println("table " + result.getTableName());
			int[] types = new int[result.getColumnCount()];
			for (int c = 0; c < types.length; c++) {
				types[c] = result.getColumnType(c);
				out.println("column " + result.getColumnName(c) + " type " + types[c]);
			}
			int[] isNull = new int[types.length];
			while (result.next(isNull)) {
				StringBuilder row = new StringBuilder();
				for (int c = 0; c < types.length; c++)
					row.append(c == 0 ? "" : " | ").append(isNull[c] == 1 ? "NULL" : cell(result, c, types[c]));
				out.println(row);
			}
		} catch (Throwable e) { // System.err too is silent with native logging on
			out.println("The script failed: " + e);
			throw e;
		} finally {
			ScriptExecutor.releaseResources();
		}
	}

	static Object cell(ResultSet result, int c, int type) throws Exception {
		switch (type) {
		case 1: return result.getIntCellValue(c);
		case 22: return result.getLongCellValue(c);
		case 7: return result.getFloatCellValue(c);
		case 6: return result.getDoubleCellValue(c);
		case 11: return new String(result.getByteArrayCellValue(c), StandardCharsets.UTF_8);
		default: return result.getStringCellValue(c);
		}
	}
}
