package com.draviria.parsing;

import com.draviria.utils.HttpUtils;

import java.io.IOException;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fetches a JSON document with an HTTP GET.
 */
public class JSONParser {

	/**
	 * @param url url of the JSON document.
	 * @return the body as a <code>JSONObject</code>.
	 */
	public JSONObject getJSONFromUrl(String url) throws IOException, JSONException {
		HttpGet httpGet = new HttpGet(url);
		HttpResponse response = HttpUtils.INSTANCE.getHttpClient().execute(httpGet);
		String json = EntityUtils.toString(response.getEntity(), "UTF-8");
		return new JSONObject(json);
	}
}
