/*
 * Runs one quiz session for the pack at CommonStateParams.packIndexSelected, walking its levels in
 * order with up to ten questions per level, four shuffled answer buttons and a per-question
 * countdown. onCreate resets the counters and calls startNewGame, which restores the views, fills
 * them through setUpPageDetails and restarts the timer. Each answer click either scores and shows
 * a correct dialog, or costs a life and may show a wrong dialog. Both dialogs call startNewGame
 * for the next question. Three lifelines are disabled after one use. The shared question data is
 * shuffled in place, and the session score is written through SPManager when the player presses
 * back or confirms game over.
 */
package com.fenvazo.quiztriviabollywood;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.fenvazo.quiztriviabollywood.commons.CommonStateParams;
import com.fenvazo.quiztriviabollywood.db.DBKeys;
import com.fenvazo.quiztriviabollywood.db.SPManager;
import com.fenvazo.quiztriviabollywood.utils.SoundManger;
import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.animation.ObjectAnimator;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Timer;
import java.util.TimerTask;

public class PlayGameActivity extends Activity implements View.OnClickListener
{
    /**
     * Replaced with a new Timer for each question by startTimer. The answer dialogs, game over and
     * onDestroy cancel it, so an old question's ticks stop counting.
     */
    private Timer           timer;
    private SPManager       spManager;

    /**
     * Index of the next question to show in the current level's shuffled list. setUpPageDetails
     * reads it, increments it, and moves to the next level once it passes 9.
     */
    private int             _CounterQues;
    /**
     * Index into the pack's Level list. It also scales points in updateScores and selects the time
     * limit in startTimer.
     */
    private int             _CounterLevel;
    /**
     * Starts at 5, one per heart view. manageLives lowers it, and onClick shows game over once it
     * drops below 1.
     */
    private int             _CounterLives;
    /**
     * Points earned this session. The save routines add the stored grand total into it before
     * writing that total back.
     */
    private int             _counterScores;
    /**
     * Wrong picks on the current question, reset to 0 by both answer dialogs. When repetition is
     * allowed, the wrong dialog waits until this exceeds 1, which gives the player a second try.
     */
    private int             _CounterWrongAns;

    /**
     * Taken from the current level's repetitionAllowed text, compared case-insensitively with
     * "true", in onCreate and on each level change.
     */
    private boolean         isRepetitionAllowed;
    /**
     * Set by the free-guess lifeline. The next wrong pick clears it instead of costing a life, and
     * a correct pick clears it too.
     */
    private boolean         isFreeGuess;

    /**
     * Seconds left on the current question. startTimer loads it from the level's timeInSecs, each
     * tick lowers it, and updateScores reads what remains as a time bonus.
     */
    private int             _progressTime;

    private TextView        tvTitle;
    private TextView        tvDesc;
    private ImageView       ivImage;
    private Button          btnAns1;
    private Button          btnAns2;
    private Button          btnAns3;
    private Button          btnAns4;
    private ProgressBar     pbTime;
    private TextView        tvScores;
    private TextView        tvLevel;

    private ImageView       ivLLine5050;
    private ImageView       ivLLineGuess;
    private ImageView       ivLLineSwitch;

    /**
     * Selects which lifeline useLifeLine asks about and then runs.
     */
    private enum LIFE_LINE
    {
        FIFTY,
        SWITCH,
        GUESS;
    }

    /**
     * Heart views in the order manageLives crosses them out: each wrong pick takes the first one
     * still tagged "live". setLivesView reaches the same views by building their names.
     */
    private Integer[]       ivLivesIds = { R.id.ivLife1, R.id.ivLife2, R.id.ivLife3, R.id.ivLife4, R.id.ivLife5 };

    /**
     * Back saves the session score the same way the game-over dialog does and only then finishes,
     * so leaving mid-game still records the points.
     */
    @Override
    public void onBackPressed()
    {
        // The storage work runs in doInBackground while a non-cancellable progress dialog blocks
        // input. finish is called in onPostExecute, so the activity stays open until the writes
        // are done.
        new AsyncTask<String, Void, Void>()
        {
            ProgressDialog         pDialog;

            @Override
            protected Void doInBackground(String... params)
            {
                // Scores are one string of entries joined by DBKeys.DELIMITER_SCORES, each shaped
                // "empty - <score>--<pack index>". An empty stored string means there are no
                // entries yet, so no leading delimiter is added.
                String txtToBeSaved = spManager.getData( DBKeys.KEY_SCORES );
                if ( txtToBeSaved.equalsIgnoreCase( "" ) )
                {
                    txtToBeSaved = "empty - " + _counterScores + "--" + CommonStateParams.packIndexSelected;
                }
                else
                {
                    txtToBeSaved += DBKeys.DELIMITER_SCORES + "empty" + " - " + _counterScores + "--" + CommonStateParams.packIndexSelected;
                }

                // The entry text is built before _counterScores is changed, so it records only
                // this session. Example: session score 40 on pack 2 with a stored total of "100"
                // gives the entry "empty - 40--2" and a new grand total of 140.
                String previousTotal = spManager.getData( DBKeys.KEY_GRAND_TOTAL );
                _counterScores += ( previousTotal.equalsIgnoreCase( "" ) ) ? 0 : Integer.valueOf( previousTotal );
                spManager.saveData( DBKeys.KEY_GRAND_TOTAL, "" + _counterScores );
                spManager.saveData( DBKeys.KEY_SCORES, txtToBeSaved );

                return null;
            }

            @Override
            protected void onPreExecute()
            {
                // Shown on the UI thread before the background save starts, as an indeterminate
                // dialog that back cannot close.
                pDialog = ProgressDialog.show( PlayGameActivity.this, "Loading", "Please wait.", true, false );
                pDialog.setCanceledOnTouchOutside( false );
                pDialog.setCancelable( false );
            }

            @Override
            protected void onPostExecute( Void result )
            {
                pDialog.dismiss();
                finish();
            }
        }.execute( "" );
    }

