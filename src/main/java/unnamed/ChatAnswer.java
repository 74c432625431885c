package unnamed;

/**
 * The chat answer of a work as fetched by ChatAnswerFetchTask: the response body (null when the
 * request failed) and the work id.
 */
public class ChatAnswer {
    public String body;
    public String workId;

    public String getBody() {
        return body;
    }

    public void setBody(String body) {
        this.body = body;
    }

    public String getWorkId() {
        return workId;
    }

    public void setWorkId(String workId) {
        this.workId = workId;
    }
}
