/*
 * Declares a class with no members, so it holds no state or behavior.
 */
package com.ixvirex.receiver;

public class PushMange
{
}
