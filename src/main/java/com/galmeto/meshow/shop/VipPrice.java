package com.galmeto.meshow.shop;

import java.util.ArrayList;

/**
 * The prices of one kind of VIP (type 100001 senior, 100002 common): for each term in months, its
 * price in coins.
 */
public class VipPrice {
	private int type;
	private String name;
	private final ArrayList<int[]> terms = new ArrayList<int[]>();

	public VipPrice() {
	}

	public VipPrice(VipPrice other) {
		type = other.type;
		name = other.name;
		for (int[] term : other.terms) {
			terms.add(term.clone());
		}
	}

	public final int getType() {
		return type;
	}

	public final void setType(int type) {
		this.type = type;
	}

	public final String getName() {
		return name;
	}

	public final void setName(String name) {
		this.name = name;
	}

	public final void addTerm(int months, int price) {
		terms.add(new int[] {months, price});
	}

	public final int getTermCount() {
		return terms.size();
	}

	public final int getMonths(int index) {
		return terms.get(index)[0];
	}

	public final int getPrice(int index) {
		return terms.get(index)[1];
	}

	public final void clear() {
		terms.clear();
		name = null;
	}
}
