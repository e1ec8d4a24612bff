/*
 * Static fields, so they live as long as the process and every screen shares them.
 */
package com.pelmetec.mykisan;

/**
 * The last tapped category, kept beyond the screen that showed it.
 */
public class JsonConfig {
    public static int CATEGORY_IDD;
    public static String CATEGORY_TITLE;
}
