/*
 * Holds two lists from one payload, memberships and the accounts that go with them, and turns both
 * into JSON or reads both back with Gson. Each list starts empty, so a payload that lacks one of
 * the keys still gives an empty list.
 */
package com.zalvatix.chat.model.membership;

import com.zalvatix.chat.model.account.AccountJson;
import com.google.gson.Gson;
import com.google.gson.annotations.Expose;

import java.util.ArrayList;

public class Memberships {

	@Expose
	private ArrayList<Membership> memberships = new ArrayList<Membership>();
	@Expose
	private ArrayList<AccountJson> accounts = new ArrayList<AccountJson>();

	public ArrayList<Membership> getMemberships() {
		return memberships;
	}

	public void setMemberships(ArrayList<Membership> memberships) {
		this.memberships = memberships;
	}

	public ArrayList<AccountJson> getAccounts() {
		return accounts;
	}

	public void setAccounts(ArrayList<AccountJson> accounts) {
		this.accounts = accounts;
	}

	public String serialize() {
		Gson gson = new Gson();
		return gson.toJson(this);
	}

	/**
	 * Fills both lists from one JSON string; a null or empty string gives null.
	 */
	public static Memberships create(String serializedData) {
		Gson gson = new Gson();
		return gson.fromJson(serializedData, Memberships.class);
	}

}
