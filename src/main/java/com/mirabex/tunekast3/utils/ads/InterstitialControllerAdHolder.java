/*
 * Declares an empty public class with no fields, constructors or methods.
 */
package com.mirabex.tunekast3.utils.ads;

public class InterstitialControllerAdHolder {
}
