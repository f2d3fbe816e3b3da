/*
 * Stand-in for the maker's IotaLite data-service client (see IotaLite): one entity of the quiz
 * data, its packs as the JSON array "columns".
 */
package com.fenvazo.iotalite.models;

import org.json.JSONArray;

public class EntitiesModel {
	public JSONArray columns;
}
