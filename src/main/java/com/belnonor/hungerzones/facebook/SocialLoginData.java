/*
 * Immutable holder for a social login's user details: network user id, email, pic_big, first and
 * last name, set once by the constructor and read through getters. Each field holds exactly the
 * string the caller passed, empty ones included.
 */
package com.belnonor.hungerzones.facebook;

/**
 * The signed-in user's details as the social network gave them.
 */
public class SocialLoginData {
    private final String socialUserID, email, pic_big, first_name, last_name;

    public SocialLoginData(String socialUserID, String email, String pic_big, String first_name, String last_name) {
        this.socialUserID = socialUserID;
        this.email = email;
        this.pic_big = pic_big;
        this.first_name = first_name;
        this.last_name = last_name;
    }

    public String getSocialUserID() {
        return socialUserID;
    }

    public String getEmail() {
        return email;
    }

    public String getPic_big() {
        return pic_big;
    }

    public String getFirst_name() {
        return first_name;
    }

    public String getLast_name() {
        return last_name;
    }
}
