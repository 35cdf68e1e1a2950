package com.ralrerix.database.pig;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.BeforeClass;
import org.junit.Test;

/** Runs Pig Latin scripts in local mode through ScriptExecutor as the host does, native log off. */
public class ScriptExecutorTest {
	private static File sFolder;
	private static String sLoad;

	@BeforeClass
	public static void writeData() throws Exception {
		MSTRLogAppender.sUseNativeLog = false;
		sFolder = Files.createTempDirectory("pigtest").toFile();
		File data = new File(sFolder, "people.tsv");
		Files.write(data.toPath(), "alice\t30\t1000\t5.5\t1.25\nbob\t17\t2000\t6.5\t2.5\ncarol\t\t3000\t7.5\t3.75\n"
				.getBytes(StandardCharsets.UTF_8));
		sLoad = "people = LOAD '" + data.getPath() + "' ";
		System.setProperty("pig.temp.dir", new File(sFolder, "tmp").getPath());
	}

	/** Runs the script with the given log level code and returns what reached standard output. */
	private static String run(String script, int logLevel, ResultSet[] result) throws Exception {
		PrintStream out = System.out;
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		System.setOut(new PrintStream(printed, true, "UTF-8"));
		try {
			result[0] = new ScriptExecutor(null, null, logLevel).execute(script + "\n");
		} finally {
			System.setOut(out);
		}
		return printed.toString("UTF-8");
	}

	@Test
	public void dumpedRelationReadsBackTypedWithNullFlags() throws Exception {
		ResultSet[] result = new ResultSet[1];
		run(sLoad + "AS (name:chararray, age:int, visits:long, score:double, ratio:float);"
				+ "kept = FILTER people BY age IS NULL OR age >= 18;"
				+ "out = FOREACH kept GENERATE name, age, visits * 2 AS visits2, score, ratio;"
				+ "DUMP out;", MSTRLogLevel.ERROR, result);
		ResultSet rs = result[0];
		assertEquals("out", rs.getTableName());
		String[] names = new String[rs.getColumnCount()];
		int[] types = new int[names.length];
		for (int i = 0; i < names.length; i++) {
			names[i] = rs.getColumnName(i);
			types[i] = rs.getColumnType(i);
		}
		assertArrayEquals(new String[] {"name", "age", "visits2", "score", "ratio"}, names);
		assertArrayEquals(new int[] {9, 1, 22, 6, 7}, types);

		int[] isNull = new int[5];
		assertTrue(rs.next(isNull));
		assertArrayEquals(new int[] {0, 0, 0, 0, 0}, isNull);
		assertEquals("alice", rs.getStringCellValue(0));
		assertEquals(30, rs.getIntCellValue(1));
		assertEquals(2000L, rs.getLongCellValue(2));
		assertEquals(5.5, rs.getDoubleCellValue(3), 0);
		assertEquals(1.25f, rs.getFloatCellValue(4), 0);
		assertTrue(rs.next(isNull));
		assertArrayEquals(new int[] {0, 1, 0, 0, 0}, isNull);
		assertEquals("carol", rs.getStringCellValue(0));
		assertEquals(6000L, rs.getLongCellValue(2));
		assertFalse(rs.next(isNull));

		File temp = new File(sFolder, "tmp");
		assertTrue(temp.list().length > 0);
		ScriptExecutor.releaseResources();
		assertEquals(0, temp.list().length);
	}

	@Test
	public void scriptsWithoutDumpOrSchemaOrWithErrors() throws Exception {
		ResultSet[] result = new ResultSet[1];
		run(sLoad + "AS (name:chararray);", MSTRLogLevel.ERROR, result);
		assertNull(result[0]);

		run(sLoad + "; DUMP people;", MSTRLogLevel.ERROR, result);
		assertEquals(1, result[0].getColumnCount());
		assertEquals("UNKNOWN", result[0].getColumnName(0));
		assertEquals(9, result[0].getColumnType(0));
		assertTrue(result[0].next(new int[1]));
		assertEquals("alice", result[0].getStringCellValue(0));

		try {
			run(sLoad + "AS (name:chararray); bad = FOREACH people GENERATE nosuch; DUMP bad;", MSTRLogLevel.ERROR, result);
			fail("a script with an error must throw");
		} catch (Exception expected) {
		}
	}

	@Test
	public void logLinesReachStandardOutputAtTheLevelGiven() throws Exception {
		ResultSet[] result = new ResultSet[1];
		String script = sLoad + "AS (name:chararray); DUMP people;";
		assertTrue(run(script, MSTRLogLevel.INFO, result).contains("[PIG][INFO] "));
		assertFalse(run(script, MSTRLogLevel.NONE, result).contains("[PIG]"));
	}
}
