/*
 * Tests OldJars under Robolectric. Each test seeds PathStore with a 100×100 red photo and a square
 * trace, then opens the editor by intent with or without the "crop" extra. The bitmaps it shows or
 * saves are compared against compositions rebuilt here from OldJars' static helpers. Ads are
 * observed only through the log lines the ads SDK classes write under tag "Ads". The helpers
 * solid, open and shown are also used by MainActivityTest.
 */
package com.taltavia.echo_mirror_magic_photoeditor.echo_magiceffect;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.PointF;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import java.io.File;
import java.util.Arrays;
import java.util.function.BinaryOperator;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
public class OldJarsTest {

	@Before
	public void tracePhoto() {
		PathStore.sourceBitmap = solid(100, 100, Color.RED);
		PathStore.points.clear();
		// Corners of a 200 px square in screen pixels. (300,300) lies inside it, while (500,700)
		// lies outside it but still inside PHOTO_RECT.
		for (float[] p : new float[][] {{200, 200}, {400, 200}, {400, 400}, {200, 400}}) {
			PathStore.points.add(new PointF(p[0], p[1]));
		}
	}

	/**
	 * A mutable ARGB_8888 bitmap of one colour, used both as a photo and as an overlay base.
	 */
	static Bitmap solid(int width, int height, int color) {
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(color);
		return bitmap;
	}

