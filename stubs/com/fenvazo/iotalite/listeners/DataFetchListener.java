/*
 * Stand-in for the maker's IotaLite data-service client (see IotaLite): the four answers of a
 * fetch, each handed the entities it has, called on the main thread.
 */
package com.fenvazo.iotalite.listeners;

import com.fenvazo.iotalite.models.EntitiesModel;

import java.util.ArrayList;

public interface DataFetchListener {
	void inRequestProcessing(ArrayList<EntitiesModel> _oldData);

	void onDataSuccess(ArrayList<EntitiesModel> _data);

	void onDataError(ArrayList<EntitiesModel> _oldData);

	void onNoDataFound(ArrayList<EntitiesModel> _oldData);
}
