// Stand-in for the Baidu map SDK's PoiIndoorResult (indoor places; the stand-in makes none).
package com.baidu.mapapi.search.poi;

import com.baidu.mapapi.search.core.SearchResult;

public class PoiIndoorResult extends SearchResult {
}
