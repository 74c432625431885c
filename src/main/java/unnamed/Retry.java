/*
 * Calls func repeatedly, with nextStep deriving each next input from the last input and result.
 */
package unnamed;

public final class Retry {
    public static <TInput, TResult, TException extends Throwable> TResult retry(
            int limit,
            TInput input,
            ThrowingFunction<TInput, TResult, TException> func,
            ChainStep<TInput, TResult> nextStep) {
        if (limit < 1) {
            return func.apply(input);
        }

        TResult result;
        do {
            result = func.apply(input);
            input = nextStep.next(input, result);
        } while (input != null && --limit >= 1);
        return result;
    }
}
