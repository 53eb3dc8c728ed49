/*
 * Tests whether a link names an .mp4 or .3gp file, by suffix or anywhere in the string. Each
 * method lists four casings, every casing of the two letters that vary, because String checks are
 * case-sensitive.
 */
package com.quasarex.soccerclip.utils;

public class Utils {
	public static boolean isMp4Link(String link) {
		return link.endsWith(".mp4") ||
				link.endsWith(".MP4") || 
				link.endsWith(".Mp4") || 
				link.endsWith(".mP4");
	}
	
	public static boolean is3gpLink(String link) {
		return link.endsWith(".3gp") ||
				link.endsWith(".3GP") ||
				link.endsWith(".3Gp") ||
				link.endsWith(".3gP");
	}
	
	/**
	 * Matches anywhere in the string, so a link like "a.mp4?x=1" passes here but fails isMp4Link.
	 */
	public static boolean containsMp4Link(String link) {
		return link.contains(".mp4") ||
				link.contains(".MP4") ||
				link.contains(".Mp4") ||
				link.contains(".mP4");
	}
	
	public static boolean contains3gpLink(String link) {
		return link.contains(".3gp") ||
				link.contains(".3GP") ||
				link.contains(".3Gp") ||
				link.contains(".3gP");
	}
}
