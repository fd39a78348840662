package mc.bluewave.cmap.activities;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import mc.bluewave.cmap.tools.UtilityClass;

/* The notifications screen: shows the unread count that its extras carry */
public class NotificationsActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		TextView count = new TextView(this);
		count.setText("Unread notifications: " + getIntent().getIntExtra(UtilityClass.COUNT_KEY, 0));
		setContentView(count);
	}
}
