/*
 * Serializable car-type option that pairs a type label with a checked flag.
 */
package com.ixvirex.entry;

import java.io.Serializable;

public class CardType implements Serializable {
	private static final long serialVersionUID = 1L;
	public String type = ""; // 车型
	public boolean checked = false; // 是否选中

}