    @Override
    protected void onCreate( Bundle savedInstanceState )
    {
        super.onCreate( savedInstanceState );
        // requestFeature has to come before setContentView, or the window rejects it.
        getWindow().requestFeature( Window.FEATURE_NO_TITLE );
        setContentView( R.layout.l_play_game_activity );

        /* Initialize default values */
        _progressTime = 100000;
        // Each session starts fresh at question 0 of level 0 with five lives and no score.
        // _progressTime is replaced by startTimer before any tick or score reads it.
        _CounterQues = 0;
        _CounterLevel = 0;
        _CounterLives = 5;
        _counterScores = 0;
        // Created here so startTimer always has one to cancel.
        timer = new Timer();
        _CounterWrongAns = 0;
        isFreeGuess = false;
        isRepetitionAllowed = false;

        /* Get data from s.p */
        spManager = new SPManager( this );

        // Views have to be bound before setLivesView and startNewGame touch them.
        findAllControlsAndSetListeners();
        setLivesView();

        /* Shuffle set of questions initially */
        Collections.shuffle( CommonStateParams.masterDataArray.get( CommonStateParams.packIndexSelected ).Level.get( _CounterLevel ).questionModel );

        /* Check if repetition is allowed at each level */
        if ( CommonStateParams.masterDataArray.get( CommonStateParams.packIndexSelected ).Level.get( _CounterLevel ).repetitionAllowed.equalsIgnoreCase( "true" ) )
        {
            isRepetitionAllowed = true;
        }

        // Shows the first question of level 0 and starts its countdown.
        startNewGame();
    }

    /**
     * Order matters. Views hidden for the previous question are restored first. The timer reads
     * _CounterLevel after setUpPageDetails may advance it, so it counts the shown question's level.
     */
    private void startNewGame()
    {
        /* Refresh all the views */
        refreshAllButtonsAndViews();

        /* Set it up!! */
        setUpPageDetails();

        /* Start timer... */
        startTimer();
    }

    /**
     * Resets all five hearts to full and tagged "live", looking their ids up by the names ivLife1
     * to ivLife5. That tag is what manageLives checks.
     */
    private void setLivesView()
    {
        for ( int x = 1; x < 6; x++ )
        {
            int rId = getResources().getIdentifier( "ivLife" + x, "id", getPackageName() );
            ( (ImageView) findViewById( rId ) ).setImageResource( R.drawable.ic_life_icon );
            findViewById( rId ).setTag( "live" );
        }
    }

    /**
     * Charges one life for a wrong pick unless a free guess is pending; in that case only the free
     * guess is used up. Only flag -1 plays the buzzer and crosses out a heart, while any other
     * flag lowers the count with no visual change.
     */
    private void manageLives( int flag )
    {
        if ( isFreeGuess )
        {
            isFreeGuess = false;
        }
        else
        {
	        // Decremented before the switch, so the count drops whatever the flag is.
	        _CounterLives--;
            switch ( flag )
            {
            case -1:
                SoundManger.playAudioFile( this, "wrongbuzzer.mp3" );
                // Walks the hearts in array order and stops at the first still tagged "live", so
                // hearts are lost from ivLife1 toward ivLife5.
                for ( int x = 0; x < ivLivesIds.length; x++ )
                {
                    if ( findViewById( ivLivesIds[ x ] ).getTag().toString().equalsIgnoreCase( "live" ) )
                    {
                        ( (ImageView) findViewById( ivLivesIds[ x ] ) ).setImageResource( R.drawable.ic_life_crossed_icon );
                        // Changing the tag keeps this heart from being chosen again on the next
                        // wrong pick.
                        findViewById( ivLivesIds[ x ] ).setTag( "dead" );

                        /* Anim heart come out, become small! */
                        AnimatorSet animationSet = new AnimatorSet();
                        animationSet.playTogether( ObjectAnimator.ofFloat( findViewById( ivLivesIds[ x ] ), "scaleY", 3f, 2f, 1f ), ObjectAnimator.ofFloat( findViewById( ivLivesIds[ x ] ), "scaleX", 3f, 2f, 1f ) );
                        animationSet.setDuration( 1000 );
                        animationSet.start();

                        break;
                    }
                }
                break;
            }
        }
    }

