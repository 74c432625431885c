package unnamed;

/** The call that {@link Retry} repeats (DataTransport's retry Function). */
public interface ThrowingFunction<TInput, TResult, TException extends Throwable> {
    TResult apply(TInput input);
}
