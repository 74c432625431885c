/*
 * Builds and shows the app's dialogs: a custom-layout dialog assembled by createCustomDialog,
 * several platform AlertDialog variants with text inputs, and one shared progress dialog. Most
 * show* methods are thin wrappers that pick a style code, a window gravity and a button list, then
 * pass them to createCustomDialog. createCustomDialog fills the layout's title, message,
 * second-title and tips views, applies the style, adds and arranges buttons, and shows the dialog
 * before returning it. The static progressDialog is shared state: showProgress and showLoading
 * create or reuse it, and dismissProgress closes it and clears the field. Calls belong on the UI
 * thread, since they create and show views.
 */
package unnamed;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.text.InputFilter;
import android.text.InputType;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.text.method.ScrollingMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.UnderlineSpan;
import android.util.Patterns;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.obtetec.GetTaxi.view.MtaxiButton;
import com.obtetec.airporttaxi.R;

import java.util.regex.Matcher;

public class DialogUtils {
    /**
     * The one progress dialog shared by showProgress, showLoading and dismissProgress. It is null
     * until a show method creates it, and null again after dismissProgress succeeds. showLoading
     * may replace it with a new instance.
     */
    public static ProgressDialog progressDialog;

    /**
     * 顯示簡單對話盒
     *
     * @param context Activity Context
     * @param title   Dialog Title
     * @param msg     Message
     * @param buttons button and label
     * @return the Dialog
     */
    public static Dialog showAlert(Context context, String title, String msg, Object... buttons) {
        // Type code 2 matches no case in createCustomDialog's style switch, so the dialog keeps
        // the plain base look. Gravity -1 leaves the window position at its default.
        return createCustomDialog(context, title, msg, null, "", "", 2, -1, buttons);
    }