    /**
     * Binds every view field once and sends the four answer buttons and three lifeline icons to
     * onClick, which tells them apart by view id.
     */
    private void findAllControlsAndSetListeners()
    {
        tvTitle = (TextView) findViewById( R.id.tvTitle );
        tvDesc = (TextView) findViewById( R.id.tvDesc );
        ivImage = (ImageView) findViewById( R.id.ivImage );
        ivLLineSwitch = (ImageView) findViewById( R.id.ivLLineSwitch );
        ivLLine5050 = (ImageView) findViewById( R.id.ivLLine5050 );
        ivLLineGuess = (ImageView) findViewById( R.id.ivLLineGuess );
        btnAns1 = (Button) findViewById( R.id.btn_ans_1 );
        btnAns2 = (Button) findViewById( R.id.btn_ans_2 );
        btnAns3 = (Button) findViewById( R.id.btn_ans_3 );
        btnAns4 = (Button) findViewById( R.id.btn_ans_4 );
        pbTime = (ProgressBar) findViewById( R.id.pb_time );
        tvScores = (TextView) findViewById( R.id.tvScores );
        tvLevel = (TextView) findViewById( R.id.tvLevel );

        btnAns1.setOnClickListener( this );
        btnAns2.setOnClickListener( this );
        btnAns3.setOnClickListener( this );
        btnAns4.setOnClickListener( this );
        ivLLine5050.setOnClickListener( this );
        ivLLineGuess.setOnClickListener( this );
        ivLLineSwitch.setOnClickListener( this );
    }

    /**
     * Adds a base of 10, plus 10 per level index, plus the remaining seconds divided by 5 (integer
     * division) times the level number. Example: level index 1 with 12 seconds left gives 10 + 10
     * + (12/5)*2 = 24. Level 0 with 20 seconds left gives 10 + 0 + 4 = 14.
     */
    private void updateScores()
    {
        _counterScores += 10 + ( _CounterLevel * 10 ) + ( ( ( _progressTime / 5 ) * ( _CounterLevel + 1 ) ) );
        tvScores.setText( "Scores: " + _counterScores );
        
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether( ObjectAnimator.ofFloat( tvScores, "scaleX", 3f, 2f, 1f ), ObjectAnimator.ofFloat( tvScores, "scaleY", 3f, 2f, 1f ), ObjectAnimator.ofFloat( tvScores, "alpha", 0.2f, 1f ) );
        animatorSet.setDuration( 500 );
        animatorSet.start();
    }

    /**
     * Shows the level counting from 1, so index 0 reads "Level: 1". It is called only when
     * setUpPageDetails advances the level.
     */
    private void updateLevel()
    {
        tvLevel.setText( "Level: " + ( _CounterLevel + 1 ) );
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether( ObjectAnimator.ofFloat( tvLevel, "scaleX", 3f, 2f, 1f ), ObjectAnimator.ofFloat( tvLevel, "scaleY", 3f, 2f, 1f ), ObjectAnimator.ofFloat( tvLevel, "alpha", 0.2f, 1f ) );
        animatorSet.setDuration( 500 );
        animatorSet.start();
    }

