/*
 * Subclass of SpecifyActFragment that binds its views, fills its arguments and moves chosen
 * methods onto the right thread. onCreate makes this instance's notifier current, then init_
 * registers the fragment as a view listener, loads the Register argument and gets the
 * VolleyRequest_ instance, all before the superclass onCreate runs. Once the superclass has
 * inflated the layout, onViewCreated fires onViewChanged, which binds the view fields, attaches
 * click, checked-change and text listeners, then calls afterViews. Dialog and crop calls are
 * posted to the main looper, processarFoto runs on BackgroundExecutor, and getBitmapFromUri
 * asserts a background thread.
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

public final class SpecifyActFragment_
    extends SpecifyActFragment
    implements HasViews, OnViewChangedListener
{

    /**
     * Bundle key for the Register argument, written by FragmentBuilder_.register and read back by
     * injectFragmentArguments_.
     */
    public final static String REGISTER_ARG = "register";
    /**
     * Root view from the superclass onCreateView; it is null before creation and after
     * onDestroyView, and findViewById depends on that.
     */
    private View contentView_;
    /**
     * Notifier owned by this instance; listeners registered during init_ attach here, and it fires
     * on each onViewCreated.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Handler on the main looper, so the posted overrides below can be called from any thread,
     * including from processarFoto's background work.
     */
    private Handler handler_ = new Handler(Looper.getMainLooper());

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Swapping in this instance's notifier makes the registration in init_ land on it;
        // restoring the previous one afterwards leaves any outer registration context as it was.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Runs before super.onCreate so register and mVolleyRequest are already set when the
        // superclass onCreate reads them.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    /**
     * Lookup used by onViewChanged through HasViews; it returns null while no content view exists
     * instead of failing.
     */
    @Override
    public View findViewById(int id) {
        if (contentView_ == null) {
            return null;
        }
        return contentView_.findViewById(id);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Keeps the inflated root so the lookups in onViewChanged, which runs from onViewCreated,
        // can find the views.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        // Cleared first so later lookups return null instead of reaching views that are being torn
        // down.
        contentView_ = null;
        super.onDestroyView();
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectFragmentArguments_();
        mVolleyRequest = VolleyRequest_.getInstance_(getActivity());
    }

    @Override
    public void onViewCreated(final View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Calls onViewChanged on every listener registered with this notifier, this fragment
        // included; it runs again each time the view is recreated, rebinding fields to the new
        // views.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static SpecifyActFragment_.FragmentBuilder_ builder() {
        return new SpecifyActFragment_.FragmentBuilder_();
    }

    /**
     * Any id missing from the layout leaves its field null, and each listener below is attached
     * only when its view was found; afterViews is called last so it sees every field and listener
     * in place.
     */
    @Override
    public void onViewChanged(HasViews hasViews) {
        unsafeBase = ((EditText) hasViews.findViewById(R.id.unsafeBase));
        addPhotoBase = ((Button) hasViews.findViewById(R.id.addPhotoBase));
        orientadoBase = ((SwitchCompat) hasViews.findViewById(R.id.orientadoBase));
        descriptionBase = ((EditText) hasViews.findViewById(R.id.descriptionBase));
        specifyBase = ((EditText) hasViews.findViewById(R.id.specifyBase));
        cropImageViewBase = ((CropImageView) hasViews.findViewById(R.id.cropImageViewBase));
        employeeBase = ((EditText) hasViews.findViewById(R.id.employeeBase));
        overlayBase = hasViews.findViewById(R.id.overlayBase);
        salvarFotoBase = ((Button) hasViews.findViewById(R.id.salvarFotoBase));
        formBase = ((ViewGroup) hasViews.findViewById(R.id.formBase));
        supervisorBase = ((EditText) hasViews.findViewById(R.id.supervisorBase));
        managerBase = ((EditText) hasViews.findViewById(R.id.managerBase));
        previewBase = ((ImageView) hasViews.findViewById(R.id.previewBase));
        scrollBase = ((LockableScrollView) hasViews.findViewById(R.id.scrollBase));
        orientadoTextBase = ((TextView) hasViews.findViewById(R.id.orientadoTextBase));
        if (salvarFotoBase!= null) {
            salvarFotoBase.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    SpecifyActFragment_.this.salvarFoto();
                }

            }
            );
        }
        if (employeeBase!= null) {
            employeeBase.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    SpecifyActFragment_.this.abrirFuncionario();
                }

            }
            );
        }
        if (previewBase!= null) {
            previewBase.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    SpecifyActFragment_.this.onClickImage();
                }

            }
            );
        }
        if (supervisorBase!= null) {
            supervisorBase.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    SpecifyActFragment_.this.abrirSupDireto();
                }

            }
            );
        }
        if (addPhotoBase!= null) {
            addPhotoBase.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    SpecifyActFragment_.this.addPhoto();
                }

            }
            );
        }
        if (managerBase!= null) {
            managerBase.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    SpecifyActFragment_.this.abrirSupIndireto();
                }

            }
            );
        }
        if (unsafeBase!= null) {
            unsafeBase.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    SpecifyActFragment_.this.abrirListaAtos();
                }

            }
            );
        }
        {
            // The third and orientado switches are looked up only to attach listeners and are not
            // stored; each toggle passes the new checked state straight to the matching handler.
            CompoundButton view = ((CompoundButton) hasViews.findViewById(R.id.third));
            if (view!= null) {
                view.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {


                    @Override
                    public void onCheckedChanged(CompoundButton compoundButton, boolean checked) {
                        SpecifyActFragment_.this.changeIsTerceiro(checked);
                    }

                }
                );
            }
        }
        {
            CompoundButton view = ((CompoundButton) hasViews.findViewById(R.id.orientado));
            if (view!= null) {
                view.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {


                    @Override
                    public void onCheckedChanged(CompoundButton compoundButton, boolean checked) {
                        SpecifyActFragment_.this.changeOrientado(checked);
                    }

                }
                );
            }
        }
        {
            // Only onTextChanged is used: every edit passes the view and its full current text to
            // the handler, while the before and after callbacks do nothing.
            final TextView view = ((TextView) hasViews.findViewById(R.id.employee));
            if (view!= null) {
                view.addTextChangedListener(new TextWatcher() {


                    @Override
                    public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
                    }

                    @Override
                    public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                        SpecifyActFragment_.this.changeFuncionario(view, charSequence);
                    }

                    @Override
                    public void afterTextChanged(Editable editable) {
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
                    public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
                    }

                    @Override
                    public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                        SpecifyActFragment_.this.changeDescricao(view, charSequence);
                    }

                    @Override
                    public void afterTextChanged(Editable editable) {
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
                    public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
                    }

                    @Override
                    public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                        SpecifyActFragment_.this.changeSupervisor(view, charSequence);
                    }

                    @Override
                    public void afterTextChanged(Editable editable) {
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
                    public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
                    }

                    @Override
                    public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                        SpecifyActFragment_.this.changeGerente(view, charSequence);
                    }

                    @Override
                    public void afterTextChanged(Editable editable) {
                    }

                }
                );
            }
        }
        // Placed after all binding so setup code in afterViews can rely on bound fields and active
        // listeners.
        afterViews();
    }

    /**
     * The field is set only when arguments exist and hold the key; otherwise register keeps
     * whatever value it already had.
     */
    private void injectFragmentArguments_() {
        Bundle args_ = getArguments();
        if (args_!= null) {
            if (args_.containsKey(REGISTER_ARG)) {
                register = ((Register) args_.getSerializable(REGISTER_ARG));
            }
        }
    }

    /**
     * Routes results by request code after the superclass has handled them: 100 to resultAto, 60
     * to resultSupIndireto, 50 to resultSupDireto, 35 to resultFuncionario. For example, code 50
     * passes resultCode and data unchanged to resultSupDireto, and any other code is ignored here.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 100 :
                resultAto(resultCode, data);
                break;
            case 60 :
                resultSupIndireto(resultCode, data);
                break;
            case 50 :
                resultSupDireto(resultCode, data);
                break;
            case 35 :
                resultFuncionario(resultCode, data);
                break;
            default:
                break;
        }
    }

    /**
     * Returns at once and runs the superclass body later on the main thread, even when called from
     * the main thread, because it is posted rather than run inline; posts to the same handler run
     * in the order they were made.
     */
    @Override
    public void cortarFoto(final Bitmap foto) {
        handler_.post(new Runnable() {


            @Override
            public void run() {
                SpecifyActFragment_.super.cortarFoto(foto);
            }

        }
        );
    }

    /**
     * Posted to the main looper like cortarFoto, so hiding the crop view never touches views from
     * a background thread.
     */
    @Override
    public void hideImageCrop() {
        handler_.post(new Runnable() {


            @Override
            public void run() {
                SpecifyActFragment_.super.hideImageCrop();
            }

        }
        );
    }

    /**
     * The text is captured in a final variable so the posted runnable can show it once the main
     * thread gets to it.
     */
    @Override
    public void showDialog(final String text) {
        handler_.post(new Runnable() {


            @Override
            public void run() {
                SpecifyActFragment_.super.showDialog(text);
            }

        }
        );
    }

    /**
     * Posted to the main looper so the photo error alert can be raised from the background photo
     * work.
     */
    @Override
    public void showAlertPhotoError() {
        handler_.post(new Runnable() {


            @Override
            public void run() {
                SpecifyActFragment_.super.showAlertPhotoError();
            }

        }
        );
    }

    /**
     * Posted after any earlier showDialog post on the same handler, so a show followed by a hide
     * runs in that order.
     */
    @Override
    public void hideDialog() {
        handler_.post(new Runnable() {


            @Override
            public void run() {
                SpecifyActFragment_.super.hideDialog();
            }

        }
        );
    }

    /**
     * Runs the superclass photo processing on BackgroundExecutor and returns immediately; any
     * Throwable is passed to the default uncaught exception handler rather than being lost on the
     * worker thread.
     */
    @Override
    public void processarFoto(final Uri photoUri) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            @Override
            public void execute() {
                try {
                    SpecifyActFragment_.super.processarFoto(photoUri);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    /**
     * checkBgThread fails when called on the main thread, so this decode is only valid off the UI
     * thread, for example inside processarFoto's background task.
     */
    @Override
    public Bitmap getBitmapFromUri(Uri photoUri)
        throws IOException {
        BackgroundExecutor.checkBgThread();
        return super.getBitmapFromUri(photoUri);
    }

    /**
     * Builds fragments with their arguments set, e.g.
     * SpecifyActFragment_.builder().register(r).build().
     */
    public static class FragmentBuilder_
        extends FragmentBuilder<SpecifyActFragment_.FragmentBuilder_, SpecifyActFragment>
    {


        @Override
        public SpecifyActFragment build() {
            // Each build makes a new instance and attaches the builder's args bundle, so
            // injectFragmentArguments_ finds the Register during onCreate.
            SpecifyActFragment_ fragment_ = new SpecifyActFragment_();            fragment_.setArguments(args);
            return fragment_;
        }

        /**
         * Stores the Register as a Serializable under REGISTER_ARG and returns this so calls can
         * be chained.
         */
        public SpecifyActFragment_.FragmentBuilder_ register(Register register) {
            args.putSerializable(REGISTER_ARG, register);
            return this;
        }

    }

}
