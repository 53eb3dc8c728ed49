/*
 * Robolectric tests of MainActivity's menu and back-key flows, the stored first-start quality and
 * the default uncaught-exception handler. Each test starts from a cleared DataHelper singleton.
 * The tests read the activities the app started from the shadow's queue and then build those
 * activities themselves from the same intents.
 */
package com.quasarex.soccerclip;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.widget.TextView;

import com.quasarex.soccerclip.utils.SPManager;

import java.security.Permission;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/** About, more apps, exit, the first start's quality setting, the crash report. */
@RunWith(RobolectricTestRunner.class)
public class AppJobsTest {

	/**
	 * Runs before every test, so no test sees a DataHelper built by an earlier one.
	 */
	@Before
	public void newProcess() throws Exception {
		Host.newProcess();
	}

	@Test
	public void aboutOpensFromTheMenuAndUpClosesIt() {
		MainActivity main = Robolectric.setupActivity(MainActivity.class);
		shadowOf(main).clickMenuItem(R.id.menu_about);
		Intent intent = shadowOf(main).getNextStartedActivity();
		assertEquals(AboutActivity.class.getName(), intent.getComponent().getClassName());

		// The AboutActivity is built from the very intent the menu sent.
		AboutActivity about = Robolectric.buildActivity(AboutActivity.class, intent).setup().get();
		String text = ((TextView) about.findViewById(R.id.tv_about)).getText().toString();
		// The text is passed as the failure message, so a failed check prints what the screen
		// showed.
		assertTrue(text, text.contains("1.0"));
		// The up button (android.R.id.home) has to finish the activity.
		shadowOf(about).clickMenuItem(android.R.id.home);
		assertTrue(about.isFinishing());
	}

	@Test
	public void moreAppsOpensTheStoreSearch() {
		MainActivity main = Robolectric.setupActivity(MainActivity.class);
		shadowOf(main).clickMenuItem(R.id.menu_add);
		Intent intent = shadowOf(main).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, intent.getAction());
		assertEquals("market://search?q=pub:Example+Studio", intent.getDataString());
	}

	@Test
	public void backAsksAndOnlyYesCloses() {
		MainActivity main = Robolectric.setupActivity(MainActivity.class);
		// A back press does not finish at once; it opens a confirm dialog with the exit_confirm
		// message.
		main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		assertEquals(main.getString(R.string.exit_confirm),
				shadowOf(dialog).getMessage().toString());
		// The negative button only dismisses. The looper is idled so any posted work runs before
		// the activity's state is checked.
		dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(main.isFinishing());

		main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		((AlertDialog) ShadowAlertDialog.getLatestDialog())
				.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(main.isFinishing());
	}

	@Test
	public void firstStartStoresDesktopQuality() {
		// No activity is started here, so the desktop quality has to be stored already when
		// Robolectric creates the application.
		assertEquals(SPManager.QUALITY_DESKTOP, SPManager.getStringValue(SPManager.QUALITY, null));
	}

	@Test
	public void anUncaughtErrorRestartsTheListWithTheReport() {
		MainActivity main = Robolectric.setupActivity(MainActivity.class);
		// The handler ends the process last; here that ends at the exit check.
		System.setSecurityManager(new SecurityManager() {
			@Override
			public void checkPermission(Permission permission) {
			}

			@Override
			public void checkExit(int status) {
				throw new SecurityException("exit " + status);
			}
		});
		try {
			// Calls the installed default handler directly on the test thread with a made-up
			// exception.
			Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(),
					new IllegalStateException("boom"));
			// Getting here means the handler returned without asking to exit.
			fail();
		} catch (SecurityException e) {
			// The handler exits with status 10.
			assertEquals("exit 10", e.getMessage());
		} finally {
			// Removes the manager so that later tests and JUnit itself are not blocked from
			// exiting.
			System.setSecurityManager(null);
		}
		// Before exiting, the handler has started MainActivity again with the report in the
		// "error" extra; the report holds the exception class and message.
		Intent restart = shadowOf(main).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), restart.getComponent().getClassName());
		assertTrue(restart.getStringExtra("error").contains("IllegalStateException: boom"));
	}
}
