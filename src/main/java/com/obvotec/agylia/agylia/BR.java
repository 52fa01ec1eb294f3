/*
 * Numbers the two bound variables that DataBinderMapperImpl maps back to names.
 */
package com.obvotec.agylia.agylia;

/** The ids of the bound variables, as the data-binding compiler numbers them (0 is "all"). */
public class BR {
  public static final int subtitle = 1;

  public static final int title = 2;
}
