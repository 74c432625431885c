/*
 * Gives access to an okio Source for reading bytes.
 */
package unnamed;

public interface SourceProvider {

    okio.Source getSource();
}
