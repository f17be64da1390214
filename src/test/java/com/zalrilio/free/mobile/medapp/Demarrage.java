/*
 * Resolves the launcher activity from the package manager and builds it through create, start and
 * resume. It then walks the view tree depth first and prints every visible, non-empty text,
 * marking the buttons.
 */
package com.zalrilio.free.mobile.medapp;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Starts the app in its host here, Robolectric, as Android's launcher does, and prints what its
 * first screen shows: mvn -q test -Dtest=Demarrage
 */
@RunWith(RobolectricTestRunner.class)
public class Demarrage {

	@Test
	@SuppressWarnings("unchecked")
	public void lancer() throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		// The class comes from the launcher intent's component, so the test follows whatever
		// activity the manifest names for launching.
		Class<Activity> screen = (Class<Activity>) Class.forName(launcher.getComponent().getClassName());
		Activity activity = Robolectric.buildActivity(screen, launcher).setup().get();
		System.out.println("Écran " + screen.getSimpleName() + " :");
		print(activity.getWindow().getDecorView());
	}

	private static void print(View view) {
		// A hidden or gone view returns at once, so none of its children are printed either.
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			System.out.println((view instanceof Button ? "  [bouton] " : "  ") + ((TextView) view).getText());
		}
		// Recurses only into ViewGroups; for a plain view the loop ends at once.
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			print(((ViewGroup) view).getChildAt(i));
		}
	}
}
