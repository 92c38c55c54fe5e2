/*
 * Declares an empty public class with no fields or methods.
 */
package com.dortazo.audioeditor;

public class DataBindingInfo {
}
