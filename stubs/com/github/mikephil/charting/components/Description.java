/* Replacement for MPAndroidChart, which no registry here serves: the members the charts screens call, drawing what they are given. */
package com.github.mikephil.charting.components;

/**
 * The chart's description; a new one has no text, so nothing is drawn for it.
 */
public class Description {
}
