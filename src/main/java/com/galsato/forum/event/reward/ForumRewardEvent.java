/*
 * Reward event that adds the ints targetTid and targetSource after the twelve shared values, which
 * go unchanged to the base constructor; like the base, it stores its fields without checks.
 */
package com.galsato.forum.event.reward;

public class ForumRewardEvent extends BaseRewardEvent {
    private final int targetTid;
    private final int targetSource;

    public ForumRewardEvent(int toUid, String username, String faceUrl, String desc, int[] goldStep, int[] cashStep, String defaultReply, int level, String levelName, int gender, int openGold, int openCash, int targetTid, int targetSource) {
        super(toUid, username, faceUrl, desc, goldStep, cashStep, defaultReply, level, levelName, gender, openGold, openCash);
        this.targetTid = targetTid;
        this.targetSource = targetSource;
    }

    public int getTargetTid() {
        return targetTid;
    }

    public int getTargetSource() {
        return targetSource;
    }
}
