/*
 * Subclass that wires ActInfoFragment into the fragment lifecycle. onCreate reads the Register
 * argument before the base onCreate runs, and onCreateView inflates the act-info layout when the
 * base returns no view. onViewCreated then triggers onViewChanged, which binds each field by id,
 * attaches click handlers and text-change callbacks, and only then calls afterViews. Activity
 * results with code 50 go to resultUnidade, and dialog and error calls are posted to the main
 * thread. FragmentBuilder_ creates instances and stores the register in the arguments that
 * onCreate reads back.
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
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.lanvivik.booksso.R;
import com.lanvivik.booksso.bean.register.Register;

import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ActInfoFragment_ extends ActInfoFragment implements HasViews, OnViewChangedListener {
    /**
     * Key under which the builder stores the Register and under which injectFragmentArguments_
     * reads it back.
     */
    public static final String REGISTER_ARG = "register";
    private View contentView_;
    /**
     * Collects the view-changed listener registered in init_ and notifies it once the view exists.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Bound to the main looper, so every runnable posted to it runs on the UI thread.
     */
    private Handler handler_;

    public ActInfoFragment_() {
        this.handler_ = new Handler(Looper.getMainLooper());
    }

    public void onCreate(Bundle savedInstanceState) {
        // Makes this fragment's notifier the current one, so the registration in init_ attaches to
        // it. The previous notifier is restored afterwards so other instances are unaffected.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(this.onViewChangedNotifier_);
        this.init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public View findViewById(int id) {
        // Searches only this fragment's inflated view, and returns null before onCreateView or
        // after onDestroyView.
        return this.contentView_ == null?null:this.contentView_.findViewById(id);
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if(this.contentView_ == null) {
            this.contentView_ = inflater.inflate(R.layout.fragment_act_info, container, false);
        }

        return this.contentView_;
    }

    public void onDestroyView() {
        // Dropped here so that findViewById returns null once the view is gone.
        this.contentView_ = null;
        super.onDestroyView();
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        this.injectFragmentArguments_();
    }

    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs only after the view exists, so the lookups in onViewChanged can find every field.
        this.onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static FragmentBuilder_ builder() {
        return new FragmentBuilder_();
    }

    public void onViewChanged(HasViews hasViews) {
        // Any id missing from the layout leaves its field null, and the null checks below then
        // skip that field's listener.
        this.date = (EditText)hasViews.findViewById(R.id.date);
        this.shift = (EditText)hasViews.findViewById(R.id.shift);
        this.subArea = (EditText)hasViews.findViewById(R.id.subArea);
        this.area = (EditText)hasViews.findViewById(R.id.area);
        this.line = (EditText)hasViews.findViewById(R.id.line);
        this.time = (EditText)hasViews.findViewById(R.id.time);
        this.form = (ViewGroup)hasViews.findViewById(R.id.form);
        this.unity = (EditText)hasViews.findViewById(R.id.unity);
        EditText line = this.line;
        if(line != null) {
            line.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    ActInfoFragment_.this.abrirLinha();
                }
            });
        }

        EditText area = this.area;
        if(area != null) {
            area.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    ActInfoFragment_.this.abrirArea();
                }
            });
        }

        EditText unity = this.unity;
        if(unity != null) {
            unity.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    ActInfoFragment_.this.abrirUnidade();
                }
            });
        }

        EditText date = this.date;
        if(date != null) {
            date.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    ActInfoFragment_.this.changeDate();
                }
            });
        }

        EditText subArea = this.subArea;
        if(subArea != null) {
            subArea.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    ActInfoFragment_.this.abrirSubArea();
                }
            });
        }

        EditText time = this.time;
        if(time != null) {
            time.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    ActInfoFragment_.this.changeTime();
                }
            });
        }

        EditText shift = this.shift;
        if(shift != null) {
            shift.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    ActInfoFragment_.this.abrirTurno();
                }
            });
        }

        // Calling changeLinha from onTextChanged means every change to the line text, including
        // cascade clears, reaches the register check.
        TextView lineView = (TextView)hasViews.findViewById(R.id.line);
        if(lineView != null) {
            lineView.addTextChangedListener(new TextWatcher() {
                public void afterTextChanged(Editable s) {
                }

                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    ActInfoFragment_.this.changeLinha(lineView, s);
                }
            });
        }

        TextView subAreaView = (TextView)hasViews.findViewById(R.id.subArea);
        if(subAreaView != null) {
            subAreaView.addTextChangedListener(new TextWatcher() {
                public void afterTextChanged(Editable s) {
                }

                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    ActInfoFragment_.this.changeSubArea(subAreaView, s);
                }
            });
        }

        // Runs last, so every field and callback is in place before the base starts filling
        // values.
        this.afterViews();
    }

    private void injectFragmentArguments_() {
        Bundle args_ = this.getArguments();
        if(args_ != null && args_.containsKey(REGISTER_ARG)) {
            // The register is replaced only when the argument is present; otherwise it keeps its
            // current value.
            this.register = (Register)args_.getSerializable(REGISTER_ARG);
        }
    }

    /**
     * The base handler runs first. Only request code 50 reaches resultUnidade; the missing break
     * only falls into an empty default.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch(requestCode) {
            case 50:
                this.resultUnidade(resultCode, data);
            default:
        }
    }

    public void showDialog(final String text) {
        // Posted rather than run directly, so even on the main thread the dialog is shown after
        // this method returns.
        this.handler_.post(new Runnable() {
            public void run() {
                ActInfoFragment_.super.showDialog(text);
            }
        });
    }

    public void hideDialog() {
        this.handler_.post(new Runnable() {
            public void run() {
                ActInfoFragment_.super.hideDialog();
            }
        });
    }

    /**
     * Posted to the main thread like showDialog, which is what the UiThread mark on the base
     * method relies on.
     */
    public void mostrarMensagemErro(final String errorMessage) {
        this.handler_.post(new Runnable() {
            public void run() {
                ActInfoFragment_.super.mostrarMensagemErro(errorMessage);
            }
        });
    }

    /**
     * build creates the subclass with the collected arguments. register stores its value with
     * putSerializable, so the Register must be Serializable, and onCreate reads it back before the
     * views exist.
     */
    public static class FragmentBuilder_ extends FragmentBuilder<ActInfoFragment_.FragmentBuilder_, ActInfoFragment> {
        public FragmentBuilder_() {
        }

        public ActInfoFragment build() {
            ActInfoFragment_ fragment_ = new ActInfoFragment_();
            fragment_.setArguments(this.args);
            return fragment_;
        }

        public ActInfoFragment_.FragmentBuilder_ register(Register register) {
            this.args.putSerializable(REGISTER_ARG, register);
            return this;
        }
    }
}
