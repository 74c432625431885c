package unnamed;

import android.text.Editable;
import android.text.Selection;
import android.text.Spannable;
import android.text.TextWatcher;
import android.widget.EditText;

import androidx.emoji2.text.EmojiCompat;

import java.lang.ref.Reference;
import java.lang.ref.WeakReference;

/**
 * {@link TextWatcher} to update the EditText on text changes.
 */
public final class EmojiTextWatcher implements TextWatcher {
  public final EditText editText;
  public final boolean useEmojiAsDefault;
  public boolean enabled;
  public int maxEmojiCount = Integer.MAX_VALUE;

  public int replaceStrategy = 0;

  public EmojiCompat.InitCallback spanWatcher;

  public EmojiTextWatcher(EditText editText, boolean useEmojiAsDefault) {
    this.editText = editText;
    this.useEmojiAsDefault = useEmojiAsDefault;
    this.enabled = true;
  }

  @Override
  public void beforeTextChanged(CharSequence charSequence, int start, int before, int count) {}

  @Override
  public void onTextChanged(final CharSequence charSequence, int start, int before, int count) {
    // Skips deletions (before > count) and text that is not Spannable.
    if (this.editText.isInEditMode()
        || this.shouldSkipProcessing()
        || before > count
        || !(charSequence instanceof Spannable)) return;
    // Only state 1 processes the change now. States 0 and 3 register getSpanWatcher(), whose b()
    // later reruns updateEditText over the whole text. State 2 does nothing.
    int metadataState = EmojiCompat.get().getLoadState();
    switch (metadataState) {
      case 1:
        final Spannable spannable = (Spannable) charSequence;
        // Covers only the inserted range. For example, typing 2 characters at 5 processes 5 to 7.
        EmojiCompat.get().process(spannable, start, start + count, this.maxEmojiCount, this.replaceStrategy);
        return;
      case 0:
      case 3:
        EmojiCompat.get().registerInitCallback(getSpanWatcher());
        break;
      case 2:
    }
  }

  @Override
  public void afterTextChanged(Editable editable) {}

  /**
   * Enable/disable the {@link EmojiTextWatcher}.
   *
   * <p>A registered callback is unregistered, and on enabling {@link #updateEditText} is called
   * to update.
   *
   * @param enabled true to enable {@link EmojiTextWatcher}, false to disable.
   */
  public void setEnabled(boolean enabled) {
    if (this.enabled == enabled) {
      return;
    }

    // Unregisters on both enable and disable. The same spanWatcher is kept for reuse by
    // getSpanWatcher.
    if (spanWatcher != null) {
      EmojiCompat.get().unregisterInitCallback(spanWatcher);
    }

    this.enabled = enabled;
    if (enabled) {
      // Reprocesses the whole text, since changes made while disabled were skipped.
      updateEditText(editText, EmojiCompat.get().getLoadState());
    }
  }

  public final EmojiCompat.InitCallback getSpanWatcher() {
    if (spanWatcher == null) {
      spanWatcher = new WeakEditTextCallback(editText);
    }
    return spanWatcher;
  }

  /** WeakReference implementation for {@link EmojiCompat.InitCallback} */
  public static class WeakEditTextCallback extends EmojiCompat.InitCallback {
    public final Reference<EditText> editTextRef;

    public WeakEditTextCallback(EditText editText) {
      // Weak, so a registered callback does not keep the EditText alive. A cleared reference gives
      // null, which updateEditText ignores.
      this.editTextRef = new WeakReference<>(editText);
    }

    @Override
    public void onInitialized() {
      super.onInitialized();
      updateEditText(editTextRef.get(), 1);
    }
  }

  /**
   * Helper method to update the edittext after {@link c} has been setup.
   *
   * @param editText editText to be processed
   * @param loadState metadata load state to check for
   */
  public static void updateEditText(EditText editText, int loadState) {
    // Acts only for state 1 and a view still attached to a window.
    if (loadState != 1 || editText == null || !editText.isAttachedToWindow())
      return;

    final Editable editable = editText.getEditableText();
    // The selection is captured before EmojiCompat.get().process(editable) runs, and these earlier bounds are passed
    // on.
    final int selectionStart = Selection.getSelectionStart(editable);
    final int selectionEnd = Selection.getSelectionEnd(editable);

    EmojiCompat.get().process(editable);

    EmojiSelection.update(editable, selectionStart, selectionEnd);
  }

  /**
   * Checks if processing of text changes should be skipped
   *
   * @return true if processing should be skipped, false otherwise
   */
  public final boolean shouldSkipProcessing() {
    // When useEmojiAsDefault is true, c.h() is never consulted.
    return !this.enabled
        || (!useEmojiAsDefault && !EmojiCompat.isConfigured());
  }
}
