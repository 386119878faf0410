/*
 * Holds one friend record as a plain mutable bean: a Long id plus name, image URL and pin strings,
 * each read and written through its own getter and setter, with no validation or derived state.
 */
package com.jd.mutao.database.data;

public class Friend {

    private Long id;

    private String FriendName;

    private String FriendImageUrl;

    private String FriendPin;


    public Friend() {
    }

    /**
     * Sets only the id and leaves the three strings null until their setters are called.
     */
    public Friend(Long id) {
        this.id = id;
    }

    /**
     * Fills all four fields at once, storing the arguments as given, nulls included.
     */
    public Friend(Long id, String FriendName, String FriendImageUrl, String FriendPin) {
        this.id = id;
        this.FriendName = FriendName;
        this.FriendImageUrl = FriendImageUrl;
        this.FriendPin = FriendPin;
    }
    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getFriendName() {
        return FriendName;
    }

    public void setFriendName(String FriendName) {
        this.FriendName = FriendName;
    }

    public String getFriendImageUrl() {
        return FriendImageUrl;
    }

    public void setFriendImageUrl(String FriendImageUrl) {
        this.FriendImageUrl = FriendImageUrl;
    }

    public String getFriendPin() {
        return FriendPin;
    }

    public void setFriendPin(String FriendPin) {
        this.FriendPin = FriendPin;
    }
}
