/*
 * Reward event with no fields of its own: its constructor passes all twelve values straight to
 * BaseRewardEvent, so it differs from ForumRewardEvent only by its type.
 */
package com.galsato.forum.event.reward;

public class RewardEvent extends BaseRewardEvent {

    public RewardEvent(int toUid, String username, String faceUrl, String desc, int[] goldStep, int[] cashStep, String defaultReply, int level, String levelName, int gender, int openGold, int openCash) {
        super(toUid, username, faceUrl, desc, goldStep, cashStep, defaultReply, level, levelName, gender, openGold, openCash);
    }
}