    /**
     * Fills the screen for the question at _CounterQues in the current level, then advances
     * _CounterQues so it points at the next question. After ten questions it moves to the next
     * level, reshuffling that level's questions and rereading its repetition flag. It ends the
     * activity when the pack has no further level.
     */
    private void setUpPageDetails()
    {
        if ( _CounterQues > 9 )
        {
            /* Last level finished: no further level to move to */
            if ( _CounterLevel + 1 >= CommonStateParams.masterDataArray.get( CommonStateParams.packIndexSelected ).Level.size() )
            {
                Toast.makeText( getApplicationContext(), "Congratulations! Pack " + ( CommonStateParams.packIndexSelected + 1 ) + " finished successfuly!", Toast.LENGTH_SHORT ).show();
                // finish only schedules the close, so the return is what stops the rest of the
                // setup once the pack is done.
                finish();
                return;
            }
            else
            {
                _CounterLevel++;
                // The new level starts at its first question. Its list is shuffled in place in the
                // shared data, so the order differs each session.
                _CounterQues = 0;
                Collections.shuffle( CommonStateParams.masterDataArray.get( CommonStateParams.packIndexSelected ).Level.get( _CounterLevel ).questionModel );
                isRepetitionAllowed = CommonStateParams.masterDataArray.get( CommonStateParams.packIndexSelected ).Level.get( _CounterLevel ).repetitionAllowed.equalsIgnoreCase( "true" );
                updateLevel();
            }
        }

        String titleText = CommonStateParams.masterDataArray.get( CommonStateParams.packIndexSelected ).Level.get( _CounterLevel ).questionModel.get( _CounterQues ).title;
        tvTitle.setText( titleText );

        /* Get UUID and set index for it */
        String UUID_Question = CommonStateParams.masterDataArray.get( CommonStateParams.packIndexSelected ).Level.get( _CounterLevel ).questionModel.get( _CounterQues ).UUID;
        // The question is recorded as soon as it is shown, whether or not it is answered.
        recordIndexOfQuestionPlayed( UUID_Question );

        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether( ObjectAnimator.ofFloat( tvTitle, "scaleX", 5f, 1f ), ObjectAnimator.ofFloat( tvTitle, "scaleY", 5f, 1f ), ObjectAnimator.ofFloat( tvTitle, "alpha", 0.2f, 1f ) );
        animatorSet.setDuration( 500 );
        animatorSet.start();

        String descText = CommonStateParams.masterDataArray.get( CommonStateParams.packIndexSelected ).Level.get( _CounterLevel ).questionModel.get( _CounterQues ).description;
        tvDesc.setText( descText );

        String imgUrl = CommonStateParams.masterDataArray.get( CommonStateParams.packIndexSelected ).Level.get( _CounterLevel ).questionModel.get( _CounterQues ).image;
        // An empty image field leaves ivImage as it was; its section is hidden further down
        // instead.
        if ( !imgUrl.equalsIgnoreCase( "" ) )
        {
            Picasso.with( getApplicationContext() ).load( imgUrl ).into( ivImage );
        }

        /* Shuffle options !! So that options always are different */
        Collections.shuffle( CommonStateParams.masterDataArray.get( CommonStateParams.packIndexSelected ).Level.get( _CounterLevel ).questionModel.get( _CounterQues ).answerModel );

        /* Get size of the answer model */
        int answerSize = CommonStateParams.masterDataArray.get( CommonStateParams.packIndexSelected ).Level.get( _CounterLevel ).questionModel.get( _CounterQues ).answerModel.size();

        /* Skip questions where size of the answer model is greater than or less than 4 */
        if ( answerSize != 4 )
        {
            // A question is skipped by advancing the index and re-entering this method, which also
            // reruns the level-change check for the new index.
            _CounterQues++;
            setUpPageDetails();
            // Returns so that the skipped question's buttons and the final increment do not run a
            // second time after the recursive call.
            return;
        }

        // Button index x matches the answer's position after the shuffle, so the button order
        // changes each time the question is shown.
        for ( int x = 0; x < CommonStateParams.masterDataArray.get( CommonStateParams.packIndexSelected ).Level.get( _CounterLevel ).questionModel.get( _CounterQues ).answerModel.size(); x++ )
        {
            String btnText = CommonStateParams.masterDataArray.get( CommonStateParams.packIndexSelected ).Level.get( _CounterLevel ).questionModel.get( _CounterQues ).answerModel.get( x ).value;
            
            // Answers longer than 20 characters get 10sp text so they fit, and others get 14sp;
            // setTextSize with one float argument uses sp units.
            if ( btnText.length() > 20 )
            {
                getButtonByIndex( x ).setTextSize( 10 );
            }
            else
            {
                getButtonByIndex( x ).setTextSize( 14 );
            }
            getButtonByIndex( x ).setText( btnText );

            String isCorrectAns = CommonStateParams.masterDataArray.get( CommonStateParams.packIndexSelected ).Level.get( _CounterLevel ).questionModel.get( _CounterQues ).answerModel.get( x ).isCorrectAnswer;
            // The isCorrectAnswer string stays on the button as its tag. onClick and
            // performFiftyFifty treat a tag equal to "true", in any case, as the right answer.
            getButtonByIndex( x ).setTag( isCorrectAns );

            /* Slide options in from alternating sides */
            switch ( x )
            {
            // Even-index buttons slide in from 450px to the left and odd ones from the right, each
            // over 1.5 seconds.
            case 0:
                ObjectAnimator.ofFloat( getButtonByIndex( x ), "translationX", -450f, 0f ).setDuration( 1500 ).start();
                break;
            case 1:
                ObjectAnimator.ofFloat( getButtonByIndex( x ), "translationX", 450f, 0f ).setDuration( 1500 ).start();
                break;
            case 2:
                ObjectAnimator.ofFloat( getButtonByIndex( x ), "translationX", -450f, 0f ).setDuration( 1500 ).start();
                break;
            case 3:
                ObjectAnimator.ofFloat( getButtonByIndex( x ), "translationX", 450f, 0f ).setDuration( 1500 ).start();
                break;
            }
        }

        // These three flags decide which sections collapse. refreshAllButtonsAndViews makes every
        // section visible again before the next question.
        boolean isTitleNull = CommonStateParams.masterDataArray.get( CommonStateParams.packIndexSelected ).Level.get( _CounterLevel ).questionModel.get( _CounterQues ).title.equalsIgnoreCase( "" );
        boolean isDescNull = CommonStateParams.masterDataArray.get( CommonStateParams.packIndexSelected ).Level.get( _CounterLevel ).questionModel.get( _CounterQues ).description.equalsIgnoreCase( "" );
        boolean isImageNull = CommonStateParams.masterDataArray.get( CommonStateParams.packIndexSelected ).Level.get( _CounterLevel ).questionModel.get( _CounterQues ).image.equalsIgnoreCase( "" );

        /* Hide Title view if title is empty */
        if ( isTitleNull )
        {
            findViewById( R.id.viewTitle ).setVisibility( View.GONE );
        }

        /* Hide Desc view if desc is empty */
        if ( isDescNull )
        {
            findViewById( R.id.viewDesc ).setVisibility( View.GONE );
        }

        /* Hide Image view if image is empty */
        if ( isImageNull )
        {
            findViewById( R.id.viewImage ).setVisibility( View.GONE );
        }

        /* Hide Image-Desc view if both image and desc is empty */
        if ( isDescNull && isImageNull )
        {
            // The shared image and description row collapses only when both of its parts are
            // empty.
            findViewById( R.id.llImageText ).setVisibility( View.GONE );
        }

        // Incremented last, after every read of the current question's data.
        _CounterQues++;
    }

