/*
 * Carries the data a reward screen is built from: the recipient's uid and profile fields, the gold
 * and cash step arrays, a default reply, and the openGold and openCash values. Every field is
 * final and is set once by the protected constructor. The getters only read those fields back.
 */
package com.galsato.forum.event.reward;

/** What a reward dialog needs. RewardEvent and ForumRewardEvent extend it, not each other, so EventBus hands each only to its own listeners. */
public abstract class BaseRewardEvent {
    private final int toUid;
    private final String username;
    private final String faceUrl;
    private final String desc;
    /**
     * The array is stored as passed in, and getGoldStep returns that same array, so any change to
     * it shows through every reference; cashStep is handled the same way.
     */
    private final int[] goldStep;
    private final int[] cashStep;
    private final String defaultReply;
    private final int level;
    private final String levelName;
    private final int gender;
    private final int openGold;
    private final int openCash;

    /**
     * Protected, so only subclasses create events. It does no checks, so null strings or arrays
     * reach the getters unchanged.
     */
    protected BaseRewardEvent(int toUid, String username, String faceUrl, String desc, int[] goldStep, int[] cashStep, String defaultReply, int level, String levelName, int gender, int openGold, int openCash) {
        this.toUid = toUid;
        this.username = username;
        this.faceUrl = faceUrl;
        this.desc = desc;
        this.goldStep = goldStep;
        this.cashStep = cashStep;
        this.defaultReply = defaultReply;
        this.level = level;
        this.levelName = levelName;
        this.gender = gender;
        this.openGold = openGold;
        this.openCash = openCash;
    }

    public int getToUid() {
        return toUid;
    }

    public String getUsername() {
        return username;
    }

    public String getFaceUrl() {
        return faceUrl;
    }

    public String getDesc() {
        return desc;
    }

    public int[] getGoldStep() {
        return goldStep;
    }

    public int[] getCashStep() {
        return cashStep;
    }

    public String getDefaultReply() {
        return defaultReply;
    }

    public int getLevel() {
        return level;
    }

    public String getLevelName() {
        return levelName;
    }

    public int getGender() {
        return gender;
    }

    public int getOpenGold() {
        return openGold;
    }

    public int getOpenCash() {
        return openCash;
    }
}
