package unnamed;

import java.io.File;

/**
 * Takes a file.
 */
public interface FileConsumer {

  /**
   * Called once per file handed to the consumer.
   */
  void accept(File file);
}
