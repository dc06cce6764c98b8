/*
 * The user's four contact strings. getJsonData builds JSON from them with UserInfoParser on every
 * call, so saved text always reflects the latest setter calls rather than whatever was loaded.
 */
package com.mirabex.tunekast3.models;

import android.content.Context;

import com.mirabex.tunekast3.parsers.UserInfoParser;

/**
 * The name and contacts the user sends with a message to the station; kept locally.
 */
public class UserInfo extends BaseModel {
	private static final long serialVersionUID = 5851520287004839133L;

	private String firstName;
	private String lastName;
	private String email;
	private String telephone;

	@Override
	public String getJsonData(Context context) {
		// Serializes through the parser with a null second argument; the inherited jsonData text
		// is not used here.
		return new UserInfoParser().serialize(this, null).toString();
	}

	public String getFirstName() {
		return firstName;
	}

	public void setFirstName(String firstName) {
		this.firstName = firstName;
	}

	public String getLastName() {
		return lastName;
	}

	public void setLastName(String lastName) {
		this.lastName = lastName;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getTelephone() {
		return telephone;
	}

	public void setTelephone(String telephone) {
		this.telephone = telephone;
	}

	@Override
	public String toString() {
		// Prints all four fields, names, email and telephone alike.
		return "UserInfo{firstName='" + firstName + "', lastName='" + lastName + "', email='" + email + "', telephone='" + telephone + "'}";
	}
}
