/*
 * Wraps one private SharedPreferences file. saveData writes a string synchronously through commit,
 * and getData returns the stored string, or an empty string when the key is absent.
 */
package com.fenvazo.quiztriviabollywood.db;

import android.content.Context;
import android.content.SharedPreferences;

public class SPManager {
	private SharedPreferences prefs;
	private Context context;
	public SPManager(Context c) {
		prefs = c.getSharedPreferences("QuizTriviaIotasol", Context.MODE_PRIVATE);
		context = c;
	}
	public void saveData(String key, String value){
		prefs.edit().putString(key, value).commit();
	}
	public String getData(String key){
		return prefs.getString(key, "");
	}
}
