/*
 * Serializable column record with string fields and a Level list that starts empty rather than
 * null.
 */
package com.fenvazo.quiztriviabollywood.models;

import java.io.Serializable;
import java.util.ArrayList;

public class ColumnModel  implements Serializable {
	public String name;
	public String description;
	public String locked;
	public String noPoints;
	public String noGems;
	public String UUID;
	public String ParentUUID;
	
	public ArrayList<LevelModel> Level = new ArrayList<LevelModel>();
}
