/*
 * Assigns fixed integer ids to bindable property names, which DataBinderMapperImpl maps back to
 * the same names.
 */
package com.dortazo.audioeditor;

public class BR {
  public static final int _all = 0;

  public static final int audio = 7;

  public static final int audioViewModel = 6;

  public static final int date = 1;

  public static final int handler = 2;

  public static final int name = 4;

  public static final int path = 3;

  public static final int playing = 5;
}
