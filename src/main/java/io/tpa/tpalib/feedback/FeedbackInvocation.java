package io.tpa.tpalib.feedback;

/**
 * Enum representing the different options for triggering the display of the feedback form.
 */
public enum FeedbackInvocation {
    /**
     * Declaration order fixes each constant's ordinal().
     */
    DISABLED,
    ENABLED,
    EVENT_SHAKE
}
