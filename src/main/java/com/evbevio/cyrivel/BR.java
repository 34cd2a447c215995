/*
 * Declares one integer constant, _all, set to zero.
 */
package com.evbevio.cyrivel;

public class BR {
  public static final int _all = 0;
}
