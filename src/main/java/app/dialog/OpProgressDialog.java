/*
 * A progress dialog in spinner or horizontal style that lets callers set values before it is
 * built. setMax and setProgress store values in pending fields until the progress bar exists or
 * the dialog is started; onCreate inflates the layout for progressStyle, applies those stored
 * values and, in horizontal style, creates a handler that redraws the count and percent labels.
 * Each progress change goes through sendUpdateMessage, which queues at most one redraw at a time.
 * progressStyle must be chosen before onCreate, since the layout and handler are picked only
 * there.
 */
package app.dialog;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;


import java.text.NumberFormat;

import com.ixlalor.dialer.R;

public class OpProgressDialog extends AlertDialog {

    public ProgressBar progressBar;

    public boolean indeterminate;
    public Drawable indeterminateDrawable;
    public Drawable progressDrawable;

    public CharSequence message;
    public Handler progressHandler;
    public TextView progressNumberView;
    public TextView progressPercentView;
    /**
     * Read only in onCreate, setTitle and sendUpdateMessage; the default spinner style has no
     * number labels and no redraw handler.
     */
    public int progressStyle= ProgressDialog.STYLE_SPINNER;
    /**
     * Formatted with progress then max, so progress 30 and max 120 gives 30/120; null leaves the
     * count label empty.
     */
    public String progressNumberFormat="%1d/%2d";

    public NumberFormat progressPercentFormat = NumberFormat.getPercentInstance();

    public boolean started;
    public int maxProgress;
    public int pendingProgress;
    public int pendingSecondaryProgress;
    public int pendingIncrement;
    public int pendingSecondaryIncrement;
    public TextView messageView;

    public OpProgressDialog(Context context) {
        super(context, R.style.OnePlus_Base_ProgressDialog);
        // Drops decimals from the percent label, so a ratio of 0.257 shows as 26 percent.
        progressPercentFormat.setMaximumFractionDigits(0);
    }

    /**
     * Only the horizontal style has labels to refresh; the hasMessages check coalesces many quick
     * updates into one queued redraw. Before onCreate the handler is null and nothing is sent.
     */
    public final void sendUpdateMessage() {
        if (progressStyle!= ProgressDialog.STYLE_HORIZONTAL) {
            return;
        }

        if (progressHandler!=null&&!progressHandler.hasMessages(0)) {
            progressHandler.sendEmptyMessage(0);
        }
    }

    public void setProgress(int progress) {
        // started is set by onStart and cleared by onStop; while false the value waits in
        // pendingProgress, which onCreate applies only if positive.
        if (started) {
            progressBar.setProgress(progress);
            sendUpdateMessage();
        } else {
            pendingProgress=progress;
        }
    }

