// Stand-in for the chatkit chat UI library (not served): the input bar under a chat, built in
// code: an attachment button, a text field and a send button.
package com.stfalcon.chatkit.messages;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

/**
 * Builds its children in code and reads none of chatkit's styling attributes, unlike the library,
 * which inflates its own layout and styles it from the AttributeSet.
 */
public class MessageInput extends LinearLayout {

    /** Gets the text to send; returning true clears the field. */
    public interface InputListener {
        boolean onSubmit(CharSequence input);
    }

    public interface AttachmentsListener {
        void onAddAttachments();
    }

    public interface TypingListener {
        void onStartTyping();

        void onStopTyping();
    }

    private final EditText inputEditText;
    private InputListener inputListener;
    private AttachmentsListener attachmentsListener;
    private TypingListener typingListener;
    private boolean typing;

    public MessageInput(Context context) {
        this(context, null);
    }

    public MessageInput(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);

        Button attachmentButton = new Button(context);
        attachmentButton.setText("+");
        attachmentButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (attachmentsListener != null) {
                    attachmentsListener.onAddAttachments();
                }
            }
        });
        addView(attachmentButton, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

        inputEditText = new EditText(context);
        inputEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Typing here means the field is non-empty, so onStopTyping fires only when the
                // field is emptied, while chatkit reports a stop after a pause in typing.
                boolean nowTyping = s.length() > 0;
                if (nowTyping != typing && typingListener != null) {
                    if (nowTyping) {
                        typingListener.onStartTyping();
                    } else {
                        typingListener.onStopTyping();
                    }
                }
                typing = nowTyping;
            }
        });
        addView(inputEditText, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));

        Button sendButton = new Button(context);
        sendButton.setText(android.R.string.ok);
        sendButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                CharSequence input = inputEditText.getText();
                if (input.toString().trim().length() > 0 && inputListener != null
                        && inputListener.onSubmit(input)) {
                    inputEditText.setText("");
                }
            }
        });
        addView(sendButton, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    public EditText getInputEditText() {
        return inputEditText;
    }

    public void setInputListener(InputListener inputListener) {
        this.inputListener = inputListener;
    }

    public void setAttachmentsListener(AttachmentsListener attachmentsListener) {
        this.attachmentsListener = attachmentsListener;
    }

    public void setTypingListener(TypingListener typingListener) {
        this.typingListener = typingListener;
    }
}
