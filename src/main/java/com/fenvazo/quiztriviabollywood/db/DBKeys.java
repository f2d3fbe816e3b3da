/*
 * Holds the SharedPreferences key names and the delimiters that separate entries within a stored
 * string.
 */
package com.fenvazo.quiztriviabollywood.db;

public class DBKeys {
	public static final String KEY_SCORES = "KEY_SCORES";
	public static final String KEY_GRAND_TOTAL = "KEY_GRAND_TOTAL";
	public static final String KEY_UNIQUE_QUES = "KEY_UNIQUE_QUES";
	public static final String DELIMITER_SCORES = "__DELIMITER_SCORES__";
	public static final String DELIMITER_QUES_UUID = "__DELIMITER_QUES_UUID__";
}
