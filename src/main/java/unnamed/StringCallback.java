package unnamed;

/**
 * Result callback of the tasks that hand back the raw response text.
 */
public interface StringCallback extends ResultCallback<String> {
}
