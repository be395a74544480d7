/*
 * Inherits all behaviour; the constructor only sets resourceName to "cfr165" before any lifecycle
 * call.
 */
package com.meldetor.fdaregulations;

/**
 * Part 165, shown by the same screen as part 101 over its own raw resource.
 */
public class displaycfr165 extends displaycfr101 {
    public displaycfr165() {
        resourceName = "cfr165";
    }
}