    /**
     * Keeps a per-pack record of shown question UUIDs as one string under KEY_UNIQUE_QUES plus the
     * pack index, with each UUID followed by DELIMITER_QUES_UUID. A UUID already found in that
     * string, as a substring, is not appended again.
     */
    private void recordIndexOfQuestionPlayed( String quesUUID )
    {
        String idxStr = spManager.getData( DBKeys.KEY_UNIQUE_QUES + CommonStateParams.packIndexSelected );
        if ( !idxStr.contains( "" + quesUUID ) )
        {
            if ( !String.valueOf( CommonStateParams.packIndexSelected ).equalsIgnoreCase( "" ) )
            {
                spManager.saveData( DBKeys.KEY_UNIQUE_QUES + CommonStateParams.packIndexSelected, idxStr + quesUUID + DBKeys.DELIMITER_QUES_UUID );
            }
        }

    }

    /**
     * Maps 0 to 3 to the four answer buttons in layout order; any other index returns null.
     */
    private Button getButtonByIndex( int idx )
    {
        Button BtnToReturn = null;
        switch ( idx )
        {
        case 0:
            BtnToReturn = btnAns1;
            break;
        case 1:
            BtnToReturn = btnAns2;
            break;
        case 2:
            BtnToReturn = btnAns3;
            break;
        case 3:
            BtnToReturn = btnAns4;
            break;
        }
        return BtnToReturn;
    }

    /**
     * Replaces any running timer, sets the bar's max and progress to the level's limit, and ticks
     * once a second. Ticks are posted to the UI thread because they change views and
     * _progressTime. The first tick fires at once, so a 30-second limit shows 29 immediately, and
     * the activity finishes on the tick that takes it below zero, 31 ticks in.
     */
    private void startTimer()
    {
        if ( timer != null )
        {
            timer.cancel();
            timer.purge();
        }

        timer = new Timer();
        // Read after setUpPageDetails may have changed the level, so the limit comes from the
        // level of the question on screen.
        _progressTime = Integer.valueOf( CommonStateParams.masterDataArray.get( CommonStateParams.packIndexSelected ).Level.get( _CounterLevel ).timeInSecs );
        pbTime.setMax( _progressTime );
        pbTime.setProgress( _progressTime );

        /* one second repetition */
        timer.scheduleAtFixedRate( new TimerTask()
        {
            @Override
            public void run()
            {
                runOnUiThread( new Runnable()
                {
                    @Override
                    public void run()
                    {
                        _progressTime--;
                        // A timeout ends the activity directly, with no dialog, no life lost and
                        // no score saved.
                        if ( _progressTime < 0 )
                        {
                            timer.cancel();
                            timer.purge();
                            finish();
                        }
                        else
                        {
                            pbTime.setProgress( _progressTime );
                        }
                    }
                } );
            }
        }, 0, 1000 );
    }

    /**
     * Stops the ticker so no tick calls finish or touches views after the activity is gone. It
     * also releases the media player held by SoundManger.
     */
    @Override
    protected void onDestroy()
    {
        super.onDestroy();

        if ( timer != null )
        {
            timer.cancel();
            timer.purge();
        }
        if ( SoundManger.mPlayer != null )
        {
            SoundManger.mPlayer.release();
        }
    }

    /**
     * Undoes what the previous question left behind: buttons hidden by 50-50, red or green text,
     * buttons disabled after a wrong pick, and sections collapsed by setUpPageDetails.
     */
    private void refreshAllButtonsAndViews()
    {
        btnAns1.setVisibility( View.VISIBLE );
        btnAns2.setVisibility( View.VISIBLE );
        btnAns3.setVisibility( View.VISIBLE );
        btnAns4.setVisibility( View.VISIBLE );

        btnAns1.setTextColor( Color.parseColor( "Black" ) );
        btnAns2.setTextColor( Color.parseColor( "Black" ) );
        btnAns3.setTextColor( Color.parseColor( "Black" ) );
        btnAns4.setTextColor( Color.parseColor( "Black" ) );

        btnAns1.setEnabled( true );
        btnAns2.setEnabled( true );
        btnAns3.setEnabled( true );
        btnAns4.setEnabled( true );

        findViewById( R.id.viewTitle ).setVisibility( View.VISIBLE );
        findViewById( R.id.viewDesc ).setVisibility( View.VISIBLE );
        findViewById( R.id.viewImage ).setVisibility( View.VISIBLE );
        findViewById( R.id.llImageText ).setVisibility( View.VISIBLE );
    }

