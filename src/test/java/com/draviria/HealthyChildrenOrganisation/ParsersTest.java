/*
 * Tests for the parsers of this package. TableParser and HealthIssueConditionParser are bridges:
 * they get HTML strings directly and report through a callback that stores the map in got.
 * HealthIssueParser and ArticleParser fetch pages from the TestSupport server. Every result map
 * holds parallel lists, where index i of one list belongs with index i of the other: Url and
 * Heading, Link and Heading, or ArticleDisription and ArticleDisriptionHtml.
 */
package com.draviria.HealthyChildrenOrganisation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

import org.galnelor.children.TestSupport;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ParsersTest {

	/**
	 * The site root that relative links are expected to be prefixed with, as the check on
	 * urls.get(0) shows.
	 */
	private static final String SITE = "http://www.healthychildren.org";
	/**
	 * The map from the most recent callback. Each bridge call replaces it, so every assertion sees
	 * only the latest call.
	 */
	private HashMap<String, ArrayList<String>> got;

	/** The bridges pair each href ... aspx link with its heading; no link gives an empty map. */
	@Test
	public void bridgesPairLinksWithHeadings() {
		TableParser table = new TableParser();
		table.setCallback(data -> got = data);
		// Two rows give two entries in each list, in row order.
		table.showHTML("<head><tr><td><a href=\"/a/Pages/Fevers.aspx\">Fevers</a></td></tr>"
				+ "<tr><td><a href=\"/b/Pages/Colic.aspx\">Colic</a></td></tr></head>");
		assertEquals(Arrays.asList("/a/Pages/Fevers.aspx", "/b/Pages/Colic.aspx"), got.get("Url"));
		assertEquals(Arrays.asList("Fevers", "Colic"), got.get("Heading"));
		// got passes isEmpty after holding two links, so the callback still fires, with an empty
		// map, when there is no link.
		table.showHTML("<head></head>");
		assertTrue(got.isEmpty());

		HealthIssueConditionParser conditions = new HealthIssueConditionParser();
		conditions.setCallback(data -> got = data);
		// The heading is the span text inside the link. The h2 holding the letter adds no entry.
		conditions.HealthIssueConditionHtml("<head><h2 title=\"letter\">A</h2><ul><li><a href=\"/c/Pages/Asthma.aspx\">"
				+ "<span>Asthma</span></a></li><li><a href=\"/c/Pages/Allergies.aspx\"><span class=\"t\">Allergies</span></a></li></ul></head>");
		assertEquals(Arrays.asList("/c/Pages/Asthma.aspx", "/c/Pages/Allergies.aspx"), got.get("Url"));
		assertEquals(Arrays.asList("Asthma", "Allergies"), got.get("Heading"));
		conditions.HealthIssueConditionHtml("<head></head>");
		assertTrue(got.isEmpty());
	}

	/** The fetching parsers cut the site's pages at their markers; a page without them gives nothing (an article: empty entries). */
	@Test
	public void fetchingParsersCutPagesAtMarkers() throws Exception {
		TestSupport.startServer();
		// The parser fetches the page and reads the links between its markers.
		HashMap<String, ArrayList<String>> issues = new HealthIssueParser()
				.getHealthIssueArticle(SITE + "/english/health-issues/injuries-emergencies/");
		assertEquals(Arrays.asList("/English/health-issues/injuries-emergencies/Pages/Burns.aspx",
				"/English/health-issues/injuries-emergencies/Pages/Choking.aspx"), issues.get("Link"));
		assertEquals(Arrays.asList("Burns", "Choking"), issues.get("Heading"));
		// The baby page has no such markers. Both keys are still present, each with an empty list.
		issues = new HealthIssueParser().getHealthIssueArticle(SITE + "/english/ages-stages/baby/");
		assertTrue(issues.get("Link").isEmpty() && issues.get("Heading").isEmpty());

		// The list mixes a relative article link with a page that has no article markers.
		ArrayList<String> urls = new ArrayList<String>(Arrays.asList(
				"/English/ages-stages/baby/Pages/Bathing-Your-Newborn.aspx", SITE + "/english/ages-stages/baby/"));
		HashMap<String, ArrayList<String>> articles = new ArticleParser().getArticle(urls);
		// getArticle writes the absolute URL back into the list it was given, so the caller's list
		// changes.
		assertEquals(SITE + "/English/ages-stages/baby/Pages/Bathing-Your-Newborn.aspx", urls.get(0));
		// The page without markers gives an empty string, which keeps both lists the same length
		// as the input.
		assertEquals(Arrays.asList("Give sponge baths until the cord falls off.", ""), articles.get("ArticleDisription"));
		assertEquals(2, articles.get("ArticleDisriptionHtml").size());
		String html = articles.get("ArticleDisriptionHtml").get(0);
		// The HTML starts just after the title's opening h1 tag. Passing html as the message shows
		// the actual value if the check fails.
		assertTrue(html, html.startsWith("Bathing Your Newborn</h1>") && html.endsWith("never leave the baby alone.</P>"));
	}

	/** An href to anything but an aspx page is skipped; each link keeps its own heading. */
	@Test
	public void bridgesSkipOtherHrefs() {
		HealthIssueConditionParser conditions = new HealthIssueConditionParser();
		conditions.setCallback(data -> got = data);
		// The png link with text A is dropped, and it does not shift Asthma's heading onto another
		// link.
		conditions.HealthIssueConditionHtml("<head><a href=\"/c/asthma.png\">A</a><a href=\"/c/Pages/Asthma.aspx\"><span>Asthma</span></a>"
				+ "<a href=\"/c/Pages/Allergies.aspx\"><span>Allergies</span></a></head>");
		assertEquals(Arrays.asList("/c/Pages/Asthma.aspx", "/c/Pages/Allergies.aspx"), got.get("Url"));
		assertEquals(Arrays.asList("Asthma", "Allergies"), got.get("Heading"));
		TableParser table = new TableParser();
		table.setCallback(data -> got = data);
		// The photo link comes before the aspx link in the same cell, and only the aspx link is
		// kept.
		table.showHTML("<head><tr><td><a href=\"/a/fever.png\">Photo</a><a href=\"/a/Pages/Fevers.aspx\">Fevers</a></td></tr></head>");
		assertEquals(Arrays.asList("/a/Pages/Fevers.aspx"), got.get("Url"));
		assertEquals(Arrays.asList("Fevers"), got.get("Heading"));
	}

	/** A page that fails keeps its place empty, and the pages after it are still read. */
	@Test
	public void failedArticleKeepsItsPlace() throws Exception {
		// The failing page comes first here, so this tests that a failure does not stop the pages
		// after it.
		TestSupport.startServer();
		HashMap<String, ArrayList<String>> articles = new ArticleParser().getArticle(new ArrayList<String>(Arrays.asList(
				SITE + "/english/ages-stages/baby/", "/English/ages-stages/baby/Pages/Bathing-Your-Newborn.aspx")));
		// Index 0 stays an empty string and the article that follows keeps index 1.
		assertEquals(Arrays.asList("", "Give sponge baths until the cord falls off."), articles.get("ArticleDisription"));
		assertEquals("", articles.get("ArticleDisriptionHtml").get(0));
		assertTrue(articles.get("ArticleDisriptionHtml").get(1).startsWith("Bathing Your Newborn</h1>"));
	}
}
