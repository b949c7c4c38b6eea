/*
 * Drives MainActivity under Robolectric on a fixed 360×640 dp xxhdpi screen. The picker's answer
 * goes through a shadow content resolver and finger input through the decor view. The test then
 * checks PathStore, the drawn pixels and the intent sent to OldJars. The @Before step resets
 * PathStore, because its static fields would otherwise carry over from earlier tests.
 */
package com.taltavia.echo_mirror_magic_photoeditor.echo_magiceffect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PointF;
import android.net.Uri;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
public class MainActivityTest {

	@Before
	public void noPhoto() {
		PathStore.sourceBitmap = null;
		PathStore.points.clear();
	}

	@Test
	public void pickTraceAndOpenTheEditorKeepingInsideOrOutside() {
		// Runs the whole flow once per keep button, each time with a fresh activity. The URI
		// includes the flag so each run registers its own stream.
		for (boolean inside : new boolean[] {true, false}) {
			MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
			a.findViewById(R.id.pick_button).performClick();
			ShadowActivity.IntentForResult pick = shadowOf(a).getNextStartedActivityForResult();
			assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
			// A 30×40 green bitmap, PNG-encoded below so BitmapFactory has real bytes to decode.
			Bitmap photo = OldJarsTest.solid(30, 40, Color.GREEN);
			ByteArrayOutputStream png = new ByteArrayOutputStream();
			photo.compress(Bitmap.CompressFormat.PNG, 100, png);
			Uri uri = Uri.parse("content://media/external/images/media/" + inside);
			shadowOf(a.getContentResolver()).registerInputStream(uri, new ByteArrayInputStream(png.toByteArray()));
			shadowOf(a).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(uri));
			// A height of 40 proves the registered stream, not some earlier bitmap, was decoded.
			assertEquals(40, PathStore.sourceBitmap.getHeight());

			View screen = a.getWindow().getDecorView();
			long now = SystemClock.uptimeMillis();
			// The decor view sits at the screen origin, so these coordinates are also the raw ones
			// that MainActivity records.
			screen.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 100, 150, 0));
			screen.dispatchTouchEvent(MotionEvent.obtain(now, now + 10, MotionEvent.ACTION_MOVE, 300, 150, 0));
			// ACTION_UP is not recorded, so exactly two points remain.
			screen.dispatchTouchEvent(MotionEvent.obtain(now, now + 20, MotionEvent.ACTION_UP, 300, 150, 0));
			assertEquals(Arrays.asList(new PointF(100, 150), new PointF(300, 150)), PathStore.points);
			Bitmap shot = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
			screen.draw(new Canvas(shot));
			// PHOTO_RECT spans (70,50) to (570,850) with its right and bottom edges exclusive.
			// Pixels 2–3 px inside its corners must be green, and pixels 5 px outside must not be.
			// Together these prove the bitmap filled exactly that rectangle.
			assertEquals(Color.GREEN, shot.getPixel(72, 52));
			assertEquals(Color.GREEN, shot.getPixel(567, 847));
			assertTrue(shot.getPixel(575, 855) != Color.GREEN && shot.getPixel(65, 45) != Color.GREEN);
			// (200,150) lies on the red line drawn from (100,150) to (300,150), over the photo.
			assertEquals(Color.RED, shot.getPixel(200, 150));

			a.findViewById(inside ? R.id.keep_inside_button : R.id.keep_outside_button).performClick();
			Intent editor = shadowOf(a).getNextStartedActivity();
			assertEquals(OldJars.class.getName(), editor.getComponent().getClassName());
			// The default is the opposite of the expected value, so a missing extra fails the
			// check.
			assertEquals(inside, editor.getBooleanExtra("crop", !inside));
			// MainActivity finishes itself once it has started the editor.
			assertTrue(a.isFinishing());
		}
	}

	@Test
	public void cropWithoutPhotoOpensNoEditor() {
		MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
		// No photo is loaded, since @Before cleared sourceBitmap.
		a.findViewById(R.id.keep_inside_button).performClick();
		assertNull(shadowOf(a).getNextStartedActivity());
		assertEquals(a.getString(R.string.choose_photo), ShadowToast.getTextOfLatestToast());
	}
}
