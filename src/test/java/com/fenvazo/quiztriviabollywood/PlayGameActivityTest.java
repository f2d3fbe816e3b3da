/*
 * Builds two packs with QuizData, selects the second through CommonStateParams and starts
 * PlayGameActivity on it, then plays by clicking answer buttons and the buttons of the dialogs
 * each answer opens. Right and wrong options are told apart by each button's "true" or "false"
 * tag, while score, time and lives are read back from the score text, the time bar and the heart
 * tags. Sounds are checked through the shared SoundManger player, whose data source the shadow
 * records as the asset's start offset. Saved scores and totals are read from the same preferences
 * the home screen uses.
 */
package com.fenvazo.quiztriviabollywood;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.fenvazo.quiztriviabollywood.commons.CommonStateParams;
import com.fenvazo.quiztriviabollywood.db.DBKeys;
import com.fenvazo.quiztriviabollywood.db.SPManager;
import com.fenvazo.quiztriviabollywood.models.QuestionModel;
import com.fenvazo.quiztriviabollywood.parser.DataParser;
import com.fenvazo.quiztriviabollywood.utils.SoundManger;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

/** The game screen's jobs, on the second of two made packs, as the home screen picks it. */
@RunWith(RobolectricTestRunner.class)
public class PlayGameActivityTest {
	private static final int[] OPTIONS = { R.id.btn_ans_1, R.id.btn_ans_2, R.id.btn_ans_3, R.id.btn_ans_4 };
	private ActivityController<PlayGameActivity> controller;
	private PlayGameActivity game;
	private SPManager prefs;

	/**
	 * Runs AsyncTasks inline, gives each sound a 1500 ms length so the shadow player takes it, and
	 * turns a file descriptor source into "offset N", so the descriptor SoundManger opens can be
	 * matched against the same asset opened in assertPlayed.
	 */
	@Before
	public void setUp() {
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		ShadowMediaPlayer.setMediaInfoProvider(dataSource -> new ShadowMediaPlayer.MediaInfo(1500, 0));
		DataSource.setFileDescriptorTransform((fd, offset) -> "offset " + offset);
		prefs = new SPManager(RuntimeEnvironment.getApplication());
	}

	@After
	public void tearDown() {
		// Skips screens a test has already destroyed.
		if (!game.isDestroyed()) {
			controller.pause().stop().destroy();
		}
	}

	/** Levels as "repetitionAllowed:timeInSecs". */
	private void play(String... levels) throws Exception {
		// The chosen pack comes second, after one named Other, so the screen must use
		// packIndexSelected rather than the first pack; setup runs create, start and resume, so
		// the first question is on screen when this returns.
		CommonStateParams.masterDataArray = DataParser.getAllColoumData("[" + QuizData.pack("Other", "false", "false:30") + ","
				+ QuizData.pack("Pack", "false", levels) + "]");
		CommonStateParams.packIndexSelected = 1;
		controller = Robolectric.buildActivity(PlayGameActivity.class).setup();
		game = controller.get();
	}

	private String text(int id) {
		return ((TextView) game.findViewById(id)).getText().toString();
	}

	private Button option(boolean right) {
		return option(game, right);
	}

	/** The first shown and enabled option that is right, or wrong. */
	static Button option(PlayGameActivity game, boolean right) {
		for (int id : OPTIONS) {
			Button button = (Button) game.findViewById(id);
			// Hidden options, as after 50-50, and disabled ones are skipped, so the same call
			// finds a clickable option at any point; null when none is left.
			if (button.getTag().equals("" + right) && button.isEnabled() && button.getVisibility() == View.VISIBLE) {
				return button;
			}
		}
		return null;
	}

	private int score() {
		return Integer.parseInt(text(R.id.tvScores).substring("Scores: ".length()));
	}

	private int visibleOptions() {
		int visible = 0;
		for (int id : OPTIONS) {
			visible += game.findViewById(id).getVisibility() == View.VISIBLE ? 1 : 0;
		}
		return visible;
	}

	/**
	 * The time bar's progress counts the seconds left; its max is the level's timeInSecs.
	 */
	private int secondsLeft() {
		return ((ProgressBar) game.findViewById(R.id.pb_time)).getProgress();
	}

