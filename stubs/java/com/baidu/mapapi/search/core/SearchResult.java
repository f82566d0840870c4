// Stand-in for the Baidu map SDK's SearchResult: the outcome of a search (error NO_ERROR when something was found).
package com.baidu.mapapi.search.core;

public class SearchResult {
	public enum ERRORNO {
		NO_ERROR, RESULT_NOT_FOUND, AMBIGUOUS_KEYWORD, AMBIGUOUS_ROURE_ADDR, NOT_SUPPORT_BUS, ST_EN_TOO_NEAR,
		SEARCH_OPTION_ERROR, NETWORK_ERROR
	}

	public ERRORNO error = ERRORNO.NO_ERROR;
}
