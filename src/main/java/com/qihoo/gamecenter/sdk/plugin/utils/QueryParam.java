/*
 * One name and value pair, fixed once built.
 */
package com.qihoo.gamecenter.sdk.plugin.utils;

public class QueryParam {
	public final String name;
	public final String value;

	public QueryParam(String name, String value) {
		this.name = name;
		this.value = value;
	}
}
