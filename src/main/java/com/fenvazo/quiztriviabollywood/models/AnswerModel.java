/*
 * Serializable holder for one answer, with every field kept as a string.
 */
package com.fenvazo.quiztriviabollywood.models;

import java.io.Serializable;

public class AnswerModel  implements Serializable {
	public String value;
	public String isCorrectAnswer;
	public String UUID;
	public String ParentUUID;
}
