/*
 * Starts LoginActivity from a launcher Intent as the system would, checks that the user field, the
 * password field and the login button are present, then renders the window into a bitmap. The
 * decor view is measured and laid out at exactly 720×1280 and drawn onto a canvas over an
 * ARGB_8888 bitmap. The bitmap is written as PNG to target/login.png. Native graphics mode makes
 * the drawing produce real pixels.
 */
package com.example.textapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start: the launcher, started as Android starts it, shows the login form; a screenshot of it
 * is saved to target/login.png (README: the start command runs this class).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartTest extends AppTestBase {

	@Test
	public void launcherShowsLoginForm() throws Exception {
		Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setClassName("com.example.textapp", "com.example.textapp.LoginActivity");
		ActivityController<LoginActivity> controller = Robolectric.buildActivity(LoginActivity.class, launch).setup();
		LoginActivity login = controller.get();
		// Runs posted main-looper work so the form has finished setting up before the views are
		// checked.
		idle();
		assertNotNull(login.findViewById(R.id.user));
		assertNotNull(login.findViewById(R.id.pswd));
		assertEquals(View.VISIBLE, login.findViewById(R.id.bt_login).getVisibility());

		View root = login.getWindow().getDecorView();
		// A window that was never measured or laid out has zero size and would draw nothing, so
		// both steps come before draw.
		root.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
		root.layout(0, 0, 720, 1280);
		Bitmap shot = Bitmap.createBitmap(720, 1280, Bitmap.Config.ARGB_8888);
		root.draw(new android.graphics.Canvas(shot));
		// Creates the folder, relative to the working directory, so the stream can open the file.
		new File("target").mkdirs();
		try (FileOutputStream out = new FileOutputStream("target/login.png")) {
			// PNG is lossless, so the quality argument of 100 has no effect.
			shot.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
	}
}
