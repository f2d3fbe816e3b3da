/*
 * Drives PacksActivity through AppStart.launch, which starts the launcher activity on the app's
 * entities.json with background tasks run inline, then reads the pager's pages, the total line and
 * the intents the activity starts. Values are saved through SPManager before launch or resume, so
 * what the screen shows must have been read back from storage at those points. Pages are found by
 * their FragmentPagerAdapter tag, so only pages the pager has built can be checked. Some tests
 * hand the activity packs made by QuizData through its listener callbacks, or play
 * PlayGameActivity and come back, to see what the home screen rebuilds.
 */
package com.fenvazo.quiztriviabollywood;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.fenvazo.quiztriviabollywood.commons.CommonStateParams;
import com.fenvazo.quiztriviabollywood.db.DBKeys;
import com.fenvazo.quiztriviabollywood.db.SPManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.util.ReflectionHelpers;

/** The home screen's jobs, from the launcher activity on entities.json or made data. */
@RunWith(RobolectricTestRunner.class)
public class PacksActivityTest {
	private ActivityController<? extends Activity> controller;
	private PacksActivity home;

	/**
	 * The cast holds only while PacksActivity is the manifest's launcher activity; otherwise it
	 * fails with ClassCastException.
	 */
	private void launch() throws Exception {
		controller = AppStart.launch();
		home = (PacksActivity) controller.get();
	}

	/**
	 * Writes through the app's own SPManager, so the activity reads the value as if a game had
	 * stored it; it shows only if saved before launch or before resume.
	 */
	private static void save(String key, String value) {
		new SPManager(RuntimeEnvironment.getApplication()).saveData(key, value);
	}

