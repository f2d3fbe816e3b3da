/*
 * Stand-in for the maker's IotaLite data-service client, which can't be had here. Instead of the
 * service it reads the app's assets/entities.json, a JSON array of entities {"columns": [packs]},
 * and answers the listener on the main thread. The last good copy stays in private preferences:
 * where there is one, inRequestProcessing gets it first; then a missing or broken file gives
 * onDataError, an empty array onNoDataFound, and good data is stored and given to onDataSuccess.
 */
package com.fenvazo.iotalite;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import com.fenvazo.iotalite.listeners.DataFetchListener;
import com.fenvazo.iotalite.models.EntitiesModel;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Scanner;

import org.json.JSONArray;
import org.json.JSONException;

public class IotaLite {
	private static final String KEY_ENTITIES = "entities";

	public IotaLite(final Context context, final DataFetchListener listener) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				fetch(context, listener);
			}
		});
	}

	private static void fetch(Context context, DataFetchListener listener) {
		SharedPreferences prefs = context.getSharedPreferences("IotaLite", Context.MODE_PRIVATE);
		String stored = prefs.getString(KEY_ENTITIES, null);
		ArrayList<EntitiesModel> oldData = new ArrayList<EntitiesModel>();
		ArrayList<EntitiesModel> data = null;
		String json = null;
		try {
			// Only a good copy is ever stored, so it parses.
			if (stored != null) {
				oldData = parse(stored);
			}
			InputStream in = context.getAssets().open("entities.json");
			json = new Scanner(in, "UTF-8").useDelimiter("\\A").next();
			in.close();
			data = parse(json);
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (stored != null) {
			listener.inRequestProcessing(oldData);
		}
		if (data == null) {
			listener.onDataError(oldData);
		} else if (data.isEmpty()) {
			listener.onNoDataFound(oldData);
		} else {
			prefs.edit().putString(KEY_ENTITIES, json).commit();
			listener.onDataSuccess(data);
		}
	}

	private static ArrayList<EntitiesModel> parse(String json) throws JSONException {
		JSONArray array = new JSONArray(json);
		ArrayList<EntitiesModel> entities = new ArrayList<EntitiesModel>();
		for (int i = 0; i < array.length(); i++) {
			EntitiesModel entity = new EntitiesModel();
			entity.columns = array.getJSONObject(i).getJSONArray("columns");
			entities.add(entity);
		}
		return entities;
	}
}
