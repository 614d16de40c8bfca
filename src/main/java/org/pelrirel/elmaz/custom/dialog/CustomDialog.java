/*
 * Builds a title-less dialog fragment that sits at the bottom of the screen, spans its width and
 * shows a layout chosen by subclasses. onCreateDialog creates the dialog, inflates getLayoutId(),
 * hands the view to the initView hook, sets it as content and only then adjusts the window, so
 * subclasses override just those two methods.
 */
package org.pelrirel.elmaz.custom.dialog;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import org.pelrirel.elmaz.R;

public class CustomDialog extends DialogFragment {

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = createDialog();
        View view = inflateLayout();
        initView(view);
        dialog.setContentView(view);
        setDialogWindowParams(dialog);
        return dialog;
    }

    private Dialog createDialog() {
        Dialog dialog = new Dialog(getActivity());
        // The no-title feature has to be requested before setContentView in onCreateDialog,
        // because Android refuses feature requests once content has been added.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCanceledOnTouchOutside(true);
        return dialog;
    }

    private Dialog setDialogWindowParams(Dialog dialog) {
        Window window = dialog.getWindow();
        // With a transparent window background only the layout's own background is drawn, and the
        // zero dimAmount below leaves the screen behind undimmed.
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        params.copyFrom(window.getAttributes());
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        params.gravity = Gravity.BOTTOM;
        params.dimAmount = 0;
        window.setAttributes(params);
        return dialog;
    }

    public void show(FragmentManager fm) {
        // The simple class name is used as the fragment tag.
        show(fm, getClass().getSimpleName());
    }

    private View inflateLayout() {
        return getActivity().getLayoutInflater().inflate(getLayoutId(), null);
    }

    protected int getLayoutId() {
        return R.layout.picker_dialog;
    }

    protected void initView(View view) {
    }
}
