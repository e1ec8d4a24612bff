package com.pelmetec.mykisan;

import java.io.Serializable;

/**
 * <h>Constant</h>
 * <p>constant class is used for constant values which are used in the entire app</p>
 */

public class Constant implements Serializable {

        /**
         * Pins the serial version instead of one computed from the class shape.
         */
        private static final long serialVersionUID = 1L;
        /**static SERVER_URL to access network resource*/
        public static final String SERVER_URL = "https://farmapp.example/";

}
