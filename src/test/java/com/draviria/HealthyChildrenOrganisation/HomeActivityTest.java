package com.draviria.HealthyChildrenOrganisation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.TextView;

import java.net.URL;
import java.util.Arrays;
import java.util.Scanner;

import org.galnelor.children.R;
import org.galnelor.children.TestSupport;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest {

	/** Job 24: the Baby tile opens its ArticleActivity, which lists the articles of the page's first table. */
	@Test
	public void tileOpensSubCategoryArticles() throws Exception {
		TestSupport.startServer();
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		ViewGroup tile = (ViewGroup) ((ViewGroup) home.findViewById(R.id.ages)).getChildAt(1);
		assertEquals("Baby:0-12 mos", ((TextView) tile.getChildAt(1)).getText().toString());
		tile.getChildAt(0).performClick();
		Intent intent = shadowOf(home).getNextStartedActivity();
		ArticleActivity activity = Robolectric.buildActivity(ArticleActivity.class, intent).setup().get();

		WebView web = (WebView) activity.findViewById(R.id.article);
		String url = shadowOf(web).getLastLoadedUrl();
		assertEquals("http://www.healthychildren.org/english/ages-stages/baby/", url);
		shadowOf(web).getWebViewClient().onPageFinished(web, url);
		String page;
		try (Scanner in = new Scanner(new URL(url).openStream(), "UTF-8")) {
			page = in.useDelimiter("\\A").next();
		}
		Object bridge = shadowOf(web).getJavascriptInterface("HTMLOUT");
		assertNotNull(bridge.getClass().getMethod("showHTML", String.class).getAnnotation(JavascriptInterface.class));
		// what the injected script passes: the first table's innerHTML
		((TableParser) bridge).showHTML("<head>"
				+ page.substring(page.indexOf('>', page.indexOf("<table")) + 1, page.indexOf("</table>")) + "</head>");

		assertEquals(Arrays.asList("Bathing Your Newborn", "Give sponge baths until the cord falls off.", "Safe Sleep",
				"Place babies on their backs to sleep."), TestSupport.texts(activity.findViewById(R.id.article_content)));
		assertTrue(shadowOf(web).getLastLoadDataWithBaseURL().data.endsWith("never leave the baby alone.</P>"));
	}
}
