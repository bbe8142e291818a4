/*
 * Adds view, argument and threading wiring to BaseSpecifyFragment for a register-specification
 * form. onCreate registers the fragment with its own view notifier, reads the Register argument
 * and obtains the Volley request helper. onCreateView keeps the root view, and onViewCreated fires
 * the notifier, whose onViewChanged callback binds the widget fields and forwards clicks, switch
 * toggles and text edits to base-class handlers. Dialog, crop and alert calls are posted to the
 * main thread, photo processing runs on a background executor, and activity results are routed by
 * request code. builder() creates instances with the Register stored in the arguments bundle.
 */
package com.lanvivik.booksso.ui.register.act;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v7.widget.SwitchCompat;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.edmodo.cropper.CropImageView;
import com.lanvivik.booksso.R;
import com.lanvivik.booksso.bean.register.Register;
import com.lanvivik.booksso.integration.service.volley.VolleyRequest_;
import com.lanvivik.booksso.view.LockableScrollView;

import java.io.IOException;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class BaseSpecifyFragment_ extends BaseSpecifyFragment implements HasViews, OnViewChangedListener {

    /**
     * Arguments-bundle key written by FragmentBuilder_.register and read back by
     * injectFragmentArguments_; both sides depend on this one key.
     */
    public static final String REGISTER_ARG = "register";

    /**
     * Root view kept from onCreateView so findViewById can search it; null before the view exists
     * and again after onDestroyView.
     */
    private View contentView_;

    /**
     * Per-instance notifier; onViewCreated fires it so onViewChanged runs only once the view
     * hierarchy exists.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    /**
     * Bound to the main looper, so the Runnables posted by the dialog, crop and alert overrides
     * run on the UI thread whichever thread called them.
     */
    private Handler handler_ = new Handler(Looper.getMainLooper());

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Makes this fragment's notifier the current one so the registration inside init_ lands on
        // it; the previous notifier is put back after super.onCreate so other components keep
        // theirs.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Runs before super.onCreate, so register and mVolleyRequest are already set when the base
        // onCreate runs.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public View findViewById(int id) {
        // Returns null while no view exists; the null checks in onViewChanged then skip every
        // listener.
        if (contentView_ == null) {
            return null;
        }
        return contentView_.findViewById(id);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Uses the base class's view when it supplies one; only when it returns null is
        // fragment_base_specify inflated here, with attachToRoot false because the fragment
        // manager adds the view to the container itself.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.fragment_base_specify, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        // Cleared before super so later findViewById calls return null instead of searching a
        // destroyed hierarchy.
        contentView_ = null;
        super.onDestroyView();
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectFragmentArguments_();
        // Takes the hosting activity, which is attached by the time onCreate runs.
        mVolleyRequest = VolleyRequest_.getInstance_(getActivity());
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Fires after super.onViewCreated, and onViewChanged searches contentView_ stored in
        // onCreateView rather than the view parameter.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static FragmentBuilder_ builder() {
        return new FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Each lookup casts to the field's type and yields null when the id is absent from the
        // layout; the listener blocks below are skipped for null views.
        cropImageViewBase = ((CropImageView) hasViews.findViewById(R.id.cropImageViewBase));
        supervisorBase = ((EditText) hasViews.findViewById(R.id.supervisorBase));
        employeeBase = ((EditText) hasViews.findViewById(R.id.employeeBase));
        specifyBase = ((EditText) hasViews.findViewById(R.id.specifyBase));
        managerBase = ((EditText) hasViews.findViewById(R.id.managerBase));
        scrollBase = ((LockableScrollView) hasViews.findViewById(R.id.scrollBase));
        salvarFotoBase = ((Button) hasViews.findViewById(R.id.salvarFotoBase));
        previewBase = ((ImageView) hasViews.findViewById(R.id.previewBase));
        overlayBase = hasViews.findViewById(R.id.overlayBase);
        unsafeBase = ((EditText) hasViews.findViewById(R.id.unsafeBase));
        descriptionBase = ((EditText) hasViews.findViewById(R.id.descriptionBase));
        orientadoTextBase = ((TextView) hasViews.findViewById(R.id.orientadoTextBase));
        orientadoBase = ((SwitchCompat) hasViews.findViewById(R.id.orientadoBase));
        formBase = ((ViewGroup) hasViews.findViewById(R.id.formBase));
        addPhotoBase = ((Button) hasViews.findViewById(R.id.addPhotoBase));
        // Taps on the picker fields, the photo buttons and the preview image are forwarded to
        // base-class methods with no view state passed along.
        if (employeeBase != null) {
            employeeBase.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View view) {
                    abrirFuncionario();
                }
            });
        }
        if (salvarFotoBase != null) {
            salvarFotoBase.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View view) {
                    salvarFoto();
                }
            });
        }
        if (managerBase != null) {
            managerBase.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View view) {
                    abrirSupIndireto();
                }
            });
        }
        if (supervisorBase != null) {
            supervisorBase.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View view) {
                    abrirSupDireto();
                }
            });
        }
        if (addPhotoBase != null) {
            addPhotoBase.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View view) {
                    addPhoto();
                }
            });
        }
        if (unsafeBase != null) {
            unsafeBase.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View view) {
                    abrirListaAtos();
                }
            });
        }
        if (previewBase != null) {
            previewBase.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View view) {
                    onClickImage();
                }
            });
        }
        // The switches are found by their own ids, separate from the fields bound above, and each
        // toggle passes only the new checked state.
        CompoundButton third = ((CompoundButton) hasViews.findViewById(R.id.third));
        if (third != null) {
            third.setOnCheckedChangeListener(new OnCheckedChangeListener() {

                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                    changeIsTerceiro(isChecked);
                }
            });
        }
        CompoundButton orientado = ((CompoundButton) hasViews.findViewById(R.id.orientado));
        if (orientado != null) {
            orientado.setOnCheckedChangeListener(new OnCheckedChangeListener() {

                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                    changeOrientado(isChecked);
                }
            });
        }
        // Watchers go on the ids employee, description, supervisor and manager, not the
        // Base-suffixed fields bound above; only onTextChanged forwards, sending the view and its
        // whole current text on every change, programmatic setText included.
        final TextView employeeView = ((TextView) hasViews.findViewById(R.id.employee));
        if (employeeView != null) {
            employeeView.addTextChangedListener(new TextWatcher() {

                @Override
                public void afterTextChanged(Editable editable) {
                }

                @Override
                public void beforeTextChanged(CharSequence charSequence, int start,
                        int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                    changeFuncionario(employeeView, charSequence);
                }
            });
        }
        
        final TextView descriptionView = ((TextView) hasViews.findViewById(R.id.description));
        if (descriptionView != null) {
            descriptionView.addTextChangedListener(new TextWatcher() {

                @Override
                public void afterTextChanged(Editable editable) {
                }

                @Override
                public void beforeTextChanged(CharSequence charSequence, int start,
                        int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                    changeDescricao(descriptionView, charSequence);
                }
            });
        }
        
        final TextView supervisorView = ((TextView) hasViews.findViewById(R.id.supervisor));
        if (supervisorView != null) {
            supervisorView.addTextChangedListener(new TextWatcher() {

                @Override
                public void afterTextChanged(Editable editable) {
                }

                @Override
                public void beforeTextChanged(CharSequence charSequence, int start,
                        int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                    changeSupervisor(supervisorView, charSequence);
                }
            });
        }
        final TextView managerView = ((TextView) hasViews.findViewById(R.id.manager));
        if (managerView != null) {
            managerView.addTextChangedListener(new TextWatcher() {

                @Override
                public void afterTextChanged(Editable editable) {
                }

                @Override
                public void beforeTextChanged(CharSequence charSequence, int start,
                        int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                    changeGerente(managerView, charSequence);
                }
            });
        }
    }

    /**
     * Leaves register untouched when there are no arguments or the key is absent, so a fragment
     * built without register(...) keeps the base class's value.
     */
    private void injectFragmentArguments_() {
        Bundle args = getArguments();
        if (args != null) {
            if (args.containsKey(REGISTER_ARG)) {
                register = ((Register) args.getSerializable(REGISTER_ARG));
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Dispatches only after super has seen the result; each listed code goes to its result
        // handler with the result code and Intent, and any other code is ignored here.
        switch (requestCode) {
            case (60):
                resultSupIndireto(resultCode, data);
                break;
            case (50):
                resultSupDireto(resultCode, data);
                break;
            case (35):
                resultFuncionario(resultCode, data);
                break;
            case (100):
                resultAto(resultCode, data);
                break;
            default:
                break;
        }
    }

    @Override
    public void showDialog(final String message) {
        // Posting makes the call return at once; the base method runs later on the main thread, in
        // the order the posts were made.
        handler_.post(new Runnable() {

            @Override
            public void run() {
                BaseSpecifyFragment_.super.showDialog(message);
            }
        });
    }

    @Override
    public void hideDialog() {
        handler_.post(new Runnable() {

            @Override
            public void run() {
                BaseSpecifyFragment_.super.hideDialog();
            }
        });
    }

    @Override
    public void cortarFoto(final Bitmap foto) {
        // Lets a background caller hand the Bitmap to the crop view, since Android views may only
        // be touched on the main thread.
        handler_.post(new Runnable() {

            @Override
            public void run() {
                BaseSpecifyFragment_.super.cortarFoto(foto);
            }
        });
    }

    @Override
    public void showAlertPhotoError() {
        handler_.post(new Runnable() {

            @Override
            public void run() {
                BaseSpecifyFragment_.super.showAlertPhotoError();
            }
        });
    }

    @Override
    public void hideImageCrop() {
        handler_.post(new Runnable() {

            @Override
            public void run() {
                BaseSpecifyFragment_.super.hideImageCrop();
            }
        });
    }

    @Override
    public void processarFoto(final Uri imagem) {
        // Returns immediately; the base processarFoto runs on a background executor thread, and
        // any Throwable it raises goes to the default uncaught-exception handler instead of
        // vanishing inside the executor.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {

            @Override
            public void execute() {
                try {
                    BaseSpecifyFragment_.super.processarFoto(imagem);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    @Override
    public Bitmap getBitmapFromUri(Uri uri)
            throws IOException {
        // Rejects calls from the main thread before the base method reads the Uri, so decoding
        // never blocks the UI; call it from processarFoto's background task or another worker.
        BackgroundExecutor.checkBgThread();
        return super.getBitmapFromUri(uri);
    }

    /**
     * build() creates this wired subclass, so the injection and view binding above take effect,
     * while the declared return type stays BaseSpecifyFragment.
     */
    public static class FragmentBuilder_
            extends FragmentBuilder<FragmentBuilder_, BaseSpecifyFragment> {


        @Override
        public BaseSpecifyFragment build() {
            BaseSpecifyFragment_ fragment_ = new com.lanvivik.booksso.ui.register.act.BaseSpecifyFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }

        /**
         * Stores the Register under REGISTER_ARG through putSerializable and returns the builder
         * for chaining; call it before build() so the arguments include it.
         */
        public BaseSpecifyFragment_.FragmentBuilder_ register(Register copy) {
            args.putSerializable(REGISTER_ARG, copy);
            return this;
        }
    }
}
