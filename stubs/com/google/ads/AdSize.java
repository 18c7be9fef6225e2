package com.google.ads;

/**
 * Stand-in for the banner ad service's ad sizes.
 */
public class AdSize {
	public static final AdSize BANNER = new AdSize();
}
