/*
 * Builds its view in code rather than from a layout: a black full-screen frame holding an image
 * view that scales the picture to fit, loaded by Glide from the "imgUrl" argument. A tap on the
 * frame calls goBack, which pops the back stack or finishes the screen.
 */
package unnamed;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

/**
 * Shows a receipt picture (argument "imgUrl") over the whole screen; a tap closes it.
 */
public class BillImageFragment extends BaseFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        FrameLayout root = new FrameLayout(inflater.getContext());
        root.setBackgroundColor(Color.BLACK);
        ImageView image = new ImageView(inflater.getContext());
        image.setScaleType(ImageView.ScaleType.FIT_CENTER);
        root.addView(image, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        String imgUrl = getArguments() != null ? getArguments().getString("imgUrl") : null;
        // With no URL or an empty one, the black frame is shown with no picture and still closes
        // on a tap.
        if (imgUrl != null && imgUrl.length() > 0) {
            Glide.with(this).load(imgUrl).into(image);
        }
        root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goBack();
            }
        });
        return root;
    }
}
