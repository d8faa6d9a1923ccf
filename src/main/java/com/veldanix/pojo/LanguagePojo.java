package com.veldanix.pojo;

/**
 * A language choice: id is its code ("zh", "en"); state 1 marks the current language.
 */
public class LanguagePojo {

	private String id;
	private String name;
	private int state;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getState() {
		return state;
	}

	public void setState(int state) {
		this.state = state;
	}
}
