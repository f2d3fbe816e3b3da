/*
 * Shows the quiz packs as swipeable pages once the IotaLite data source reports back. onCreate
 * builds the views, shows a blocking progress dialog and starts the fetch. Whichever
 * DataFetchListener callback fires parses the entities into ColumnModel packs, publishes them in
 * CommonStateParams.masterDataArray, attaches a PacksPagerAdapter and dismisses the dialog.
 * onResume shows the saved grand total and, once onDataSuccess has stored its adapter, asks the
 * pager to rebuild its pages.
 */
package com.fenvazo.quiztriviabollywood;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.fenvazo.iotalite.IotaLite;
import com.fenvazo.iotalite.listeners.DataFetchListener;
import com.fenvazo.iotalite.models.EntitiesModel;
import com.fenvazo.quiztriviabollywood.adapters.PacksPagerAdapter;
import com.fenvazo.quiztriviabollywood.commons.CommonStateParams;
import com.fenvazo.quiztriviabollywood.db.DBKeys;
import com.fenvazo.quiztriviabollywood.db.SPManager;
import com.fenvazo.quiztriviabollywood.models.ColumnModel;
import com.fenvazo.quiztriviabollywood.parser.DataParser;
import com.fenvazo.quiztriviabollywood.utils.CommonUtils;
import com.jfeinstein.jazzyviewpager.JazzyViewPager;
import com.startapp.android.publish.StartAppAd;
import com.startapp.android.publish.StartAppSDK;
import com.viewpagerindicator.CirclePageIndicator;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;

import org.json.JSONException;

public class PacksActivity extends FragmentActivity implements DataFetchListener, View.OnClickListener    {
    /**
     * Each data callback replaces this list rather than adding to it; the same list object goes to
     * the adapter and to the shared static field.
     */
    private ArrayList<ColumnModel> packsMasterArr = new ArrayList<ColumnModel>();
    private JazzyViewPager viewPager;
    private CirclePageIndicator mIndicator;
    private ProgressDialog pDialog;
    private TextView tvBestScoresAll;
    
    private StartAppAd startAppAd = new StartAppAd(this);
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This must run before setContentView, because Android rejects window feature requests
        // once content has been set.
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        
        StartAppSDK.init(this, CommonStateParams.STARTAPP_DEV_ID, CommonStateParams.STARTAPP_APP_ID, true);
        
        setContentView(R.layout.l_packs_activity);
        
        // The dialog is shown before the fetch starts and cannot be cancelled, so the screen stays
        // blocked until a data callback dismisses it.
        showLoading();
        tvBestScoresAll = (TextView) findViewById(R.id.tvBestScoresAll);
        findViewById(R.id.ivShare).setOnClickListener(this);
        findViewById(R.id.ivHelp).setOnClickListener(this);
        findViewById(R.id.ivAbout).setOnClickListener(this);

        viewPager = (JazzyViewPager) findViewById(R.id.pager);
        // This is the gap in pixels between neighbouring pages, visible during the Tablet
        // transition.
        viewPager.setPageMargin(40);
        viewPager.setTransitionEffect(JazzyViewPager.TransitionEffect.Tablet);

