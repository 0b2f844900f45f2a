package standin;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.rallario.speedtest.MainActivity;
import com.rallario.speedtest.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Starts the app under Robolectric, the Android host on these machines, with the download
 * stand-in running: opens MainActivity, waits until START is enabled and prints what the main
 * screen shows. The README's start command runs it.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

	@Test
	public void start() throws Exception {
		DownloadServer server = new DownloadServer(256 * 1024);
		try {
			Activity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
			View button = activity.findViewById(R.id.btn_action);
			for (int i = 0; i < 200 && !button.isEnabled(); i++) {
				shadowOf(Looper.getMainLooper()).idle();
				Thread.sleep(50);
			}
			System.out.println("MainActivity started");
			System.out.println("  intro: \"" + text(activity, R.id.title_txt) + "\" / \""
					+ text(activity, R.id.subtitle_txt) + "\", "
					+ (activity.findViewById(R.id.loader_container).getVisibility() == View.VISIBLE
							? "still waiting for the network" : "network found"));
			System.out.println("  dashboard shown: "
					+ (activity.findViewById(R.id.dashboard).getVisibility() == View.VISIBLE));
			System.out.println("  action button: \"" + text(activity, R.id.btn_action_txt) + "\", "
					+ (button.isEnabled() ? "enabled" : "disabled"));
		} finally {
			server.stop();
		}
	}

	private static CharSequence text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText();
	}
}
