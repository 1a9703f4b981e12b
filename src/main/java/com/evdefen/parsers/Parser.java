/*
 * Chooses the JSON parser matching the requested type and returns its result as an Object, which
 * callers cast to the List of beans that parser builds.
 */
package com.evdefen.parsers;

public class Parser {
	
	public static enum ParserType {
		ISSUE_DETAIL,
		ARTICLE_DETAIL
	}
	
	public static Object parse(String p_parseString, ParserType p_parseType) throws Exception {
		Object l_return = null;
		
		switch(p_parseType) {
		case ISSUE_DETAIL:
			IssueDetailParser l_issueDetailParser = new IssueDetailParser();
			l_return = l_issueDetailParser.parse(p_parseString);
			break;
		case ARTICLE_DETAIL:
			ArticleDetailParser l_articleDetailParser = new ArticleDetailParser();
			l_return = l_articleDetailParser.parse(p_parseString);
			break;
		}
		
		return l_return;
	}
}
