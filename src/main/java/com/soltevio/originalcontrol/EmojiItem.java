/*
 * Holds one panel cell's id and file name; getFileName returns exactly what setItemName stored,
 * null until set.
 */
package com.soltevio.originalcontrol;

/**
 * 表情面板中的一格：id 为表情序号（负数为空格或退格），文件名为 assets 中的表情图片
 */
public class EmojiItem {
	private int id;
	private String itemName;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public void setItemName(String itemName) {
		this.itemName = itemName;
	}

	/**
	 * 表情图片路径，即设置的表情名
	 */
	public String getFileName() {
		return itemName;
	}
}
