/*
 * Inherits all behaviour; the constructor only sets resourceName to "cfr114" before any lifecycle
 * call.
 */
package com.meldetor.fdaregulations;

/**
 * Part 114, shown by the same screen as part 101 over its own raw resource.
 */
public class displaycfr114 extends displaycfr101 {
    public displaycfr114() {
        resourceName = "cfr114";
    }
}