    /**
     * 取消系統虛擬鍵作用
     *
     * @param dialog set Dialog uncancelable
     * @return the Dialog
     */
    public static <T extends Dialog> T makeUncancelable(T dialog) {
        // With setCancelable(false) the back key and outside touches cannot cancel the dialog. The
        // key listener also consumes the first press of the search key (repeat count 0); returning
        // false lets every other key go on to normal handling. The same dialog is returned so
        // calls can be chained.
        dialog.setCancelable(false);
        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_SEARCH && event.getRepeatCount() == 0) {
                    return true;
                }
                return false;
            }
        });
        return dialog;
    }

    public static boolean dismissProgress() {
        // Returns true whenever a dialog was held, even if dismissing it threw, and false when
        // none was. The field is cleared only when dismissal did not throw, so a failed dismiss
        // leaves the old instance in place.
        if (progressDialog != null) {
            try {
                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                progressDialog = null;
            } catch (Exception e) {
                e.printStackTrace();
            }
            return true;
        }
        return false;
    }

    /**
     * 顯示包含布局之對話盒
     *
     * @param context Activity Context
     * @param title   Dialog Title
     * @param view    View to display in Dialog body
     * @return the Dialog
     */
    public static Dialog createViewDialog(Context context, String title, View view) {
        // The dialog is built but not shown; the caller must call show() on the result.
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(title);
        builder.setView(view);
        return builder.create();
    }

    /**
     * Buttons are read in one of three shapes: no elements add one OK button that only dismisses;
     * DialogOption elements give one button each; otherwise elements are label/listener pairs.
     * Null or empty title, message, second title or tips hide their views. The dialog is
     * non-cancelable, so only the added buttons or the close button dismiss it. It is shown before
     * it is returned.
     */
    public static Dialog createCustomDialog(Context context, String title, String msg, SpannableString spanMsg, String secondTitle, String tips, int type, int gravity, Object... buttons) {
        final Dialog dialog = new Dialog(context);
        // The window title feature must be dropped before setContentView, because Android requires
        // window features to be requested before content is set. The layout's own title view takes
        // the place of the window title.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog);
        // A transparent window background means only what the layout itself draws is visible, with
        // no default dialog frame behind it.
        dialog.getWindow().setBackgroundDrawableResource(R.color.transparent);
        dialog.setCancelable(false);
        LinearLayout dialogBody = (LinearLayout) dialog.findViewById(R.id.dialog_context);
        TextView titleTextView = (TextView) dialog.findViewById(R.id.title);
        TextView msgTextView = (TextView) dialog.findViewById(R.id.msg);
        titleTextView.setGravity(Gravity.CENTER);
        msgTextView.setGravity(Gravity.LEFT);
        msgTextView.setTextColor(context.getResources().getColor(R.color.text_comment));
        TextView secondTitleTextView = (TextView) dialog.findViewById(R.id.secondTitle);
        TextView tipsTextView = (TextView) dialog.findViewById(R.id.tips);
        LinearLayout dialogBtnWrapper = (LinearLayout) dialog.findViewById(R.id.dialog_buttons);
        MtaxiButton closeBtn = (MtaxiButton) dialog.findViewById(R.id.btn_close);
        // The close button always dismisses the dialog. DIALOG_LARGE_TEXT and
        // DIALOG_HIGHLIGHTED_TYPE are the styles that explicitly make it visible.
        closeBtn.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                }
        );
        // 1. set title
        if (title != null && !"".equalsIgnoreCase(title)) {
            titleTextView.setText(title);
        } else {
            titleTextView.setVisibility(View.GONE);
        }
        // 2. input message
        if (msg != null && !"".equalsIgnoreCase(msg)) {
            // A plain message wins over spanMsg, so spanMsg is ignored when both are given. Email
            // addresses in the message become tappable links.
            linkifyEmails(context, msgTextView, msg);
            msgTextView.setMovementMethod(new ScrollingMovementMethod());
        } else if (spanMsg != null) {
            msgTextView.setText(spanMsg);
        } else {
            msgTextView.setVisibility(View.GONE);
        }
        // 3. 第二段文字 Title, 以及 小提示文字
        if (secondTitle != null && !"".equalsIgnoreCase(secondTitle)) {
            secondTitleTextView.setText(secondTitle);
        } else {
            secondTitleTextView.setVisibility(View.GONE);
        }
        if (tips != null && !"".equalsIgnoreCase(tips)) {
            tipsTextView.setText(tips);
        } else {
            tipsTextView.setVisibility(View.GONE);
        }
        // 4. 將原本 Dialog 基礎樣式調整成各種樣式
        int scale = (int) context.getResources().getDisplayMetrics().density;
        // scale is the display density truncated to an int. For example, density 2.75 gives 2, so
        // the input's 5 margin becomes 10 px and its 15 padding 30 px. Density 0.75 gives 0, which
        // removes both.
        switch (type) {
            case DIALOG_LARGE_TEXT:
                titleTextView.setGravity(Gravity.LEFT);
                msgTextView.setTextSize(16);
                closeBtn.setVisibility(View.VISIBLE);
                break;
            case DIALOG_INPUT_WITH_BUTTON_TYPE:
            case DIALOG_INPUT_TYPE:
            case DIALOG_INPUT_PLAIN_TYPE:
                // The input is appended after the body's existing children. Its id 1001 lets a
                // button listener call findViewById(1001) on the dialog to read what was typed.
                EditText input = new EditText(context);
                input.setId(1001);
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                layoutParams.setMargins(0, scale * 5, 0, 0);
                input.setLayoutParams(layoutParams);
                input.setPadding(scale * 15, scale * 15, scale * 15, scale * 15);
                // The three input styles differ only in keyboard: DIALOG_INPUT_TYPE takes general
                // text, DIALOG_INPUT_PLAIN_TYPE a phone keypad capped at 15 characters, and
                // DIALOG_INPUT_WITH_BUTTON_TYPE digits.
                switch (type) {
                    case DIALOG_INPUT_TYPE:
                        input.setInputType(InputType.TYPE_CLASS_TEXT);
                        break;
                    case DIALOG_INPUT_PLAIN_TYPE:
                        input.setInputType(InputType.TYPE_CLASS_PHONE);
                        InputFilter.LengthFilter lengthFilter = new InputFilter.LengthFilter(15);
                        input.setFilters(new InputFilter[]{lengthFilter});
                        break;
                    case DIALOG_INPUT_WITH_BUTTON_TYPE:
                        input.setInputType(InputType.TYPE_CLASS_NUMBER);
                        break;
                }
                dialogBody.addView(input);
                break;
            case DIALOG_HIGHLIGHTED_TYPE:
                // These paddings are raw pixels, not multiplied by scale as in the input styles,
                // so their visual size changes with screen density.
                titleTextView.setGravity(Gravity.LEFT);
                titleTextView.setPadding(0, 0, 0, 50);
                msgTextView.setBackground(context.getResources().getDrawable(R.drawable.background_white_stroke_red_round_corner_50));
                msgTextView.setPadding(60, 40, 30, 40);
                msgTextView.setTextSize(18);
                msgTextView.setTextColor(context.getResources().getColor(R.color.Light_Red));
                closeBtn.setVisibility(View.VISIBLE);
                break;
            default:
                break;
        }
        // 5. add buttons setting
        if (buttons != null) {
            // An explicit null array adds no buttons and skips the arrangement step below. An
            // empty array, meaning no varargs were passed, gets a single OK button that only
            // dismisses.
            if (buttons.length == 0) {
                MtaxiButton defaultBtn = (MtaxiButton) LayoutInflater.from(context).inflate(R.layout.dialog_button_type2, null);
                defaultBtn.setText(context.getString(R.string.ok));
                defaultBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (dialog.isShowing()) {
                            dialog.dismiss();
                        }
                    }
                });
                dialogBtnWrapper.addView(defaultBtn);
            } else if (buttons.length == 1) {
                // With one element, a DialogOption supplies both label and listener. Anything else
                // is cast to String and used as the label of a button that only dismisses, so any
                // other type here throws ClassCastException.
                if (buttons[0] instanceof DialogOption) {
                    // 訊息靠窗
                    msgTextView.setGravity(Gravity.LEFT);

                    MtaxiButton oneBtn = (MtaxiButton) LayoutInflater.from(context).inflate(R.layout.dialog_button_type2, null);
                    final DialogOption option = (DialogOption) buttons[0];
                    oneBtn.setText(option.getLabel());
                    oneBtn.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The instanceof check also rejects a null listener. The listener runs
                            // with which 0 before the dialog is dismissed, so it can still read
                            // the dialog's views, such as the input with id 1001.
                            if (option.getListener() instanceof DialogInterface.OnClickListener) {
                                option.getListener().onClick(dialog, 0);
                            }
                            if (dialog.isShowing()) {
                                dialog.dismiss();
                            }
                        }
                    });
                    dialogBtnWrapper.addView(oneBtn);
                } else {
                    MtaxiButton defaultBtn = (MtaxiButton) LayoutInflater.from(context).inflate(R.layout.dialog_button_type2, null);
                    defaultBtn.setText((String) buttons[0]);
                    defaultBtn.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (dialog.isShowing()) {
                                dialog.dismiss();
                            }
                        }
                    });
                    dialogBtnWrapper.addView(defaultBtn);
                }
            } else {
                // Only the first element decides the shape. If it is a DialogOption, every element
                // is cast to DialogOption. Fewer than three buttons use the type2 button layout;
                // three or more use type1.
                if (buttons[0] instanceof DialogOption) {
                    // 訊息靠窗
                    msgTextView.setGravity(Gravity.LEFT);

                    for (int i = 0; i < buttons.length; i++) {
                        final DialogOption option = (DialogOption) buttons[i];
                        MtaxiButton multiBtn = (MtaxiButton) LayoutInflater.from(context).inflate((buttons.length < 3) ? R.layout.dialog_button_type2 : R.layout.dialog_button_type1, null);
                        multiBtn.setText(option.getLabel());
                        multiBtn.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (option.getListener() instanceof DialogInterface.OnClickListener) {
                                    option.getListener().onClick(dialog, 0);
                                }
                                if (dialog.isShowing()) {
                                    dialog.dismiss();
                                }
                            }
                        });
                        dialogBtnWrapper.addView(multiBtn);
                    }
                } else {
                    // Elements pair up: even index is the label, odd index the listener. With an
                    // odd count, length/2 drops the last element, and a pair whose first item is
                    // not a String is skipped. One pair uses the type2 layout, more pairs type1.
                    // For example, ("OK", lis, "Cancel", null) makes two buttons, and Cancel only
                    // dismisses.
                    for (int i = 0; i < buttons.length / 2; i++) {
                        if (buttons[i * 2] instanceof String) {
                            String label = (String) buttons[i * 2];
                            final Object listener = buttons[i * 2 + 1];
                            MtaxiButton defaultBtn = (MtaxiButton) LayoutInflater.from(context).inflate(((buttons.length / 2) == 1) ? R.layout.dialog_button_type2 : R.layout.dialog_button_type1, null);
                            defaultBtn.setText(label);
                            defaultBtn.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    if (listener instanceof DialogInterface.OnClickListener) {
                                        ((DialogInterface.OnClickListener) listener).onClick(dialog, 0);
                                    }
                                    if (dialog.isShowing()) {
                                        dialog.dismiss();
                                    }
                                }
                            });
                            dialogBtnWrapper.addView(defaultBtn);
                        }
                    }
                }
            }
            //排列按鈕
            if (dialogBtnWrapper.getChildCount() > 2 || type == DIALOG_LARGE_TEXT) {
                // Three or more buttons, or the large-text style, stack vertically with 30 px
                // above and 12 px below each. Otherwise buttons share one row equally through
                // width 0 and weight 1. addView gave every button LinearLayout.LayoutParams, so
                // the casts hold.
                dialogBtnWrapper.setOrientation(LinearLayout.VERTICAL);
                // 根據子view的個數建置子view的排版
                for (int i = 0; i < dialogBtnWrapper.getChildCount(); i++) {
                    MtaxiButton btn = (MtaxiButton) dialogBtnWrapper.getChildAt(i);
                    LinearLayout.LayoutParams customlayoutParams = (LinearLayout.LayoutParams) btn.getLayoutParams();
                    customlayoutParams.topMargin = 30;
                    customlayoutParams.bottomMargin = 12;
                    btn.setLayoutParams(customlayoutParams);
                }
            } else {
                dialogBtnWrapper.setOrientation(LinearLayout.HORIZONTAL);
                // 根據子view的個數建置子view的排版
                for (int i = 0; i < dialogBtnWrapper.getChildCount(); i++) {
                    MtaxiButton btn = (MtaxiButton) dialogBtnWrapper.getChildAt(i);
                    LinearLayout.LayoutParams customlayoutParams = (LinearLayout.LayoutParams) btn.getLayoutParams();
                    customlayoutParams.width = 0;
                    customlayoutParams.weight = 1;
                    customlayoutParams.topMargin = 10;
                    customlayoutParams.leftMargin = 10;
                    customlayoutParams.rightMargin = 10;
                    btn.setLayoutParams(customlayoutParams);
                }
            }
        }

        // 6. set correct gravity
        if (gravity != -1) {
            // Any value other than -1, such as Gravity.BOTTOM, moves the dialog window.
            dialog.getWindow().setGravity(gravity);
        }
        // 7. show dialog
        try {
            // Any exception from show() is swallowed. The dialog is returned either way, and may
            // not be showing.
            dialog.show();
        } catch (Exception e) {
        }
        return dialog;
    }

    public static Dialog showArrivedDialog(Context context, String title, String msg, String confirmButtonText, DialogInterface.OnClickListener listener) {
        Dialog dialog = null;
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(title);
        builder.setMessage(msg);
        builder.setView(LayoutInflater.from(context).inflate(R.layout.in_dispatch_car_arrived, null));
        builder.setPositiveButton(confirmButtonText, listener);
        dialog = makeUncancelable(builder.create());
        // The window type must be set before show(). From API 26 apps place overlay windows with
        // TYPE_APPLICATION_OVERLAY instead of TYPE_SYSTEM_ALERT. Either type requires the
        // permission to draw over other apps.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            dialog.getWindow().setType(WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY);
        } else {
            dialog.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
        }
        dialog.show();
        return dialog;
    }

    public static Dialog showProgress(Context context, String title, String msg) {
        // An existing instance keeps the context it was created with, even if a later call passes
        // a different activity.
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(context);
        }
        // Returns the dialog only when it was not already showing and the Activity is alive;
        // otherwise returns null. The context must be an Activity, or the cast below throws.
        if (!progressDialog.isShowing()) {
            if (((Activity) context).isFinishing() || ((Activity) context).isDestroyed()) {
                return null;
            }
            try {
                // The content view is set after show(), because the first show builds the progress
                // dialog's own content and setting this layout afterwards replaces it. The
                // layout's progress bar is then made visible.
                progressDialog.show();
                progressDialog.setContentView(R.layout.dialog);
                progressDialog.getWindow().setBackgroundDrawableResource(R.color.transparent);
                TextView titleTextView = (TextView) progressDialog.findViewById(R.id.title);
                titleTextView.setText(title);
                TextView msgTextView = (TextView) progressDialog.findViewById(R.id.msg);
                msgTextView.setText(msg);
                ProgressBar pBar = (ProgressBar) progressDialog.findViewById(R.id.progress_bar);
                pBar.setVisibility(View.VISIBLE);
                progressDialog.setCustomTitle(titleTextView);
                progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                progressDialog.setMessage(msg);
                progressDialog.setIndeterminate(true);
                progressDialog.setCanceledOnTouchOutside(false);
                progressDialog.setCancelable(false);
                return progressDialog;
            } catch (Exception e) {
                return null;
            }
        } else {
            return null;
        }
    }

    /**
     * 顯示包含MultiLine輸入欄位之對話盒
     *
     * @param context Activity Context
     * @param title   Dialog Title
     * @param msg     Message
     * @param okBtn   OK Button Label
     * @param cancel  Cancel Button Label
     * @param okLis   OK Button ClickListener
     * @param cancelLis Cancel Button ClickListener
     * @return the Dialog
     */
    public static Dialog showMultiLineInputDialog(Context context, String title, String msg, String okBtn, String cancel,
                                                  DialogInterface.OnClickListener okLis, DialogInterface.OnClickListener cancelLis, int gravity) {
        Dialog dialog = null;
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(title);
        builder.setMessage(msg);
        // Set an EditText view to get user input
        EditText input = new EditText(context);
        // The input has id 1001 so listeners can find it. It allows at least 4 lines and up to 200
        // characters, with text starting at the top left.
        input.setId(1001);
        input.setInputType(InputType.TYPE_CLASS_TEXT
                | InputType.TYPE_TEXT_FLAG_MULTI_LINE);
        input.setSingleLine(false);
        input.setHorizontalScrollBarEnabled(true);
        input.setVerticalScrollBarEnabled(true);
        input.setMinEms(50);
        input.setMinLines(4);
        input.setGravity(Gravity.TOP | Gravity.LEFT);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.MATCH_PARENT);
        layoutParams.setMargins(20, 0, 20, 0);
        input.setLayoutParams(layoutParams);
        InputFilter.LengthFilter lengthFilter = new InputFilter.LengthFilter(200);
        input.setFilters(new InputFilter[]{lengthFilter});
        LinearLayout layout = new LinearLayout(context);
        layout.setGravity(Gravity.CENTER);
        layout.addView(input);
        builder.setView(layout);
        builder.setPositiveButton(okBtn, okLis);
        builder.setNegativeButton(cancel, cancelLis);
        dialog = makeUncancelable(builder.create());
        // Gravity.BOTTOM is the only value honored; any other value leaves the window at its
        // default position.
        if (gravity == Gravity.BOTTOM) {
            dialog.getWindow().setGravity(Gravity.BOTTOM);
        }
        dialog.show();
        return dialog;
    }

    /**
     * 顯示輸入欄位之對話盒
     *
     * @param context   Activity Context
     * @param title     Dialog title
     * @param msg       Message
     * @param okBtn     OK Button Label
     * @param cancel    Cancel Button Label
     * @param okLis     OK Button ClickListener
     * @param cancelLis Cancel Button ClickListener
     * @return alert
     */
    public static Dialog showInputDialog(Context context, String title, String msg, String okBtn, String cancel,
                                         DialogInterface.OnClickListener okLis, DialogInterface.OnClickListener cancelLis) {
        Dialog dialog = null;
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(title);
        builder.setMessage(msg);
        // Set an EditText view to get user input
        EditText input = new EditText(context);
        // The id 1001 lets listeners find this input. The password variation masks the typed text,
        // which is capped at 30 characters in a field 15 ems wide.
        input.setId(1001);
        input.setInputType(InputType.TYPE_CLASS_TEXT
                        | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        input.setEms(15);
        InputFilter.LengthFilter lengthFilter = new InputFilter.LengthFilter(30);
        input.setFilters(new InputFilter[]{lengthFilter});
        LinearLayout layout = new LinearLayout(context);
        layout.setGravity(Gravity.CENTER);
        layout.addView(input);
        builder.setView(layout);
        builder.setPositiveButton(okBtn, okLis);
        builder.setNegativeButton(cancel, cancelLis);
        dialog = makeUncancelable(builder.create());
        dialog.show();
        return dialog;
    }

    /**
     * Makes each email address in message tappable and opens a mail chooser for it. Text with no
     * match is shown unchanged. The context must be able to start an activity.
     */
    public static void linkifyEmails(final Context context, TextView textView, String message) {
        SpannableString spannable = new SpannableString(message);
        Matcher matcher = Patterns.EMAIL_ADDRESS.matcher(spannable);
        while (matcher.find()) {
            final String address = matcher.group();
            ClickableSpan span = new ClickableSpan() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(Intent.ACTION_SENDTO);
                    // Tapping a link sends ACTION_SENDTO with a mailto URI, so the chosen mail app
                    // opens with the address as recipient.
                    intent.setData(Uri.parse("mailto:" + address));
                    context.startActivity(Intent.createChooser(intent, ""));
                }
            };
            spannable.setSpan(span, matcher.start(), matcher.end(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            spannable.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.text_link)), matcher.start(), matcher.end(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            spannable.setSpan(new UnderlineSpan(), matcher.start(), matcher.end(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        textView.setText(spannable);
        // LinkMovementMethod is what routes taps on the text to its ClickableSpans.
        textView.setMovementMethod(LinkMovementMethod.getInstance());
    }

    public static Dialog showGravityDialog(Context context, String title, String msg, int gravity, Object... buttons) {
        // DIALOG_PLAIN_TYPE matches no style case, so the base look is kept.
        return createCustomDialog(context, title, msg, null, "", "", DIALOG_PLAIN_TYPE, gravity, buttons);
    }

    /** One button given with a listener lambda (a lambda cannot stand in the Object varargs). */
    public static Dialog showGravityDialog(Context context, String title, String msg, int gravity, String button, DialogInterface.OnClickListener listener) {
        // The (Object) cast makes this call bind to the varargs overload. Without it the arguments
        // match this method itself and it would recurse endlessly.
        return showGravityDialog(context, title, msg, gravity, (Object) button, listener);
    }

    /** Two buttons given with listener lambdas. */
    public static Dialog showGravityDialog(Context context, String title, String msg, int gravity, String button, DialogInterface.OnClickListener listener,
                                           String button2, DialogInterface.OnClickListener listener2) {
        return showGravityDialog(context, title, msg, gravity, (Object) button, listener, button2, listener2);
    }

    public static Dialog showSimpleDialog(Context context, String title, String msg, String confirm, DialogInterface.OnClickListener confirmLis) {
        // Produces the same fixed arrival layout and overlay window as showArrivedDialog.
        return showArrivedDialog(context, title, msg, confirm, confirmLis);
    }

    public static Dialog showOptionalButtonDialog(Context context, String title, String msg, String confirm, String deny, final DialogInterface.OnClickListener confirmLis, boolean isShowCancel, DialogInterface.OnClickListener cancelLis) {
        return showSecondButtonDialog(context, title, msg, confirm, deny, confirmLis, isShowCancel, cancelLis, -1);
    }

    public static Dialog showSecondButtonDialog(Context context, String title, String msg, String confirm, String deny, final DialogInterface.OnClickListener confirmLis, boolean isShowCancel, DialogInterface.OnClickListener cancelLis, int gravity) {
        if (isShowCancel) {
            // With cancel shown, two label/listener pairs share one row using the type1 layout.
            // Without it, one pair uses type2.
            return createCustomDialog(context, title, msg, null, "", "", DIALOG_PLAIN_TYPE, gravity, confirm, confirmLis, deny, cancelLis);
        } else {
            return createCustomDialog(context, title, msg, null, "", "", DIALOG_PLAIN_TYPE, gravity, confirm, confirmLis);
        }
    }

    public static Dialog showTwoOptionalButtonsDialog(Context context, String title, String msg, String confirm, String updateCardDate, String deny, final DialogInterface.OnClickListener confirmLis, boolean isShowUpdateBtn, DialogInterface.OnClickListener updateCardDataLis, boolean isShowCancel, DialogInterface.OnClickListener cancelLis, int gravity) {
        // Up to three pairs are passed, in the order confirm, update, cancel. With both flags set
        // there are three buttons, so they stack vertically.
        if (isShowUpdateBtn && isShowCancel) {
            return createCustomDialog(context, title, msg, null, "", "", DIALOG_PLAIN_TYPE, gravity, confirm, confirmLis, updateCardDate, updateCardDataLis, deny, cancelLis);
        } else if (isShowUpdateBtn) {
            return createCustomDialog(context, title, msg, null, "", "", DIALOG_PLAIN_TYPE, gravity, confirm, confirmLis, updateCardDate, updateCardDataLis);
        } else if (isShowCancel) {
            return createCustomDialog(context, title, msg, null, "", "", DIALOG_PLAIN_TYPE, gravity, confirm, confirmLis, deny, cancelLis);
        } else {
            return createCustomDialog(context, title, msg, null, "", "", DIALOG_PLAIN_TYPE, gravity, confirm, confirmLis);
        }
    }

    public static Dialog showWarningDialog(Context context, String title, String msg, int gravity, Object... buttons) {
        // This style adds the phone-keypad input, capped at 15 characters, below the message.
        return createCustomDialog(context, title, msg, null, "", "", DIALOG_INPUT_PLAIN_TYPE, gravity, buttons);
    }

    /**
     * Style codes read by createCustomDialog's switch. DIALOG_PLAIN_TYPE and any unknown code,
     * such as the 2 passed by showAlert, fall to default and keep the base look.
     */
    private final static int DIALOG_PLAIN_TYPE = 0;
    private final static int DIALOG_INPUT_TYPE = 10;
    private final static int DIALOG_INPUT_PLAIN_TYPE = 11;
    private final static int DIALOG_INPUT_WITH_BUTTON_TYPE = 12;
    private final static int DIALOG_LARGE_TEXT = 13;
    private final static int DIALOG_HIGHLIGHTED_TYPE = 14;

    public static boolean showWaiting(Context context) {
        // A non-cancelable loading dialog with the shared waiting text.
        return showLoading(context, context.getString(R.string.waiting), false);
    }

    public static boolean showWaitingWithMessage(Context context, String msg) {
        return showLoading(context, msg, false);
    }

    public static boolean showLoading(Context context, String msg, boolean cancelable) {
        // isStale treats any hidden dialog as stale, so each fresh show creates a new instance
        // bound to this context. While one is showing, only its text is updated.
        if (progressDialog == null || isStale(progressDialog)) {
            progressDialog = new ProgressDialog(context);
        }
        if (progressDialog.isShowing()) {
            // Exceptions are swallowed, for example a null view when the shared dialog is not
            // using progress_dialog.
            try {
                ((TextView) progressDialog.findViewById(R.id.progressing_hit)).setText(msg);
            } catch (Exception e) {
            }
        }
        if (!progressDialog.isShowing()) {
            // Returns true only when this call newly shows the dialog. If one is already showing,
            // its text is updated and false is returned. For example, two calls in a row return
            // true, then false. The context must be an Activity.
            if (((Activity) context).isFinishing() || ((Activity) context).isDestroyed()) {
                return false;
            }
            try {
                // show() comes before setContentView so the progress_dialog layout replaces the
                // content the dialog builds on first show.
                progressDialog.show();
                progressDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
                progressDialog.setContentView(R.layout.progress_dialog);
                progressDialog.setCancelable(cancelable);
                ((TextView) progressDialog.findViewById(R.id.progressing_hit)).setText(msg);
                return true;
            } catch (Exception e) {
                return false;
            }
        } else {
            return false;
        }
    }

    /**
     * A hidden dialog counts as stale. For a showing dialog, ContextWrapper layers are unwrapped
     * until an Activity is found; it is stale only if that Activity is destroyed. If the chain
     * ends without an Activity, it is not stale.
     */
    private static boolean isStale(Dialog dialog) {
        if (!dialog.isShowing()) {
            return true;
        }
        Context c = dialog.getContext();
        while (c instanceof ContextWrapper && !(c instanceof Activity)) {
            c = ((ContextWrapper) c).getBaseContext();
        }
        return c instanceof Activity && ((Activity) c).isDestroyed();
    }

    public static Dialog showOkDialog(Context context, String title, String msg) {
        // The label and null listener form one pair, giving a single OK button that only
        // dismisses.
        return createCustomDialog(context, title, msg, null, "", "", DIALOG_PLAIN_TYPE, -1, context.getString(R.string.ok), null);
    }

    public static Dialog showPlainDialog(Context context, String title, String msg, int gravity, Object... buttons) {
        return createCustomDialog(context, title, msg, null, "", "", DIALOG_PLAIN_TYPE, gravity, buttons);
    }

    public static Dialog showLargeTextDialog(Context context, String title, String msg, Object... buttons) {
        // The large-text style stacks its buttons vertically whatever their count, and shows the
        // close button.
        return createCustomDialog(context, title, msg, null, "", "", DIALOG_LARGE_TEXT, -1, buttons);
    }

    public static Dialog showNoResponseDialog(Context context) {
        // The listener dismisses the dialog first. The button handler then skips its own dismiss
        // because the dialog is no longer showing.
        return createCustomDialog(context, context.getString(R.string.note), context.getString(R.string.no_resp), null, "", "", DIALOG_PLAIN_TYPE, -1, context.getString(R.string.ok), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
    }

    public static Dialog showMultiLineInput(Context context, String title, String msg, String okBtn, String cancel,
                                            DialogInterface.OnClickListener okLis, boolean isShowCancel, DialogInterface.OnClickListener cancelLis, int gravity) {
        // Delegates to showMultiLineInputDialog, which honors only Gravity.BOTTOM.
        return showMultiLineInputDialog(context, title, msg, okBtn, cancel, okLis, cancelLis, gravity);
    }

    public static Dialog showHighlightedDialog(Context context, String title, String msg, Object... buttons) {
        // The highlighted style shows the message in red inside a bordered box, with the title
        // left-aligned and the close button visible.
        return createCustomDialog(context, title, msg, null, "", "", DIALOG_HIGHLIGHTED_TYPE, -1, buttons);
    }

    public static Dialog showInputWithButtons(Context context, String title, String msg, String confirm, String deny, DialogInterface.OnClickListener confirmLis, DialogInterface.OnClickListener cancelLis) {
        // Delegates to showInputDialog, so the typed text is masked and capped at 30 characters.
        return showInputDialog(context, title, msg, confirm, deny, confirmLis, cancelLis);
    }

    public static Dialog showSpannedDialog(Context context, String title, SpannableString spannableString, int gravity, Object... buttons) {
        // A null message makes createCustomDialog use the spannable as it is, with no email
        // linking and no scrolling method set.
        return createCustomDialog(context, title, null, spannableString, "", "", DIALOG_PLAIN_TYPE, gravity, buttons);
    }
}
