package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Stand-in for the two hosts the app reads, which can't be reached here: the app's own content
 * server (its address comes from the system property hco.server) and the site
 * www.healthychildren.org (sent here by the hosts file stubs/hosts). It answers from the files in
 * stubs/data and stubs/site:
 * - GET /aap/web/fetchicondata.php?date=D: the icon feed, the rows of data/icons.tsv modified after D;
 *   /aap/files/android/NAME: data/icons/NAME.
 * - POST /hco/fetchissues.php?device=phone|tablet&dateFrom=D: the issue feed, the rows of
 *   data/issues.tsv modified after D (all without dateFrom), each with its rows of data/articles.tsv
 *   and data/pages.tsv; /hco/NAME: data/covers/NAME; /hco/android/NAME.zip: the folder
 *   data/issues/NAME zipped at start as NAME/...
 * - any other path, GET or POST: the site's page at that address (case ignored), or 404. The
 *   articles of data/site.tsv each have their page, and each sub-category address in its list
 *   column lists its articles: a table, or under /english/health-issues/ one A-Z list whose item
 *   of each letter (id the letter) holds that letter's links.
 *   /english/search/pages/results.aspx?k=WORDS lists the articles that hold every word. Any
 *   other address is the file of that path under site/.
 * Run: java stubs/server/standin/StandInServer.java [port [stubs folder]] (port 80, folder ./stubs).
 */
public class StandInServer {

	private static final SimpleDateFormat DATE_FORMAT = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

	/** The id of the site's article text, which the parsers look for. */
	private static final String CONTENT_ID = "ctl00_cphPageContent_PublishingPageContentField__ControlWrapper_RichHtmlField";

	public static void main(String[] args) throws IOException {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 80;
		File dir = new File(args.length > 1 ? args[1] : "stubs");
		start(port, dir);
		System.out.println("Stand-in server on 127.0.0.1:" + port + " from " + dir);
	}

