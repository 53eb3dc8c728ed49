/*
 * Request kinds; DataHelper and the parsers switch on these.
 */
package com.quasarex.soccerclip.datacenter;

public enum Method {
	GET_LIST_VIDEO, GET_VIDEO_LINK;
}
