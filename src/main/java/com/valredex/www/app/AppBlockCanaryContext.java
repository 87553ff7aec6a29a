/*
 * Declares an empty public class with no fields or methods.
 */
package com.valredex.www.app;

public class AppBlockCanaryContext {
}
