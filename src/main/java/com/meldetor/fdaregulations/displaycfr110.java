/*
 * Inherits all behaviour; the constructor only sets resourceName to "cfr110" before any lifecycle
 * call.
 */
package com.meldetor.fdaregulations;

/**
 * Part 110, shown by the same screen as part 101 over its own raw resource.
 */
public class displaycfr110 extends displaycfr101 {
    public displaycfr110() {
        resourceName = "cfr110";
    }
}
