/*
 * The caller's name, email and phone number, filled into the chat page.
 */
package com.prisator.model;

/**
 * Keeps a caller's name, email and phone number as three mutable fields; the constructor sets all
 * three at once and each field has a plain getter and setter with no checks, so null or empty
 * values pass through unchanged.
 */
public class UserInfo {
    private String username;
    private String email;
    private String phoneNumber;

    public UserInfo(String username, String email, String phoneNumber) {
        this.username = username;
        this.email = email;
        this.phoneNumber = phoneNumber;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }
}
