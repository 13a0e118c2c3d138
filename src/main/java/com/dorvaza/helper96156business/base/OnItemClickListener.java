package com.dorvaza.helper96156business.base;

import java.util.List;

/**
 * <ul>
 * <li>Description: 列表条目点击事件接口</li>
 * <p /></ul>
 */
public interface OnItemClickListener<T> {
	/**
	 * The whole list is passed with the index, so the handler reads data.get(pos).
	 */
	void onItemClick(List<T> data, int pos);
}
