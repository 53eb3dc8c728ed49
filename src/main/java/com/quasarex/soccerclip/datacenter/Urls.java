/*
 * Endpoint templates; GET_LIST_VIDEO takes the page number through %d.
 */
package com.quasarex.soccerclip.datacenter;

public class Urls {
	public final static String GET_LIST_VIDEO = "http://clips.example/soccervideo/get_all_videos.php?page=%d"; 
}