	/**
	 * Starts the server on 127.0.0.1:port, answering from stubsDir (holding data/ and site/).
	 * Stop it with stop(0) on the returned server.
	 */
	public static HttpServer start(int port, File stubsDir) throws IOException {
		File data = new File(stubsDir, "data");
		File site = new File(stubsDir, "site");
		List<Map<String, String>> icons = readTsv(new File(data, "icons.tsv"));
		List<Map<String, String>> issues = readTsv(new File(data, "issues.tsv"));
		List<Map<String, String>> articles = readTsv(new File(data, "articles.tsv"));
		List<Map<String, String>> pages = readTsv(new File(data, "pages.tsv"));
		Map<String, byte[]> zips = new HashMap<String, byte[]>();
		for (File folder : new File(data, "issues").listFiles()) {
			zips.put(folder.getName() + ".zip", zip(folder));
		}
		List<Map<String, String>> siteArticles = readTsv(new File(data, "site.tsv"));

		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/", exchange -> {
			String path = exchange.getRequestURI().getPath();
			String query = exchange.getRequestURI().getRawQuery();
			Map<String, String> params = params(query);
			exchange.getRequestBody().readAllBytes();
			if (path.equals("/aap/web/fetchicondata.php")) {
				String from = params.getOrDefault("date", "");
				StringBuilder json = new StringBuilder("{\"DATE\":\"" + DATE_FORMAT.format(new Date()) + "\",\"ICONS\":[");
				String sep = "";
				for (Map<String, String> icon : icons) {
					if (icon.get("modified").compareTo(from) > 0) {
						Map<String, String> item = new LinkedHashMap<String, String>(icon);
						item.remove("modified");
						json.append(sep).append(object(item, ""));
						sep = ",";
					}
				}
				send(exchange, "application/json", json.append("]}").toString().getBytes(StandardCharsets.UTF_8));
			} else if (path.startsWith("/aap/files/android/")) {
				send(exchange, "image/png", file(new File(data, "icons"), path.substring(19)));
			} else if (path.equals("/hco/fetchissues.php")) {
				String from = params.getOrDefault("dateFrom", "");
				StringBuilder json = new StringBuilder("{\"ISSUE\":[");
				String sep = "";
				for (Map<String, String> issue : issues) {
					if (issue.get("last_modified").compareTo(from) > 0) {
						StringBuilder articleJson = new StringBuilder("[");
						for (Map<String, String> article : articles) {
							if (article.get("issue_id").equals(issue.get("issue_id"))) {
								StringBuilder pageJson = new StringBuilder("[");
								for (Map<String, String> page : pages) {
									if (page.get("article_id").equals(article.get("article_id"))) {
										pageJson.append(pageJson.length() > 1 ? "," : "").append(object(page, ""));
									}
								}
								articleJson.append(articleJson.length() > 1 ? "," : "")
										.append(object(article, ",\"PAGE\":" + pageJson + "]"));
							}
						}
						json.append(sep).append(object(issue, ",\"ARTICLE\":" + articleJson + "]"));
						sep = ",";
					}
				}
				send(exchange, "application/json", json.append("]}").toString().getBytes(StandardCharsets.UTF_8));
			} else if (path.startsWith("/hco/android/")) {
				send(exchange, "application/zip", zips.get(path.substring(13)));
			} else if (path.startsWith("/hco/")) {
				send(exchange, "image/png", file(new File(data, "covers"), path.substring(5)));
			} else {
				String address = path.toLowerCase();
				Map<String, String> article = null;
				List<Map<String, String>> listed = new ArrayList<Map<String, String>>();
				for (Map<String, String> row : siteArticles) {
					if (row.get("address").toLowerCase().equals(address)) {
						article = row;
					}
					if (row.get("list").equals(address)) {
						listed.add(row);
					}
				}
				byte[] page;
				if (address.equals("/english/search/pages/results.aspx")) {
					page = sitePage("Search", searchResults(siteArticles, params.getOrDefault("k", ""),
							exchange.getRequestHeaders().getFirst("Host")));
				} else if (article != null) {
					page = sitePage(article.get("title"), "<h1 class=\"article-title\">" + article.get("title") + "</h1>\n<div id=\""
							+ CONTENT_ID + "\" class=\"ms-rtestate-field\">" + article.get("body")
							+ "</div><div class=\"foot\"><p>HealthyChildren.org</p></div>");
				} else if (!listed.isEmpty()) {
					page = sitePage("Articles", address.startsWith("/english/health-issues/") ? azList(listed) : table(listed));
				} else {
					page = file(site, address);
				}
				send(exchange, "text/html; charset=utf-8", page);
			}
		});
		server.start();
		return server;
	}

	/** A site page: the site's header, bread crumb and footer around its main part. */
	private static byte[] sitePage(String title, String main) {
		return ("<html><head><title>" + title + "</title></head><body>\n<div class=\"site-header\">HealthyChildren.org</div>\n"
				+ "<div class=\"bread-crumb\">Home</div>\n<div class=\"site-main\">\n" + main + "\n</div>\n"
				+ "<div class=\"site-footer clearfix\">Pages of the stand-in server</div>\n</body></html>")
				.getBytes(StandardCharsets.UTF_8);
	}

	/** A sub-category's articles as the table that the table parsers read. */
	private static String table(List<Map<String, String>> articles) {
		StringBuilder html = new StringBuilder("<table class=\"article-list\">");
		for (Map<String, String> article : articles) {
			html.append("<tr><td><a href=\"").append(article.get("address")).append("\">").append(article.get("title"))
					.append("</a></td></tr>");
		}
		return html.append("</table>").toString();
	}

	/**
	 * A sub-category's articles as one A-Z list: a list item (id the letter) for each first letter,
	 * holding that letter's links, each title in a span.
	 */
	private static String azList(List<Map<String, String>> articles) {
		StringBuilder html = new StringBuilder("<div id=\"" + CONTENT_ID + "\" class=\"ms-rtestate-field\">"
				+ "<div class=\"page-section az-section\"><ul>");
		for (char letter = 'a'; letter <= 'z'; letter++) {
			StringBuilder items = new StringBuilder();
			for (Map<String, String> article : articles) {
				if (Character.toLowerCase(article.get("title").charAt(0)) == letter) {
					items.append("<a href=\"").append(article.get("address")).append("\"><span>")
							.append(article.get("title")).append("</span></a>");
				}
			}
			if (items.length() > 0) {
				html.append("\n<li id=\"").append(letter).append("\">").append(items).append("</li>");
			}
		}
		return html.append("\n</ul></div></div>").toString();
	}

	/**
	 * The search results: a hit for each article whose title, summary or text holds every word of
	 * the query (case ignored), or the no-result block when none does.
	 */
	private static String searchResults(List<Map<String, String>> articles, String query, String host) {
		String[] words = query.toLowerCase().trim().split("\\s+");
		StringBuilder hits = new StringBuilder();
		for (Map<String, String> article : articles) {
			String text = (article.get("title") + " " + article.get("summary") + " "
					+ article.get("body").replaceAll("<[^>]*>", " ")).toLowerCase();
			boolean found = !query.isBlank();
			for (String word : words) {
				found &= text.contains(word);
			}
			if (found) {
				hits.append("<a href=\"http://").append(host).append(article.get("address"))
						.append("\" class=\"ms-srch-item-link\">").append(article.get("title"))
						.append("<div class=\"ms-srch-item-summary\">").append(article.get("summary")).append("</div></a>");
			}
		}
		return "<div id=\"ctl00_SPWebPartManager1_g_0c090e2f_6c14_4655_a3eb_cf63b99b1688_csr\">" + hits + "</div>"
				+ (hits.length() == 0 ? "<div id=\"CSR\"><p>No results matching your search were found.</p></div>" : "");
	}

	/** Rows of a tab-separated file whose first line names the columns. */
	private static List<Map<String, String>> readTsv(File file) throws IOException {
		List<String> lines = Files.readAllLines(file.toPath());
		String[] names = lines.get(0).split("\t");
		List<Map<String, String>> rows = new ArrayList<Map<String, String>>();
		for (String line : lines.subList(1, lines.size())) {
			String[] values = line.split("\t", -1);
			Map<String, String> row = new LinkedHashMap<String, String>();
			for (int i = 0; i < names.length; i++) {
				row.put(names[i], values[i]);
			}
			rows.add(row);
		}
		return rows;
	}

	/** A JSON object of the row, numbers for values of digits only, then the extra members. */
	private static String object(Map<String, String> row, String extra) {
		StringBuilder json = new StringBuilder("{");
		for (Map.Entry<String, String> e : row.entrySet()) {
			String value = e.getValue().matches("-?\\d+") ? e.getValue()
					: "\"" + e.getValue().replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
			json.append(json.length() > 1 ? "," : "").append("\"").append(e.getKey()).append("\":").append(value);
		}
		return json.append(extra).append("}").toString();
	}

	private static byte[] zip(File folder) throws IOException {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
			for (File f : folder.listFiles()) {
				zip.putNextEntry(new ZipEntry(folder.getName() + "/" + f.getName()));
				zip.write(Files.readAllBytes(f.toPath()));
				zip.closeEntry();
			}
		}
		return bytes.toByteArray();
	}

	private static Map<String, String> params(String query) {
		Map<String, String> params = new HashMap<String, String>();
		if (query != null) {
			for (String pair : query.split("&")) {
				String[] kv = pair.split("=", 2);
				params.put(URLDecoder.decode(kv[0], StandardCharsets.UTF_8),
						kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
			}
		}
		return params;
	}

	/** The file's bytes, or null when the name leaves the folder or there is no such file. */
	private static byte[] file(File folder, String name) throws IOException {
		File f = new File(folder, name);
		if (name.contains("..") || !f.isFile()) {
			return null;
		}
		return Files.readAllBytes(f.toPath());
	}

	/** Sends the body, or 404 when it is null. */
	private static void send(HttpExchange exchange, String type, byte[] body) throws IOException {
		if (body == null) {
			exchange.sendResponseHeaders(404, -1);
		} else {
			exchange.getResponseHeaders().set("Content-Type", type);
			exchange.sendResponseHeaders(200, body.length == 0 ? -1 : body.length);
			try (OutputStream out = exchange.getResponseBody()) {
				out.write(body);
			}
		}
		exchange.close();
	}
}
