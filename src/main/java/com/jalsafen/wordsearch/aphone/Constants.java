/*
 * Holds one mutable static color string, kept as a hex literal.
 */
package com.jalsafen.wordsearch.aphone;

public class Constants {
    public static String last_color = "#96df9a";
}
