/*
 * Binds FragmentSetup's views from an inflated layout and wires two click handlers, then undoes
 * all of it in unbind. The constructor looks up each view by id in source, casts it to the field's
 * type and stores it on the target. The root layout and next button are also kept in private
 * fields so unbind can detach their listeners. A binding is used once: unbind clears the target
 * reference, and a second unbind throws.
 */
package com.tellarel.hotvideos.ui;

import android.support.constraint.ConstraintLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.tellarel.hotvideos.R;

public class FragmentSetup_ViewBinding implements Unbinder {
    private FragmentSetup target;

    private View clRootView;
    private View btnNextView;

    public FragmentSetup_ViewBinding(final FragmentSetup target, View source) {
        this.target = target;

        View view;
        // findRequiredView throws if the id is missing from source; the description string names
        // the field and method for that error message.
        view = Utils.findRequiredView(source, R.id.clRoot, "field 'clRoot' and method 'doNothing'");
        target.clRoot = Utils.castView(view, R.id.clRoot, "field 'clRoot'", ConstraintLayout.class);
        clRootView = view;
        // Root clicks go to doNothing through a debouncing listener that drops repeat clicks
        // arriving in quick succession.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.doNothing();
            }
        });
        target.rvSuggestPages = Utils.findRequiredViewAsType(source, R.id.rvSuggestPages, "field 'rvSuggestPages'", RecyclerView.class);
        target.tvSelectPages = Utils.findRequiredViewAsType(source, R.id.tvSelectPages, "field 'tvSelectPages'", TextView.class);
        view = Utils.findRequiredView(source, R.id.btnNext, "field 'btnNext' and method 'onClick'");
        target.btnNext = Utils.castView(view, R.id.btnNext, "field 'btnNext'", Button.class);
        btnNextView = view;
        // The next button calls the fragment's onClick through the same debouncing listener.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick();
            }
        });
        target.tvInitializingSuffixLabel = Utils.findRequiredViewAsType(source, R.id.tvInitializingSuffixLabel, "field 'tvInitializingSuffixLabel'", TextView.class);
        target.tvInitializingLabel = Utils.findRequiredViewAsType(source, R.id.tvInitializingLabel, "field 'tvInitializingLabel'", TextView.class);
    }

    @Override
    public void unbind() {
        FragmentSetup target = this.target;
        // Clearing target first makes a later unbind fail fast instead of clearing the fields a
        // second time.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.clRoot = null;
        target.rvSuggestPages = null;
        target.tvSelectPages = null;
        target.btnNext = null;
        target.tvInitializingSuffixLabel = null;
        target.tvInitializingLabel = null;

        clRootView.setOnClickListener(null);
        clRootView = null;
        btnNextView.setOnClickListener(null);
        btnNextView = null;
    }
}
