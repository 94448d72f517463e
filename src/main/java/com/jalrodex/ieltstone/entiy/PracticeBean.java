/*
 * One page of CorrectBean records with the total page count; the count starts at 0 and the list at
 * null until set.
 */
package com.jalrodex.ieltstone.entiy;

import java.util.ArrayList;

/**
 * 批改记录分页（fastjson 解析）
 */
public class PracticeBean {
	private int totalPage;
	private ArrayList<CorrectBean> list;

	public int getTotalPage() {
		return totalPage;
	}

	public void setTotalPage(int totalPage) {
		this.totalPage = totalPage;
	}

	public ArrayList<CorrectBean> getList() {
		return list;
	}

	public void setList(ArrayList<CorrectBean> list) {
		this.list = list;
	}
}
