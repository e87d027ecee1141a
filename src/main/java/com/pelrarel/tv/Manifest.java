package com.pelrarel.tv;

/**
 * Holds the package-scoped permission name so code can refer to it without a literal.
 */
public final class Manifest {
    public static final class permission {
        /**
         * Permission to register and receive message for Google Cloud Messaging
         */
        public static final String C2D_MESSAGE="com.pelrarel.tv.permission.C2D_MESSAGE";
    }
}
