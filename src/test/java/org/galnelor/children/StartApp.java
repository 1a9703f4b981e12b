package org.galnelor.children;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * Starts the app as a phone would, not a test: mvn -q test -Dtest=StartApp [-Dlauncher=NAME].
 * It starts the stand-in server, marks storage mounted and the network up, starts the launcher
 * activity that the manifest names (the app's own, or the one given), lets the start-up work run,
 * prints the texts on the screen and writes target/screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

	@Test
	public void start() throws Exception {
		TestSupport.startServer();
		TestSupport.online();
		Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setPackage(RuntimeEnvironment.getApplication().getPackageName());
		List<ResolveInfo> launchers = RuntimeEnvironment.getApplication().getPackageManager()
				.queryIntentActivities(main, 0);
		String wanted = System.getProperty("launcher");
		String name = null;
		for (ResolveInfo info : launchers) {
			System.out.println("launcher: " + info.activityInfo.name);
			if (wanted == null ? info.activityInfo.name.startsWith(info.activityInfo.packageName + ".")
					: info.activityInfo.name.equals(wanted)) {
				name = info.activityInfo.name;
			}
		}
		if (name == null) {
			throw new IllegalArgumentException(wanted + " is not a launcher that the manifest names");
		}
		@SuppressWarnings("unchecked")
		Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(name);
		final Activity activity = Robolectric.buildActivity(type, main).setup().get();
		// The start-up work (icon sync, page loads) runs in the background; give it time to end.
		long end = System.currentTimeMillis() + 5000;
		TestSupport.waitFor(() -> System.currentTimeMillis() > end);

		System.out.println("== " + name + " shows:");
		for (String text : TestSupport.texts(TestSupport.content(activity))) {
			System.out.println(text);
		}
		View root = TestSupport.content(activity);
		root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		root.layout(0, 0, 480, 800);
		Bitmap bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		File png = new File("target/screen.png");
		try (FileOutputStream out = new FileOutputStream(png)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("screenshot: " + png.getAbsolutePath());
	}
}
