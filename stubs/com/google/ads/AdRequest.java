package com.google.ads;

/**
 * Stand-in for the banner ad service's request; it asks for nothing.
 */
public class AdRequest {
}
