/*
 * Cuts the photo held in PathStore along its traced path, then builds echo effects by drawing the
 * cut-out over itself at fixed pixel offsets, sometimes in grayscale or mirrored, often with a
 * white blurred halo. onCreate builds croppedBitmap once and builds effectBitmap from it. Each
 * effect button composes from one of the two and puts the result into resultView, which sits
 * inside a MirrorView in canvasLayout; only shiftButton rewrites effectBitmap. A horizontal list
 * swaps the drawable on sourceView, and the save button writes canvasLayout's drawing cache as a
 * PNG. Some buttons, and list picks at positions 4, 8, 12 and 16, show an interstitial and then
 * load a fresh one.
 */
package com.taltavia.echo_mirror_magic_photoeditor.echo_magiceffect;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class OldJars extends Activity {
	
	/**
	 * An interstitial is shown once, so every place that calls show() then replaces this field
	 * with a newly created ad whose load starts at once, ready for the next show().
	 */
	private InterstitialAd interstitialAd;
	private AdView adView;

	ImageView sourceView, resultView;
	Button saveButton, toggleRecyclerButton, farLeftUpButton, doubleOverlayButton, overlayCenteredButton, overlayLowerButton, compositeButton, leftLowerPairButton, shiftButton, shiftPairButton, mirrorOverlayButton, blendButton;
	private RelativeLayout canvasLayout;
	private int screenWidth, screenHeight;
	File savedFile;
	/**
	 * croppedBitmap is the screen-sized cut-out made once in onCreate. effectBitmap is that
	 * cut-out plus one shifted copy; it is first built in onCreate and rebuilt only by
	 * shiftButton.
	 */
	Bitmap croppedBitmap, effectBitmap;
	/**
	 * Read from the "crop" extra. It stays false when the intent has no extras, which keeps the
	 * area outside the path.
	 */
	boolean cropMode;
	private RecyclerView recyclerView;

	boolean busy = false;
	/**
	 * stage starts at 1, so the initial effect in onCreate runs once per activity instance and
	 * then sets stage to 2.
	 */
	int stage = 1,counter=0,startIndex=1;

	private MirrorView mirrorView;
	private RelativeLayout mainLayout;
	
	/**
	 * Background drawables chosen from the list. The touched adapter position indexes this array
	 * directly, so positions must stay in 0..19.
	 */
	static int[] backgroundResIds = {
			R.drawable.bg1, R.drawable.bg2, R.drawable.bg3, R.drawable.bg4, 
			R.drawable.bg5, R.drawable.bg6, R.drawable.bg7, R.drawable.bg8, 
			R.drawable.bg9, R.drawable.bg10, R.drawable.bg11, R.drawable.bg12, 
			R.drawable.bg13, R.drawable.bg14, R.drawable.bg15, R.drawable.bg16, 
			R.drawable.bg17, R.drawable.bg18, R.drawable.bg19, R.drawable.bg20
	};


	/**
	 * Mode 1 flips top to bottom and mode 2 flips left to right, with the size unchanged;
	 * createBitmap moves the flipped pixels back into frame and smooths sampling because filter is
	 * true. Any other mode returns null.
	 */
	public static Bitmap mirrorBitmap(Bitmap sourceBitmap, int mirrorMode) {
		Matrix transformMatrix = new Matrix();
		if (mirrorMode == 1) {
			transformMatrix.preScale(1, -1);
		} else if (mirrorMode == 2) {
			transformMatrix.preScale(-1, 1);
		} else {
			return null;
		}
		return Bitmap.createBitmap(sourceBitmap, 0, 0, sourceBitmap.getWidth(), sourceBitmap.getHeight(), transformMatrix, true);
	}
	/**
	 * Returns a new bitmap the size of background, with background at the origin and foreground on
	 * top at x = 0.1*(baseWidth-overlayWidth)+120, y = 0.1*(baseHeight-overlayHeight)+40. Every
	 * call in this class passes bitmaps of equal size, so the 0.1 terms are 0 and the copy lands
	 * at (120,40), with anything past the edges clipped. A 1000-wide base with a 600-wide overlay
	 * would instead give x = 40+120 = 160.
	 */
	public static Bitmap overlayRight(Bitmap background, Bitmap foreground) {
		int baseWidth = background.getWidth();
		int baseHeight = background.getHeight();
		int overlayWidth = foreground.getWidth();
		int overlayHeight = foreground.getHeight();
		Bitmap compositeBitmap = Bitmap.createBitmap(baseWidth, baseHeight, background.getConfig());
		Canvas canvas = new Canvas(compositeBitmap);
		canvas.drawBitmap(background, new Matrix(), null);
		canvas.drawBitmap(foreground, (float) (baseWidth * 0.1 - overlayWidth * 0.1) + 120, (float) (baseHeight * 0.1 - overlayHeight * 0.1) + 40, null);
		return compositeBitmap;
	}
	/**
	 * Same scheme as overlayRight with offset (50,120). In onCreate it gets effectBitmap, which
	 * already holds copies at (0,0) and (120,40), so the result holds four: (0,0), (120,40),
	 * (50,120) and (170,160).
	 */
	public static Bitmap overlayDown(Bitmap background, Bitmap foreground) {
		int baseWidth = background.getWidth();
		int baseHeight = background.getHeight();
		int overlayWidth = foreground.getWidth();
		int overlayHeight = foreground.getHeight();
		Bitmap compositeBitmap = Bitmap.createBitmap(baseWidth, baseHeight, background.getConfig());
		Canvas canvas = new Canvas(compositeBitmap);
		canvas.drawBitmap(background, new Matrix(), null);
		canvas.drawBitmap(foreground, (float) (baseWidth * 0.1 - overlayWidth * 0.1) + 50, (float) (baseHeight * 0.1 - overlayHeight * 0.1) + 120, null);
		return compositeBitmap;
	}
	/**
	 * The banner request marks the emulator as a test device. The interstitial takes its unit id
	 * from the interstitial_key string resource, and its first load starts here so it can be ready
	 * before any button calls show().
	 */
	private void setupAds() {
		adView = this.findViewById(R.id.adView);
		AdRequest adRequest = new AdRequest.Builder().addTestDevice(AdRequest.DEVICE_ID_EMULATOR).build();
		adView.loadAd(adRequest);
		interstitialAd = new InterstitialAd(this);
		interstitialAd.setAdUnitId(getString(R.string.interstitial_key));
		AdRequest interstitialRequest = new AdRequest.Builder().build();
		interstitialAd.loadAd(interstitialRequest);
	}
	/**
	 * Centres the overlay with 0.5 factors, then shifts it by (-100,40). With equal sizes the
	 * centring term is 0, so the copy sits at (-100,40) and its leftmost 100 columns fall off the
	 * canvas.
	 */
	public static Bitmap overlayCentered(Bitmap baseImage, Bitmap overlayImage) {
		int baseWidth = baseImage.getWidth();
		int baseHeight = baseImage.getHeight();
		int overlayWidth = overlayImage.getWidth();
		int overlayHeight = overlayImage.getHeight();
		Bitmap outputBitmap = Bitmap.createBitmap(baseWidth, baseHeight, baseImage.getConfig());
		Canvas canvas = new Canvas(outputBitmap);
		canvas.drawBitmap(baseImage, new Matrix(), null);
		canvas.drawBitmap(overlayImage, (float) (baseWidth * 0.5 - overlayWidth * 0.5) - 100, (float) (baseHeight * 0.5 - overlayHeight * 0.5) + 40, null);
		return outputBitmap;
	}
	/**
	 * Starts MainActivity with no transition animation and finishes this activity so it leaves the
	 * back stack.
	 */
	private void returnToMain() {
		Intent mainIntent = new Intent(getApplicationContext(), MainActivity.class);
		startActivity(mainIntent);
		overridePendingTransition(0, 0);
		finish();
	}
	/**
	 * Copy offset (-40,80). doubleOverlayButton nests this call: the outer call draws a two-copy
	 * image at (-40,80) over another, giving copies at (0,0), (-40,80) and (-80,160).
	 */
	public static Bitmap overlayLeftDown(Bitmap baseImage, Bitmap overlayImage) {
		int baseWidth = baseImage.getWidth();
		int baseHeight = baseImage.getHeight();
		int overlayWidth = overlayImage.getWidth();
		int overlayHeight = overlayImage.getHeight();
		Bitmap outputBitmap = Bitmap.createBitmap(baseWidth, baseHeight, baseImage.getConfig());
		Canvas canvas = new Canvas(outputBitmap);
		canvas.drawBitmap(baseImage, new Matrix(), null);
		canvas.drawBitmap(overlayImage, (float) (baseWidth * 0.1 - overlayWidth * 0.1) - 40, (float) (baseHeight * 0.1 - overlayHeight * 0.1) + 80, null);
		return outputBitmap;
	}
   
	/**
	 * Copy offset (0,100), straight down.
	 */
	public static Bitmap overlayLower(Bitmap baseImage, Bitmap overlayImage) {
		int baseWidth = baseImage.getWidth();
		int baseHeight = baseImage.getHeight();
		int overlayWidth = overlayImage.getWidth();
		int overlayHeight = overlayImage.getHeight();
		Bitmap outputBitmap = Bitmap.createBitmap(baseWidth, baseHeight, baseImage.getConfig());
		Canvas canvas = new Canvas(outputBitmap);
		canvas.drawBitmap(baseImage, new Matrix(), null);
		canvas.drawBitmap(overlayImage, (float) (baseWidth * 0.1 - overlayWidth * 0.1), (float) (baseHeight * 0.1 - overlayHeight * 0.1) + 100, null);
		return outputBitmap;
	}
	/**
	 * Copy offset (-40,100).
	 */
	public static Bitmap overlayLeftLower(Bitmap baseImage, Bitmap overlayImage) {
		int baseWidth = baseImage.getWidth();
		int baseHeight = baseImage.getHeight();
		int overlayWidth = overlayImage.getWidth();
		int overlayHeight = overlayImage.getHeight();
		Bitmap outputBitmap = Bitmap.createBitmap(baseWidth, baseHeight, baseImage.getConfig());
		Canvas canvas = new Canvas(outputBitmap);
		canvas.drawBitmap(baseImage, new Matrix(), null);
		canvas.drawBitmap(overlayImage, (float) (baseWidth * 0.1 - overlayWidth * 0.1) - 40, (float) (baseHeight * 0.1 - overlayHeight * 0.1) + 100, null);
		return outputBitmap;
	}
	/**
	 * Copy offset (-120,-40). This is the only helper here that moves the copy upward.
	 */
	public static Bitmap overlayFarLeftUp(Bitmap baseImage, Bitmap overlayImage) {
		int baseWidth = baseImage.getWidth();
		int baseHeight = baseImage.getHeight();
		int overlayWidth = overlayImage.getWidth();
		int overlayHeight = overlayImage.getHeight();
		Bitmap outputBitmap = Bitmap.createBitmap(baseWidth, baseHeight, baseImage.getConfig());
		Canvas canvas = new Canvas(outputBitmap);
		canvas.drawBitmap(baseImage, new Matrix(), null);
		canvas.drawBitmap(overlayImage, (float) (baseWidth * 0.1 - overlayWidth * 0.1) - 120, (float) (baseHeight * 0.1 - overlayHeight * 0.1) - 40, null);
		return outputBitmap;
	}
	/**
	 * Copy offset (-30,80), left and down.
	 */
	public static Bitmap overlayLeftUpper(Bitmap baseImage, Bitmap overlayImage) {
		int baseWidth = baseImage.getWidth();
		int baseHeight = baseImage.getHeight();
		int overlayWidth = overlayImage.getWidth();
		int overlayHeight = overlayImage.getHeight();
		Bitmap outputBitmap = Bitmap.createBitmap(baseWidth, baseHeight, baseImage.getConfig());
		Canvas canvas = new Canvas(outputBitmap);
		canvas.drawBitmap(baseImage, new Matrix(), null);
		canvas.drawBitmap(overlayImage, (float) (baseWidth * 0.1 - overlayWidth * 0.1) - 30, (float) (baseHeight * 0.1 - overlayHeight * 0.1) + 80, null);
		return outputBitmap;
	}

	/**
	 * Copy offset (100,0), a purely horizontal shift.
	 */
	public static Bitmap overlayRightFlat(Bitmap baseImage, Bitmap overlayImage) {
		int baseWidth = baseImage.getWidth();
		int baseHeight = baseImage.getHeight();
		int overlayWidth = overlayImage.getWidth();
		int overlayHeight = overlayImage.getHeight();
		Bitmap outputBitmap = Bitmap.createBitmap(baseWidth, baseHeight, baseImage.getConfig());
		Canvas canvas = new Canvas(outputBitmap);
		canvas.drawBitmap(baseImage, new Matrix(), null);
		canvas.drawBitmap(overlayImage, (float) (baseWidth * 0.1 - overlayWidth * 0.1) + 100, (float) (baseHeight * 0.1 - overlayHeight * 0.1), null);
		return outputBitmap;
	}
	
	/**
	 * Copy offset (-90,0).
	 */
	public static Bitmap overlayLeftFlat(Bitmap baseImage, Bitmap overlayImage) {
		int baseWidth = baseImage.getWidth();
		int baseHeight = baseImage.getHeight();
		int overlayWidth = overlayImage.getWidth();
		int overlayHeight = overlayImage.getHeight();
		Bitmap outputBitmap = Bitmap.createBitmap(baseWidth, baseHeight, baseImage.getConfig());
		Canvas canvas = new Canvas(outputBitmap);
		canvas.drawBitmap(baseImage, new Matrix(), null);
		canvas.drawBitmap(overlayImage, (float) (baseWidth * 0.1 - overlayWidth * 0.1) - 90, (float) (baseHeight * 0.1 - overlayHeight * 0.1), null);
		return outputBitmap;
	}
	/**
	 * Copy offset (-20,0).
	 */
	public static Bitmap overlayLeftSmall(Bitmap baseImage, Bitmap overlayImage) {
		int baseWidth = baseImage.getWidth();
		int baseHeight = baseImage.getHeight();
		int overlayWidth = overlayImage.getWidth();
		int overlayHeight = overlayImage.getHeight();
		Bitmap outputBitmap = Bitmap.createBitmap(baseWidth, baseHeight, baseImage.getConfig());
		Canvas canvas = new Canvas(outputBitmap);
		canvas.drawBitmap(baseImage, new Matrix(), null);
		canvas.drawBitmap(overlayImage, (float) (baseWidth * 0.1 - overlayWidth * 0.1) - 20, (float) (baseHeight * 0.1 - overlayHeight * 0.1), null);
		return outputBitmap;
	}
	
	/**
	 * Copy offset (110,0).
	 */
	public static Bitmap overlayRightSmall(Bitmap baseImage, Bitmap overlayImage) {
		int baseWidth = baseImage.getWidth();
		int baseHeight = baseImage.getHeight();
		int overlayWidth = overlayImage.getWidth();
		int overlayHeight = overlayImage.getHeight();
		Bitmap outputBitmap = Bitmap.createBitmap(baseWidth, baseHeight, baseImage.getConfig());
		Canvas canvas = new Canvas(outputBitmap);
		canvas.drawBitmap(baseImage, new Matrix(), null);
		canvas.drawBitmap(overlayImage, (float) (baseWidth * 0.1 - overlayWidth * 0.1) + 110, (float) (baseHeight * 0.1 - overlayHeight * 0.1), null);
		return outputBitmap;
	}
	public static Bitmap overlayRightBase(Bitmap baseImage, Bitmap overlayImage) {
		int baseWidth = baseImage.getWidth();
		int baseHeight = baseImage.getHeight();
		int overlayWidth = overlayImage.getWidth();
		int overlayHeight = overlayImage.getHeight();
		Bitmap outputBitmap = Bitmap.createBitmap(baseWidth, baseHeight, baseImage.getConfig());
		Canvas canvas = new Canvas(outputBitmap);
		canvas.drawBitmap(baseImage, new Matrix(), null);
		// Uses the same offset, (100,0), as overlayRightFlat and overlayRightCopy.
		canvas.drawBitmap(overlayImage, (float) (baseWidth * 0.1 - overlayWidth * 0.1) + 100, (float) (baseHeight * 0.1 - overlayHeight * 0.1), null);
		return outputBitmap;
	}
	
	public static Bitmap overlayRightCopy(Bitmap baseImage, Bitmap overlayImage) {
		int baseWidth = baseImage.getWidth();
		int baseHeight = baseImage.getHeight();
		int overlayWidth = overlayImage.getWidth();
		int overlayHeight = overlayImage.getHeight();
		Bitmap outputBitmap = Bitmap.createBitmap(baseWidth, baseHeight, baseImage.getConfig());
		Canvas canvas = new Canvas(outputBitmap);
		canvas.drawBitmap(baseImage, new Matrix(), null);
		canvas.drawBitmap(overlayImage, (float) (baseWidth * 0.1 - overlayWidth * 0.1) + 100, (float) (baseHeight * 0.1 - overlayHeight * 0.1), null);
		return outputBitmap;
	}
	/**
	 * Copy offset (280,30), the largest shift among these helpers.
	 */
	public static Bitmap overlayFarRight(Bitmap baseImage, Bitmap overlayImage) {
		int baseWidth = baseImage.getWidth();
		int baseHeight = baseImage.getHeight();
		int overlayWidth = overlayImage.getWidth();
		int overlayHeight = overlayImage.getHeight();
		Bitmap outputBitmap = Bitmap.createBitmap(baseWidth, baseHeight, baseImage.getConfig());
		Canvas canvas = new Canvas(outputBitmap);
		canvas.drawBitmap(baseImage, new Matrix(), null);
		canvas.drawBitmap(overlayImage, (float) (baseWidth * 0.1 - overlayWidth * 0.1)+280, (float) (baseHeight * 0.1 - overlayHeight * 0.1)+30, null);
		return outputBitmap;
	}

	/**
	 * Turns on canvasLayout's drawing cache and returns the cached bitmap of what the layout
	 * currently shows. The view holds that bitmap, so the save button compresses it straight away
	 * instead of keeping it.
	 */
	public  Bitmap captureCanvas() {
		canvasLayout.setDrawingCacheEnabled(true);
		return canvasLayout.getDrawingCache();
	}

	// Draws a blurred alpha halo behind the bitmap on a larger transparent canvas.
	public  Bitmap addBlurGlow(Bitmap originalBitmap) {
		// The padded bitmap is 96 px wider and taller than the input. Because the input is drawn
		// at (0,0), the extra room lies along the right and bottom.
		int blurRadius = 15, glowHaloOffset = 96, glowColor = 0xFFFFFFFF;
		Paint glowPaint = new Paint();
		Bitmap paddedBitmap = Bitmap.createBitmap(originalBitmap.getWidth() + glowHaloOffset, originalBitmap.getHeight() + glowHaloOffset,
				Bitmap.Config.ARGB_8888);
		Canvas padCanvas = new Canvas(paddedBitmap);
		// Clears to fully transparent so that only the halo and the image show in the result.
		padCanvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);

		glowPaint.setMaskFilter(new BlurMaskFilter(blurRadius, BlurMaskFilter.Blur.NORMAL));
		int[] offsetXY = new int[2];
		// extractAlpha blurs the input's alpha channel with a 15 px radius. It writes into
		// offsetXY where the mask must be drawn relative to the input, and because the blur
		// spreads outward these values can be negative.
		Bitmap alphaBitmap = originalBitmap.extractAlpha(glowPaint, offsetXY);
		Paint alphaPaint = new Paint();
		alphaPaint.setColor(glowColor);
		// An alpha-only bitmap drawn with a paint takes the paint's colour, so the halo is white
		// and shaped like the input's non-transparent pixels.
		padCanvas.drawBitmap(alphaBitmap, offsetXY[0], offsetXY[1], alphaPaint);	

		// The mask is needed only for the draw above, so its pixel memory is released at once.
		alphaBitmap.recycle();
		// The image is drawn last so it covers the halo's centre and leaves only the blurred rim
		// visible around it.
		padCanvas.drawBitmap(originalBitmap, 0.0f, 0.0f, null);

		return paddedBitmap;
	}

	public  void saveBitmap(Bitmap bitmap) {
		// Files go to a folder under the external storage root, and mkdirs runs only when that
		// folder is missing.
		File imagesDir = new File(Environment.getExternalStorageDirectory() + "/"+"Echo Mirror Effects /");
		if (!imagesDir.exists()) {
			imagesDir.mkdirs();
			}
		// The millisecond timestamp in the name gives each save its own file, and savedFile keeps
		// the most recent one.
		savedFile = new File(imagesDir, "IMG_" + System.currentTimeMillis() + ".png");
		FileOutputStream fos = null;
		try {
			fos = new FileOutputStream(savedFile);
			// PNG is lossless, so the quality value of 100 does not change the output.
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
			fos.flush();
			fos.close();
			Toast.makeText(getApplicationContext(),"Saved into Echo Mirror Effects Folder "
				    , Toast.LENGTH_SHORT).show();
		} catch (FileNotFoundException exception) {
			// Write failures are logged under tag GREC and told to the user.
			Log.e("GREC", exception.getMessage(), exception);
			Toast.makeText(getApplicationContext(), "Could not save the image", Toast.LENGTH_SHORT).show();
		} catch (IOException exception) {
			Log.e("GREC", exception.getMessage(), exception);
			Toast.makeText(getApplicationContext(), "Could not save the image", Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Draws the input through a zero-saturation colour matrix into a new ARGB_8888 bitmap of the
	 * same size. Alpha passes through unchanged, so transparent areas of the cut-out stay
	 * transparent.
	 */
	public Bitmap toGrayscale(Bitmap sourceBitmap) {
		int height = sourceBitmap.getHeight();
		Bitmap grayscaleBitmap = Bitmap.createBitmap(sourceBitmap.getWidth(), height, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(grayscaleBitmap);
		Paint paint = new Paint();
		ColorMatrix colorMatrix = new ColorMatrix();
		colorMatrix.setSaturation(0);
		ColorMatrixColorFilter filterMatrix = new ColorMatrixColorFilter(colorMatrix);
		paint.setColorFilter(filterMatrix);
		canvas.drawBitmap(sourceBitmap, 0, 0, paint);
		return grayscaleBitmap;
	}

	@Override
	public void onBackPressed() {
		// MainActivity is started and this activity finished before the default back handling
		// runs.
		returnToMain();
		super.onBackPressed();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A window feature must be requested before setContentView, and this order keeps that
		// rule.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.activity_oldjar);
		// The Mobile Ads SDK is initialised with the app id before setupAds makes the first ad
		// requests.
		MobileAds.initialize(this, getString(R.string.app_id));
		setupAds();
		recyclerView=findViewById(R.id.recycler_view);
		// The background list stays hidden until toggleRecyclerButton shows it, and each pick
		// hides it again.
		recyclerView.setVisibility(View.INVISIBLE);
		EffectAdapter adapter = new EffectAdapter();
		sourceView = findViewById(R.id.image);
		RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
		recyclerView.setLayoutManager(layoutManager);
		recyclerView.setItemAnimator(new DefaultItemAnimator());
		recyclerView.setAdapter(adapter);
		
		saveButton = findViewById(R.id.button);
		
		toggleRecyclerButton=findViewById(R.id.button1);
		farLeftUpButton=findViewById(R.id.button2);
		doubleOverlayButton=findViewById(R.id.button3);
		overlayCenteredButton=findViewById(R.id.button4);
		overlayLowerButton=findViewById(R.id.button5);
		compositeButton=findViewById(R.id.button6);
		leftLowerPairButton=findViewById(R.id.button7);
		shiftButton=findViewById(R.id.button8);
		shiftPairButton=findViewById(R.id.button9);
		mirrorOverlayButton=findViewById(R.id.button10);
		blendButton=findViewById(R.id.button11);
		
		recyclerView.addOnItemTouchListener(new RecyclerClickListener(this, new RecyclerClickListener.OnItemClickListener() {
			@Override
			public void onItemClick(View v, int position) {
				sourceView.setImageResource(backgroundResIds[position]);
				recyclerView.setVisibility(View.INVISIBLE);
				// Position 0 is excluded even though 0 % 4 is 0, so among the 20 entries only
				// picks 4, 8, 12 and 16 show an ad.
				if(position%4 == 0 && position != 0) {
					interstitialAd.show();
					interstitialAd = new InterstitialAd(OldJars.this);
					interstitialAd.setAdUnitId(getString(R.string.interstitial_key));
					AdRequest interstitialRequest = new AdRequest.Builder().build();
					interstitialAd.loadAd(interstitialRequest);
				}
			}
		}));

		mainLayout = findViewById(R.id.mainlah);
		canvasLayout = findViewById(R.id.maniii);
		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			cropMode = extras.getBoolean("crop");
		}
		DisplayMetrics metrics = new DisplayMetrics();
		try {
			getWindowManager().getDefaultDisplay().getMetrics(metrics);
		} catch (Exception ignored) {
		}
		int width = metrics.widthPixels;
		int height = metrics.heightPixels;

		// PathStore.sourceBitmap must be set before this activity starts, and its config is reused
		// for the screen-sized croppedBitmap. The photo is forced to 500x800 and drawn at (70,50), so
		// it covers x 70..570 and y 50..850 of croppedBitmap. The path points are in its coordinates.
		Bitmap bmp = Bitmap.createScaledBitmap(PathStore.sourceBitmap, 500, 800, true);
		// Sized to the full display as the window manager reports it, using the source photo's
		// bitmap config.
		croppedBitmap = Bitmap.createBitmap(width, height, PathStore.sourceBitmap.getConfig());
		Canvas mCanvas = new Canvas(croppedBitmap);
		Paint paint = new Paint();
		paint.setAntiAlias(true);
		// The path starts at the first stored point. With no points the path is empty, so SRC_IN
		// below keeps nothing and SRC_OUT keeps the whole photo.
		Path currentRegionPath = new Path();
		if (!PathStore.points.isEmpty()) {
			currentRegionPath.moveTo(PathStore.points.get(0).x, PathStore.points.get(0).y);
		}
		// The loop starts at index 0, so the first lineTo repeats the moveTo point. A filled path
		// closes back to its start on its own.
		for (int i = 0; i < PathStore.points.size(); i++) {
			currentRegionPath.lineTo(PathStore.points.get(i).x, PathStore.points.get(i).y);
		}
		// The default paint fills with opaque black, leaving an opaque shape for the Porter-Duff
		// draw below to test against.
		mCanvas.drawPath(currentRegionPath, paint);
		// Keep the part inside the traced path when cropping, the part outside otherwise.
		if (cropMode) {
			paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		} else {
			paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_OUT));
		}
		// SRC_IN keeps photo pixels where the shape is opaque, and SRC_OUT keeps them where the
		// canvas is still transparent.
		mCanvas.drawBitmap(bmp, 70, 50, paint);
		// screenWidth and screenHeight come from the resources' metrics and are used only to
		// offset mirrorView by half the screen in each direction.
		screenWidth = getApplicationContext().getResources().getDisplayMetrics().widthPixels;
		screenHeight = getApplicationContext().getResources().getDisplayMetrics().heightPixels;
		mirrorView = new MirrorView(this);
		// mirrorView spans the parent's width and is 620 px tall.
		mirrorView.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, 620));
		mirrorView.setOffset(-screenWidth / 2, -screenHeight / 2);
		canvasLayout.addView(mirrorView);
		resultView = new ImageView(this);
		resultView.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
		if (stage == 1) {
			// Starting effect: croppedBitmap with a copy at (120,40) becomes effectBitmap, and
			// overlayDown plus the glow give the first image shown.
			effectBitmap = overlayRight(croppedBitmap, croppedBitmap);
			resultView.setImageBitmap(addBlurGlow(overlayDown(effectBitmap,effectBitmap)));
			stage = 2;
		}
		
		farLeftUpButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Both inner images hold effectBitmap plus one copy, at (-30,80) and at (0,100).
				// The outer call draws the second image at (-120,-40) over the first, and the glow
				// is added last.
				resultView.setImageBitmap(addBlurGlow(overlayFarLeftUp(overlayLeftUpper(effectBitmap,effectBitmap),overlayLower(effectBitmap,effectBitmap))));
				
			}
		});
		
		doubleOverlayButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The current interstitial is shown and then replaced by a new one whose load
				// starts now.
				interstitialAd.show();
				interstitialAd = new InterstitialAd(OldJars.this);
				interstitialAd.setAdUnitId(getString(R.string.interstitial_key));
				AdRequest interstitialRequest = new AdRequest.Builder().build();
				interstitialAd.loadAd(interstitialRequest);
				resultView.setImageBitmap(addBlurGlow(overlayLeftDown(overlayLeftDown(effectBitmap,effectBitmap),overlayLeftDown(effectBitmap,effectBitmap))));
			}
		});
		overlayCenteredButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				resultView.setImageBitmap(addBlurGlow(overlayCentered(effectBitmap,effectBitmap)));
			}
		});
		overlayLowerButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				resultView.setImageBitmap(addBlurGlow(overlayLower(effectBitmap,effectBitmap)));
			}
		});
		compositeButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Works on croppedBitmap, not effectBitmap. The centred image, with its copy at
				// (-100,40), is the base, and the image with a copy at (100,0) is drawn over it at
				// (0,100).
				resultView.setImageBitmap(addBlurGlow(overlayLower(overlayCentered(croppedBitmap,croppedBitmap),overlayRightFlat(croppedBitmap,croppedBitmap))));
			}
		});
		leftLowerPairButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Both inputs are croppedBitmap with a copy at (-40,100). The outer call layers
				// one over the other at (-40,80).
				resultView.setImageBitmap(addBlurGlow(overlayLeftDown(overlayLeftLower(croppedBitmap,croppedBitmap),overlayLeftLower(croppedBitmap,croppedBitmap))));
			}
		});

		shiftButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				interstitialAd.show();
				interstitialAd = new InterstitialAd(OldJars.this);
				interstitialAd.setAdUnitId(getString(R.string.interstitial_key));
				AdRequest interstitialRequest = new AdRequest.Builder().build();
				interstitialAd.loadAd(interstitialRequest);
				// Rebuilds effectBitmap from croppedBitmap. The farLeftUp, doubleOverlay,
				// overlayCentered and overlayLower buttons compose from whatever effectBitmap
				// currently holds.
				effectBitmap=overlayRight(croppedBitmap, croppedBitmap);
				resultView.setImageBitmap(addBlurGlow(overlayDown(effectBitmap,effectBitmap)));
			}
		});
		shiftPairButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Pairs colour and gray: the first image is colour with a gray copy at (100,0),
				// the second is gray with a colour copy at (100,0), and the second goes over the
				// first at (-90,0). toGrayscale runs twice per click, making two new bitmaps.
				resultView.setImageBitmap(addBlurGlow(overlayLeftFlat(overlayRightFlat(croppedBitmap,toGrayscale(croppedBitmap)),overlayRightFlat(toGrayscale(croppedBitmap),croppedBitmap))));
			}
		});
		mirrorOverlayButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The left-right flip (mode 2) is placed at (-20,0) over croppedBitmap, and that
				// pair is drawn over itself at (110,0). This effect gets no glow.
				resultView.setImageBitmap(overlayRightSmall(overlayLeftSmall(croppedBitmap,mirrorBitmap(croppedBitmap,2)),overlayLeftSmall(croppedBitmap,mirrorBitmap(croppedBitmap,2))));
			}
		});
		blendButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				interstitialAd.show();
				interstitialAd = new InterstitialAd(OldJars.this);
				interstitialAd.setAdUnitId(getString(R.string.interstitial_key));
				AdRequest interstitialRequest = new AdRequest.Builder().build();
				interstitialAd.loadAd(interstitialRequest);
				// overlayRightBase and overlayRightCopy shift by the same (100,0), so colour and
				// gray copies sit side by side. The whole image is then drawn over itself at
				// (280,30), without a glow.
				Bitmap blendedOverlay=overlayRightCopy(overlayRightBase(croppedBitmap, toGrayscale(croppedBitmap)), overlayRightBase(toGrayscale(croppedBitmap),croppedBitmap));
				resultView.setImageBitmap(overlayFarRight(blendedOverlay,blendedOverlay));
			}
		});

		// resultView goes inside mirrorView, which is already in canvasLayout, so captureCanvas
		// picks up whichever effect is current.
		mirrorView.addView(resultView);
		
		saveButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				saveButton.setVisibility(View.INVISIBLE);
				// saveBitmap runs on the UI thread, so the PNG compression and file write block
				// input until they finish.
				saveBitmap(captureCanvas());
				saveButton.setVisibility(View.VISIBLE);
			}
		});
		toggleRecyclerButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				recyclerView.setVisibility(View.VISIBLE);
			}
		});	
	}

	@Override
	public void onDestroy() {
		if (adView != null) {
			// The banner is released before the activity's own teardown.
			adView.destroy();
		}
		super.onDestroy();
	}

	@Override
	public void onPause() {
		if (adView != null) {
			// The banner pauses before the activity does, and onResume restarts it only after the
			// activity has resumed.
			adView.pause();
		}
		super.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();
		if (adView != null) {
			adView.resume();
		}
	}

}
