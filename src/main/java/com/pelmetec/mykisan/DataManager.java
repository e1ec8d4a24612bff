package com.pelmetec.mykisan;

/**
 * <h>DataManager</h>
 * <p>constant class is used for constant values which are used in the entire app</p>
 */

public class DataManager {
        /**static url to access network resource*/
        public static String url = "https://farmapp.example/upload";
        public static String PROJECT_NUMBER = "YOUR_PROJECT_NUMBER";
}
