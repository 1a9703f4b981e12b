/*
 * Tests of OfflineDataManager's page cache. Writes go through an instance: setData stores a title,
 * URL, HTML, image and detail, and setSubcatData refreshes HTML for a URL. Reads are static:
 * getData returns the HTML and image for a URL, and getListOfSearchItem returns the matching
 * articles. Both tests rely on one row per URL.
 */
package com.draviria.db;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.draviria.pojo.SearchArticle;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class OfflineDataManagerTest {

	private static final String BATHING = "http://www.healthychildren.org/English/Bathing.aspx";

	/**
	 * A new instance per test, made with the application context.
	 */
	private final OfflineDataManager cache = new OfflineDataManager(RuntimeEnvironment.getApplication());

	@Test
	public void cacheKeepsOneRowPerUrl() {
		cache.setData("Bathing", BATHING, "<p>old</p>", "bath.png", "Old");
		// A second setData with the same URL replaces the first, so getData returns the newer HTML
		// and image.
		cache.setData("Bathing", BATHING, "<p>Sponge baths</p>", "bath2.png", "Sponge");
		assertArrayEquals(new String[] { "<p>Sponge baths</p>", "bath2.png" }, OfflineDataManager.getData(BATHING));
		// A sub-category page's refresh keeps the article's title and image.
		cache.setSubcatData(BATHING, "<p>Sponge and soap</p>", null);
		assertArrayEquals(new String[] { "<p>Sponge and soap</p>", "bath2.png" }, OfflineDataManager.getData(BATHING));
		// An unknown URL gives a two-element array of nulls, not null.
		assertArrayEquals(new String[2], OfflineDataManager.getData("http://www.healthychildren.org/none"));

		// The lowercase query matches "Sponge" in the HTML. The detail field comes back as the
		// result's detail.
		List<SearchArticle> found = OfflineDataManager.getListOfSearchItem("sponge");
		assertEquals(1, found.size());
		assertEquals("Bathing", found.get(0).getTitle());
		assertEquals(BATHING, found.get(0).getUrl());
		assertEquals("Sponge", found.get(0).getDetail());
	}

	@Test
	public void searchListsOnlyArticlePages() {
		cache.setSubcatData("http://www.healthychildren.org/english/ages-stages/teen/", "<p>Teen growth</p>", null);
		cache.setData("Local", "/English/Local.aspx", "<p>Local growth</p>", null, "Local");
		// Neither the sub-category page nor the relative aspx URL is returned, though both contain
		// the word. The result is an empty list, not null.
		assertTrue(OfflineDataManager.getListOfSearchItem("growth").isEmpty());

		cache.setData("Growth", BATHING, "<p>Growth charts</p>", null, "Charts");
		// The uppercase query still finds the row, so matching ignores case.
		List<SearchArticle> found = OfflineDataManager.getListOfSearchItem("GROWTH");
		assertEquals(1, found.size());
		assertEquals("Growth", found.get(0).getTitle());
		// When no row contains the query the result is null, unlike the empty list returned above.
		assertNull(OfflineDataManager.getListOfSearchItem("zebra"));
	}
}
