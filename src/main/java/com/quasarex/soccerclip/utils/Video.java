package com.quasarex.soccerclip.utils;

import java.io.Serializable;

/**
 * Serializable so it can be passed as an intent extra.
 */
public class Video implements Serializable {

	private String mTitle;
	private String mLink;
	private String mImage;
	private String mDesc;

	/**
	 * Case-sensitive match on link or title. A null field counts as not live.
	 */
	public boolean isLive() {
		return (mLink != null && mLink.contains("truc-tiep"))
				|| (mTitle != null && mTitle.contains("TRỰC TIẾP"));
	}

	/**
	 * @return the desc
	 */
	public String getDesc() {
		return mDesc;
	}

	/**
	 * @param desc
	 *            the desc to set
	 */
	public void setDesc(String desc) {
		this.mDesc = desc;
	}

	/**
	 * Title, link and image must all be non-empty. The description is optional.
	 */
	public boolean isEnoughData() {
		if (mTitle == null || mLink == null || mImage == null
				|| mTitle.equals("") || mLink.equals("") || mImage.equals("")) {
			return false;
		}
		return true;
	}

	/**
	 * Serialized data with a different UID fails to deserialize, so keep this value fixed while
	 * the fields stay compatible.
	 */
	private static final long serialVersionUID = 1625116327304716152L;

	/**
	 * @return the title
	 */
	public String getTitle() {
		return this.mTitle;
	}

	/**
	 * @param title
	 *            the title to set
	 */
	public void setTitle(String title) {
		this.mTitle = title;
	}

	/**
	 * @return the link
	 */
	public String getLink() {
		return mLink;
	}

	/**
	 * @param link
	 *            the link to set
	 */
	public void setLink(String link) {
		this.mLink = link;
	}

	/**
	 * @return the image
	 */
	public String getImage() {
		return mImage;
	}

	/**
	 * @param image
	 *            the image to set
	 */
	public void setImage(String image) {
		this.mImage = image;
	}
}
