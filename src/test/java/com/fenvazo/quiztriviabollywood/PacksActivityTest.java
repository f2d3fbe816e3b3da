package com.fenvazo.quiztriviabollywood;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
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
import com.fenvazo.quiztriviabollywood.db.SPManager;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

/** The home screen's jobs, H1 to H11, from the launcher activity on entities.json or made data. */
@RunWith(RobolectricTestRunner.class)
public class PacksActivityTest {
	private ActivityController<? extends Activity> controller;
	private PacksActivity home;

	private void launch() throws Exception {
		controller = AppStart.launch();
		home = (PacksActivity) controller.get();
	}

	private static void save(String key, String value) {
		new SPManager(RuntimeEnvironment.getApplication()).saveData(key, value);
	}

	private View page(int position) {
		return home.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.pager + ":" + position).getView();
	}

	private static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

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
	}

	@Test
	public void eachDataCallbackBuildsThePagerFromTheListItIsHanded() throws Exception {
		launch();
		String alpha = QuizData.pack("Alpha", "false", "false:30");
		String beta = QuizData.pack("Beta", "false", "false:30");
		String gamma = QuizData.pack("Gamma", "false", "false:30");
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
}
