package com.sdk.overseas.listener;

public interface OnFriendsListener {

    /**
     * The friend ids come as one string for the given role.
     */
    void onFriends(String roleId, String friendIds);

}
