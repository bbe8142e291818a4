/*
 * Wraps ActSpecifyFragment with lifecycle wiring for view lookup, argument injection and
 * threading. onCreate temporarily installs this object's notifier and runs init_, which registers
 * the fragment as a view-change listener, reads the Register argument and obtains the
 * VolleyRequest instance. After onViewCreated the notifier calls onViewChanged, which binds every
 * view field, attaches click, switch and text listeners, and then calls afterViews. Methods that
 * touch the UI are posted to a main-looper Handler, while processarFoto runs on
 * BackgroundExecutor. FragmentBuilder_ creates instances whose argument bundle carries the
 * Register.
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
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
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

public final class ActSpecifyFragment_
    extends ActSpecifyFragment
    implements HasViews, OnViewChangedListener
{

    /**
     * Bundle key under which the builder stores the Register and injectFragmentArguments_ reads it
     * back.
     */
    public final static String REGISTER_ARG = "register";
    /**
     * Holds the listener registered in init_ and fires it once the view exists.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Root view kept from onCreateView until onDestroyView; findViewById searches only inside it.
     */
    private View contentView_;
    /**
     * Bound to the main looper, so posted runnables run on the UI thread whatever thread calls the
     * wrapper methods below.
     */
    private Handler handler_ = new Handler(Looper.getMainLooper());

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The static notifier is swapped in only around init_, so registerOnViewChangedListener
        // attaches this fragment to its own notifier. The previous notifier is restored afterwards
        // so other components keep theirs.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // init_ runs before super.onCreate, so register and mVolleyRequest are already set when
        // the parent's onCreate runs.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public View findViewById(int id) {
        // Returns null before onCreateView and after onDestroyView instead of failing.
        return ((contentView_) == null)?null:(contentView_.findViewById(id));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The parent may supply its own view; fragment_act_specify is inflated only when it
        // returns null.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.fragment_act_specify, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        // Cleared so that findViewById returns null once the view is gone.
        contentView_ = null;
        super.onDestroyView();
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectFragmentArguments_();
        // Uses the hosting activity, which is attached by the time onCreate runs.
        mVolleyRequest = VolleyRequest_.getInstance_(getActivity());
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Fires onViewChanged after the parent's onViewCreated, so all view fields are bound
        // before afterViews is called.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    /**
     * Entry point for creating the fragment with arguments; build returns an ActSpecifyFragment_
     * typed as its parent.
     */
    public static FragmentBuilder_ builder() {
        return new FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Each field is cast from the root view; an id missing from the layout leaves its field
        // null, and the listener setup below skips null views.
        scroll = ((LockableScrollView) hasViews.findViewById(R.id.scroll));
        specify = ((EditText) hasViews.findViewById(R.id.specify));
        manager = ((EditText) hasViews.findViewById(R.id.manager));
        employee = ((EditText) hasViews.findViewById(R.id.employee));
        description = ((EditText) hasViews.findViewById(R.id.description));
        cropImageView = ((CropImageView) hasViews.findViewById(R.id.cropImageView));
        salvarFoto = ((Button) hasViews.findViewById(R.id.salvarFoto));
        orientado = ((SwitchCompat) hasViews.findViewById(R.id.orientado));
        form = ((ViewGroup) hasViews.findViewById(R.id.form));
        addPhoto = ((Button) hasViews.findViewById(R.id.addPhoto));
        unsafeAct = ((EditText) hasViews.findViewById(R.id.unsafeAct));
        overlay = hasViews.findViewById(R.id.overlay);
        supervisor = ((EditText) hasViews.findViewById(R.id.supervisor));
        orientadoText = ((TextView) hasViews.findViewById(R.id.orientadoText));
        preview = ((ImageView) hasViews.findViewById(R.id.preview));
        // The click and check-change handlers only forward to the parent's methods, which hold the
        // behaviour.
        if (addPhoto != null) {
            addPhoto.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    addPhoto();
                }

            }
            );
        }
        if (unsafeAct != null) {
            unsafeAct.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    abrirListaAtos();
                }

            }
            );
        }
        if (salvarFoto != null) {
            salvarFoto.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    salvarFoto();
                }

            }
            );
        }
        if (preview != null) {
            preview.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    onClickImage();
                }

            }
            );
        }
        if (supervisor != null) {
            supervisor.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    abrirSupDireto();
                }

            }
            );
        }
        if (manager != null) {
            manager.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    abrirSupIndireto();
                }

            }
            );
        }
        if (employee != null) {
            employee.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    abrirFuncionario();
                }

            }
            );
        }
        if (orientado != null) {
            orientado.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {


                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    changeOrientado(isChecked);
                }

            }
            );
        }
        {
            // The view with id third is not kept in a field; its check changes go to
            // changeIsTerceiro.
            CompoundButton view = ((CompoundButton) hasViews.findViewById(R.id.third));
            if (view != null) {
                view.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {


                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        changeIsTerceiro(isChecked);
                    }

                }
                );
            }
        }
        {
            // Only onTextChanged forwards, passing the view and its current text, so the parent
            // sees every edit as it happens; the other two callbacks do nothing.
            final TextView view = ((TextView) hasViews.findViewById(R.id.employee));
            if (view!= null) {
                view.addTextChangedListener(new TextWatcher() {

                    @Override
                    public void afterTextChanged(Editable s) {
                    }

                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {
                        changeFuncionario(view, s);
                    }

                }
                );
            }
        }
        {
            final TextView view = ((TextView) hasViews.findViewById(R.id.description));
            if (view!= null) {
                view.addTextChangedListener(new TextWatcher() {

                    @Override
                    public void afterTextChanged(Editable s) {
                    }

                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {
                        changeDescricao(view, s);
                    }

                }
                );
            }
        }
        {
            final TextView view = ((TextView) hasViews.findViewById(R.id.manager));
            if (view!= null) {
                view.addTextChangedListener(new TextWatcher() {

                    @Override
                    public void afterTextChanged(Editable s) {
                    }

                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {
                        changeGerente(view, s);
                    }

                }
                );
            }
        }
        {
            final TextView view = ((TextView) hasViews.findViewById(R.id.supervisor));
            if (view!= null) {
                view.addTextChangedListener(new TextWatcher() {

                    @Override
                    public void afterTextChanged(Editable s) {
                    }

                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {
                        changeSupervisor(view, s);
                    }

                }
                );
            }
        }
        // Called last, once every field and listener is in place.
        afterViews();
    }

    private void injectFragmentArguments_() {
        // Missing arguments or a missing key leave register unchanged.
        Bundle args_ = getArguments();
        if (args_!= null) {
            if (args_.containsKey(REGISTER_ARG)) {
                // Read with getSerializable, so the builder must have stored the Register as a
                // Serializable.
                register = ((Register) args_.getSerializable(REGISTER_ARG));
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results are dispatched by request code to the matching handler; any other code is
        // ignored here after the parent has seen it.
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case  100 :
                resultAto(resultCode, data);
                break;
            case  60 :
                resultSupIndireto(resultCode, data);
                break;
            case  35 :
                resultFuncionario(resultCode, data);
                break;
            case  50 :
                resultSupDireto(resultCode, data);
                break;
            default:
                break;
        }
    }

    @Override
    public void showDialog(final String message) {
        // The parent's showDialog runs later on the UI thread, so callers on any thread reach it
        // there; this method returns before the dialog appears.
        handler_.post(new Runnable() {


            @Override
            public void run() {
                ActSpecifyFragment_.super.showDialog(message);
            }

        }
        );
    }

    @Override
    public void hideDialog() {
        handler_.post(new Runnable() {


            @Override
            public void run() {
                ActSpecifyFragment_.super.hideDialog();
            }

        }
        );
    }

    @Override
    public void showAlertPhotoError() {
        // Same posting pattern: the alert is shown on the UI thread regardless of the caller's
        // thread.
        handler_.post(new Runnable() {


            @Override
            public void run() {
                ActSpecifyFragment_.super.showAlertPhotoError();
            }

        }
        );
    }

    @Override
    public void hideImageCrop() {
        // Posted so that hiding the crop view happens on the UI thread.
        handler_.post(new Runnable() {


            @Override
            public void run() {
                ActSpecifyFragment_.super.hideImageCrop();
            }

        }
        );
    }

    @Override
    public void cortarFoto(final Bitmap bm) {
        // The bitmap is captured by the runnable and handed to the parent's cortarFoto later on
        // the UI thread.
        handler_.post(new Runnable() {


            @Override
            public void run() {
                ActSpecifyFragment_.super.cortarFoto(bm);
            }

        }
        );
    }

    @Override
    public void processarFoto(final Uri data) {
        // Returns at once; the parent's processarFoto then runs on a BackgroundExecutor thread.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            @Override
            public void execute() {
                try {
                    ActSpecifyFragment_.super.processarFoto(data);
                } catch (Throwable e) {
                    // Any exception is passed to the default uncaught-exception handler rather
                    // than being lost on the worker thread.
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    @Override
    public Bitmap getBitmapFromUri(Uri uri)
        throws IOException
    {
        // Throws if called on the main thread, because loading a bitmap from a Uri does I/O and
        // must happen in background work such as processarFoto.
        BackgroundExecutor.checkBgThread();
        return super.getBitmapFromUri(uri);
    }

    public static class FragmentBuilder_
        extends FragmentBuilder<FragmentBuilder_, ActSpecifyFragment>
    {


        @Override
        public ActSpecifyFragment build() {
            // Each build creates a new fragment that receives the arguments collected so far.
            ActSpecifyFragment_ fragment_ = new ActSpecifyFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }

        /**
         * Returns the builder so that calls can be chained before build.
         */
        public FragmentBuilder_ register(Register register) {
            // Register must be Serializable.
            args.putSerializable(REGISTER_ARG, register);
            return this;
        }

    }

}