	/**
	 * A null crop leaves the extra out entirely, which the mask test expects to behave like false.
	 */
	static OldJars open(Boolean crop) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), OldJars.class);
		if (crop != null) {
			intent.putExtra("crop", crop);
		}
		// setup() runs create, start and resume, so everything OldJars does on opening has already
		// happened.
		return Robolectric.buildActivity(OldJars.class, intent).setup().get();
	}

	/**
	 * Assumes the view holds a BitmapDrawable; any other drawable throws ClassCastException.
	 */
	static Bitmap shown(ImageView view) {
		return ((BitmapDrawable) view.getDrawable()).getBitmap();
	}

	/**
	 * ShadowLog keeps every line for the whole test, so callers compare counts before and after an
	 * action.
	 */
	static long interstitialsShown() {
		return ShadowLog.getLogsForTag("Ads").stream().filter(l -> l.msg.startsWith("interstitial show")).count();
	}

	@Test
	public void maskKeepsInsideWithCropAndOutsideWithout() {
		// croppedBitmap is in screen pixels. The red photo is stretched over PHOTO_RECT and covers
		// both probes, so transparency at (500,700) comes from the mask, not from lying off the
		// photo.
		Bitmap inside = open(true).croppedBitmap;
		assertEquals(Color.RED, inside.getPixel(300, 300));
		assertEquals(0, Color.alpha(inside.getPixel(500, 700)));
		// With no extra, the inside of the trace is cleared and the outside kept.
		Bitmap outside = open(null).croppedBitmap;
		assertEquals(0, Color.alpha(outside.getPixel(300, 300)));
		assertEquals(Color.RED, outside.getPixel(500, 700));
	}

	@Test
	public void firstEchoAndEachButtonShowTheirComposition() {
		OldJars a = open(true);
		Bitmap c = a.croppedBitmap;
		Bitmap e = OldJars.overlayRight(c, c);
		// The echo shown on opening is the cut-out overlaid right on itself, then that result
		// overlaid down on itself, then glowed.
		assertTrue(shown(a.resultView).sameAs(a.addBlurGlow(OldJars.overlayDown(e, e))));
		// The banner request must already be logged by the time setup() returns.
		assertTrue(ShadowLog.getLogsForTag("Ads").stream().anyMatch(l -> l.msg.equals("banner loadAd")));

		Bitmap gray = a.toGrayscale(c);
		// Cut-out and grey copy are overlaid both ways, then merged; button11 uses this.
		Bitmap blended = OldJars.overlayRightCopy(OldJars.overlayRightBase(c, gray), OldJars.overlayRightBase(gray, c));
		// Each row holds a button id, the bitmap its click must show, and how many interstitial
		// shows that click must add.
		Object[][] effects = {
			{R.id.button2, a.addBlurGlow(OldJars.overlayFarLeftUp(OldJars.overlayLeftUpper(e, e), OldJars.overlayLower(e, e))), 0},
			{R.id.button3, a.addBlurGlow(OldJars.overlayLeftDown(OldJars.overlayLeftDown(e, e), OldJars.overlayLeftDown(e, e))), 1},
			{R.id.button4, a.addBlurGlow(OldJars.overlayCentered(e, e)), 0},
			{R.id.button5, a.addBlurGlow(OldJars.overlayLower(e, e)), 0},
			{R.id.button6, a.addBlurGlow(OldJars.overlayLower(OldJars.overlayCentered(c, c), OldJars.overlayRightFlat(c, c))), 0},
			{R.id.button7, a.addBlurGlow(OldJars.overlayLeftDown(OldJars.overlayLeftLower(c, c), OldJars.overlayLeftLower(c, c))), 0},
			{R.id.button8, a.addBlurGlow(OldJars.overlayDown(e, e)), 1},
			{R.id.button9, a.addBlurGlow(OldJars.overlayLeftFlat(OldJars.overlayRightFlat(c, gray), OldJars.overlayRightFlat(gray, c))), 0},
			{R.id.button10, OldJars.overlayRightSmall(OldJars.overlayLeftSmall(c, OldJars.mirrorBitmap(c, 2)), OldJars.overlayLeftSmall(c, OldJars.mirrorBitmap(c, 2))), 0},
			{R.id.button11, OldJars.overlayFarRight(blended, blended), 1},
		};
		for (Object[] effect : effects) {
			// Setting effectBitmap to the plain cut-out before button8 lets the check after the
			// loop tell a rebuilt echo from a reused one.
			if ((int) effect[0] == R.id.button8) {
				a.effectBitmap = c;
			}
			long before = interstitialsShown();
			a.findViewById((int) effect[0]).performClick();
			// sameAs compares size, config and every pixel, so even a one-pixel difference fails.
			assertTrue("button " + effect[0], shown(a.resultView).sameAs((Bitmap) effect[1]));
			assertEquals(before + (int) effect[2], interstitialsShown());
		}
		// button8 rebuilt effectBitmap from croppedBitmap.
		assertTrue(a.effectBitmap.sameAs(e));
		// Overlays return their base's size, as the offset test checks, so the last result keeps
		// the cut-out's width.
		assertEquals(c.getWidth(), shown(a.resultView).getWidth());
	}

	@Test
	public void glowHaloShowsAroundTheCutOut() {
		// A transparent 100×100 bitmap with a solid red square over x and y from 40 to 59.
		Bitmap cutOut = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
		for (int x = 40; x < 60; x++) {
			for (int y = 40; y < 60; y++) {
				cutOut.setPixel(x, y, Color.RED);
			}
		}
		Bitmap glow = open(true).addBlurGlow(cutOut);
		// The glow makes the bitmap wider than its 100 px input, while (50,50) inside the square
		// stays red.
		assertEquals(196, glow.getWidth());
		assertEquals(Color.RED, glow.getPixel(50, 50));
		// (30,50) is 10 px left of the square's edge at x=40 and (37,50) is 3 px left. Alpha must
		// rise toward the square and be gone by (5,50), 35 px away.
		int far = Color.alpha(glow.getPixel(30, 50)), near = Color.alpha(glow.getPixel(37, 50));
		assertTrue(far > 0 && near > far);
		assertEquals(0, Color.alpha(glow.getPixel(5, 50)));
	}

	@Test
	public void saveWritesTheCanvasAsAnImage() {
		OldJars a = open(true);
		a.findViewById(R.id.button).performClick();
		// File drops the trailing slash, so this is the same folder, trailing space included, that
		// the next test blocks with a plain file.
		File[] saved = new File(Environment.getExternalStorageDirectory(), "Echo Mirror Effects /").listFiles();
		assertEquals(1, saved.length);
		// Expects IMG_, then digits only, then .png.
		assertTrue(saved[0].getName().matches("IMG_\\d+\\.png"));
		Bitmap image = BitmapFactory.decodeFile(saved[0].getPath());
		// The saved image is as wide as the view with id maniii, which ties the file to that
		// view's drawing.
		assertEquals(a.findViewById(R.id.maniii).getWidth(), image.getWidth());
		assertEquals(View.VISIBLE, a.findViewById(R.id.button).getVisibility());
		assertEquals("Saved into Echo Mirror Effects Folder ", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void saveThatCannotWriteDoesNotSaySaved() throws Exception {
		OldJars a = open(true);
		// A plain file where the folder should be: the folder can't be made, so nothing is written.
		assertTrue(new File(Environment.getExternalStorageDirectory(), "Echo Mirror Effects ").createNewFile());
		a.findViewById(R.id.button).performClick();
		assertEquals("Could not save the image", ShadowToast.getTextOfLatestToast());
		// Exactly one toast means no success message came before the failure message.
		assertEquals(1, ShadowToast.shownToastCount());
	}

	@Test
	public void backKeyReturnsToMainActivity() {
		OldJars a = open(false);
		// Down and up together form a full back press, whichever of the two OldJars reacts to.
		a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		// MainActivity finished when it opened the editor, so returning to it needs a fresh start.
		Intent next = shadowOf(a).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
		assertTrue(a.isFinishing());
	}

	@Test
	public void backgroundTapShowsItAndHidesTheList() {
		OldJars a = open(true);
		RecyclerView list = a.findViewById(R.id.recycler_view);
		ImageView background = a.findViewById(R.id.image);
		// Only position 4 must add an interstitial show, as checked at the end of the loop.
		for (int position : new int[] {0, 4, 5}) {
			a.findViewById(R.id.button1).performClick();
			// Running the main looper lets the list lay out its items; otherwise
			// findViewByPosition can return null.
			shadowOf(Looper.getMainLooper()).idle();
			assertEquals(View.VISIBLE, list.getVisibility());
			View item = list.getLayoutManager().findViewByPosition(position);
			// The item's centre in the list's own coordinates, which is what
			// list.dispatchTouchEvent expects.
			float x = item.getX() + item.getWidth() / 2f, y = item.getY() + item.getHeight() / 2f;
			long before = interstitialsShown(), now = SystemClock.uptimeMillis();
			// Down and up at one spot, 50 ms apart, is a single tap for the GestureDetector in
			// RecyclerClickListener.
			list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
			list.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
			Bitmap expected = BitmapFactory.decodeResource(a.getResources(), OldJars.backgroundResIds[position]);
			// Only the top-left pixel is compared, which tolerates any scaling the ImageView
			// applies.
			assertEquals(expected.getPixel(0, 0), shown(background).getPixel(0, 0));
			assertEquals(View.INVISIBLE, list.getVisibility());
			assertEquals(position == 4 ? before + 1 : before, interstitialsShown());
		}
	}

	@Test
	public void dragMovesTheEchoByFingerPlusOffset() {
		OldJars a = open(true);
		// The echo's ImageView is a direct child of the MirrorView, which is what the drag moves.
		MirrorView mirror = (MirrorView) a.resultView.getParent();
		assertNotNull(a.resultView.getDrawable());
		assertEquals(0f, a.resultView.getTranslationX(), 0);
		// The expected offset is minus half the screen, so a finger at the centre leaves the echo
		// in place. At 1080 px wide, a finger at x=700 gives 700 − 540 = 160.
		int halfWidth = a.getResources().getDisplayMetrics().widthPixels / 2;
		int halfHeight = a.getResources().getDisplayMetrics().heightPixels / 2;
		long now = SystemClock.uptimeMillis();
		// ACTION_DOWN moves nothing; only the ACTION_MOVE sets the translation.
		mirror.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 100, 100, 0));
		mirror.dispatchTouchEvent(MotionEvent.obtain(now, now + 20, MotionEvent.ACTION_MOVE, 700, 1000, 0));
		assertEquals(700 - halfWidth, a.resultView.getTranslationX(), 0);
		assertEquals(1000 - halfHeight, a.resultView.getTranslationY(), 0);
	}

	@Test
	public void mirrorBitmapFlipsByMode() {
		// Row-major 2×2 pixels: red, green on top and blue, white below.
		Bitmap source = Bitmap.createBitmap(new int[] {Color.RED, Color.GREEN, Color.BLUE, Color.WHITE}, 2, 2, Bitmap.Config.ARGB_8888);
		// Mode 1 flips top to bottom, so the top row becomes blue, white. Mode 2 flips left to
		// right, so (0,0) turns green and (1,1) blue.
		Bitmap upsideDown = OldJars.mirrorBitmap(source, 1), sideways = OldJars.mirrorBitmap(source, 2);
		assertEquals(Color.BLUE, upsideDown.getPixel(0, 0));
		assertEquals(Color.WHITE, upsideDown.getPixel(1, 0));
		assertEquals(Color.GREEN, sideways.getPixel(0, 0));
		assertEquals(Color.BLUE, sideways.getPixel(1, 1));
		// Modes other than 1 and 2 return null.
		assertNull(OldJars.mirrorBitmap(source, 3));
	}

	@Test
	public void overlaysDrawTheCopyAtTheirOffsets() {
		// A transparent 200×200 bitmap with one red pixel at (100,100). A red pixel at (x,y) in
		// the result means the overlay's origin was at (x−100, y−100); for overlayRight that is
		// (150,70).
		Bitmap overlay = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
		overlay.setPixel(100, 100, Color.RED);
		Object[][] offsets = {
			{(BinaryOperator<Bitmap>) OldJars::overlayRight, 250, 170},
			{(BinaryOperator<Bitmap>) OldJars::overlayDown, 180, 250},
			{(BinaryOperator<Bitmap>) OldJars::overlayCentered, 150, 290},
			{(BinaryOperator<Bitmap>) OldJars::overlayLeftDown, 90, 210},
			{(BinaryOperator<Bitmap>) OldJars::overlayLower, 130, 230},
			{(BinaryOperator<Bitmap>) OldJars::overlayLeftLower, 90, 230},
			{(BinaryOperator<Bitmap>) OldJars::overlayFarLeftUp, 10, 90},
			{(BinaryOperator<Bitmap>) OldJars::overlayLeftUpper, 100, 210},
			{(BinaryOperator<Bitmap>) OldJars::overlayRightFlat, 230, 130},
			{(BinaryOperator<Bitmap>) OldJars::overlayLeftFlat, 40, 130},
			{(BinaryOperator<Bitmap>) OldJars::overlayLeftSmall, 110, 130},
			{(BinaryOperator<Bitmap>) OldJars::overlayRightSmall, 240, 130},
			{(BinaryOperator<Bitmap>) OldJars::overlayRightBase, 230, 130},
			{(BinaryOperator<Bitmap>) OldJars::overlayRightCopy, 230, 130},
			{(BinaryOperator<Bitmap>) OldJars::overlayFarRight, 410, 160},
		};
		// Each helper gets a fresh 500×500 blue base. Transparent overlay pixels leave the base
		// showing, so (0,0) must stay blue even when the overlay covers it.
		for (Object[] offset : offsets) {
			@SuppressWarnings("unchecked")
			Bitmap result = ((BinaryOperator<Bitmap>) offset[0]).apply(solid(500, 500, Color.BLUE), overlay);
			int[] size = {result.getWidth(), result.getHeight()};
			assertArrayEquals(new int[] {500, 500}, size);
			assertEquals(Color.RED, result.getPixel((int) offset[1], (int) offset[2]));
			assertEquals(Color.BLUE, result.getPixel(0, 0));
		}
	}

	@Test
	public void toGrayscaleDropsColourAndKeepsAlpha() {
		// One row of three pixels: opaque red, fully transparent, and blue at alpha 128.
		Bitmap source = Bitmap.createBitmap(new int[] {Color.RED, Color.TRANSPARENT, Color.argb(128, 0, 0, 255)}, 3, 1, Bitmap.Config.ARGB_8888);
		Bitmap gray = open(true).toGrayscale(source);
		int red = gray.getPixel(0, 0);
		assertEquals(255, Color.alpha(red));
		// Grey means equal red, green and blue. Alpha must stay 255, 0 and 128.
		assertTrue(Color.red(red) == Color.green(red) && Color.green(red) == Color.blue(red));
		assertEquals(0, Color.alpha(gray.getPixel(1, 0)));
		assertEquals(128, Color.alpha(gray.getPixel(2, 0)));
	}
}
