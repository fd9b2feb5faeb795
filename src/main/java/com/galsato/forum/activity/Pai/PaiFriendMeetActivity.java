package com.galsato.forum.activity.Pai;

/**
 * Users who joined meeting up, each with a follow button.
 */
public class PaiFriendMeetActivity extends PaiFriendActivity {

    /**
     * Sets the list type and title before init runs, because init reads both.
     */
    public PaiFriendMeetActivity() {
        type = "meet";
        title = "面基";
    }
}
