// Stand-in for the Baidu map SDK's PoiDetailResult (a place's details; the stand-in makes none).
package com.baidu.mapapi.search.poi;

import com.baidu.mapapi.search.core.SearchResult;

public class PoiDetailResult extends SearchResult {
}
