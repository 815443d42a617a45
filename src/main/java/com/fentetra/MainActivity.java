/*
 * Declares an empty class with no members or behavior.
 */
package com.fentetra;

public class MainActivity{
}
