package com.ralrerix.database.cloud.GAnalytics;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.google.api.client.googleapis.auth.oauth2.GoogleCredential;
import com.ralrerix.database.cloud.GAnalytics.consts.GAnalyticsConfig;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/** Runs GAnalyticsStatement as the host does, against a server that pages a fixed list of rows. */
@SuppressWarnings("deprecation")
public class GAnalyticsStatementTest {
	private static final String[] ROWS = {"20181201,Chrome,120,45.5", "20181201,Firefox,40,52.25",
			"20181202,Chrome,135,44.0", "20181202,Firefox,38,50.0", "20181203,Chrome,150,41.75"};
	private static final String QUERY = "ids=ga:1&metrics=ga:sessions,ga:bounceRate&dimensions=ga:date,ga:browser";

	private final List<Map<String, String>> asked = new ArrayList<Map<String, String>>();
	private int status = 200;
	private HttpServer server;

	@Before
	public void startServer() throws IOException {
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		server.createContext("/", this::answer);
		server.start();
	}

	@After
	public void stopServer() {
		server.stop(0);
	}

	private void answer(HttpExchange exchange) throws IOException {
		Map<String, String> q = new HashMap<String, String>();
		for (String pair : exchange.getRequestURI().getRawQuery().split("&"))
			q.put(pair.substring(0, pair.indexOf('=')), URLDecoder.decode(pair.substring(pair.indexOf('=') + 1), "UTF-8"));
		asked.add(q);
		String body = "{\"error\":{\"code\":400,\"message\":\"bad\",\"errors\":[{\"reason\":\"badRequest\",\"message\":\"bad\"}]}}";
		if (status == 200) {
			int start = Integer.parseInt(q.get("start-index")), max = Integer.parseInt(q.get("max-results"));
			List<String> rows = new ArrayList<String>();
			for (int i = start - 1; i < Math.min(ROWS.length, start - 1 + max); i++)
				rows.add("[\"" + ROWS[i].replace(",", "\",\"") + "\"]");
			body = "{\"query\":{\"ids\":\"ga:1\"},\"columnHeaders\":["
					+ "{\"name\":\"ga:date\",\"columnType\":\"DIMENSION\",\"dataType\":\"STRING\"},"
					+ "{\"name\":\"ga:browser\",\"columnType\":\"DIMENSION\",\"dataType\":\"STRING\"},"
					+ "{\"name\":\"ga:sessions\",\"columnType\":\"METRIC\",\"dataType\":\"INTEGER\"},"
					+ "{\"name\":\"ga:bounceRate\",\"columnType\":\"METRIC\",\"dataType\":\"PERCENT\"}],"
					+ "\"rows\":[" + String.join(",", rows) + "],\"totalResults\":" + ROWS.length + "}";
		}
		byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", "application/json");
		exchange.sendResponseHeaders(status, bytes.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(bytes);
		}
	}

	private GAnalyticsStatement query(String parameters) {
		GAnalyticsStatement statement = new GAnalyticsStatement(new GoogleCredential().setAccessToken("t"),
				"http://127.0.0.1:" + server.getAddress().getPort() + "/", null);
		statement.SetQuery(parameters);
		return statement;
	}

	@Test
	public void fetchReturnsEveryRowOncePageByPageThenEmpty() throws Exception {
		GAnalyticsStatement statement = query(QUERY + "&start-date=2018-12-01&end-date=2018-12-03&max-results=2");
		List<String> rows = new ArrayList<String>();
		int[] pageSizes = new int[4];
		for (int call = 0; call < pageSizes.length; call++) {
			GAnalyticsResultSet page = statement.Fetch(2);
			pageSizes[call] = page.GetRowCount();
			if (call == 0)
				assertArrayEquals(new int[] {14, 9, 1, 6}, page.GetColumnTypes());
			for (int r = 0; r < page.GetRowCount(); r++) {
				Object[] row = page.GetRow(r);
				assertTrue(row[2] instanceof Integer && row[3] instanceof Double);
				rows.add(row[0] + "," + row[1] + "," + row[2] + "," + row[3]);
			}
		}
		assertArrayEquals(new int[] {2, 2, 1, 0}, pageSizes);
		assertArrayEquals(ROWS, rows.toArray());
	}

	@Test
	public void fetchBelowThePageSizeReturnsOnlyTheRowsAsked() throws Exception {
		GAnalyticsStatement statement = query(QUERY + "&start-date=2018-12-01&end-date=2018-12-03&max-results=3");
		assertEquals(2, statement.Fetch(2).GetRowCount());
		GAnalyticsResultSet rest = statement.Fetch(3);
		assertEquals(3, rest.GetRowCount());
		assertEquals("Chrome", rest.GetValueAt(0, 1));
	}

	@Test
	public void queryParametersReachTheServer() throws Exception {
		query(QUERY + "&start-date=2018-12-01&end-date=2018-12-03&max-results=20000&myKey=v").Fetch(0);
		Map<String, String> q = asked.get(0);
		assertEquals("2018-12-01", q.get("start-date"));
		assertEquals("2018-12-03", q.get("end-date"));
		assertEquals(Integer.toString(GAnalyticsConfig.sMaxItemsInOneRequest), q.get("max-results"));
		assertEquals("v", q.get("myKey"));

		query(QUERY + "&dynamic-date={last 3 days}").Fetch(0);
		LocalDate today = LocalDate.now();
		assertEquals(today.minusDays(3).toString(), asked.get(1).get("start-date"));
		assertEquals(today.minusDays(1).toString(), asked.get(1).get("end-date"));
	}

	@Test
	public void invalidPrettyPrintThrows() {
		try {
			query(QUERY + "&start-date=2018-12-01&end-date=2018-12-03&prettyPrint=yes");
			fail("RuntimeException expected");
		} catch (RuntimeException expected) {
			assertTrue(expected.getMessage().contains("pretty-print"));
		}
	}

	@Test
	public void jsonErrorIsRetriedThenThrows() throws Exception {
		status = 400;
		try {
			query(QUERY + "&start-date=2018-12-01&end-date=2018-12-03").Fetch(0);
			fail("RuntimeException expected");
		} catch (RuntimeException expected) {
			assertEquals(GAnalyticsConfig.sRetryTimes, asked.size());
		}
	}
}
