/*
 * Declares an empty public class in the util package, with no members.
 */
package com.evbevio.cyrivel.util;

public class DynamicConstant {
}
