/*
 * Inherits all behaviour; the constructor only sets resourceName to "cfr115" before any lifecycle
 * call.
 */
package com.meldetor.fdaregulations;

/**
 * Part 115, shown by the same screen as part 101 over its own raw resource.
 */
public class displaycfr115 extends displaycfr101 {
    public displaycfr115() {
        resourceName = "cfr115";
    }
}
