package api;

/**
 * Answer of the event API: status ("true"/"false") and a message for the user.
 */
public class ApiResponse {
    private String status;
    private String message;

    public String getStatus() {
        return status;
    }

    public String getMessage() {
        return message;
    }
}
