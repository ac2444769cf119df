package api;

/**
 * Answer of the reward claim API: the same status ("true"/"false") and message as the event API's answer.
 */
public class ClaimResponse extends ApiResponse {
}
