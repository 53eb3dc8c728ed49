/*
 * Holds shared string constants: two GA labels and server URLs, where the mobile list URL is a
 * format string whose %d takes the page number.
 */
package com.quasarex.soccerclip;

public class Constants {

	public static final String GA_PROGRAM = "Program";
	public static final String GA_PLAYER = "Player";

	public static final String SERVER_MOBILE_URL = "http://m.24h.com.vn/video-ban-thang-c297.html?page=%d";
	public static final String SERVER_VNEXPRESS_SHORT_URL = "http://video.vnexpress.net/the-thao/";
	public static final String SERVER_MOBILE_SHORT_URL = "http://m.24h.com.vn";
	public static final String SERVER_DESKTOP_SHORT_URL = "http://hn.24h.com.vn";

}
