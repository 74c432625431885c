// Stand-in for the chatkit chat UI library (not served): loads an image from a URL into a view.
package com.stfalcon.chatkit.commons;

import android.widget.ImageView;

public interface ImageLoader {
    void loadImage(ImageView imageView, String url);
}
