package com.calranex.net;

/**
 * Shared settings of the catalogue API.
 */
public final class ApiConfig {

	/** 封面图片地址前缀, the same value as MusicApi.imageUrl. */
	public static String imageUrlPrefix = MusicApi.imageUrl;
}
