/*
 * Serializable level record with string settings and a question list that starts empty and is
 * filled by appending.
 */
package com.fenvazo.quiztriviabollywood.models;

import java.io.Serializable;
import java.util.ArrayList;

public class LevelModel  implements Serializable {
	public String name;
	public String repetitionAllowed;
	public String timeInSecs;
	public String UUID;
	public String ParentUUID;
	
	public ArrayList<QuestionModel> questionModel = new ArrayList<QuestionModel>();
}
