package mc.bluewave.cmap.activities;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import mc.bluewave.cmap.R;
import mc.bluewave.cmap.tools.GcmUtilityClass;
import mc.bluewave.cmap.tools.UtilityClass;

/* The launcher; started with "Push" (a tapped notification) it opens the notifications at once */
public class StartManager extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.start);
		findViewById(R.id.notifications).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				openNotifications();
			}
		});
		GcmUtilityClass.registergcm(this);
		if (getIntent().getBooleanExtra("Push", false))
			openNotifications();
	}

	private void openNotifications() {
		startActivity(UtilityClass.getNotificationsIntent(this, UtilityClass.notificationsExtras(this)));
	}
}
