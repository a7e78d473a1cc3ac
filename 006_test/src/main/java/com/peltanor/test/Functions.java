/*
 * Two stateless static helpers that return fixed or upper-cased text.
 */
package com.peltanor.test;

public class Functions {

    public static String helloWorld() {
        return "Hello world";
    }

    public static String toUpperCase(String text) {
        // Uses the default locale; a null argument throws NullPointerException.
        return text.toUpperCase();
    }
}
