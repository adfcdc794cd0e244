/*
 * Holds the query-string fragment used to attach a token parameter to a request URL.
 */
package com.zero.network.utils;

public interface Constants {

    String TOKEN_QUERY_PARAM = "&token=";

}
