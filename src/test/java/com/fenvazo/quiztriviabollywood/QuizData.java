package com.fenvazo.quiztriviabollywood;

import com.fenvazo.iotalite.models.EntitiesModel;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;

/** Quiz data made for the tests, in the form that IotaLite hands on and DataParser reads. */
final class QuizData {
	/**
	 * One pack. Each level is given as "repetitionAllowed:timeInSecs" and gets ten questions
	 * "name L.Q" with no description or image, each with the right option "Right L.Q" and three
	 * wrong ones.
	 */
	static String pack(String name, String locked, String... levels) {
		StringBuilder json = new StringBuilder("{\"name\":\"" + name + "\",\"description\":\"About " + name
				+ "\",\"locked\":\"" + locked + "\",\"noPoints\":\"0\",\"noGems\":\"0\",\"UUID\":\"" + name
				+ "\",\"ParentUUID\":\"\",\"Level\":[");
		for (int l = 0; l < levels.length; l++) {
			String[] rule = levels[l].split(":");
			json.append(l > 0 ? "," : "").append("{\"name\":\"Level\",\"UUID\":\"\",\"ParentUUID\":\"\",\"repetitionAllowed\":\"")
					.append(rule[0]).append("\",\"timeInSecs\":\"").append(rule[1]).append("\",\"Question\":[");
			for (int q = 0; q < 10; q++) {
				String id = (l + 1) + "." + q;
				json.append(q > 0 ? "," : "").append("{\"title\":\"" + name + " " + id
						+ "\",\"description\":\"\",\"image\":\"\",\"UUID\":\"" + name + "/" + id + "/\",\"ParentUUID\":\"\",\"Answer\":[");
				for (String option : new String[] { "Right " + id, "Wrong A", "Wrong B", "Wrong C" }) {
					json.append(option.startsWith("R") ? "" : ",").append("{\"value\":\"" + option + "\",\"isCorrectAnswer\":\""
							+ option.startsWith("R") + "\",\"UUID\":\"\",\"ParentUUID\":\"\"}");
				}
				json.append("]}");
			}
			json.append("]}");
		}
		return json.append("]}").toString();
	}

	/** The packs as one entity, as IotaLite hands them to the home screen. */
	static ArrayList<EntitiesModel> entities(String... packs) throws JSONException {
		EntitiesModel entity = new EntitiesModel();
		entity.columns = new JSONArray("[" + String.join(",", packs) + "]");
		ArrayList<EntitiesModel> list = new ArrayList<EntitiesModel>();
		list.add(entity);
		return list;
	}
}
