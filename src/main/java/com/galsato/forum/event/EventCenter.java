/*
 * Groups four small event types as static nested classes. Their fields are immutable except
 * PaiRemovedEvent's id, which is set after construction.
 */
package com.galsato.forum.event;

public class EventCenter {

    public static class NotifyEvent {
        private final boolean autoPlay;

        public NotifyEvent(boolean autoPlay) {
            this.autoPlay = autoPlay;
        }

        /**
         * Returns the same field as isAutoPlay, so either accessor gives the same answer.
         */
        public boolean getValue() {
            return autoPlay;
        }

        public boolean isAutoPlay() {
            return autoPlay;
        }
    }

    /**
     * Marker event with no payload.
     */
    public static class PaiPublishedEvent {
    }

    public static class PaiRemovedEvent {
        /**
         * Mutable and 0 until setPaiId is called. A receiver cannot tell an unset id from an id of
         * 0.
         */
        private int paiId;

        public void setPaiId(int paiId) {
            this.paiId = paiId;
        }

        public int getPaiId() {
            return paiId;
        }
    }

    /**
     * Both values are fixed at construction. The id is a long, unlike the int id in
     * PaiRemovedEvent.
     */
    public static class PaiSaveEvent {
        private final boolean draft;
        private final long id;

        public PaiSaveEvent(boolean draft, long id) {
            this.draft = draft;
            this.id = id;
        }

        public boolean isDraft() {
            return draft;
        }

        public long getId() {
            return id;
        }
    }
}
