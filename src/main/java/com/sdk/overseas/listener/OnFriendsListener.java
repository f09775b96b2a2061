package com.sdk.overseas.listener;

public interface OnFriendsListener {

    /**
     * The signed-in Facebook user's id and access token.
     */
    void onFriends(String userId, String userToken);

}
