/*
 * Shows the chat attachment chooser and connects its three buttons to the host screen.
 * onCreateView inflates the layout and hands the root view to setupButtons, which sets up the
 * camera, album and cancel buttons in turn. Each button is found by id, made visible and given a
 * click listener. Each listener acts only when the fragment's activity is a ChatActivity, and then
 * calls openCamera, openGallery or hideSelectLayout on it, so the fragment keeps no state of its
 * own.
 */
package unnamed;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.obtetec.GetTaxi.chatting.activity.ChatActivity;
import com.obtetec.airporttaxi.R;

public class ChatSelectFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View root = inflater.inflate(R.layout.chat_frag_select, container, false);

        setupButtons(root);

        return root;
    }

    public final void setupButtons(View root) {
        setupCameraButton(root);
        setupAlbumButton(root);
        setupCancelButton(root);
    }

    public final void setupCameraButton(View root) {
        Button cameraButton = (Button) root.findViewById(R.id.id_chat_camera_button);
        cameraButton.setVisibility(View.VISIBLE);
        cameraButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // getActivity is read at click time, not at setup, so a detached fragment with a
                // null activity fails the instanceof test and the click does nothing.
                if (ChatSelectFragment.this.getActivity() instanceof ChatActivity) {
                    ChatActivity activity = (ChatActivity) ChatSelectFragment.this.getActivity();
                    activity.openCamera();
                }
            }
        });
    }

    public final void setupAlbumButton(View root) {
        Button albumButton = (Button) root.findViewById(R.id.id_chat_album_button);
        albumButton.setVisibility(View.VISIBLE);
        albumButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (ChatSelectFragment.this.getActivity() instanceof ChatActivity) {
                    ChatActivity activity = (ChatActivity) ChatSelectFragment.this.getActivity();
                    activity.openGallery();
                }
            }
        });
    }

    public final void setupCancelButton(View root) {
        Button cancelButton = (Button) root.findViewById(R.id.id_chat_sel_cancel_button);
        cancelButton.setVisibility(View.VISIBLE);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (ChatSelectFragment.this.getActivity() instanceof ChatActivity) {
                    ChatActivity activity = (ChatActivity) ChatSelectFragment.this.getActivity();
                    activity.hideSelectLayout();
                }
            }
        });
    }

}
