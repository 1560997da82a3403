/*
 * Holds a user name, user id and logged-in flag. Only the flag can change after construction, and
 * the no-argument constructor leaves all three unset.
 */
package unnamed;

public class LoginSession {

    private String userName;

    public String getUserId() {
        return userId;
    }

    private boolean loggedIn;

    private String userId;

    public LoginSession() {
    }

    public LoginSession(String userName, boolean loggedIn, String userId) {
        this.userName = userName;
        this.loggedIn = loggedIn;
        this.userId = userId;
    }

    public String getUserName() {
        return userName;
    }

    public boolean isLoggedIn() {
        return loggedIn;
    }

    public void setLoggedIn(boolean loggedIn) {
        this.loggedIn = loggedIn;
    }
}