	private static AlertDialog dialog() {
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	/**
	 * The label is checked before clicking because roles differ between dialogs: on lifeline
	 * dialogs the positive button reads Cancel and the negative Yes.
	 */
	private static void press(AlertDialog dialog, int which, String label) {
		assertEquals(label, dialog.getButton(which).getText().toString());
		dialog.getButton(which).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Opening the asset again gives its start offset; through the transform in setUp the player's
	 * source must equal "offset" plus that number, and the player must be started.
	 */
	private static void assertPlayed(String fileName) throws Exception {
		AssetFileDescriptor afd = RuntimeEnvironment.getApplication().getAssets().openFd(fileName);
		assertEquals(DataSource.toDataSource("offset " + afd.getStartOffset()), shadowOf(SoundManger.mPlayer).getDataSource());
		assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf(SoundManger.mPlayer).getState());
		afd.close();
	}

	/**
	 * Lets real time pass between idles; stops after 100 rounds of 100 ms, about ten seconds,
	 * without failing, so callers assert afterwards.
	 */
	private static void waitUntil(BooleanSupplier done) throws InterruptedException {
		for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
			Thread.sleep(100);
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	/**
	 * Hearts cross from ivLife1 upward: with live 4, hearts 2 to 5 must be live and heart 1 dead,
	 * by tag and by the drawable's resource.
	 */
	private void assertLives(int live) {
		for (int i = 1; i <= 5; i++) {
			ImageView heart = (ImageView) game.findViewById(game.getResources().getIdentifier("ivLife" + i, "id", game.getPackageName()));
			assertEquals(i > 5 - live ? "live" : "dead", heart.getTag());
			assertEquals(i > 5 - live ? R.drawable.ic_life_icon : R.drawable.ic_life_crossed_icon, shadowOf(heart.getDrawable()).getCreatedFromResId());
		}
	}

	@Test
	public void aQuestionShowsItsTitleShuffledOptionsLevelAndFullLives() throws Exception {
		play("false:30");
		// Titles read "Pack L.Q", so this leaves the question's id, such as 1.0, which its right
		// option also carries.
		String id = text(R.id.tvTitle).substring("Pack ".length());
		HashSet<String> options = new HashSet<String>();
		for (int option : OPTIONS) {
			options.add(((Button) game.findViewById(option)).getText().toString());
		}
		assertEquals(new HashSet<String>(Arrays.asList("Right " + id, "Wrong A", "Wrong B", "Wrong C")), options);
		assertEquals(View.VISIBLE, game.findViewById(R.id.viewTitle).getVisibility());
		assertEquals(View.GONE, game.findViewById(R.id.viewDesc).getVisibility());
		assertEquals(View.GONE, game.findViewById(R.id.viewImage).getVisibility());
		assertEquals(View.GONE, game.findViewById(R.id.llImageText).getVisibility());
		assertEquals("Level: 1", text(R.id.tvLevel));
		assertLives(5);
		// The shown question's UUID, ended by the delimiter, is recorded for pack index 1 as soon
		// as it shows, before any answer.
		assertEquals("Pack/" + id + "/" + DBKeys.DELIMITER_QUES_UUID, prefs.getData(DBKeys.KEY_UNIQUE_QUES + "1"));
		// A question without four options is skipped whole: title and options come from the next.
		ArrayList<QuestionModel> questions = CommonStateParams.masterDataArray.get(1).Level.get(0).questionModel;
		// Index 1 is a wrong option, so the right one stays and three remain.
		questions.get(1).answerModel.remove(1);
		option(true).performClick();
		press(dialog(), DialogInterface.BUTTON_POSITIVE, "Hurray!");
		// With repetition off the level keeps its order, so after question 0 the next one shown is
		// question 2.
		assertEquals(questions.get(2).title, text(R.id.tvTitle));
		assertEquals("Right " + text(R.id.tvTitle).substring("Pack ".length()), option(true).getText().toString());
	}

	@Test
	public void aRightAnswerScoresByLevelAndTimeAndHurrayShowsTheNextQuestion() throws Exception {
		play("false:30");
		String first = text(R.id.tvTitle);
		int seconds = secondsLeft();
		Button right = option(true);
		right.performClick();
		// Level 1 earns 10 plus one point per full 5 seconds left: 30 seconds left gives 16, 29
		// gives 15.
		assertEquals("Scores: " + (10 + seconds / 5), text(R.id.tvScores));
		assertEquals("Correct Answer", shadowOf(dialog()).getTitle());
		assertTrue(shadowOf(dialog()).getMessage().toString().contains(right.getText()));
		press(dialog(), DialogInterface.BUTTON_POSITIVE, "Hurray!");
		assertNotEquals(first, text(R.id.tvTitle));
		assertLives(5);
	}

	@Test
	public void aWrongAnswerCrossesAHeartAndOkayShowsTheNextQuestion() throws Exception {
		play("false:30");
		String first = text(R.id.tvTitle);
		option(false).performClick();
		assertLives(4);
		assertEquals("Wrong Answer", shadowOf(dialog()).getTitle());
		press(dialog(), DialogInterface.BUTTON_POSITIVE, "Okay");
		assertNotEquals(first, text(R.id.tvTitle));
	}

	@Test
	public void tenQuestionsLeadToTheNextLevelWithItsRulesAndTheLastLevelClosesTheScreen() throws Exception {
		// The first level keeps its order with 30 seconds; the second allows repetition and has 20
		// seconds.
		play("false:30", "true:20");
		for (int q = 0; q < 10; q++) {
			option(true).performClick();
			press(dialog(), DialogInterface.BUTTON_POSITIVE, "Hurray!");
		}
		assertEquals("Level: 2", text(R.id.tvLevel));
		assertTrue(text(R.id.tvTitle).startsWith("Pack 2."));
		StringBuilder order = new StringBuilder();
		for (QuestionModel question : CommonStateParams.masterDataArray.get(1).Level.get(1).questionModel) {
			order.append(question.title.substring("Pack 2.".length()));
		}
		// The second level's list is reordered in place, so its ids read in list order are not 0
		// to 9.
		assertNotEquals("0123456789", order.toString());
		assertEquals(20, ((ProgressBar) game.findViewById(R.id.pb_time)).getMax());
		AlertDialog before = dialog();
		// At level 2 the first wrong click opens no new dialog, leaving the latest one unchanged;
		// only the second wrong click shows Wrong Answer.
		option(false).performClick();
		assertSame(before, dialog());
		option(false).performClick();
		assertEquals("Wrong Answer", shadowOf(dialog()).getTitle());
		press(dialog(), DialogInterface.BUTTON_POSITIVE, "Okay");
		int score = score();
		int seconds = secondsLeft();
		option(true).performClick();
		// Level 2 earns 20 plus two points per full 5 seconds left: 20 seconds left adds 28.
		assertEquals(score + 10 + 10 + seconds / 5 * 2, score());
		press(dialog(), DialogInterface.BUTTON_POSITIVE, "Hurray!");
		// The wrong-then-right pair above used two of level 2's ten questions, so eight more right
		// answers end it, and with it the last level.
		for (int q = 0; q < 8; q++) {
			assertFalse(game.isFinishing());
			option(true).performClick();
			press(dialog(), DialogInterface.BUTTON_POSITIVE, "Hurray!");
		}
		assertTrue(game.isFinishing());
		assertEquals("Congratulations! Pack 2 finished successfuly!", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void theCountdownStartsAtTheLevelTimeTicksAndClosesTheScreenAtZero() throws Exception {
		play("false:4");
		assertEquals(4, ((ProgressBar) game.findViewById(R.id.pb_time)).getMax());
		// With 4 seconds, waiting down to 2 left shows the bar counts down without closing the
		// screen early; it closes only once time runs out.
		waitUntil(() -> secondsLeft() <= 2);
		assertTrue(secondsLeft() > 0);
		assertFalse(game.isFinishing());
		waitUntil(game::isFinishing);
		assertTrue(game.isFinishing());
	}

	@Test
	public void eachLifelineAsksFirstAppliesOnYesAndWorksOnce() throws Exception {
		play("false:30");
		ImageView fifty = (ImageView) game.findViewById(R.id.ivLLine5050);
		ImageView swap = (ImageView) game.findViewById(R.id.ivLLineSwitch);
		ImageView guess = (ImageView) game.findViewById(R.id.ivLLineGuess);
		fifty.performClick();
		// Pressing Cancel must leave all four options and the lifeline usable.
		press(dialog(), DialogInterface.BUTTON_POSITIVE, "Cancel");
		assertEquals(4, visibleOptions());
		assertTrue(fifty.isEnabled());
		fifty.performClick();
		press(dialog(), DialogInterface.BUTTON_NEGATIVE, "Yes");
		// Yes on 50-50 hides two options while the right one stays visible.
		assertEquals(2, visibleOptions());
		assertEquals(View.VISIBLE, option(true).getVisibility());
		String title = text(R.id.tvTitle);
		swap.performClick();
		press(dialog(), DialogInterface.BUTTON_NEGATIVE, "Yes");
		// Switch puts a different question in place and shows all four options again.
		assertNotEquals(title, text(R.id.tvTitle));
		assertEquals(4, visibleOptions());
		guess.performClick();
		press(dialog(), DialogInterface.BUTTON_NEGATIVE, "Yes");
		// After the guess lifeline a wrong answer costs no heart but still shows Wrong Answer.
		option(false).performClick();
		assertLives(5);
		assertEquals("Wrong Answer", shadowOf(dialog()).getTitle());
		// Each used lifeline is disabled and dimmed to alpha 50.
		for (ImageView lifeline : new ImageView[] { fifty, swap, guess }) {
			assertFalse(lifeline.isEnabled());
			assertEquals(50, lifeline.getImageAlpha());
		}
	}

	@Test
	public void noLivesLeftEndsTheGameAndOkaySavesTheScore() throws Exception {
		// An earlier pack-0 entry and total of 70 show that the new score is appended and added,
		// not written over them.
		prefs.saveData(DBKeys.KEY_SCORES, "empty - 70--0");
		prefs.saveData(DBKeys.KEY_GRAND_TOTAL, "70");
		play("false:30");
		option(true).performClick();
		int score = score();
		press(dialog(), DialogInterface.BUTTON_POSITIVE, "Hurray!");
		// Four wrong answers leave one heart; the fifth below ends the game.
		for (int i = 0; i < 4; i++) {
			option(false).performClick();
			press(dialog(), DialogInterface.BUTTON_POSITIVE, "Okay");
		}
		option(false).performClick();
		assertLives(0);
		assertEquals("Game Over", shadowOf(dialog()).getTitle());
		assertPlayed("gameover.mp3");
		// Game Over alone saves nothing: the total stays 70 until Okay is pressed.
		assertEquals("70", prefs.getData(DBKeys.KEY_GRAND_TOTAL));
		press(dialog(), DialogInterface.BUTTON_POSITIVE, "Okay");
		assertTrue(game.isFinishing());
		// Okay appends "empty - score--1" for pack index 1 after the earlier entry and adds the
		// score to the total, so a 16-point game makes it 86.
		assertEquals("empty - 70--0" + DBKeys.DELIMITER_SCORES + "empty - " + score + "--1", prefs.getData(DBKeys.KEY_SCORES));
		assertEquals("" + (70 + score), prefs.getData(DBKeys.KEY_GRAND_TOTAL));
	}

	@Test
	public void backDuringAGameSavesTheScoreAndCloses() throws Exception {
		play("false:30");
		option(true).performClick();
		int score = score();
		// Back mid-game saves just as Game Over's Okay does; with nothing saved before, the entry
		// and the total hold the score alone.
		game.onBackPressed();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(game.isFinishing());
		assertEquals("empty - " + score + "--1", prefs.getData(DBKeys.KEY_SCORES));
		assertEquals("" + score, prefs.getData(DBKeys.KEY_GRAND_TOTAL));
	}

	@Test
	public void answersPlayTheirSoundsFromTheAssetsAndClosingReleasesThePlayer() throws Exception {
		play("false:30");
		option(false).performClick();
		assertPlayed("wrongbuzzer.mp3");
		press(dialog(), DialogInterface.BUTTON_POSITIVE, "Okay");
		option(true).performClick();
		assertPlayed("clap.mp3");
		// Kept in a local so the check reads the player that was playing, whatever the field holds
		// after destroy; END is the state of a released player.
		MediaPlayer player = SoundManger.mPlayer;
		controller.pause().stop().destroy();
		assertEquals(ShadowMediaPlayer.State.END, shadowOf(player).getState());
	}
}
