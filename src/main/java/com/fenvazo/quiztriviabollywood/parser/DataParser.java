/*
 * Turns JSON array text into a tree of column, level, question and answer models that follows the
 * JSON nesting of Level, then Question, then Answer. getAllColoumData walks the four levels with
 * nested loops, copies each required field as a string and appends children in their JSON order. A
 * missing key or a value of the wrong kind throws JSONException out of the method, so a caller
 * gets either the whole tree or nothing.
 */
package com.fenvazo.quiztriviabollywood.parser;

import com.fenvazo.quiztriviabollywood.models.AnswerModel;
import com.fenvazo.quiztriviabollywood.models.ColumnModel;
import com.fenvazo.quiztriviabollywood.models.LevelModel;
import com.fenvazo.quiztriviabollywood.models.QuestionModel;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DataParser {
    /**
     * An input of "[]" yields an empty list, while text that is not a JSON array throws from the
     * JSONArray constructor.
     */
    public static ArrayList<ColumnModel> getAllColoumData(String columnsString) throws JSONException {
        ArrayList<ColumnModel> arrayListColumns = new ArrayList<ColumnModel>();

        JSONArray columnsArrObj = new JSONArray(columnsString);

        for (int x = 0; x < columnsArrObj.length(); x++) {
            ColumnModel columnModel = new ColumnModel();

            JSONObject jsonObject = columnsArrObj.getJSONObject(x);

            columnModel.name = jsonObject.getString("name");
            columnModel.description = jsonObject.getString("description");
            columnModel.locked = jsonObject.getString("locked");
            columnModel.noPoints = jsonObject.getString("noPoints");
            columnModel.noGems = jsonObject.getString("noGems");
            columnModel.UUID = jsonObject.getString("UUID");
            columnModel.ParentUUID = jsonObject.getString("ParentUUID");

            // The key is the capitalised "Level" and must hold an array; an empty array leaves the
            // column with no levels.
            JSONArray levelArray = jsonObject.getJSONArray("Level");
            for (int y = 0; y < levelArray.length(); y++) {
                LevelModel levelModel = new LevelModel();
                JSONObject levelObject = levelArray.getJSONObject(y);
                levelModel.name = levelObject.getString("name");
                levelModel.UUID = levelObject.getString("UUID");
                levelModel.ParentUUID = levelObject.getString("ParentUUID");
                levelModel.repetitionAllowed = levelObject.getString("repetitionAllowed");
                levelModel.timeInSecs = levelObject.getString("timeInSecs");

                // Levels keep their questions under "Question", and each question is fully built,
                // answers included, before it is added to its level.
                JSONArray questionsArray = levelObject.getJSONArray("Question");
                for (int z = 0; z < questionsArray.length(); z++) {
                    QuestionModel questionModel = new QuestionModel();
                    JSONObject questionObject = questionsArray.getJSONObject(z);

                    questionModel.title = questionObject.getString("title");
                    questionModel.description = questionObject.getString("description");
                    questionModel.image = questionObject.getString("image");
                    questionModel.UUID = questionObject.getString("UUID");
                    questionModel.ParentUUID = questionObject.getString("ParentUUID");

                    JSONArray answersArray = questionObject.getJSONArray("Answer");

                    // Answers are appended in array order, so an answer's position in answerModel
                    // matches its JSON index; isCorrectAnswer stays text and is not checked here.
                    for (int o = 0; o < answersArray.length(); o++) {
                        AnswerModel answerModel = new AnswerModel();

                        JSONObject answerObject = answersArray.getJSONObject(o);
                        answerModel.value = answerObject.getString("value");
                        answerModel.isCorrectAnswer = answerObject.getString("isCorrectAnswer");
                        answerModel.UUID = answerObject.getString("UUID");
                        answerModel.ParentUUID = answerObject.getString("ParentUUID");

                        questionModel.answerModel.add(answerModel);
                    }
                    levelModel.questionModel.add(questionModel);
                }
                columnModel.Level.add(levelModel);
            }
            // A column is added only after all of its nested data has parsed, and an exception at
            // any depth means no list is returned at all.
            arrayListColumns.add(columnModel);
        }
        return arrayListColumns;
    }
}
