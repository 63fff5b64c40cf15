/*
 * Holds the user's id, name, email and mobile; LoginActivity passes empty strings for email and
 * mobile.
 */
package in.example.utils;

/**
 * The logged-in user.
 */
public class UserItem {

    String id, name, email, mobile;

    public UserItem(String id, String name, String email, String mobile) {
        this.id = id;
        this.name = name;
        this.email = email;
        this.mobile = mobile;
    }
}
