/*
 * Groups four lists for album categories, rank categories, genres and artist categories in one
 * result.
 */
package com.calranex.net.parsers.json;

import java.util.List;

import com.calranex.net.response.ApiResult;

public final class MultiListResult implements ApiResult {
    public List albumCategories;
    public List rankCategories;
    public List genres;
    public List artistCategories;
}
