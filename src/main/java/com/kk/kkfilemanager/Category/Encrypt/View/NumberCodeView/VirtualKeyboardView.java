/*
 * Number keyboard that builds a code of up to four digits in a stack and reports it to an
 * OnCodeListener. Taps on the grid arrive in onItemClick, which clears on × and removes the last
 * digit on #; other keys push a digit. It then sends an empty code followed by the full code. Only
 * the two-argument constructor inflates the grid and creates the stack.
 */
package com.kk.kkfilemanager.Category.Encrypt.View.NumberCodeView;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.RelativeLayout;

import com.kk.kkfilemanager.R;

import java.util.Stack;

public class VirtualKeyboardView extends RelativeLayout implements
        AdapterView.OnItemClickListener {

    protected Context context;
    /**
     * May stay null; every callback checks it first.
     */
    protected OnCodeListener listener;

    private GridView gridView;
    private Stack<Integer> digits;
    private KeyboardAdapter adapter;

    public VirtualKeyboardView(Context context) {
        super(context);
    }

    public VirtualKeyboardView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        digits = new Stack<Integer>();
        View view = LayoutInflater.from(this.context).inflate(R.layout.keyboard_grid, null);
        addView(view);

        adapter = new KeyboardAdapter(this.context);
        gridView = (GridView) view.findViewById(R.id.keyboard_grid);
        gridView.setAdapter(adapter);
        gridView.setOnItemClickListener(this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
            long id) {
        // Clearing reports only the empty code.
        if (position == 9) {
            digits.clear();
            notifyCodeChanged();
        } else {
            if (position == 11) {
                // Removing from an empty code returns without notifying.
                if (digits.empty())
                    return;
                digits.pop();
            } else if (position == 10) {
                if (digits.size() < 4)
                    digits.push(0);
            } else if (digits.size() < 4) {
                // Position p enters digit p+1, so position 4 enters 5. Digit keys, 0 included, stop
                // at four digits.
                digits.push(1 + position);
            }

            // Pressing 1, 2, 3, 4 ends with 1234 and onCodeComplete; a fifth digit key pushes
            // nothing yet resends 1234 and completion.
            if (digits.size() < 5) {
                notifyCodeChanged();

                StringBuilder sb = new StringBuilder();
                for (Integer i : digits) {
                    sb.append(i.intValue());
                }
                String code = sb.toString();
                if (listener != null) {
                    listener.onCodeChanged(code);
                }

                if (listener != null && digits.size() == 4) {
                    listener.onCodeComplete(code);
                }
            }
        }
    }

    /**
     * Reports an empty code when a listener is set.
     */
    private void notifyCodeChanged() {
        if (listener != null) {
            listener.onCodeChanged("");
        }
    }

    public final void setListener(OnCodeListener listener) {
        this.listener = listener;
    }

}
