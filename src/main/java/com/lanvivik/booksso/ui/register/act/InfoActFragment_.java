/*
 * Adds view, argument and threading wiring to InfoActFragment for a form of date, time, shift,
 * unit, line, area and sub-area fields. onCreate registers the fragment with its own notifier and
 * reads the Register argument; onViewCreated fires that notifier, and onViewChanged binds the
 * fields, forwards taps and text edits to base-class handlers and then calls afterViews.
 * onCreateView inflates nothing itself, so the base class supplies the layout. Dialog and
 * error-message calls are posted to the main thread, and builder() creates instances carrying the
 * Register.
 */
package com.lanvivik.booksso.ui.register.act;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.lanvivik.booksso.R;
import com.lanvivik.booksso.bean.register.Register;

import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class InfoActFragment_ extends InfoActFragment implements HasViews, OnViewChangedListener {

    /**
     * Key shared by FragmentBuilder_.register and injectFragmentArguments_.
     */
    public static final String REGISTER_ARG = "register";

    private View contentView_;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    /**
     * Main-looper handler used by the dialog and error-message overrides, so their base methods
     * run on the UI thread.
     */
    private Handler handler_ = new Handler(Looper.getMainLooper());

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Makes this fragment's notifier current so init_ registers on it, then restores the
        // previous one after super.onCreate.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public View findViewById(int id) {
        // Null while no view exists, so every lookup in onViewChanged then yields null.
        if (contentView_ == null) {
            return null;
        }
        return contentView_.findViewById(id);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // No layout is inflated here; when the base class returns null, every field bound in
        // onViewChanged stays null and its listeners are skipped.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        // Cleared before super so lookups after destruction return null.
        contentView_ = null;
        super.onDestroyView();
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // Only the arguments are injected here; there is no service helper to fetch.
        injectFragmentArguments_();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Fires after super.onViewCreated, which runs onViewChanged against contentView_.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static FragmentBuilder_ builder() {
        return new FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        form = ((ViewGroup) hasViews.findViewById(R.id.form));
        subArea = ((EditText) hasViews.findViewById(R.id.subArea));
        area = ((EditText) hasViews.findViewById(R.id.area));
        date = ((EditText) hasViews.findViewById(R.id.date));
        unity = ((EditText) hasViews.findViewById(R.id.unity));
        line = ((EditText) hasViews.findViewById(R.id.line));
        time = ((EditText) hasViews.findViewById(R.id.time));
        shift = ((EditText) hasViews.findViewById(R.id.shift));
        // Each tapped field forwards to a base-class method with no arguments; listeners are
        // attached only to fields found in the layout.
        if (subArea != null) {
            subArea.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View view) {
                    abrirSubArea();
                }
            });
        }
        if (unity != null) {
            unity.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View view) {
                    abrirUnidade();
                }
            });
        }
        if (line != null) {
            line.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View view) {
                    abrirLinha();
                }
            });
        }
        if (area != null) {
            area.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View view) {
                    abrirArea();
                }
            });
        }
        if (time != null) {
            time.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View view) {
                    changeTime();
                }
            });
        }
        if (shift != null) {
            shift.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View view) {
                    abrirTurno();
                }
            });
        }
        if (date != null) {
            date.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View view) {
                    changeDate();
                }
            });
        }
        // subArea and line are looked up again by the same ids, so these watchers sit on the same
        // EditTexts that already have click listeners; each change forwards the view and its whole
        // current text.
        final TextView subAreaView = ((TextView) hasViews.findViewById(R.id.subArea));
        if (subAreaView != null) {
            subAreaView.addTextChangedListener(new TextWatcher() {

                @Override
                public void afterTextChanged(Editable editable) {
                }

                @Override
                public void beforeTextChanged(CharSequence charSequence, int start,
                        int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                    changeSubArea(subAreaView, charSequence);
                }
            });
        }
        final TextView lineView = ((TextView) hasViews.findViewById(R.id.line));
        if (lineView != null) {
            lineView.addTextChangedListener(new TextWatcher() {

                @Override
                public void afterTextChanged(Editable editable) {
                }

                @Override
                public void beforeTextChanged(CharSequence charSequence, int start,
                        int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                    changeLinha(lineView, charSequence);
                }
            });
        }
        // Called last, after every field and listener is set, so InfoActFragment.afterViews can
        // use the bound views; it still runs when some lookups returned null.
        afterViews();
    }

    private void injectFragmentArguments_() {
        Bundle args = getArguments();
        // register keeps its previous value when arguments or the key are missing.
        if (args != null) {
            if (args.containsKey(REGISTER_ARG)) {
                register = ((Register) args.getSerializable(REGISTER_ARG));
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only code 50 is handled, after super has seen the result; every other code is ignored
        // here.
        switch (requestCode) {
            case (50):
                resultUnidade(resultCode, data);
                break;
            default:
                break;
        }
    }

    @Override
    public void hideDialog() {
        // Returns at once; the base method runs later on the main thread in post order.
        handler_.post(new Runnable() {

            @Override
            public void run() {
                InfoActFragment_.super.hideDialog();
            }
        });
    }

    @Override
    public void showDialog(final String message) {
        handler_.post(new Runnable() {

            @Override
            public void run() {
                InfoActFragment_.super.showDialog(message);
            }
        });
    }

    @Override
    public void mostrarMensagemErro(final String error) {
        // Lets a worker thread report an error; the message is shown later on the main thread,
        // after this call has returned.
        handler_.post(new Runnable() {

            @Override
            public void run() {
                InfoActFragment_.super.mostrarMensagemErro(error);
            }
        });
    }

    public static class FragmentBuilder_
            extends FragmentBuilder<FragmentBuilder_, InfoActFragment> {


        /**
         * Returns this wired subclass with the builder's arguments, so injection and view binding
         * take effect.
         */
        @Override
        public InfoActFragment build() {
            InfoActFragment_ fragment_ = new InfoActFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }

        /**
         * Stores the Register under REGISTER_ARG and returns the builder for chaining before
         * build().
         */
        public InfoActFragment_.FragmentBuilder_ register(Register copy) {
            args.putSerializable(REGISTER_ARG, copy);
            return this;
        }
    }
}