    public void setMax(int max) {
        // Checks the bar's presence rather than started, so a max set between onCreate and onStart
        // goes straight to the bar.
        if (progressBar!=null) {
            progressBar.setMax(max);
            sendUpdateMessage();
        } else {
            this.maxProgress=max;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        LayoutInflater layoutInflater = LayoutInflater.from(getContext());
        if (progressStyle== ProgressDialog.STYLE_HORIZONTAL) {
            // Handler() binds to the looper of the thread running onCreate; messages sent while
            // onCreate runs are handled after it returns, by which time the views below are
            // assigned.
            progressHandler=new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    super.handleMessage(msg);
                    int progress=progressBar.getProgress();
                    int max = progressBar.getMax();
                    if (progressNumberFormat !=null) {
                        progressNumberView.setText(String.format(progressNumberFormat, progress, max));
                    } else {
                        progressNumberView.setText("");
                    }

                    NumberFormat numberFormat = progressPercentFormat;
                    if (numberFormat!=null) {
                        // Example: progress 30 of max 120 gives 0.25, shown bold as 25 percent.
                        double per=(double)progress/(double)max;
                        SpannableString tmp=new SpannableString(numberFormat.format(per));
                        tmp.setSpan(new StyleSpan(Typeface.BOLD), 0, tmp.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        progressPercentView.setText(tmp);
                    } else {
                        progressPercentView.setText("");
                    }
                }
            };

            View dialogView=layoutInflater.inflate(R.layout.op_alert_progress_dialog_horizontal, null);
            progressBar=dialogView.findViewById(android.R.id.progress);
            progressNumberView=dialogView.findViewById(R.id.progress_number);
            progressPercentView=dialogView.findViewById(R.id.progress_percent);
            setView(dialogView);
        } else {
            View view = layoutInflater.inflate(R.layout.op_alert_progress_dialog_spinner, null);
            progressBar=view.findViewById(android.R.id.progress);
            messageView=view.findViewById(android.R.id.message);
            setView(view);
        }

        // Values stored before the views existed are applied now; zero or negative values are
        // treated as unset and skipped.
        if (this.maxProgress>0) {
            this.setMax(this.maxProgress);
        }

        if (pendingProgress>0) {
            this.progressBar.setProgress(this.pendingProgress);
            sendUpdateMessage();
        }

        if (pendingSecondaryProgress>0) {
            if (this.progressBar!=null) {
                this.progressBar.setSecondaryProgress(this.pendingSecondaryProgress);
                sendUpdateMessage();
            } else {
                this.pendingSecondaryProgress=this.pendingSecondaryProgress;
            }
        }

        if (this.pendingIncrement>0) {
            if (this.progressBar!=null) {
                this.progressBar.incrementProgressBy(this.pendingIncrement);
                sendUpdateMessage();
            } else {
                this.pendingIncrement+=this.pendingIncrement;
            }
        }

        if (this.pendingSecondaryIncrement>0) {
            if (this.progressBar!=null) {
                this.progressBar.incrementSecondaryProgressBy(this.pendingSecondaryIncrement);
                sendUpdateMessage();
            } else {
                this.pendingSecondaryIncrement+=this.pendingSecondaryIncrement;
            }
        }

        if (this.progressDrawable!=null) {
            if (this.progressBar!=null) {
                this.progressBar.setProgressDrawable(this.progressDrawable);
            } else {
                this.progressDrawable=this.progressDrawable;
            }
        }

        if (this.indeterminateDrawable!=null) {
            if (this.progressBar!=null) {
                this.progressBar.setIndeterminateDrawable(this.indeterminateDrawable);
            } else {
                this.indeterminateDrawable=this.indeterminateDrawable;
            }
        }

        // The horizontal layout has no message view of its own, so the text goes to the alert's
        // message area; the spinner layout shows it in its own TextView.
        if (this.message!=null) {
            if (this.progressBar!=null) {
                if (progressStyle== ProgressDialog.STYLE_HORIZONTAL) {
                    setMessage(this.message);
                } else {
                    messageView.setText(message);
                }
            } else {
                this.message=this.message;
            }
        }

        boolean tmpIndet=this.indeterminate;
        if (this.progressBar!=null) {
            this.progressBar.setIndeterminate(tmpIndet);
        } else {
            this.indeterminate=tmpIndet;
        }

        // Refreshes the labels once so a horizontal dialog opens showing its current count even
        // when no value was stored.
        sendUpdateMessage();
        // The dialog cannot be dismissed by the back key or a touch outside it.
        setCancelable(false);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onStart() {
        super.onStart();
        started=true;
    }

    @Override
    public void onStop() {
        super.onStop();
        started=false;
    }

    @Override
    public void setTitle(CharSequence title) {
        // After onCreate, a spinner dialog always gets an empty title; before onCreate, or in
        // horizontal style, the title passes through unchanged.
        if (progressBar!=null) {
            if (progressStyle== ProgressDialog.STYLE_SPINNER) {
                super.setTitle("");
            } else {
                super.setTitle(title);
            }
        } else {
            super.setTitle(title);
        }
    }
}
