/*
 * All state goes through PathStore's static fields. onActivityResult decodes the picked image into
 * sourceBitmap and clears points. The touch listener then refills points, and the anonymous view's
 * onDraw paints both. onClick hands off to OldJars with the "crop" extra and finishes this
 * activity. A photo must be picked first; until then either keep button only shows a toast.
 */
package com.taltavia.echo_mirror_magic_photoeditor.echo_magiceffect;

import android.app.Activity;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.Rect;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.Toast;

import java.io.IOException;
import java.io.InputStream;

// The start: the user picks a photo, traces with a finger the part to keep or remove, and opens
// the editor, which keeps the inside ("crop" true) or the outside of the trace.
public class MainActivity extends Activity implements View.OnClickListener {

	/**
	 * Request code that onActivityResult matches to recognise the picker's answer.
	 */
	private static final int PICK_PHOTO = 1;
	// Where OldJars draws the photo, so the traced screen points line up with it there.
	private static final Rect PHOTO_RECT = new Rect(70, 50, 570, 850);

	/**
	 * Kept in a field so onActivityResult can repaint it once a new photo arrives.
	 */
	private View traceView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Window features must be requested before setContentView adds content, or Android throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.activity_main);
		// Built once and captured by the anonymous view, so onDraw allocates no paint per frame.
		final Paint linePaint = new Paint();
		linePaint.setColor(Color.RED);
		linePaint.setStyle(Paint.Style.STROKE);
		linePaint.setStrokeWidth(6);
		// Made in code and added at index 0 of main_layout, behind the layout's own children. The
		// buttons therefore draw on top and get touches first.
		traceView = new View(this) {
			@Override
			protected void onDraw(Canvas canvas) {
				if (PathStore.sourceBitmap != null) {
					// A null source rectangle stretches the whole bitmap into PHOTO_RECT's 500×800
					// pixels, whatever its aspect ratio. A 30×40 photo fills it completely.
					canvas.drawBitmap(PathStore.sourceBitmap, null, PHOTO_RECT, null);
				}
				// Rebuilt from the points on every draw. The first point starts the path and the
				// rest join by straight lines. An empty list draws nothing, and a single point
				// draws nothing visible.
				Path trace = new Path();
				for (int i = 0; i < PathStore.points.size(); i++) {
					PointF point = PathStore.points.get(i);
					if (i == 0) {
						trace.moveTo(point.x, point.y);
					} else {
						trace.lineTo(point.x, point.y);
					}
				}
				canvas.drawPath(trace, linePaint);
			}
		};
		traceView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// A new trace replaces the old one.
				if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
					// Clearing on ACTION_DOWN means the only way to start a new trace is to lift
					// the finger and touch again.
					PathStore.points.clear();
				} else if (event.getActionMasked() != MotionEvent.ACTION_MOVE || event.getPointerCount() != 1) {
					// Up, cancel and multi-finger moves are dropped but still consumed. Returning
					// true, including on ACTION_DOWN, keeps this view receiving the rest of the
					// gesture.
					return true;
				}
				// Raw coordinates are screen pixels. They match what this view draws only while
				// the view starts at the screen's top-left corner.
				PathStore.points.add(new PointF(event.getRawX(), event.getRawY()));
				v.invalidate();
				return true;
			}
		});
		((RelativeLayout) findViewById(R.id.main_layout)).addView(traceView, 0);
		findViewById(R.id.pick_button).setOnClickListener(this);
		findViewById(R.id.keep_inside_button).setOnClickListener(this);
		findViewById(R.id.keep_outside_button).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.pick_button) {
			startActivityForResult(new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI), PICK_PHOTO);
		} else if (PathStore.sourceBitmap == null) {
			// Reached by both keep buttons when no photo decoded, including when decodeStream
			// returned null.
			Toast.makeText(this, R.string.choose_photo, Toast.LENGTH_SHORT).show();
		} else {
			Intent editorIntent = new Intent(this, OldJars.class);
			// True only for keep_inside_button; keep_outside_button gives false.
			editorIntent.putExtra("crop", v.getId() == R.id.keep_inside_button);
			startActivity(editorIntent);
			// The editor's back key starts this activity anew.
			finish();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled pick or missing data leaves the old photo and trace untouched.
		if (requestCode == PICK_PHOTO && resultCode == RESULT_OK && data != null) {
			// Try-with-resources closes the stream. A missing content entry surfaces as
			// FileNotFoundException, an IOException.
			try (InputStream photo = getContentResolver().openInputStream(data.getData())) {
				PathStore.sourceBitmap = BitmapFactory.decodeStream(photo);
				// The old trace is cleared so it never applies to a newly picked photo.
				PathStore.points.clear();
				traceView.invalidate();
			} catch (IOException exception) {
				// A failed read is only logged; sourceBitmap and points keep their previous
				// values.
				Log.e("GREC", exception.getMessage(), exception);
			}
		}
	}
}
