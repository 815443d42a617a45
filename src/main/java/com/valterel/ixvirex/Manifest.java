/*
 * Holds Android permission names as string constants, so code avoids repeating the literals.
 */
package com.valterel.ixvirex;

public final class Manifest {
    
    public static final class permission {
        /**
         * Compile-time constants like this are inlined into any code that references them.
         */
        public final static java.lang.String BAIDU_LOCATION_SERVICE = "android.permission.BAIDU_LOCATION_SERVICE";
        public final static java.lang.String JPUSH_MESSAGE = "com.valterel.ixvirex.permission.JPUSH_MESSAGE";
    }
}