    /**
     * The four answer cases follow the same flow, each reading its own button's tag.
     */
    @Override
    public void onClick( View v )
    {
        switch ( v.getId() )
        {
        case R.id.btn_ans_1:
            // On a wrong pick the text turns red, the button is disabled so it cannot be picked
            // again, and a life is charged. With no lives left the game ends. Otherwise, with
            // repetition off, the wrong dialog appears at once. With repetition on it waits for
            // the second wrong pick: the first sets the count to 1 with no dialog, and the second
            // sets it to 2 and shows the dialog.
            if ( !( btnAns1.getTag().toString().equalsIgnoreCase( "true" ) ) )
            {
                btnAns1.setTextColor( Color.parseColor( "Red" ) );
                showWrongAnimation( btnAns1 );
                btnAns1.setEnabled( false );
                manageLives( -1 );
                if ( _CounterLives < 1 )
                {
                    showGameOverDialog();
                }
                else
                {
                	_CounterWrongAns++;
                	if ( !isRepetitionAllowed || ( isRepetitionAllowed && _CounterWrongAns > 1 ) )
                	{
                    	showWrongAnswerDialog();
                	}
                }
            }
            else
            {
                // The score is added before the dialog stops the timer, so the time bonus uses the
                // seconds left at the moment of the click.
                updateScores();
                btnAns1.setTextColor( Color.parseColor( "#3D9C3D" ) );
                showRightAnimation( btnAns1 );
                showRightAnswerDialog( btnAns1.getText().toString() );
            }
            break;
        // Same flow as the first button.
        case R.id.btn_ans_2:
            if ( !( btnAns2.getTag().toString().equalsIgnoreCase( "true" ) ) )
            {
                btnAns2.setTextColor( Color.parseColor( "Red" ) );
                showWrongAnimation( btnAns2 );
                btnAns2.setEnabled( false );
                manageLives( -1 );
                if ( _CounterLives < 1 )
                {
                    showGameOverDialog();
                }
                else
                {
                	_CounterWrongAns++;
                	if ( !isRepetitionAllowed || ( isRepetitionAllowed && _CounterWrongAns > 1 ) )
                	{
                    	showWrongAnswerDialog();
                	}
                }
            }
            else
            {
                updateScores();
                btnAns2.setTextColor( Color.parseColor( "#3D9C3D" ) );
                showRightAnimation( btnAns2 );
                showRightAnswerDialog( btnAns2.getText().toString() );
            }
            break;
        // Same flow as the first button.
        case R.id.btn_ans_3:
            if ( !( btnAns3.getTag().toString().equalsIgnoreCase( "true" ) ) )
            {
                btnAns3.setTextColor( Color.parseColor( "Red" ) );
                showWrongAnimation( btnAns3 );
                btnAns3.setEnabled( false );
                manageLives( -1 );
                if ( _CounterLives < 1 )
                {
                    showGameOverDialog();
                }
                else
                {
                	_CounterWrongAns++;
                	if ( !isRepetitionAllowed || ( isRepetitionAllowed && _CounterWrongAns > 1 ) )
                	{
                    	showWrongAnswerDialog();
                	}
                }
            }
            else
            {
                updateScores();
                btnAns3.setTextColor( Color.parseColor( "#3D9C3D" ) );
                showRightAnimation( btnAns3 );
                showRightAnswerDialog( btnAns3.getText().toString() );
            }
            break;
        // Same flow as the first button.
        case R.id.btn_ans_4:
            if ( !( btnAns4.getTag().toString().equalsIgnoreCase( "true" ) ) )
            {
                btnAns4.setTextColor( Color.parseColor( "Red" ) );
                showWrongAnimation( btnAns4 );
                btnAns4.setEnabled( false );
                manageLives( -1 );
                if ( _CounterLives < 1 )
                {
                    showGameOverDialog();
                }
                else
                {
                	_CounterWrongAns++;
                	if ( !isRepetitionAllowed || ( isRepetitionAllowed && _CounterWrongAns > 1 ) )
                	{
                    	showWrongAnswerDialog();
                	}
                }
            }
            else
            {
                updateScores();
                btnAns4.setTextColor( Color.parseColor( "#3D9C3D" ) );
                showRightAnimation( btnAns4 );
                showRightAnswerDialog( btnAns4.getText().toString() );
            }
            break;
        // Each lifeline icon asks for confirmation before it acts.
        case R.id.ivLLineSwitch:
            useLifeLine( LIFE_LINE.SWITCH );
            break;
        case R.id.ivLLine5050:
            useLifeLine( LIFE_LINE.FIFTY );
            break;
        case R.id.ivLLineGuess:
            useLifeLine( LIFE_LINE.GUESS );
            break;
        }
    }

    /**
     * Scales the view from 3x back to 1x while it spins once around the Y axis over half a second.
     * showRightAnimation plays the same effect.
     */
    private void showWrongAnimation( View view )
    {
        AnimatorSet animationSet = new AnimatorSet();
        animationSet.playTogether( ObjectAnimator.ofFloat( view, "scaleY", 3f, 2f, 1f ), ObjectAnimator.ofFloat( view, "scaleX", 3f, 2f, 1f ), ObjectAnimator.ofFloat( view, "rotationY", 0f, 360f ) );
        animationSet.setDuration( 500 );
        animationSet.start();
    }

