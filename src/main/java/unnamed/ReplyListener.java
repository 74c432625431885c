/*
 * Listener with one callback that receives a reply as a TextSource.
 */
package unnamed;

public interface ReplyListener {
  void onReply(TextSource reply);
}
