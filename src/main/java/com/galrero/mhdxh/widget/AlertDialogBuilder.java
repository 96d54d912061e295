package com.galrero.mhdxh.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.huatongby.mhdxh.R;

/**
 * The app's message dialog, built like PankouDialog: a title, a message, an optional input box,
 * up to two order summaries (the close and open legs of a quick reverse) and one or two buttons.
 * The setters only fill in views and flags; setupContent and setupButtons (run again by show)
 * decide what is visible. Both buttons dismiss the dialog after their listener has run.
 */
public final class AlertDialogBuilder {
    public boolean showInput;
    public boolean showFirstOrder;
    public boolean showFirstDirection;
    public boolean showSecondSection;
    public boolean showSecondOrder;
    public boolean showSecondDirection;

    public EditText inputEdit;
    public TextView firstNameText, firstCodeText, firstPriceText, firstQuantityText, firstDirectionText;
    public TextView secondNameText, secondCodeText, secondPriceText, secondQuantityText, secondDirectionText;

    private Context context;
    private Display display;
    private Dialog dialog;
    private LinearLayout layoutBg;
    private TextView titleText;
    private TextView messageText;
    private View firstOrderLayout, firstDirectionRow;
    private View secondSectionLayout, secondOrderLayout, secondDirectionRow;
    private Button negativeButton;
    private Button positiveButton;
    private View buttonGap;

    private boolean showTitle;
    private boolean showMessage;
    private boolean showPositiveButton;
    private boolean showNegativeButton;
    private boolean singleButton;

    public AlertDialogBuilder(Context context) {
        this.context = context;
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        display = windowManager.getDefaultDisplay();
    }

    /**
     * Builds the views and the dialog; every other method needs it first.
     */
    public final AlertDialogBuilder builder() {
        View view = LayoutInflater.from(context).inflate(R.layout.view_alert_dialog, null);
        layoutBg = (LinearLayout) view.findViewById(R.id.lLayout_bg);
        titleText = (TextView) view.findViewById(R.id.alert_title);
        messageText = (TextView) view.findViewById(R.id.alert_msg);
        inputEdit = (EditText) view.findViewById(R.id.alert_input);

        firstOrderLayout = view.findViewById(R.id.alert_first_order);
        firstNameText = (TextView) view.findViewById(R.id.alert_first_name);
        firstCodeText = (TextView) view.findViewById(R.id.alert_first_code);
        firstPriceText = (TextView) view.findViewById(R.id.alert_first_price);
        firstQuantityText = (TextView) view.findViewById(R.id.alert_first_quantity);
        firstDirectionRow = view.findViewById(R.id.alert_first_direction_row);
        firstDirectionText = (TextView) view.findViewById(R.id.alert_first_direction);

        secondSectionLayout = view.findViewById(R.id.alert_second_section);
        secondOrderLayout = view.findViewById(R.id.alert_second_order);
        secondNameText = (TextView) view.findViewById(R.id.alert_second_name);
        secondCodeText = (TextView) view.findViewById(R.id.alert_second_code);
        secondPriceText = (TextView) view.findViewById(R.id.alert_second_price);
        secondQuantityText = (TextView) view.findViewById(R.id.alert_second_quantity);
        secondDirectionRow = view.findViewById(R.id.alert_second_direction_row);
        secondDirectionText = (TextView) view.findViewById(R.id.alert_second_direction);

        negativeButton = (Button) view.findViewById(R.id.alert_btn_neg);
        positiveButton = (Button) view.findViewById(R.id.alert_btn_pos);
        buttonGap = view.findViewById(R.id.alert_btn_gap);

        dialog = new Dialog(context, R.style.AlertDialogStyle);
        dialog.setContentView(view);
        // 85% of the display width, as for PankouDialog.
        layoutBg.setLayoutParams(new FrameLayout.LayoutParams((int) (display.getWidth() * 0.85), ViewGroup.LayoutParams.WRAP_CONTENT));
        return this;
    }

    /**
     * Clears every flag, so a reused dialog shows nothing of its previous content until set again.
     */
    public final AlertDialogBuilder reset() {
        showTitle = false;
        showMessage = false;
        showInput = false;
        showFirstOrder = false;
        showFirstDirection = false;
        showSecondSection = false;
        showSecondOrder = false;
        showSecondDirection = false;
        showPositiveButton = false;
        showNegativeButton = false;
        singleButton = false;
        return this;
    }

    public final AlertDialogBuilder setTitle(String title) {
        showTitle = true;
        titleText.setText(title);
        return this;
    }

    public final AlertDialogBuilder setMessage(String message) {
        showMessage = true;
        messageText.setText(message);
        return this;
    }

    /** Neither the back key nor a touch outside closes the dialog. */
    public final AlertDialogBuilder setNotCancelable() {
        dialog.setCancelable(false);
        return this;
    }

    public final AlertDialogBuilder disableOutsideCancel() {
        dialog.setCanceledOnTouchOutside(false);
        return this;
    }

    /** Shows only the positive button, even when a negative one was set. */
    public final AlertDialogBuilder setSingleButton() {
        singleButton = true;
        return this;
    }

    public final AlertDialogBuilder setPositiveButton(String text, View.OnClickListener listener) {
        showPositiveButton = true;
        positiveButton.setText(text);
        positiveButton.setOnClickListener(new ButtonClickListener(this, listener));
        return this;
    }

    public final AlertDialogBuilder setNegativeButton(String text, View.OnClickListener listener) {
        showNegativeButton = true;
        negativeButton.setText(text);
        negativeButton.setOnClickListener(new ButtonClickListener(this, listener));
        return this;
    }

    /** Shows the title, message, input box and order parts whose flags are set. */
    public final AlertDialogBuilder setupContent() {
        titleText.setVisibility(showTitle ? View.VISIBLE : View.GONE);
        messageText.setVisibility(showMessage ? View.VISIBLE : View.GONE);
        inputEdit.setVisibility(showInput ? View.VISIBLE : View.GONE);
        firstOrderLayout.setVisibility(showFirstOrder ? View.VISIBLE : View.GONE);
        firstDirectionRow.setVisibility(showFirstDirection ? View.VISIBLE : View.GONE);
        secondSectionLayout.setVisibility(showSecondSection ? View.VISIBLE : View.GONE);
        secondOrderLayout.setVisibility(showSecondOrder ? View.VISIBLE : View.GONE);
        secondDirectionRow.setVisibility(showSecondDirection ? View.VISIBLE : View.GONE);
        return this;
    }

    /** Shows the buttons that were set; the negative one not after setSingleButton. */
    public final AlertDialogBuilder setupButtons() {
        boolean negative = showNegativeButton && !singleButton;
        positiveButton.setVisibility(showPositiveButton ? View.VISIBLE : View.GONE);
        negativeButton.setVisibility(negative ? View.VISIBLE : View.GONE);
        buttonGap.setVisibility(negative && showPositiveButton ? View.VISIBLE : View.GONE);
        return this;
    }

    public final void show() {
        setupContent();
        setupButtons();
        dialog.show();
    }

    public final void dismiss() {
        dialog.dismiss();
    }

    /**
     * Runs the caller's listener, then closes the dialog.
     */
    private static final class ButtonClickListener implements View.OnClickListener {
        final AlertDialogBuilder owner;
        final View.OnClickListener listener;

        ButtonClickListener(AlertDialogBuilder owner, View.OnClickListener listener) {
            this.owner = owner;
            this.listener = listener;
        }

        @Override
        public final void onClick(View view) {
            listener.onClick(view);
            owner.dismiss();
        }
    }
}
