/*
 * Holds one banner as Gson builds it from the server's JSON. Gson fills the private fields by
 * their names, so the JSON keys must match them exactly, including image_url and myType; the
 * getters only read.
 */
package com.valvizo.pojo;

/**
 * A banner as the ads server sends it in JSON, read by Gson.
 */
public class Banner {

	/**
	 * The JSON's myType value must spell one of these constants, as in the test replies
	 * 'VALVIZO_TXT', 'GOOGLE' and 'NONE'.
	 */
	public enum BannerType {
		NONE, VALVIZO_TXT, GOOGLE
	}

	private String layout;
	private BannerType myType;
	private String title;
	private String description;
	/**
	 * The three colours are strings such as "#203050", as the test replies send them.
	 */
	private String colorBackground;
	private String colorTitle;
	private String colorDescription;
	private String image_url;
	private String link;

	public String getLayout() {
		return layout;
	}

	public BannerType getMyType() {
		return myType;
	}

	public String getTitle() {
		return title;
	}

	public String getDescription() {
		return description;
	}

	public String getColorBackground() {
		return colorBackground;
	}

	public String getColorTitle() {
		return colorTitle;
	}

	public String getColorDescription() {
		return colorDescription;
	}

	public String getImage_url() {
		return image_url;
	}

	public String getLink() {
		return link;
	}
}
