/*
 * Runs its own single test through JUnitCore from main and turns the result into the process exit
 * code. The test resolves the launcher activity through the package manager, builds it through
 * setup, and prints the title, the top-level preferences and any showing alert dialog. It then
 * idles the main looper and draws the decor view, with a showing dialog centred over it, into a
 * PNG file.
 */
package com.norbelor.motioncall;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.preference.CheckBoxPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceScreen;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

/**
 * The start, not a test: Robolectric is the host here. It does the launcher's part: finds the
 * activity of the manifest's MAIN / LAUNCHER filter, creates and resumes it, prints what the
 * screen shows and saves a screenshot to target/screen.png.
 * Run: mvn -q test-compile exec:exec@start
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {
	public static void main(String[] args) {
		Result result = new JUnitCore().run(StartApp.class);
		// JUnitCore prints nothing by itself, so each failure's trace is written to stderr here.
		result.getFailures().forEach(f -> System.err.println(f.getTrace()));
		// Exit code 0 only when the test passed, 1 otherwise.
		System.exit(result.wasSuccessful() ? 0 : 1);
	}

	@Test
	public void start() throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
		// The first match wins; with no launcher activity, get(0) throws and the run fails.
		ResolveInfo launcher = app.getPackageManager().queryIntentActivities(launch, 0).get(0);
		// Makes the intent explicit, naming the resolved class as the launcher would, so the
		// activity receives a MAIN / LAUNCHER intent.
		launch.setClassName(app, launcher.activityInfo.name);
		// asSubclass throws ClassCastException if the manifest's class is not an Activity.
		Class<? extends Activity> type = Class.forName(launcher.activityInfo.name).asSubclass(Activity.class);
		Activity activity = Robolectric.buildActivity(type, launch).setup().get();

		System.out.println("== " + activity.getTitle());
		if (activity instanceof PreferenceActivity) {
			PreferenceScreen prefs = ((PreferenceActivity) activity).getPreferenceScreen();
			for (int i = 0; i < prefs.getPreferenceCount(); i++) {
				Preference p = prefs.getPreference(i);
				// Checkboxes get a "[x] " or "[ ] " prefix and other preferences none; a summary,
				// when present, goes on an indented line below.
				String box = p instanceof CheckBoxPreference ? (((CheckBoxPreference) p).isChecked() ? "[x] " : "[ ] ") : "";
				System.out.println(box + p.getTitle() + (p.getSummary() != null ? "\n      " + p.getSummary() : ""));
			}
		}
		// Null when no dialog was shown during setup.
		Dialog dialog = ShadowDialog.getLatestDialog();
		if (dialog instanceof AlertDialog && dialog.isShowing()) {
			System.out.println("== dialog: " + shadowOf((AlertDialog) dialog).getTitle());
			System.out.println(shadowOf((AlertDialog) dialog).getMessage());
		}

		// Lets posted layout and drawing work finish so the views have their sizes before they are
		// drawn.
		shadowOf(Looper.getMainLooper()).idle();
		View screen = activity.getWindow().getDecorView();
		// createBitmap throws IllegalArgumentException if the window has a zero width or height.
		Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		screen.draw(canvas);
		// Any showing dialog is drawn here, though only an AlertDialog's title and message were
		// printed above.
		if (dialog != null && dialog.isShowing()) {
			View box = dialog.getWindow().getDecorView();
			// Centres the dialog: on a 480x800 screen a 400x300 dialog is translated by 40 and
			// 250.
			canvas.translate((screen.getWidth() - box.getWidth()) / 2f, (screen.getHeight() - box.getHeight()) / 2f);
			box.draw(canvas);
		}
		// The path is relative to the working directory, and the target folder must already exist,
		// or opening the stream throws.
		File png = new File("target/screen.png");
		try (FileOutputStream out = new FileOutputStream(png)) {
			// PNG is lossless, so Android ignores the quality value of 100.
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("== screenshot: " + png.getAbsolutePath());
	}
}
