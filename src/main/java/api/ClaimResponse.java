package api;

/**
 * Answer of the reward claim API: status ("true"/"false") and a message for the user.
 */
public class ClaimResponse {
    private String status;
    private String message;

    public String getStatus() {
        return status;
    }

    public String getMessage() {
        return message;
    }
}
