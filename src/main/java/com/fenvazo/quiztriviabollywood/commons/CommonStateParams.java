/*
 * Holds app-wide constants (name, package, help text, ad ids) and mutable static state shared
 * across screens. The fields are public and static, so any class can read or reassign them without
 * synchronization.
 */
package com.fenvazo.quiztriviabollywood.commons;

import com.fenvazo.quiztriviabollywood.models.ColumnModel;

import java.util.ArrayList;

public class CommonStateParams {
	public static final String appName = "Quiz Trivia - Bollywood Tadka";
	public static final String appPackage = "com.fenvazo.quiztriviabollywood";
	/**
	 * The game rules text: packs of 10 levels, 10 four-option questions per level, and three
	 * life-lines.
	 */
	public static final String helpText = "Quiz Trivia - 'Bollywood Tadka'\n" +
			"Is a very cool quiz game designed to check " +
			"and strengthen up your IQ about Bollywood.\n\n" +
			"Game is fully loaded with multiple packs, each pack have 10 levels to play " +
			"and in each level users will be asked 10 Questions.\n\n" +
			"Each question users will have 4 options.\n" +
			"Correct answer will add up scores and wrong answer will deduct one life.\n\n" +
			"Users can use 3 life-lines:\n" +
			"a.) 50-50 : This will remove two wrong options.\n" +
			"b.) Switch-Question: This will switch the question and you have to " +
			"answer another question.\n" +
			"c.) Free-Guess: With this life-line you can have one free-guess for answer " +
			"and if the answer is in-correct life won't be deducted.\n\n" +
			"Play More! Learn More!\n\n\n" +
			"";
	
	public static final String STARTAPP_DEV_ID = "YOUR_STARTAPP_DEV_ID";
	public static final String STARTAPP_APP_ID = "YOUR_STARTAPP_APP_ID";
	
	/**
	 * PacksActivity replaces this with its parsed pack list on each data callback; until then it
	 * is an empty list.
	 */
	public static ArrayList<ColumnModel> masterDataArray = new ArrayList<ColumnModel>();
	public static int packIndexSelected;
	
	public static boolean publishingForAmazon = false;
}
