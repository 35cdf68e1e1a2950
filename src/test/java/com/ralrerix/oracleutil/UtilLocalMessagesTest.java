package com.ralrerix.oracleutil;

import static org.junit.Assert.assertEquals;

import java.io.StringReader;
import java.util.MissingResourceException;
import java.util.PropertyResourceBundle;

import org.junit.Test;

public class UtilLocalMessagesTest {

	@Test
	public void findsMessageByDecimalIdAndThrowsForMissingId() throws Exception {
		UtilLocalMessages messages = new UtilLocalMessages();
		messages.setBundle(new PropertyResourceBundle(new StringReader("1042=Table not found\n")));
		assertEquals("Table not found", messages.getMessage(1042, null));
		try {
			messages.getMessage(7, null);
			throw new AssertionError("MissingResourceException expected");
		} catch (MissingResourceException expected) {
		}
	}
}
