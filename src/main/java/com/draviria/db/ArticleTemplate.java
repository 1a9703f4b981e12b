/*
 * Reads a whole character stream into one string, line by line, and returns it.
 */
package com.draviria.db;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.MalformedURLException;

public class ArticleTemplate {
	
	
	public static String download(InputStream in){
		String downloadedString = null;
		try {
			
			StringBuilder stringbuilder = new StringBuilder();
			BufferedReader bfrd = new BufferedReader(
					new InputStreamReader(in), 1024);
			String line;
			// readLine drops the line terminators and nothing is appended between lines, so an
			// input of "a", newline, "b" comes back as "ab".
			while ((line = bfrd.readLine()) != null) {
				stringbuilder.append(line);
			}
			downloadedString = stringbuilder.toString();
			

			System.out.println("the template string is:::...."+downloadedString);
		}	catch (MalformedURLException ee) {
			ee.printStackTrace();
		} catch (IOException eee) {
			eee.printStackTrace();

		}
		// Stays null when an IOException was caught, so callers must handle a null result.
		return downloadedString;
	}

}
