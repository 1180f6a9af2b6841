package com.belnonor.hungerzones;

public final class Manifest {
    public static final class permission {
        /**
         * Permission to receive Google Cloud Messaging data
         */
        public static final String C2D_MESSAGE=".permission.C2D_MESSAGE";
    }
}