    private void showRightAnimation( View view )
    {
        AnimatorSet animationSet = new AnimatorSet();
        animationSet.playTogether( ObjectAnimator.ofFloat( view, "scaleY", 3f, 2f, 1f ), ObjectAnimator.ofFloat( view, "scaleX", 3f, 2f, 1f ), ObjectAnimator.ofFloat( view, "rotationY", 0f, 360f ) );
        animationSet.setDuration( 500 );
        animationSet.start();
    }

    /**
     * Stops the countdown so a timeout cannot finish the activity while the dialog is open. It
     * clears the wrong-pick count and any pending free guess. The game moves on only when the
     * player taps the button, because back and outside taps cannot close the dialog.
     */
    private void showRightAnswerDialog( String correctAnsStr )
    {
        if ( timer != null )
        {
            timer.cancel();
            timer.purge();
        }
        _CounterWrongAns = 0;
        SoundManger.playAudioFile( this, "clap.mp3" );

        if ( isFreeGuess )
        {
        	isFreeGuess = false;
        }

        final AlertDialog rightAnswer = new AlertDialog.Builder( this ).create();
        rightAnswer.setTitle( "Correct Answer" );
        rightAnswer.setMessage( "'" + correctAnsStr + "'\n is correct answer!" );
        rightAnswer.setIcon( R.drawable.ic_launcher );
        rightAnswer.setButton( DialogInterface.BUTTON_POSITIVE, "Hurray!", new DialogInterface.OnClickListener()
        {
            public void onClick( DialogInterface dialog, int which )
            {
                rightAnswer.dismiss();
                startNewGame();
            }
        } );
        rightAnswer.show();
        rightAnswer.setCancelable( false );
        rightAnswer.setCanceledOnTouchOutside( false );
    }

    /**
     * Uses the same stop-and-wait pattern as the correct dialog, with no change to lives or score.
     * The question is given up, and startNewGame shows the next one.
     */
    private void showWrongAnswerDialog()
    {
        if ( timer != null )
        {
            timer.cancel();
            timer.purge();
        }
        _CounterWrongAns = 0;

        final AlertDialog wrongAnswer = new AlertDialog.Builder( this ).create();
        wrongAnswer.setTitle( "Wrong Answer" );
        wrongAnswer.setMessage( "Sorry! Your answer is wrong." );
        wrongAnswer.setIcon( R.drawable.ic_launcher );
        wrongAnswer.setButton( DialogInterface.BUTTON_POSITIVE, "Okay", new DialogInterface.OnClickListener()
        {
            public void onClick( DialogInterface dialog, int which )
            {
                wrongAnswer.dismiss();
                startNewGame();
            }
        } );
        wrongAnswer.show();
        wrongAnswer.setCancelable( false );
        wrongAnswer.setCanceledOnTouchOutside( false );
    }

    /**
     * Stops the timer and plays the game-over sound. On Okay it saves the session score with the
     * same entry and grand-total writes as onBackPressed, then closes the dialog and the activity.
     */
    private void showGameOverDialog()
    {
        if ( timer != null )
        {
            timer.cancel();
            timer.purge();
        }
        SoundManger.playAudioFile( this, "gameover.mp3" );

        final AlertDialog _GODialog = new AlertDialog.Builder( this ).create();
        _GODialog.setTitle( "Game Over" );
        _GODialog.setMessage( "Sorry! No more lives left!" );
        _GODialog.setButton( DialogInterface.BUTTON_POSITIVE, "Okay", new DialogInterface.OnClickListener()
        {
            public void onClick( DialogInterface dialog, int which )
            {
                if ( !"empty".equalsIgnoreCase( "" ) && "empty".length() > 1 )
                {
                    new AsyncTask<String, Void, Void>()
                    {
                        ProgressDialog         pDialog;

                        @Override
                        protected Void doInBackground(String... params)
                        {
                            String txtToBeSaved = spManager.getData( DBKeys.KEY_SCORES );
                            if ( txtToBeSaved.equalsIgnoreCase( "" ) )
                            {
                                txtToBeSaved = "empty - " + _counterScores + "--" + CommonStateParams.packIndexSelected;
                            }
                            else
                            {
                                txtToBeSaved += DBKeys.DELIMITER_SCORES + "empty" + " - " + _counterScores + "--" + CommonStateParams.packIndexSelected;
                            }

                            String previousTotal = spManager.getData( DBKeys.KEY_GRAND_TOTAL );
                            _counterScores += ( previousTotal.equalsIgnoreCase( "" ) ) ? 0 : Integer.valueOf( previousTotal );
                            spManager.saveData( DBKeys.KEY_GRAND_TOTAL, "" + _counterScores );
                            spManager.saveData( DBKeys.KEY_SCORES, txtToBeSaved );

                            return null;
                        }

                        @Override
                        protected void onPreExecute()
                        {
                            pDialog = ProgressDialog.show( PlayGameActivity.this, "Loading", "Please wait.", true, false );
                            pDialog.setCanceledOnTouchOutside( false );
                            pDialog.setCancelable( false );
                        }

                        @Override
                        protected void onPostExecute( Void result )
                        {
                            pDialog.dismiss();
                            // The game-over dialog is closed before finish, together with the
                            // progress dialog.
                            _GODialog.dismiss();
                            finish();
                        }
                    }.execute( "" );
                }
            }
        } );
        _GODialog.show();
        _GODialog.setCancelable( false );
        _GODialog.setCanceledOnTouchOutside( false );
    }

