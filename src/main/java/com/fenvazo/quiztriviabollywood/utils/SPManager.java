/*
 * Wraps one private SharedPreferences file, storing and reading string values by key; getData
 * returns an empty string for any key never saved.
 */
package com.fenvazo.quiztriviabollywood.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class SPManager {

	private SharedPreferences  prefs;
	private Context context;

	public SPManager(Context context) {
		prefs     = context.getSharedPreferences("QuizTriviaIotasol", Context.MODE_PRIVATE);
		this.context  = context;
	}

	public void saveData(String key, String value) {
		// commit writes synchronously, and its success flag is ignored.
		prefs.edit().putString(key, value).commit();
	}

	public String getData(String key){
		return prefs.getString(key, "");
	}

}
