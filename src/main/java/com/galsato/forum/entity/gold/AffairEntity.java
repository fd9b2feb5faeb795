/*
 * A plain record of a level number, a level name, gold and cash; it does not extend
 * BaseResultEntity, so it has none of that class's members. Gold and cash are Strings, so
 * arithmetic on them needs parsing first.
 */
package com.galsato.forum.entity.gold;

public class AffairEntity {
    private int level;
    private String levelname;
    private String gold;
    private String cash;

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public String getLevelname() {
        return levelname;
    }

    public void setLevelname(String levelname) {
        this.levelname = levelname;
    }

    public String getGold() {
        return gold;
    }

    public void setGold(String gold) {
        this.gold = gold;
    }

    public String getCash() {
        return cash;
    }

    public void setCash(String cash) {
        this.cash = cash;
    }
}
