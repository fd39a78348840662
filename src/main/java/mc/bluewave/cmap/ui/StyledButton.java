/*
 * Styles a button once, when it is built: both constructors call _setStyle, which reads the button
 * colors, fonts, sizes and text styles from the shared CMAP_Application.config into fields and
 * then applies an icon, text settings and a rounded background. Pressed and normal states each get
 * their own values. setButtonStyle runs first so that the later steps use configured values rather
 * than the field defaults.
 */
package mc.bluewave.cmap.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.widget.Button;

import androidx.core.view.ViewCompat;

import mc.bluewave.cmap.activities.CMAP_Application;
import mc.bluewave.cmap.dal.Preferences;
import mc.bluewave.cmap.tools.UtilityClass;
import mc.bluewave.cmap.ui.styles.StyleUtilityClass;

public class StyledButton extends Button {
	
	/**
	 * Kept for the styling helpers, which run from the constructors.
	 */
	Context mCxt;
	private int fontSize = 20;
	private int fontSizeClicked = 20;
	private int txtStyle= Typeface.BOLD_ITALIC;
	private int txtStyleClicked= Typeface.BOLD_ITALIC;
	private int color=Color.parseColor("#FF8000");
	private int color2=Color.parseColor("#FC0500");
	private int colorClicked=Color.parseColor("#FF8000");
	private int colorClicked2=Color.parseColor("#FC0500");
	private int fontColor = Color.parseColor("#FFFFFF");
	private int fontColorClicked = Color.parseColor("#FFFFFF");
	private Typeface fontName = Typeface.SANS_SERIF;
	private Typeface fontNameClicked = Typeface.SANS_SERIF;
	
	public StyledButton(Context context) {
		super(context);
		_setStyle(context);
	}
	
	public StyledButton(Context context,  AttributeSet attrs) {
		super(context, attrs);
		_setStyle(context);
		
	}
	
	/**
	 * The order matters: the text and shape steps read the fields that setButtonStyle fills.
	 */
	private void _setStyle(Context context) {
		mCxt = context;
		setButtonStyle();
		setButtonIcon();
		setButtonTextShape();
		setButtonShape();
	}

	private void setButtonIcon() {
		// The lookup uses the view id at construction time, which the Context-only constructor has
		// not set from XML.
		Bitmap icon = UtilityClass.getButtonIcon(mCxt, getId());
		if (icon != null) {
			BitmapDrawable drawable = new BitmapDrawable(mCxt.getResources(), icon);
			// The icon goes on the left at its own size; a null icon leaves the button without
			// one.
			this.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
		}
		
	}
	
	private void setButtonStyle() {
		// If any getter throws, fields assigned before it keep configured values and the rest keep
		// their defaults.
		try {
			Preferences pre = new Preferences(mCxt);
			pre.getAdminConfig();
			color= CMAP_Application.config.getButtonBackgroundColor();
			color2= CMAP_Application.config.getButtonBackgroundColor2();
			colorClicked = CMAP_Application.config.getButtonBackgroundColorClicked();
			colorClicked2 = CMAP_Application.config.getButtonBackgroundColor2Clicked();
			fontColor=CMAP_Application.config.getButtonFontColor();
			fontColorClicked=CMAP_Application.config.getButtonFontColorClicked();
			fontName = CMAP_Application.config.getButtonFontName();
			fontNameClicked = CMAP_Application.config.getButtonFontNameClicked();
			fontSize = CMAP_Application.config.getButtonFontSize();
			fontSizeClicked = CMAP_Application.config.getButtonFontSizeClicked();
			txtStyle = CMAP_Application.config.getButtonFontStyle();
			txtStyleClicked = CMAP_Application.config.getButtonFontStyleClicked();
		}catch(Exception e) {
			// keep the default style if the configuration is unavailable
		}
	}

	private void setButtonTextShape() {
		
		setTextColor(StyleUtilityClass.getTextStates(fontColor,fontColorClicked));
		// isPressed() is normally false during construction, so the normal typeface, style and
		// size are applied; only the text color follows the pressed state afterwards.
		setTypeface(isPressed()?this.fontNameClicked:this.fontName, isPressed()?this.txtStyleClicked:this.txtStyle);
		setTextSize(isPressed()?StyleUtilityClass.buttonTextSize(this.fontSizeClicked, mCxt):StyleUtilityClass.buttonTextSize(this.fontSize, mCxt));
		
	}
	
	private void setButtonShape() {
		int radius = UtilityClass.getDimension(mCxt, 5);
		// Eight equal entries, an x and a y radius for each of the four corners.
		float[] corners = new float[]{radius, radius, radius, radius, radius, radius, radius, radius};
		// The pressed gradient is passed first and the normal one second.
		ViewCompat.setBackground(this,StyleUtilityClass.getStates(
				 StyleUtilityClass.setCorners(StyleUtilityClass.gd(colorClicked, colorClicked2), corners), 
				 StyleUtilityClass.setCorners(StyleUtilityClass.gd(color, color2), corners)));
		
	}

}
