package unnamed;

/** Gives {@link Retry} the next input from the last input and result, or null to stop (DataTransport's RetryStrategy). */
public interface ChainStep<TInput, TResult> {
    TInput next(TInput input, TResult result);
}
