/*
 * Abstract result exposing a status code, a message and a data string, with one shared EMPTY
 * instance.
 */
package unnamed;

/**
 * 可查詢狀態的結果
 */

public abstract class CallResult {

    public static final CallResult EMPTY = new CallResultImpl(1, null, null);

    public abstract String getMessage();

    public abstract int getStatus();

    public abstract String getData();

}
