/*
 * Holds a channel entry fixed at construction. Only id and name can be read back.
 */
package com.belvetra.model;

// 扫描结果页的栏目
public class ChannelItem {
	private int id;
	private String name;
	private int orderId;
	private int selected;

	/**
	 * orderId and selected are stored but have no getters here.
	 */
	public ChannelItem(int id, String name, int orderId, int selected) {
		this.id = id;
		this.name = name;
		this.orderId = orderId;
		this.selected = selected;
	}

	public int getId() {
		return id;
	}

	public String getName() {
		return name;
	}
}
