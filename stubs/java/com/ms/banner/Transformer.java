/*
 * Stand-in for the com.ms.banner library, which no registry serves: how Banner moves from one
 * page to the next.
 */
package com.ms.banner;

/**
 * The library offers many more.
 */
public enum Transformer {
    /** The old page shrinks and slides out to the left while the new one slides in from the right. */
    ZoomOutSlide
}
