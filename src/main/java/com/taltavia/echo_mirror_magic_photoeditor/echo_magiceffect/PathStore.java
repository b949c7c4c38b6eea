/*
 * Both fields are static, so their values outlive activity instances until MainActivity or a test
 * replaces or clears them.
 */
package com.taltavia.echo_mirror_magic_photoeditor.echo_magiceffect;

import android.graphics.Bitmap;
import android.graphics.PointF;

import java.util.ArrayList;

// Hands the picked photo and the traced points, in screen pixels, from MainActivity to OldJars.
public class PathStore {
	public static Bitmap sourceBitmap;
	public static ArrayList<PointF> points = new ArrayList<>();
}
