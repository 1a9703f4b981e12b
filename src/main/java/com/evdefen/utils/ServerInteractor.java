package com.evdefen.utils;

import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;

/*
 * 
 * This class responsible for interaction with each backend server to making new request and 
 * also leads to return response in string format from each server.
 * */
public class ServerInteractor  {
	
	/*
	 * Set default time out value 15s
	 * */
	private static final int timeoutConnection = 15000;
	
	/**
	 * This method will be responsible for make new request and get reponse from individual server
	 * */
	public static String getUrlData(List<NameValuePair> nameValuePairs , String URL) {
		
		String result = "~error~";
		
		HttpParams httpParameters = new BasicHttpParams();
		HttpConnectionParams.setConnectionTimeout(httpParameters, timeoutConnection);
	
		DefaultHttpClient httpClient = new DefaultHttpClient(httpParameters);
		HttpPost httpPost = new HttpPost(URL);
	
		UrlEncodedFormEntity urlEncodedFormEntity;
		try {
			if (nameValuePairs != null) {
				if (nameValuePairs.size() > 0) {
					urlEncodedFormEntity = new UrlEncodedFormEntity(nameValuePairs);
					httpPost.setEntity(urlEncodedFormEntity);
				}
			}
			HttpResponse httpResponse = httpClient.execute(httpPost);
			result = EntityUtils.toString(httpResponse.getEntity()).trim();
		} catch(Exception e) {
			e.printStackTrace();
		}
		return result;
	}
}
