package com.galsato.forum.wedgit.dialog;

/**
 * Tells the user that his level is too low for an action: the same plain dialog as GoldLowDialog.
 */
public class RankLowDialog {

    /**
     * It has no members of its own and behaves exactly like GoldLowDialog.Builder.
     */
    public static class Builder extends GoldLowDialog.Builder {
    }
}
