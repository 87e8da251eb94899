/*
 * Drives the menu screen, the header Menu button, the options menu, Settings and About under
 * Robolectric, using ScreenTest's launch and nextScreen to open a screen and read the intent it
 * starts next. Tests check that intent's target and extras, the toasts shown, and the preference
 * file named by Base.PREFERENCE_NAME. Base.isLive is static, so a value set before one launch
 * holds for later launches in the same test.
 */
package com.ixvevel.ipl.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.Button;
import android.widget.RadioGroup;
import android.widget.TableLayout;

import com.ixvevel.ipl.util.Base;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The section menu, the options menu, Settings and About. */
public class MenuSettingsTest extends ScreenTest {

	@Test
	public void eachMenuOptionOpensItsScreenAndClosesTheMenu() throws Exception {
		// Options and screens are parallel arrays: the option at index i must open the screen at
		// index i, so an entry added to one needs its partner at the same index in the other.
		int[] options = {R.id.optionSchedule, R.id.optionNews, R.id.optionTeam, R.id.optionStats, R.id.optionVenue,
				R.id.optionSettings, R.id.optionInfo, R.id.optionPhotoGallery, R.id.optionPointTable};
		Class<?>[] screens = {Schedule.class, News.class, TeamList.class, IPLStats.class, Venue.class,
				Settings.class, About.class, PhotoGallery.class, PointTable.class};
		for (int i = 0; i < options.length; i++) {
			// A fresh menu is launched on each pass because a click finishes the menu, as the
			// isFinishing check requires.
			OptionMenu menu = launch(OptionMenu.class);
			menu.findViewById(options[i]).performClick();
			Intent next = nextScreen();
			assertEquals(screens[i].getName(), next.getComponent().getClassName());
			// Only the Schedule option sets optionMenu to true; for every other option the extra
			// must be absent or false, since getBooleanExtra falls back to false.
			assertEquals(options[i] == R.id.optionSchedule, next.getBooleanExtra("optionMenu", false));
			assertTrue(menu.isFinishing());
		}
	}

	@Test
	public void scoreOpensTheLiveMatchOnlyWhileOneIsLive() throws Exception {
		OptionMenu menu = launch(OptionMenu.class);
		menu.findViewById(R.id.optionScore).performClick();
		assertEquals("No match is live", ShadowToast.getTextOfLatestToast());
		assertFalse(menu.isFinishing());
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity());

		// Setting the static flag before the second launch is what turns the same click into a
		// LiveScore start.
		Base.isLive = true;
		menu = launch(OptionMenu.class);
		menu.findViewById(R.id.optionScore).performClick();
		assertEquals(LiveScore.class.getName(), nextScreen().getComponent().getClassName());
	}

	@Test
	public void theHeaderMenuButtonOpensTheMenu() throws Exception {
		About about = launch(About.class);
		Button menu = null;
		// The button is found by its Menu text among the touchable views; if none matches, menu
		// stays null and the click fails the test.
		for (View button : about.getWindow().getDecorView().getTouchables())
			if (button instanceof Button && "Menu".equals(((Button) button).getText().toString()))
				menu = (Button) button;
		menu.performClick();
		assertEquals(OptionMenu.class.getName(), nextScreen().getComponent().getClassName());
	}

	@Test
	public void optionsMenuOpensAboutSettingsFeedbackAndShare() throws Exception {
		About about = launch(About.class);
		shadowOf(about).clickMenuItem(R.id.menuAbout);
		assertEquals(About.class.getName(), nextScreen().getComponent().getClassName());
		shadowOf(about).clickMenuItem(R.id.menuSettings);
		assertEquals(Settings.class.getName(), nextScreen().getComponent().getClassName());

		shadowOf(about).clickMenuItem(R.id.menuFeedback);
		// The feedback item starts a chooser, so the mail intent is read from the chooser's
		// EXTRA_INTENT extra.
		Intent mail = nextScreen().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("message/rfc822", mail.getType());
		assertEquals(Arrays.asList(about.getString(R.string.feedback_email)), Arrays.asList(mail.getStringArrayExtra(Intent.EXTRA_EMAIL)));

		shadowOf(about).clickMenuItem(R.id.menuShareApp);
		Intent chooser = nextScreen();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, share.getAction());
		assertEquals("text/plain", share.getType());
	}

	@Test
	public void settingsShowTheSavedChoicesAndSaveNewOnes() throws Exception {
		// The choices are written before launch, so Settings must check the saved radio buttons
		// when it opens.
		prefs().edit().putInt(Base.KEY_SELECTED_ID, R.id.radioFire).putInt(Base.KEY_AUTO_ALERT, R.id.radioNo).commit();
		Settings settings = launch(Settings.class);
		RadioGroup theme = (RadioGroup) settings.findViewById(R.id.groupTheme);
		assertEquals(R.id.radioFire, theme.getCheckedRadioButtonId());
		assertEquals(R.id.radioNo, ((RadioGroup) settings.findViewById(R.id.groupAlert)).getCheckedRadioButtonId());

		theme.check(R.id.radioPurple);
		// The background changes as soon as the radio button is checked, before Save is pressed.
		assertEquals(R.drawable.bg_purplevid, drawableId(settings.getWindow().getDecorView().getBackground()));
		((RadioGroup) settings.findViewById(R.id.groupAlert)).check(R.id.radioYes);
		settings.findViewById(R.id.save).performClick();
		assertTrue(settings.isFinishing());
		// Save stores the chosen background drawable id under KEY_THEME but the radio button ids
		// under the other two keys.
		assertEquals(R.drawable.bg_purplevid, prefs().getInt(Base.KEY_THEME, 0));
		assertEquals(R.id.radioPurple, prefs().getInt(Base.KEY_SELECTED_ID, 0));
		assertEquals(R.id.radioYes, prefs().getInt(Base.KEY_AUTO_ALERT, 0));

		// A screen opened after saving shows the purple background, so the saved theme applies
		// beyond Settings.
		Activity next = launch(About.class);
		assertEquals(R.drawable.bg_purplevid, drawableId(next.getWindow().getDecorView().getBackground()));
	}

	@Test
	public void withAlertsOffTheScorecardFetchesNoEvents() throws Exception {
		prefs().edit().putInt(Base.KEY_AUTO_ALERT, R.id.radioNo).commit();
		LiveScore screen = launch(LiveScore.class, new Intent(RuntimeEnvironment.getApplication(), LiveScore.class).putExtra("matchFile", "ipl2011_04"));
		// An empty venue text means the scorecard has not loaded yet.
		waitUntil(() -> text(screen, R.id.txtVenueLocation).length() > 0);
		// The event task is run by hand; the sleep and idle give any work it starts or posts to
		// the main looper time to finish before the checks.
		screen.EventTask.run();
		Thread.sleep(300);
		idle();
		assertEquals("empty", LiveScore.insertdate);
		assertFalse(LiveScore.isDisplay);
	}

	@Test
	public void aboutShowsTheAboutTextAndTheTerms() {
		About about = launch(About.class);
		TableLayout aboutTable = (TableLayout) about.findViewById(R.id.tblAbout);
		assertEquals(Arrays.asList("About", about.getString(R.string.about)), texts(aboutTable));
		List<String> terms = texts(about.findViewById(R.id.tblDisclaimer));
		assertEquals("Terms and Conditions", terms.get(0));
		assertTrue(terms.get(1).startsWith("Your usage of this"));
	}

	private static SharedPreferences prefs() {
		return RuntimeEnvironment.getApplication().getSharedPreferences(Base.PREFERENCE_NAME, Context.MODE_PRIVATE);
	}
}
