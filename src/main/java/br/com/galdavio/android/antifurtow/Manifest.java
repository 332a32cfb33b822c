/*
 * Defines one permission name as a string constant, nested under Manifest.permission.
 */
package br.com.galdavio.android.antifurtow;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE="br.com.galdavio.android.antifurtow.permission.C2D_MESSAGE";
    }
}
