package com.galsato.forum.activity.Pai;

/**
 * Talents to subscribe to: the users with the most pai posts, each with a follow button.
 */
public class PaiSubscribeActivity extends PaiFriendActivity {

    public PaiSubscribeActivity() {
        type = "talent";
        title = "达人";
    }
}