	/**
	 * The tag is the one the support FragmentPagerAdapter gives its fragments, pager id and then
	 * position; a page the pager has not built has no fragment, and getView then fails on null.
	 */
	private View page(int position) {
		return home.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.pager + ":" + position).getView();
	}

	/**
	 * Going through pause makes onResume run again, which is where saved totals are reread; idling
	 * lets any work it posts finish.
	 */
	private void resume() {
		controller.pause().resume();
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	/**
	 * Idles first so the rebuilt pager and its fragments are in place. Only the first two names
	 * are compared because, with the pager on page 0, only positions 0 and 1 are built. The
	 * indicator's private mViewPager must be this same pager, so a rebuilt pager has to be bound
	 * to it again, and the latest dialog, such as the one showLoading opens, must no longer show.
	 */
	private void assertPages(String... names) {
		shadowOf(Looper.getMainLooper()).idle();
		ViewPager pager = (ViewPager) home.findViewById(R.id.pager);
		assertEquals(names.length, pager.getAdapter().getCount());
		assertSame(pager, ReflectionHelpers.getField(home.findViewById(R.id.indicator), "mViewPager"));
		for (int i = 0; i < names.length && i < 2; i++) {
			assertEquals(names[i], text(page(i), R.id.tvPackName));
		}
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void startShowsAPagePerPackOfTheDataAndNothingPlayedYet() throws Exception {
		launch();
		assertPages("Bollywood Classics", "Modern Blockbusters");
		assertEquals("Total Scores: 0", text(home.findViewById(R.id.rl_parent), R.id.tvBestScoresAll));
		assertEquals("Legends, landmark films and famous dialogues of Hindi cinema.", text(page(0), R.id.tvPackDesc));
		assertEquals("Pack Status: Free", text(page(0), R.id.tvPackLockStatus));
		assertEquals("Play", text(page(0), R.id.btnPlay));
		assertEquals(View.GONE, page(0).findViewById(R.id.ivLockStatus).getVisibility());
		assertEquals("Pack Progress: 0%", text(page(0), R.id.tvPackProgress));
		assertEquals("Best Scores: 0", text(page(0), R.id.tvPackScores));
		// The parsed packs are kept in the shared CommonStateParams.masterDataArray, which the
		// game screen reads.
		assertEquals("c8bce57f-4c36-5bab-84e8-58d71d0af217", CommonStateParams.masterDataArray.get(0).Level.get(0).UUID);
	}

	@Test
	public void eachDataCallbackBuildsThePagerFromTheListItIsHanded() throws Exception {
		launch();
		String alpha = QuizData.pack("Alpha", "false", "false:30");
		String beta = QuizData.pack("Beta", "false", "false:30");
		String gamma = QuizData.pack("Gamma", "false", "false:30");
		// Every callback is preceded by showLoading, so each one, not just the first, must dismiss
		// the dialog; the lists differ in order and length, so the pages must follow the list
		// handed in.
		home.showLoading();
		home.inRequestProcessing(QuizData.entities(alpha));
		assertPages("Alpha");
		home.showLoading();
		home.onDataSuccess(QuizData.entities(beta, gamma, alpha));
		assertPages("Beta", "Gamma", "Alpha");
		home.showLoading();
		home.onDataError(QuizData.entities(gamma, beta));
		assertPages("Gamma", "Beta");
		home.showLoading();
		home.onNoDataFound(QuizData.entities(alpha, gamma));
		assertPages("Alpha", "Gamma");
	}

	@Test
	public void totalIsTheSavedGrandTotalAndIsRefreshedOnResume() throws Exception {
		save(DBKeys.KEY_GRAND_TOTAL, "1234");
		launch();
		assertEquals("Total Scores: 1234", text(home.findViewById(R.id.rl_parent), R.id.tvBestScoresAll));
		// Changing the stored total after launch and only resuming shows that the value is reread
		// on resume, not kept from creation.
		save(DBKeys.KEY_GRAND_TOTAL, "2000");
		resume();
		assertEquals("Total Scores: 2000", text(home.findViewById(R.id.rl_parent), R.id.tvBestScoresAll));
	}

	@Test
	public void packPageShowsItsProgressAndItsOwnBestScore() throws Exception {
		String delimiter = DBKeys.DELIMITER_QUES_UUID;
		// Three question ids, each ended by the delimiter, count as three answered questions of
		// pack 0 and give 15%.
		save(DBKeys.KEY_UNIQUE_QUES + "0", "a" + delimiter + "b" + delimiter + "c" + delimiter);
		// Entries read "empty - score--packIndex": pack 0 has 300 and 450, so its best is the
		// larger, 450, not the first or their sum; pack 1 has only 900.
		save(DBKeys.KEY_SCORES, "empty - 300--0__DELIMITER_SCORES__empty - 900--1__DELIMITER_SCORES__empty - 450--0");
		launch();
		assertEquals("Pack Progress: 15%", text(page(0), R.id.tvPackProgress));
		assertEquals(15, ((ProgressBar) page(0).findViewById(R.id.pbPack)).getProgress());
		assertEquals("Best Scores: 450", text(page(0), R.id.tvPackScores));
		assertEquals("Pack Progress: 0%", text(page(1), R.id.tvPackProgress));
		assertEquals("Best Scores: 900", text(page(1), R.id.tvPackScores));
		// A page restored after a rotation keeps its pack's position and host.
		home = (PacksActivity) controller.recreate().get();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("Best Scores: 900", text(page(1), R.id.tvPackScores));
	}

	@Test
	public void packsAreLockedByTheirFlagOrPositionAndTheSecondUnlocksAt5000() throws Exception {
		// 4999 is one short of the 5000 that unlocks the second pack; the later save of exactly
		// 5000 checks the boundary itself.
		save(DBKeys.KEY_GRAND_TOTAL, "4999");
		launch();
		assertEquals("Pack Status: Locked", text(page(1), R.id.tvPackLockStatus));
		assertEquals("Unlock", text(page(1), R.id.btnPlay));
		assertEquals(View.VISIBLE, page(1).findViewById(R.id.ivLockStatus).getVisibility());
		save(DBKeys.KEY_GRAND_TOTAL, "5000");
		resume();
		assertEquals("Pack Status: Unlocked", text(page(1), R.id.tvPackLockStatus));
		assertEquals("Play", text(page(1), R.id.btnPlay));
		assertEquals(View.GONE, page(1).findViewById(R.id.ivLockStatus).getVisibility());
		// A pack whose locked flag is "true" stays locked at position 0 even with 5000 points, so
		// the flag locks on its own.
		home.onDataSuccess(QuizData.entities(QuizData.pack("Alpha", "true", "false:30")));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("Pack Status: Locked", text(page(0), R.id.tvPackLockStatus));
		assertEquals("Unlock", text(page(0), R.id.btnPlay));
	}

	@Test
	public void playOnAFreePackStartsTheGameForThatPack() throws Exception {
		launch();
		// Set to a value no pack has, so reading 0 afterwards proves the click stored the page's
		// position.
		CommonStateParams.packIndexSelected = 5;
		page(0).findViewById(R.id.btnPlay).performClick();
		assertEquals(PlayGameActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
		assertEquals(0, CommonStateParams.packIndexSelected);
	}

	@Test
	public void unlockOnALockedPackAsksForThePointsStillNeeded() throws Exception {
		// 4200 points leave 5000 minus 4200 = 800 to go, the number the dialog must name.
		save(DBKeys.KEY_GRAND_TOTAL, "4200");
		launch();
		page(1).findViewById(R.id.btnPlay).performClick();
		assertEquals("Unlock Pack", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
		assertTrue(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString().startsWith("You require 800 point(s)"));
		assertNull(shadowOf(home).getNextStartedActivity());
	}

	@Test
	public void topBarIconsOpenHelpShareAndFeedback() throws Exception {
		launch();
		home.findViewById(R.id.ivHelp).performClick();
		assertEquals("Game Help", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
		home.findViewById(R.id.ivShare).performClick();
		// Share and feedback each start a chooser; the real intent is its EXTRA_INTENT, checked
		// for a send action and for a mailto address.
		Intent chooser = shadowOf(home).getNextStartedActivity();
		assertEquals("Share App", chooser.getCharSequenceExtra(Intent.EXTRA_TITLE));
		Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, share.getAction());
		assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains("https://play.google.com/store/apps/details?id="));
		home.findViewById(R.id.ivAbout).performClick();
		chooser = shadowOf(home).getNextStartedActivity();
		assertEquals("Send Feedback", chooser.getCharSequenceExtra(Intent.EXTRA_TITLE));
		Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SENDTO, mail.getAction());
		assertEquals("mailto", mail.getData().getScheme());
	}

	@Test
	public void swipingThePagerMovesTheIndicator() throws Exception {
		launch();
		ViewPager pager = (ViewPager) home.findViewById(R.id.pager);
		pager.beginFakeDrag();
		// Dragging left by one page width plus the margin moves exactly one page; the indicator's
		// private mCurrentPage must follow the pager.
		pager.fakeDragBy(-(pager.getWidth() + pager.getPageMargin()));
		pager.endFakeDrag();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(1, pager.getCurrentItem());
		assertEquals(1, (int) ReflectionHelpers.getField(home.findViewById(R.id.indicator), "mCurrentPage"));
	}

	@Test
	public void backFromAGameShowsItsScoreOnTheHomeScreen() throws Exception {
		// Gives every data source a 1500 ms length so the shadow player accepts the sound files
		// the game opens on an answer.
		ShadowMediaPlayer.setMediaInfoProvider(dataSource -> new ShadowMediaPlayer.MediaInfo(1500, 0));
		launch();
		page(0).findViewById(R.id.btnPlay).performClick();
		// The game starts from the very intent the click produced, then one question is answered
		// right.
		ActivityController<PlayGameActivity> game = Robolectric.buildActivity(PlayGameActivity.class, shadowOf(home).getNextStartedActivity()).setup();
		PlayGameActivityTest.option(game.get(), true).performClick();
		// The score is read before leaving, so the home screen must show that same number as both
		// total and best.
		String score = text(game.get().getWindow().getDecorView(), R.id.tvScores).substring("Scores: ".length());
		game.get().onBackPressed();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(game.get().isFinishing());
		// The game is destroyed before the home screen resumes, as on a real return; one answered
		// question gives 5% progress.
		game.pause().stop().destroy();
		resume();
		assertEquals("Total Scores: " + score, text(home.findViewById(R.id.rl_parent), R.id.tvBestScoresAll));
		assertEquals("Best Scores: " + score, text(page(0), R.id.tvPackScores));
		assertEquals("Pack Progress: 5%", text(page(0), R.id.tvPackProgress));
	}
}
