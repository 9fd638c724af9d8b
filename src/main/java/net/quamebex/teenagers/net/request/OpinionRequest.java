package net.quamebex.teenagers.net.request;

/**
 * User feedback, posted as a message on the feedback board.
 */
public class OpinionRequest extends LeaveInfoRequest {
}
