/*
 * Hands out one shared DefaultFunctional, created when the class is initialized.
 */
package ixdeLia.functional;

public class FunctionalFactory {
    private static Functional def = new DefaultFunctional();
    public static Functional get() {
        return def;
    }
}
