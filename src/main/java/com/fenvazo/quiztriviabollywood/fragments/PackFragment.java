/*
 * Shows one quiz pack as a card with its name, description, lock status, completion percentage and
 * best score, plus a button that either starts the game or tells the player how many points they
 * need to unlock it. The host supplies the pack list, the pack's index as text and its activity
 * through initFragment, and onCreate restores these after recreation, so initFragment must come
 * before the first onCreateView. onCreateView builds the PackHolder, fills in the static text and
 * decides locking from the pack's locked flag, its position and the stored grand total. It then
 * starts two background tasks that read shared preferences to fill in progress and best score, and
 * update reruns those tasks on the same holder.
 */
package com.fenvazo.quiztriviabollywood.fragments;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.fenvazo.quiztriviabollywood.PlayGameActivity;
import com.fenvazo.quiztriviabollywood.R;
import com.fenvazo.quiztriviabollywood.commons.CommonStateParams;
import com.fenvazo.quiztriviabollywood.db.DBKeys;
import com.fenvazo.quiztriviabollywood.db.SPManager;
import com.fenvazo.quiztriviabollywood.interfaces.UpdateableFragment;
import com.fenvazo.quiztriviabollywood.models.ColumnModel;
import com.fenvazo.quiztriviabollywood.models.LevelModel;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class PackFragment extends Fragment implements UpdateableFragment{

	/**
	 * Views of the card, built in onCreateView; update and both tasks dereference it, so they only
	 * work once the view exists.
	 */
	public PackHolder holder;
	/**
	 * Every pack; posTxt selects this card's entry. It is saved as Serializable on state save.
	 */
	private ArrayList<ColumnModel> arrayList = new ArrayList<ColumnModel>();
	/**
	 * Index of this pack in arrayList, kept as text and parsed with Integer.valueOf at each use,
	 * so it must hold a decimal number within the list's range.
	 */
	private String posTxt;
	/**
	 * Raw score entries last read from preferences; overwritten by initFragment, updateBestScores
	 * and BestScoresTask, the last from a background thread.
	 */
	private String[] scores;
	private Activity mActivity;
	/**
	 * Position used for the lock rules, preference keys and score filtering; it is set apart from
	 * posTxt and not derived from it.
	 */
	private int packPos = 0;
	
	/**
	 * Reads the score entries at once, so mActivity must be non-null here.
	 */
	public void initFragment(String pos, ArrayList<ColumnModel> arrayList, Activity mActivity) {
		posTxt = pos;
		this.arrayList = arrayList;
		this.mActivity = mActivity;
		scores=getAllScoreDetails();
	}
	
	public void setPosition(int position){
		packPos = position;
	}
	
	public int getPackPosition(){
		return packPos;
	}
	
	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		
		// posTxt, packPos and the pack list are restored in onCreate, and mActivity is taken
		// from the new host there.
		outState.putString("posTxt", posTxt);
		outState.putInt("packPos", packPos);
		outState.putSerializable("arrayList", arrayList);
	}

	@SuppressWarnings("unchecked")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		if(savedInstanceState != null){
			posTxt = savedInstanceState.getString("posTxt");
			packPos = savedInstanceState.getInt("packPos");
			mActivity = getActivity();
			arrayList = (ArrayList<ColumnModel>) savedInstanceState.getSerializable("arrayList");
		}
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		holder = new PackHolder();
		
		View view = inflater.inflate(R.layout.l_pack_layout, null);
		
		holder.tvPackName = (TextView) view.findViewById(R.id.tvPackName);
		holder.tvPackDesc = (TextView) view.findViewById(R.id.tvPackDesc);
		holder.tvPackStatus = (TextView) view.findViewById(R.id.tvPackLockStatus);
		holder.tvPackBestScores=(TextView) view.findViewById(R.id.tvPackScores);
		holder.tvPackProgress=(TextView) view.findViewById(R.id.tvPackProgress);
		
		holder.ivLockStatus = (ImageView) view.findViewById(R.id.ivLockStatus);
		holder.pBar = (ProgressBar) view.findViewById(R.id.pbPack);
		holder.btnPlay = (Button) view.findViewById(R.id.btnPlay);
		
		// Name and description both come from arrayList at index posTxt; "3" reads the fourth
		// pack.
		holder.tvPackName.setText(arrayList.get(Integer.valueOf(posTxt)).name);
		holder.tvPackDesc.setText(arrayList.get(Integer.valueOf(posTxt)).description);
		
		// From Honeycomb on, plain execute runs tasks one at a time, so the thread pool lets
		// progress and best score load in parallel.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			new PackProgressTask(holder).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, "");
			new BestScoresTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, "");
		} else {
			new PackProgressTask(holder).execute("");
			new BestScoresTask().execute("");
		}
		
		// Any locked value other than empty or "false" (case ignored), such as "true", marks the
		// pack locked.
		if (!arrayList.get(Integer.valueOf(posTxt)).locked.equalsIgnoreCase("") && !arrayList.get(Integer.valueOf(posTxt)).locked.equalsIgnoreCase("false") && !arrayList.get(Integer.valueOf(posTxt)).locked.equalsIgnoreCase(null)) {
			holder.tvPackStatus.setText("Pack Status: Locked");
			holder.isPackLocked = true;
		}else {
			holder.tvPackStatus.setText("Pack Status: Free");
			holder.isPackLocked = false;
		}
		
		//Every pack after the first is locked; the second unlocks at a grand total of 5000 points
		if(getPackPosition() >= 1){
			holder.isPackLocked = true;
			holder.tvPackStatus.setText("Pack Status: Locked");
		}
		// Example: position 1 with a stored total of 5200 is first locked by the rule above, then
		// unlocked here; position 2 stays locked at any total.
		if(getGrandTotalScore() >= 5000 && getPackPosition() == 1){
			holder.isPackLocked = false;
			holder.tvPackStatus.setText("Pack Status: Unlocked");
		}
		
		holder.ivLockStatus.setImageResource(R.drawable.ic_unlocked);
		if(holder.isPackLocked){
			holder.ivLockStatus.setVisibility(View.VISIBLE);
		}else{
			holder.ivLockStatus.setVisibility(View.GONE);
		}
		
		holder.btnPlay.setText(holder.isPackLocked ? "Unlock" : "Play");
		
		holder.btnPlay.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Recorded in shared static state on every tap, locked or not.
				CommonStateParams.packIndexSelected = getPackPosition();
				if(!holder.isPackLocked){
					startActivity(new Intent(getActivity(), PlayGameActivity.class));
				}else{
					final AlertDialog alertDialog = new AlertDialog.Builder(getActivity()).create();
					alertDialog.setTitle("Unlock Pack");
					// The shortfall is 5000 minus the stored total; a total of 3200 gives "You
					// require 1800 point(s)".
					alertDialog.setMessage("You require " + (5000 - getGrandTotalScore()) + " point(s) to unlock this pack.\n\nGo fast & earn more point. We are waiting!");
					alertDialog.setButton(AlertDialog.BUTTON_NEUTRAL, "Cool!", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							alertDialog.dismiss();
						}
					});
					alertDialog.show();
				}
			}
		});
		
		return view;
	}

	/**
	 * A missing or empty stored value counts as 0; a non-numeric value throws
	 * NumberFormatException.
	 */
	private int getGrandTotalScore(){
		String strScores = new SPManager(getActivity()).getData(DBKeys.KEY_GRAND_TOTAL);
		return (strScores.equalsIgnoreCase("")) ? 0 : Integer.valueOf(strScores); 
	}
	
	/**
	 * Same parsing and ranking as BestScoresTask.doInBackground, but on the calling thread,
	 * writing straight to the given holder and leaving its text unchanged when no entry matches.
	 */
	private void updateBestScores(final PackHolder holder) {
		scores = getAllScoreDetails();
		if(scores !=null && scores.length > 0){
			
			String[] scoreTokkens = null;
			try {
				ArrayList<String> _packScores = new ArrayList<String>();
				for(String str : scores){
					// Entries look like "x - 120--0": index 1 after splitting on "--" is the pack,
					// here "0". An entry without "--" throws and abandons the whole scan.
					String packPosStr = str.split("--")[1];
					if(packPosStr.equalsIgnoreCase(""+getPackPosition())){
						_packScores.add(str);
					}
				}
				// Sorts descending by the number between " - " and "--", so entry 0 holds the
				// highest score; 120 sorts before 85.
				Collections.sort(_packScores, new Comparator<String>() {
					public int compare(String lhs, String rhs) {
						String s1 = lhs.split(" - ")[1].split("--")[0];
						String s2 = rhs.split(" - ")[1].split("--")[0];
						Integer i1 = Integer.valueOf(s1);
						Integer i2 = Integer.valueOf(s2);
						return i2.compareTo(i1);
					}
				});
				
				// get(0) throws when no entry belongs to this pack, and the outer catch then
				// leaves the text as it was.
				String packPosStr = _packScores.get(0).split("--")[1];
				if(packPosStr.equalsIgnoreCase(""+getPackPosition())){
					try {
						scoreTokkens = _packScores.get(0).split(" - ")[1].split("--");
						holder.tvPackBestScores.setText("Best Scores: "+scoreTokkens[0]);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * Entries are split on DBKeys.DELIMITER_SCORES; an empty stored string yields one empty entry
	 * rather than an empty array, so the callers' length check still passes. mActivity must be
	 * set.
	 */
	private String[] getAllScoreDetails(){
		SPManager manager = new SPManager(mActivity.getApplicationContext());
		String existingScoresStr = manager.getData(DBKeys.KEY_SCORES);
		
		return existingScoresStr.split(DBKeys.DELIMITER_SCORES);
	}

	@Override
	public void update() {
		Toast.makeText(mActivity, "Update Called!", Toast.LENGTH_SHORT).show();
		
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			new PackProgressTask(holder).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, "");
			new BestScoresTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, "");
		} else {
			new PackProgressTask(holder).execute("");
			new BestScoresTask().execute("");
		}
	}
	
	/**
	 * Computes the percentage of this pack's questions answered at least once, counted from the
	 * stored unique question ids.
	 */
	private class PackProgressTask extends AsyncTask<String, Void, Integer> {
		private PackHolder pHolder;
		
		/**
		 * Runs on the creating thread, the UI thread in onCreateView and update, so the bar and
		 * label reset before the background work starts.
		 */
		public PackProgressTask(PackHolder packHolder) {
			pHolder = packHolder;
			pHolder.pBar.setProgress(0);
			pHolder.tvPackProgress.setText("Pack Progress: Calculating..");
		}
		
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}
		
		@Override
		protected Integer doInBackground(String... params) {
			int numAllQuestionsAvail = 0;
			
			// Total questions over all levels of this pack; it must be above zero whenever ids are
			// stored, since it is the divisor below.
			for (LevelModel levelModel : arrayList.get(Integer.valueOf(posTxt)).Level) {
				numAllQuestionsAvail +=  levelModel.questionModel.size();
			}
			
			SPManager manager = new SPManager(mActivity);
			// The key is the unique-question prefix plus the pack position, so each pack keeps its
			// own id list.
			String strUUID = manager.getData(DBKeys.KEY_UNIQUE_QUES+getPackPosition());
			
			Integer packProgress = null;
			if(strUUID.length() >= 1){
				//Drop the trailing delimiter before splitting
				strUUID = strUUID.substring(0, (strUUID.length()-DBKeys.DELIMITER_QUES_UUID.length()));
				String[] questUUID = strUUID.split(DBKeys.DELIMITER_QUES_UUID);
				
				// Multiplying before dividing keeps integer precision: 3 ids out of 12 questions
				// gives 300/12 = 25, and 5 of 12 gives 41 after truncation.
				int quesAttempted = questUUID.length*100;
				packProgress = (quesAttempted/numAllQuestionsAvail);
			}
			// null when nothing is stored, which onPostExecute shows as 0%.
			return packProgress;
		}
		
		@Override
		protected void onPostExecute(Integer result) {
			super.onPostExecute(result);
			if(result == null){
				pHolder.pBar.setProgress(0);
				pHolder.tvPackProgress.setText("Pack Progress: 0%");
			}else{
				pHolder.pBar.setProgress(result);
				pHolder.tvPackProgress.setText("Pack Progress: "+result+"%");
			}
		}
	}
	
	/**
	 * Finds this pack's highest score off the UI thread and shows it, or 0 when none can be found.
	 */
	private class BestScoresTask extends AsyncTask<String, Void, String> {
		
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			holder.tvPackBestScores.setText("Best Scores: Calculating..");
		}
		
		@Override
		protected String doInBackground(String... params) {
			// Any parse failure below, including no entries for this pack, ends in a catch and
			// leaves scoreTokkens null, which returns "".
			scores = getAllScoreDetails();
			String[] scoreTokkens = null;
			if(scores !=null && scores.length > 0){
				
				try {
					ArrayList<String> _packScores = new ArrayList<String>();
					for(String str : scores){
						String packPosStr = str.split("--")[1];
						if(packPosStr.equalsIgnoreCase(""+getPackPosition())){
							_packScores.add(str);
						}
					}
					Collections.sort(_packScores, new Comparator<String>() {
						public int compare(String lhs, String rhs) {
							String s1 = lhs.split(" - ")[1].split("--")[0];
							String s2 = rhs.split(" - ")[1].split("--")[0];
							Integer i1 = Integer.valueOf(s1);
							Integer i2 = Integer.valueOf(s2);
							return i2.compareTo(i1);
						}
					});
					
					String packPosStr = _packScores.get(0).split("--")[1];
					if(packPosStr.equalsIgnoreCase(""+getPackPosition())){
						try {
							scoreTokkens = _packScores.get(0).split(" - ")[1].split("--");
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			
			// A top entry of "x - 120--0" gives tokens ["120", "0"] and returns "120".
			return (scoreTokkens == null || scoreTokkens.length < 1) ? "" : scoreTokkens[0];
		}
		
		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			if(result == null || result.equalsIgnoreCase("")){
				holder.tvPackBestScores.setText("Best Scores: 0");
			}else{
				holder.tvPackBestScores.setText("Best Scores: "+result);
			}
		}
	}
	
	/**
	 * Built with the no-argument constructor, so it runs on the looper of the thread that created
	 * the fragment; only what 1001 carrying a HandlerModel is handled, and other messages are
	 * ignored.
	 */
	private Handler _pbHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			
			switch (msg.what) {
			case 1001:
				HandlerModel handlerModel = (HandlerModel) msg.obj;
				handlerModel.holder.pBar.setProgress(handlerModel.progress);
				handlerModel.holder.tvPackProgress.setText("Pack Progress: "+handlerModel.progress+"%");
				break;
			}
		};
		
	};
	
	/**
	 * Same calculation as PackProgressTask, but on a plain thread that hands the result to
	 * _pbHandler so the views are touched only on the handler's thread; it returns without any
	 * update when nothing is stored.
	 */
	private void managePackProgress(final PackHolder holder) {
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				int numAllQuestionsAvail = 0;
				
				for (LevelModel levelModel : arrayList.get(Integer.valueOf(posTxt)).Level) {
					numAllQuestionsAvail +=  levelModel.questionModel.size();
				}
				
				SPManager manager = new SPManager(mActivity);
				String strUUID = manager.getData(DBKeys.KEY_UNIQUE_QUES+getPackPosition());
				
				if(strUUID.length() < 1){ return; }
				
				//Drop the trailing delimiter before splitting
				strUUID = strUUID.substring(0, (strUUID.length()-DBKeys.DELIMITER_QUES_UUID.length()));
				
				String[] questUUID = strUUID.split(DBKeys.DELIMITER_QUES_UUID);
				
				int quesAttempted = questUUID.length*100;
				int packProgress = (quesAttempted/numAllQuestionsAvail);
				
				Message msg = new Message();
				HandlerModel handlerModel = new HandlerModel();
				handlerModel.progress = packProgress;
				handlerModel.holder = holder;
				msg.obj = handlerModel;
				msg.what = 1001;
				_pbHandler.sendMessage(msg);
			}
		}).start();
	}
	
	/**
	 * Carries a progress value and its target holder together in one Message.obj.
	 */
	private class HandlerModel {
		int progress;
		PackHolder holder;
	}
	
	/**
	 * isPackLocked is set in onCreateView and read by the Play button's listener on each tap.
	 */
	public class PackHolder {
		public TextView tvPackName;
		public TextView tvPackDesc;
		public TextView tvPackStatus;
		public TextView tvPackProgress;
		public TextView tvPackBestScores;
		public ImageView ivLockStatus;
		public ProgressBar pBar;
		public Button btnPlay;
		public boolean isPackLocked = false;
	}
}
