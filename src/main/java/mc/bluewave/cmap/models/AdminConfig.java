package mc.bluewave.cmap.models;

import android.graphics.Color;
import android.graphics.Typeface;

import org.json.JSONException;
import org.json.JSONObject;

/* The admin configuration, from its stored JSON. A missing or unreadable entry throws */
public class AdminConfig {

	private JSONObject json;

	public AdminConfig(String json) throws JSONException {
		this.json = new JSONObject(json);
	}

	private int color(String key) throws JSONException {
		return Color.parseColor(json.getString(key));
	}

	private Typeface font(String key) throws JSONException {
		return Typeface.create(json.getString(key), Typeface.NORMAL);
	}

	public int getButtonBackgroundColor() throws JSONException {
		return color("ButtonBackgroundColor");
	}

	public int getButtonBackgroundColor2() throws JSONException {
		return color("ButtonBackgroundColor2");
	}

	public int getButtonBackgroundColorClicked() throws JSONException {
		return color("ButtonBackgroundColorClicked");
	}

	public int getButtonBackgroundColor2Clicked() throws JSONException {
		return color("ButtonBackgroundColor2Clicked");
	}

	public int getButtonFontColor() throws JSONException {
		return color("ButtonFontColor");
	}

	public int getButtonFontColorClicked() throws JSONException {
		return color("ButtonFontColorClicked");
	}

	public Typeface getButtonFontName() throws JSONException {
		return font("ButtonFontName");
	}

	public Typeface getButtonFontNameClicked() throws JSONException {
		return font("ButtonFontNameClicked");
	}

	public int getButtonFontSize() throws JSONException {
		return json.getInt("ButtonFontSize");
	}

	public int getButtonFontSizeClicked() throws JSONException {
		return json.getInt("ButtonFontSizeClicked");
	}

	public int getButtonFontStyle() throws JSONException {
		return json.getInt("ButtonFontStyle");
	}

	public int getButtonFontStyleClicked() throws JSONException {
		return json.getInt("ButtonFontStyleClicked");
	}
}
