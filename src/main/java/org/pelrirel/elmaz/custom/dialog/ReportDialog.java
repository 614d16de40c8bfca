/*
 * Bottom dialog with report, block and cancel buttons, built on CustomDialog's layout hooks.
 * Report and block call the matching method of the listener set through setListener and then
 * dismiss, while cancel only dismisses.
 */
package org.pelrirel.elmaz.custom.dialog;

import android.view.View;
import android.widget.Button;

import org.pelrirel.elmaz.R;

public class ReportDialog extends CustomDialog implements View.OnClickListener {

    private ReportDialogListener listener;
    private Button btnBlock;
    private Button btnCancel;
    private Button btnReport;

    public void setListener(ReportDialogListener listener) {
        this.listener = listener;
    }

    @Override
    protected void initView(View view) {
        super.initView(view);
        // Each button's click goes to onClick below, which tells the buttons apart by view id.
        btnReport = (Button) view.findViewById(R.id.report_button);
        btnReport.setOnClickListener(this);
        btnBlock = (Button) view.findViewById(R.id.report_block_button);
        btnBlock.setOnClickListener(this);
        btnCancel = (Button) view.findViewById(R.id.report_cancel_button);
        btnCancel.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.report_button:
                // listener has no null check, so setListener must be called before report or block
                // is tapped.
                listener.onReportButtonClicked();
                dismiss();
                break;
            case R.id.report_block_button:
                listener.onBlockButtonClicked();
                dismiss();
                break;
            case R.id.report_cancel_button:
                dismiss();
                break;
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_report;
    }

    public interface ReportDialogListener {
        void onReportButtonClicked();

        void onBlockButtonClicked();
    }
}
