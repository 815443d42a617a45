/*
 * Declares an empty class with no members or behavior.
 */
package com.fentetra.network;

public class network {
}
