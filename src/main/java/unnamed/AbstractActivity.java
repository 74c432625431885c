package unnamed;

import android.os.Bundle;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.stfalcon.chatkit.commons.ImageLoader;
import com.stfalcon.chatkit.messages.MessagesListAdapter;

/**
 * Base of the chat room screen: holds the message list adapter and the loader that shows pictures
 * in it.
 */
public abstract class AbstractActivity extends ActionTracker implements MessagesListAdapter.OnLoadMoreListener {
    public MessagesListAdapter<ChatUiMessage> messagesAdapter;
    public ImageLoader imageLoader;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        imageLoader = new ImageLoader() {
            @Override
            public void loadImage(ImageView imageView, String url) {
                Glide.with(AbstractActivity.this).load(url).into(imageView);
            }
        };
    }

    /** A room's whole history is shown at once, so there is never an older page to load. */
    @Override
    public void onLoadMore(int totalItemsCount) {
    }
}
