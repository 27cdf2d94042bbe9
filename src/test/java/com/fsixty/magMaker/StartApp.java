package com.fsixty.magMaker;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.brabedex.db.IssueDAO;
import com.magmakeredition.parentchild.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

/**
 * Starts the app under Robolectric as a user opens it and prints the texts the screen shows. Not
 * one of the tests: run it by name (see the README) with
 * -Dstorage=FOLDER (the app's storage is filled from it), -Dscreen=phone|tablet, and
 * -Dissue=ID to go on through My Library into the reader of that downloaded issue.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

	@Test
	public void start() throws Exception {
		boolean tablet = "tablet".equals(System.getProperty("screen"));
		RuntimeEnvironment.setQualifiers(tablet ? "sw800dp-w800dp-h1280dp" : "w360dp-h640dp");
		TestStorage.fill(new File(System.getProperty("storage", "src/test/resources/storage")));
		Activity screen = StoreTest.launch();
		String issueId = System.getProperty("issue");
		if (issueId != null) {
			HomeActivity home = (HomeActivity) screen;
			home.openMyLibrary();
			ListView library = (ListView) ((ViewGroup) home.findViewById(R.id.ll_home_overlay_holder)).getChildAt(0);
			for (int row = 0; row < library.getAdapter().getCount(); row++) {
				if (String.valueOf(library.getAdapter().getItem(row)).startsWith(
						IssueDAO.getIssue(issueId).name + " - ")) {
					shadowOf(library).performItemClick(row);
				}
			}
			Intent reader = shadowOf(home).getNextStartedActivity();
			screen = StoreTest.start(reader);
		}
		StoreTest.idle(100);
		System.out.println("== " + screen.getClass().getSimpleName() + " on a " + (tablet ? "tablet" : "phone") + " screen ==");
		printTexts(screen.getWindow().getDecorView());
	}

	private static void printTexts(View view) {
		if (!view.isShown()) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			System.out.println(((TextView) view).getText());
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				printTexts(((ViewGroup) view).getChildAt(i));
			}
		}
	}
}
