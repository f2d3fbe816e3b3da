/*
 * Serializable question record with string fields and an answer list that starts empty rather than
 * null.
 */
package com.fenvazo.quiztriviabollywood.models;

import java.io.Serializable;
import java.util.ArrayList;

public class QuestionModel  implements Serializable {
	public String title;
	public String description;
	public String image;
	public String UUID;
	public String ParentUUID;
	
	public ArrayList<AnswerModel> answerModel = new ArrayList<AnswerModel>();
}
