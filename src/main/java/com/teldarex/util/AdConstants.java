package com.teldarex.util;

public class AdConstants {
    public static final String BANNER_KEY = "banner";
}