    /**
     * Builds a confirmation dialog whose text depends on the lifeline. "Cancel" sits on the
     * positive button and "Yes" on the negative, and only "Yes" runs the matching action. Unlike
     * the answer dialogs, this one can be closed with back, and the countdown keeps running while
     * it is shown.
     */
    private void useLifeLine( final LIFE_LINE type )
    {
        final AlertDialog alertDialog = new AlertDialog.Builder( this ).create();
        alertDialog.setTitle( "Lifeline" );

        switch ( type )
        {
        case FIFTY:
            alertDialog.setMessage( "Do you really want to use this lifeline \"50 -50\"?\n\nThis will remove two wrong options." );
            break;
        case SWITCH:
            alertDialog.setMessage( "Do you really want to use this lifeline \"Switch Question\"?\n\nThis will switch the question and you have to answer another question." );
            break;
        case GUESS:
            alertDialog.setMessage( "Do you really want to use this lifeline \"Free Guess\"?\n\nWith this life-line you can have one free-guess for answer and if the answer is in-correct life won't be deducted.\n\n" );
            break;
        }

        alertDialog.setButton( DialogInterface.BUTTON_POSITIVE, "Cancel", new DialogInterface.OnClickListener()
        {
            @Override
            public void onClick( DialogInterface dialog, int which )
            {
                alertDialog.dismiss();
            }
        } );

        alertDialog.setButton( DialogInterface.BUTTON_NEGATIVE, "Yes", new DialogInterface.OnClickListener()
        {
            @Override
            public void onClick( DialogInterface dialog, int which )
            {
                alertDialog.dismiss();
                switch ( type )
                {
                case FIFTY:
                    performFiftyFifty();
                    break;
                case SWITCH:
                    performSwitchQuestion();
                    break;
                case GUESS:
                    performGuess();
                    break;
                }
            }
        } );

        alertDialog.show();
    }

    /**
     * Only arms the flag; the effect comes later in manageLives on the next wrong pick, and
     * showRightAnswerDialog uses it up on a correct pick. The icon is dimmed and disabled, so this
     * lifeline works once per session.
     */
    private void performGuess()
    {
        isFreeGuess = true;

        AnimatorSet animationSet = new AnimatorSet();
        animationSet.playTogether( ObjectAnimator.ofFloat( ivLLineGuess, "scaleY", 3f, 2f, 1f ), ObjectAnimator.ofFloat( ivLLineGuess, "scaleX", 3f, 2f, 1f ) );
        animationSet.setDuration( 1000 );
        animationSet.start();

        // ImageView.setAlpha with an int takes 0 to 255, so 50 leaves the icon at roughly a fifth
        // of full opacity.
        ivLLineGuess.setAlpha( 50 );
        ivLLineGuess.setEnabled( false );
    }

    /**
     * startNewGame shows the question at _CounterQues. The current question was already counted
     * when it was shown, so switching drops it for good and still uses one of the level's ten
     * slots. Lives and score stay as they are.
     */
    private void performSwitchQuestion()
    {
        startNewGame();

        AnimatorSet animationSet = new AnimatorSet();
        animationSet.playTogether( ObjectAnimator.ofFloat( ivLLineSwitch, "scaleY", 3f, 2f, 1f ), ObjectAnimator.ofFloat( ivLLineSwitch, "scaleX", 3f, 2f, 1f ) );
        animationSet.setDuration( 1000 );
        animationSet.start();

        ivLLineSwitch.setAlpha( 50 );
        ivLLineSwitch.setEnabled( false );
    }

    /**
     * Collects the buttons whose tag is not "true", shuffles them and hides all but one, so the
     * right answer and one random wrong answer remain. The hidden buttons come back in
     * refreshAllButtonsAndViews before the next question.
     */
    private void performFiftyFifty()
    {
        ArrayList<Button> _incorrectAnsBtn = new ArrayList<Button>();
        for ( int x = 0; x < 4; x++ )
        {
            if ( !( getButtonByIndex( x ).getTag().toString().equalsIgnoreCase( "true" ) ) )
            {
                _incorrectAnsBtn.add( getButtonByIndex( x ) );
            }
        }

        Collections.shuffle( _incorrectAnsBtn );
        // Stopping at size minus one keeps one wrong button visible. With one correct answer among
        // four, this hides two buttons.
        for ( int y = 0; y < _incorrectAnsBtn.size() - 1; y++ )
        {
            _incorrectAnsBtn.get( y ).setVisibility( View.GONE );
        }

        AnimatorSet animationSet = new AnimatorSet();
        animationSet.playTogether( ObjectAnimator.ofFloat( ivLLine5050, "scaleY", 3f, 2f, 1f ), ObjectAnimator.ofFloat( ivLLine5050, "scaleX", 3f, 2f, 1f ) );
        animationSet.setDuration( 1000 );
        animationSet.start();

        ivLLine5050.setAlpha( 50 );
        ivLLine5050.setEnabled( false );
    }
}
