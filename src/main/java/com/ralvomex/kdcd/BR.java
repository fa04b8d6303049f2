/*
 * Holds data-binding ids; _all, zero, means every bound property.
 */
package com.ralvomex.kdcd;

public class BR {
  public static final int _all = 0;
}
