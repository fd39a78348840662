package mc.bluewave.cmap.activities;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowLegacyTypeface;

import mc.bluewave.cmap.R;
import mc.bluewave.cmap.dal.Preferences;
import mc.bluewave.cmap.ui.StyledButton;

@RunWith(RobolectricTestRunner.class)
public class StartManagerTest {

	private static final int[] PRESSED = { android.R.attr.state_pressed };

	private static StyledButton start() {
		CMAP_Application.LOGGIN = null;
		StartManager start = Robolectric.buildActivity(StartManager.class).setup().get();
		return start.findViewById(R.id.notifications);
	}

	/* Normal and pressed gradients, normal and pressed text colour, size in sp, style, family */
	private static void assertStyle(StyledButton button, String colors, float size, int style, String family) {
		StateListDrawable background = (StateListDrawable) button.getBackground();
		String[] c = colors.split(" ");
		assertArrayEquals(new int[] { Color.parseColor(c[0]), Color.parseColor(c[1]) }, ((GradientDrawable) background.getCurrent()).getColors());
		background.setState(PRESSED);
		assertArrayEquals(new int[] { Color.parseColor(c[2]), Color.parseColor(c[3]) }, ((GradientDrawable) background.getCurrent()).getColors());
		assertEquals(Color.parseColor(c[4]), button.getTextColors().getDefaultColor());
		assertEquals(Color.parseColor(c[5]), button.getTextColors().getColorForState(PRESSED, 0));
		assertEquals(size * button.getResources().getDisplayMetrics().scaledDensity, button.getTextSize(), 0.01);
		assertEquals(style, button.getTypeface().getStyle());
		assertEquals(family, ((ShadowLegacyTypeface) Shadow.extract(button.getTypeface())).getFontDescription().getFamilyName());
	}

	@Test
	public void startsFromTheManifest() {
		StyledButton button = start();
		assertEquals(CMAP_Application.class, button.getContext().getApplicationContext().getClass());
		assertEquals("1000000000001", CMAP_Application.Project_ID);
		assertEquals("http://localhost:8080/classic", CMAP_Application.CLASSIC_AUTH_URL);
		assertEquals("http://localhost:8080/external", CMAP_Application.EXTERNAL_WEB_PAGE_USER_CONTEXT_AUTH_URL);
		assertEquals("Notifications", button.getText().toString());
		assertNotNull(button.getCompoundDrawables()[0]);
		assertStyle(button, "#FF8000 #FC0500 #FF8000 #FC0500 #FFFFFF #FFFFFF", 20, 3, "sans-serif");
		button.performClick();
		assertEquals(NotificationsActivity.class.getName(), shadowOf((StartManager) button.getContext()).getNextStartedActivity().getComponent().getClassName());
		RuntimeEnvironment.getApplication().getSharedPreferences(Preferences.NAME, 0).edit().putString(Preferences.ADMIN_CONFIG_KEY,
				"{ButtonBackgroundColor:'#112233',ButtonBackgroundColor2:'#445566',ButtonBackgroundColorClicked:'#778899',ButtonBackgroundColor2Clicked:'#AABBCC',"
						+ "ButtonFontColor:'#000000',ButtonFontColorClicked:'#FFFF00',ButtonFontName:'serif',ButtonFontNameClicked:'monospace',"
						+ "ButtonFontSize:14,ButtonFontSizeClicked:16,ButtonFontStyle:1}").commit();
		assertStyle(start(), "#112233 #445566 #778899 #AABBCC #000000 #FFFF00", 14, 1, "serif");
	}
}
