package com.ixvirex.entry;

public class ChargeItem {
	public int month = 0; // 月份
	public int money = 0; // 月费
	public String time = ""; // 时间
}
