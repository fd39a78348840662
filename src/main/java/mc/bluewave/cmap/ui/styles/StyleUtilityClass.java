package mc.bluewave.cmap.ui.styles;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;

public class StyleUtilityClass {

	private static final int[] PRESSED = new int[] { android.R.attr.state_pressed };

	public static ColorStateList getTextStates(int normal, int pressed) {
		return new ColorStateList(new int[][] { PRESSED, new int[0] }, new int[] { pressed, normal });
	}

	/* The size in sp, as setTextSize takes it */
	public static float buttonTextSize(int size, Context cxt) {
		return size;
	}

	public static StateListDrawable getStates(Drawable pressed, Drawable normal) {
		StateListDrawable states = new StateListDrawable();
		states.addState(PRESSED, pressed);
		states.addState(new int[0], normal);
		return states;
	}

	public static GradientDrawable setCorners(GradientDrawable drawable, float[] corners) {
		drawable.setCornerRadii(corners);
		return drawable;
	}

	/* A top to bottom gradient between the two colours */
	public static GradientDrawable gd(int color, int color2) {
		return new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[] { color, color2 });
	}
}