        mIndicator = (CirclePageIndicator) findViewById(R.id.indicator);

        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            public void onPageScrollStateChanged(int state) {
            }

            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            // Keeps the circle indicator in step with swipes made on the pager.
            public void onPageSelected(int position) {
                mIndicator.setCurrentItem(position);
            }
        });

        // The instance is not kept; the activity is passed in both arguments, and results arrive
        // through the four DataFetchListener methods below.
        new IotaLite(this, this);
    }
    
    @Override
    protected void onResume() {
    	super.onResume();
    	// Runs on each return to the screen, so the label reflects whatever was last saved under
    	// KEY_GRAND_TOTAL.
    	showGrantTotalScore();
    	// Only onDataSuccess assigns this field, so no refresh happens before it has run or when
    	// another callback built the pager.
    	if(packsPagerAdapter!=null){
    		packsPagerAdapter.notifyDataSetChanged();
    	}
    }
    
    /**
     * This holds the adapter from onDataSuccess so onResume can call notifyDataSetChanged; its
     * getItemPosition makes every page be re-created.
     */
    private PacksPagerAdapter packsPagerAdapter;
    
    public void showLoading() {
        pDialog = ProgressDialog.show(this, "", "Please wait. We are getting ready!", true, false);
        pDialog.setCanceledOnTouchOutside(false);
        pDialog.setCancelable(false);
    }

    public void dismissLoading() {
        // Guards the case where the dialog was never created; a second dismiss after an earlier
        // callback is harmless.
        if (pDialog != null) {
            pDialog.dismiss();
        }
    }
    
    @Override
    protected void onDestroy() {
        // Dismissing here keeps the dialog window from staying attached to a finished activity.
        dismissLoading();
        super.onDestroy();
    }
    
    private void displayBestScoreDetails(){
    	try{
    		String strScores = new SPManager(this).getData(DBKeys.KEY_SCORES);
    		String[] scoreTokkens = strScores.split(DBKeys.DELIMITER_SCORES);
    		
    		Collections.sort(Arrays.asList(scoreTokkens), new Comparator<String>() {
				@Override
				public int compare(String lhs, String rhs) {
					String[] scoreTokensleft = lhs.split(" - ");
					String score_ans = scoreTokensleft[1];
					scoreTokensleft = score_ans.split("--");
					String finalscore = scoreTokensleft[0];
					
					String[] scoreTokensRight = rhs.split(" - ");
					String score_ansRight = scoreTokensRight[1];
					scoreTokensRight = score_ansRight.split("--");
					String finalscoreRight = scoreTokensRight[0];

			        Integer leftNumber=Integer.valueOf(finalscore);
			        Integer rightNumber=Integer.valueOf(finalscoreRight);

			        return  rightNumber.compareTo(leftNumber);
				}
			});
    		try{
    			String scoreTokens[] = scoreTokkens[0].split(" - ");
    			String str = scoreTokens[1];
    			scoreTokens = str.split("--");
    			tvBestScoresAll.setText("Total Scores: " + scoreTokens[0]);
    		}catch(Exception e){
    			e.printStackTrace();
    		}
    	}catch(Exception e){
    		e.printStackTrace();
    	}
    }
    
    private void showGrantTotalScore(){
    	String strScores = new SPManager(this).getData(DBKeys.KEY_GRAND_TOTAL);
    	// An absent key reads as the empty string and is shown as 0; otherwise the stored text is
    	// shown as is, so "120" gives "Total Scores: 120".
    	tvBestScoresAll.setText("Total Scores: " + (strScores.equalsIgnoreCase("") ? "0" : strScores));
    }
    
    
    @Override
    public void inRequestProcessing(ArrayList<EntitiesModel> _oldData) {
        System.out.println("");
        
        packsMasterArr = new ArrayList<ColumnModel>();
        for (EntitiesModel entitiesModel : _oldData) {
        	try {
				// Each entity's columns JSON is parsed into a fresh list that replaces the
				// previous one. A JSONException is printed and leaves the earlier list in place,
				// and with no entities the list stays empty, so the pager has zero pages.
				packsMasterArr = DataParser.getAllColoumData(entitiesModel.columns.toString());
			} catch (JSONException e) {	e.printStackTrace(); }
		}
        
        // The static field holds the same list object as packsMasterArr, not a copy.
        CommonStateParams.masterDataArray = packsMasterArr;
        
        viewPager.setAdapter(new PacksPagerAdapter(getSupportFragmentManager(), viewPager, packsMasterArr, this));
        // The indicator must be bound after setAdapter, because it reads the page count from the
        // pager's adapter and refuses a pager without one.
        mIndicator.setViewPager(viewPager);
        
        dismissLoading();
        
        
    }

    @Override
    public void onDataSuccess(ArrayList<EntitiesModel> _data) {
        System.out.println("");
        
        packsMasterArr = new ArrayList<ColumnModel>();
        for (EntitiesModel entitiesModel : _data) {
        	try {
				packsMasterArr = DataParser.getAllColoumData(entitiesModel.columns.toString());
			} catch (JSONException e) {	e.printStackTrace(); }
		}

        CommonStateParams.masterDataArray = packsMasterArr;

        // The adapter is kept in the field so onResume can refresh these same pages later.
        packsPagerAdapter = new PacksPagerAdapter(getSupportFragmentManager(), viewPager, packsMasterArr, this); 
        viewPager.setAdapter(packsPagerAdapter);
        mIndicator.setViewPager(viewPager);
        
        dismissLoading();
    }
    
    @Override
    public void onDataError(ArrayList<EntitiesModel> _oldData) {
        System.out.println("");
        
        packsMasterArr = new ArrayList<ColumnModel>();
        for (EntitiesModel entitiesModel : _oldData) {
        	try {
				packsMasterArr = DataParser.getAllColoumData(entitiesModel.columns.toString());
			} catch (JSONException e) {	e.printStackTrace(); }
		}

        CommonStateParams.masterDataArray = packsMasterArr;

        viewPager.setAdapter(new PacksPagerAdapter(getSupportFragmentManager(), viewPager, packsMasterArr, this));
        mIndicator.setViewPager(viewPager);
        
        dismissLoading();
    }
    
    @Override
    public void onNoDataFound(ArrayList<EntitiesModel> _oldData) {
        System.out.println("");
        
        packsMasterArr = new ArrayList<ColumnModel>();
        for (EntitiesModel entitiesModel : _oldData) {
        	try {
				packsMasterArr = DataParser.getAllColoumData(entitiesModel.columns.toString());
			} catch (JSONException e) {	e.printStackTrace(); }
		}

        CommonStateParams.masterDataArray = packsMasterArr;

        viewPager.setAdapter(new PacksPagerAdapter(getSupportFragmentManager(), viewPager, packsMasterArr, this));
        mIndicator.setViewPager(viewPager);
        
        dismissLoading();
    }

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ivHelp:
			CommonUtils.showHelpDialog(this);
			break;
		case R.id.ivShare:
			// Sharing is given the root layout view, not the tapped icon.
			View rl_parent = findViewById(R.id.rl_parent);
			CommonUtils.shareApp(rl_parent, this);
			break;
		case R.id.ivAbout:
			CommonUtils.showAboutDialog(this);
			break;

		default:
			break;
		}
	}
}
