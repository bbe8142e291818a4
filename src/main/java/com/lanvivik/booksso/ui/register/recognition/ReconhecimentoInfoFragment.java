/*
 * Drives the recognition step of a registration form: on start it fills date and time from the
 * clock, picks the shift whose start–end window contains the current time, and preselects the unit
 * named by the stored Detail record. Tapping a field opens a chooser: date and time pickers, list
 * dialogs for shift, area, subarea and line, and a search activity for the unit whose answer comes
 * back through resultUnidade. Each choice is written both to its EditText and to the shared
 * register object from the base class. Text watchers cascade unit text into area, subarea and
 * line, and the subarea and line fields are shown or hidden by unit type and by the items the
 * chosen area holds.
 */
package com.lanvivik.booksso.ui.register.recognition;

import android.app.Activity;
import android.app.DialogFragment;
import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.lanvivik.booksso.R;
import com.lanvivik.booksso.bean.area.Area;
import com.lanvivik.booksso.bean.area.item.AreaItem;
import com.lanvivik.booksso.bean.detalhe.Detail;
import com.lanvivik.booksso.bean.turno.Turno;
import com.lanvivik.booksso.bean.unidade.Unidade;
import com.lanvivik.booksso.ui.register.BaseFormularioFragment;
import com.lanvivik.booksso.ui.register.DatePickerFragment;
import com.lanvivik.booksso.ui.register.SearchDatabaseSelector;
import com.lanvivik.booksso.ui.register.SearchDatabaseSelector_;
import com.lanvivik.booksso.ui.register.TimePickerFragment;
import com.lanvivik.booksso.util.Utils;
import com.mobsandgeeks.saripaar.Validator;
import com.mobsandgeeks.saripaar.annotation.NotEmpty;
import com.orm.query.Condition;
import com.orm.query.Select;

import java.util.Calendar;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.OnActivityResult;
import org.androidannotations.annotations.TextChange;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;
import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.collections4.Predicate;
import org.apache.commons.lang3.StringUtils;

@EFragment(R.layout.fragment_recog_info)
public class ReconhecimentoInfoFragment extends BaseFormularioFragment implements DatePickerFragment.DatePickerListener, TimePickerFragment.TimePickerListener {

    @ViewById
    ViewGroup formReconhecimento;

    @ViewById
    EditText dateReconhecimento;

    @ViewById
    EditText timeReconhecimento;

    @ViewById
    @NotEmpty(messageResId = R.string.validacao_campo_vazio, trim = true)
    EditText shiftReconhecimento;

    @ViewById
    @NotEmpty(messageResId = R.string.validacao_campo_vazio, trim = true)
    EditText unityReconhecimento;

    @ViewById
    @NotEmpty(messageResId = R.string.validacao_campo_vazio, trim = true)
    EditText areaReconhecimento;

    @ViewById
    @NotEmpty(messageResId = R.string.validacao_campo_vazio, trim = true)
    EditText subAreaReconhecimento;

    @ViewById
    @NotEmpty(messageResId = R.string.validacao_campo_vazio, trim = true)
    EditText lineReconhecimento;

    private final int RC_UNIDADE = 50;

    /**
     * verifyFields runs before the watchers are attached, so the unit text it sets is not copied
     * into area, subarea and line; the validator is built here because it needs the injected
     * views.
     */
    @AfterViews
    protected void init() {
        verifyFields();
        mValidator = new Validator(this);
        mValidator.setValidationListener(mValidationListener);
        addLoadTextWatcherFields();
        selectShift();
    }

    /**
     * Receives the picked date as a ready string and stores it unchanged on the register, the same
     * field setDateInFields fills.
     */
    @Override
    public void OnDateChosen(String date) {
        ((TextView) getActivity().findViewById(R.id.dateReconhecimento)).setText(date);
        register.setData(date);
    }

    @Override
    public void OnTimeChosen(String time) {
        ((TextView) getActivity().findViewById(R.id.timeReconhecimento)).setText(time);
        register.setHora(time);
    }

    /**
     * Restores what the form can know at start: the unit, a default date and time, and which of
     * subarea and line should be visible.
     */
    private void verifyFields() {
        Detail detail = Detail.findUnique();
        if (detail != null) {
            try {
                // The unit whose id_unidade equals the Detail's subarea value is taken as the
                // default; any query failure is printed and ignored so the form still opens
                // without a unit.
                Unidade unidade = Select.from(Unidade.class).where(Condition.prop("id_unidade").eq(detail.getSubAreaRH())).first();
                if (unidade != null) {
                    register.setUnidade(unidade);
                    unityReconhecimento.setText(unidade.getDescricao());
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // Only empty values are replaced, so a date or time already held by the register is kept.
        if (StringUtils.isEmpty(register.getData()))
            setDateInFields();
        
        if (StringUtils.isEmpty(register.getHora()))
            setTimeInFields();

        //Verifica se a unidade selecionada na abertura é do tipo "VENDAS" para esconder os campos "SUBAREA" e "LINHA"

        if (register.getUnidade() != null) {
            // Sales units have no subarea or line, so both fields are hidden; any other type shows
            // them again.
            if (register.getUnidade().getTipo().equalsIgnoreCase(Unidade.TIPO_UNIDADE.VENDAS.toString())) {
                removerView(subAreaReconhecimento);
                removerView(lineReconhecimento);
            } else {
                adicionarView(subAreaReconhecimento);
                adicionarView(lineReconhecimento);
            }
        }

        // This runs after the unit check, so an area without SUBAREA or LINHA items hides that
        // field even when the unit type would show it.
        if (register.getArea() != null) {
            if (CollectionUtils.isEmpty(getListSubarea())) {
                removerView(subAreaReconhecimento);
            }
            if (CollectionUtils.isEmpty(getListLinha())) {
                removerView(lineReconhecimento);
            }
        }
    }

    /**
     * Builds a zero-padded day/month/year string; Calendar.MONTH counts from 0, hence the +1, so
     * day 5 of month index 2 becomes "05/03/" followed by the four-digit year.
     */
    private void setDateInFields() {
        int day = Calendar.getInstance().get(Calendar.DAY_OF_MONTH);
        int month = Calendar.getInstance().get(Calendar.MONTH) + 1;
        int year = Calendar.getInstance().get(Calendar.YEAR);

        String strDay;
        if (day < 10) strDay = "0" + String.valueOf(day);
        else strDay = String.valueOf(day);

        String strMonth;
        if (month < 10) strMonth = "0" + String.valueOf(month);
        else strMonth = String.valueOf(month);

        String data = strDay + "/" + strMonth + "/" + year;
        ((TextView) getActivity().findViewById(R.id.dateReconhecimento)).setText(data);
        register.setData(data);
    }

    /**
     * Uses the 24-hour field, so 9 hours and 7 minutes give "09:07" and 21 hours give "21:07".
     */
    void setTimeInFields() {
        int hour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
        int minute = Calendar.getInstance().get(Calendar.MINUTE);

        String strHour;
        if (hour < 10) strHour = "0" + String.valueOf(hour);
        else strHour = String.valueOf(hour);

        String strMinute;
        if (minute < 10) strMinute = "0" + String.valueOf(minute);
        else strMinute = String.valueOf(minute);

        String time = strHour + ":" + strMinute;
        ((TextView) getActivity().findViewById(R.id.timeReconhecimento)).setText(time);
        register.setHora(time);
    }

    /**
     * Filters the chosen area's items to those whose tipo matches SUBAREA ignoring case; an area
     * with none yields an empty list, which callers use to hide the field.
     */
    private List<AreaItem> getListSubarea() {
        return (List<AreaItem>) CollectionUtils.select(register.getArea().getList(), new Predicate<AreaItem>() {
            @Override
            public boolean evaluate(AreaItem object) {
                return AreaItem.TIPO.SUBAREA.toString().equalsIgnoreCase(object.getTipo());
            }
        });
    }

    /**
     * Same filter as getListSubarea but for LINHA items.
     */
    private List<AreaItem> getListLinha() {
        return (List<AreaItem>) CollectionUtils.select(register.getArea().getList(), new Predicate<AreaItem>() {
            @Override
            public boolean evaluate(AreaItem object) {
                return AreaItem.TIPO.LINHA.toString().equalsIgnoreCase(object.getTipo());
            }
        });
    }

    /**
     * Only an emptied field drops the register's subarea; non-empty text copied in by the cascade
     * leaves the stored item untouched.
     */
    @TextChange(R.id.subAreaReconhecimento)
    void changeSubArea(TextView tv, CharSequence text) {
        if (text.length() == 0) {
            register.setSubArea(null);
        }
    }

    /**
     * Mirrors changeSubArea for the line, so the cascade of empty text also clears
     * register.getLinha().
     */
    @TextChange(R.id.lineReconhecimento)
    void changeLinha(TextView tv, CharSequence text) {
        if (text.length() == 0) {
            register.setLinha(null);
        }
    }

    void addLoadTextWatcherFields() {
        // Editing the unit copies its text into area, subarea and line. The area watcher then
        // copies it again into subarea and line, and the subarea watcher passes only an empty
        // text on to line. This cascade is why resultUnidade clears the fields from the top down.
        unityReconhecimento.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {}

            @Override
            public void afterTextChanged(Editable s) {
                areaReconhecimento.setText(s.toString());
                subAreaReconhecimento.setText(s.toString());
                lineReconhecimento.setText(s.toString());
            }
        });

        areaReconhecimento.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {}

            @Override
            public void afterTextChanged(Editable s) {
                subAreaReconhecimento.setText(s.toString());
                lineReconhecimento.setText(s.toString());
            }
        });

        subAreaReconhecimento.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {}

            @Override
            public void afterTextChanged(Editable s) {
                // Subarea and line are both items of the area, so only clearing the subarea
                // reaches the line.
                if (s.length() == 0) {
                    // s is empty here, so this clears the line field, which in turn clears the
                    // register's line through changeLinha.
                    lineReconhecimento.setText(s.toString());
                }
            }
        });
    }

    /**
     * Turns each shift's "HH:mm" start and end into today's time and checks whether now lies
     * strictly between them; with start "06:00", end "14:00" and now at 10:30 the shift is chosen.
     */
    private void selectShift(){
        Calendar now = Calendar.getInstance();
        List<Turno> turnos = Turno.listAll(Turno.class);
        for(Turno turno : turnos){

            // Shifts with a blank or null start or end are skipped, so split and parseInt below
            // always get text.
            if(("".equals(turno.getInicio()) || turno.getInicio() == null) || ("".equals(turno.getFim()) || turno.getFim() == null))
                continue;

            String[] parts = turno.getInicio().split(":");
            Calendar inicio = Calendar.getInstance();
            inicio.set(Calendar.HOUR_OF_DAY, Integer.parseInt(parts[0]));
            inicio.set(Calendar.MINUTE, Integer.parseInt(parts[1]));
            inicio.set(Calendar.SECOND, 0);

            parts = turno.getFim().split(":");
            Calendar fim = Calendar.getInstance();
            fim.set(Calendar.HOUR_OF_DAY, Integer.parseInt(parts[0]));
            fim.set(Calendar.MINUTE, Integer.parseInt(parts[1]));
            fim.set(Calendar.SECOND, 0);

            // The loop does not stop at a match, so if several windows contain now the last one in
            // the list wins.
            if(now.after(inicio) && now.before(fim)){
                register.setTurno(turno);
                shiftReconhecimento.setText(turno.getDescricao());
            }
        }
    }

    @Click(R.id.timeReconhecimento)
    void changeTime() {
        DialogFragment pickerTime = new TimePickerFragment();
        pickerTime.show(getActivity().getFragmentManager(), "datePicker");
    }

    @Click(R.id.dateReconhecimento)
    void changeDate() {
        DialogFragment pickerDate = new DatePickerFragment();
        pickerDate.show(getActivity().getFragmentManager(), "datePicker");
    }

    /**
     * Loads every shift; the dialog position is used as an index into turnos, so the description
     * list must keep the same order.
     */
    @Click(R.id.shiftReconhecimento)
    void abrirTurno() {
        final List<Turno> turnos = Select.from(Turno.class).list();
        if (!CollectionUtils.isEmpty(turnos)) {
            new MaterialDialog.Builder(getActivity())
                    .items(Turno.getListDescricao(turnos))
                    .itemsCallback(new MaterialDialog.ListCallback() {
                        @Override
                        public void onSelection(MaterialDialog dialog, View view, int position, CharSequence text) {
                            register.setTurno(turnos.get(position));
                            shiftReconhecimento.setText(text);
                        }
                    })
                    .show();
        } else {
            mostrarMensagemErro(getString(R.string.lista_turno_vazia));
        }
    }

    @Click(R.id.unityReconhecimento)
    void abrirUnidade() {
        // Opens the unit search over the descricao column, prefilled with the current unit text;
        // the picked Unidade comes back to resultUnidade under RC_UNIDADE.
        SearchDatabaseSelector_.intent(this).selector(new SearchDatabaseSelector.EditSelector(Unidade.class, new String[]{"descricao"}))
                .titleActivity(getString(R.string.title_activity_unidade))
                .texto(unityReconhecimento.getText().toString())
                .normalize(true)
                .cargaInicial(true)
                .startForResult(RC_UNIDADE);
    }

    @Click(R.id.areaReconhecimento)
    void abrirArea() {

        //LOGICA: primeiro verifica se a unidade do registro esta preenchida, sem ela vc nao pode preencher a area.

        if (!StringUtils.isEmpty(unityReconhecimento.getText())) {

            //LOGICA: depois verifica se existem areas para o tipo da unidade, senao mostra uma mensagem para o usuario.

            final List<Area> areas = Select.from(Area.class).where(Condition.prop("tipo_unidade").eq(register.getUnidade().getTipo())).list();
            // An empty result for the unit's type shows lista_areas_vazia instead of the dialog.
            if (!CollectionUtils.isEmpty(areas)) {
                new MaterialDialog.Builder(getActivity())
                        .items(Area.getListDescricao(areas))
                        .itemsCallback(new MaterialDialog.ListCallback() {
                            @Override
                            public void onSelection(MaterialDialog dialog, View view, int position, CharSequence text) {
                                // Setting the area text fires the area watcher, which copies the
                                // name into subarea and line, so the two setText("") calls below
                                // are needed to empty them again.
                                areaReconhecimento.setText(text);
                                Area areaEscolhida = areas.get(position);
                                register.setArea(areaEscolhida);
                                register.setSubArea(null);
                                register.setLinha(null);
                                subAreaReconhecimento.setText("");
                                lineReconhecimento.setText("");
                                // Both fields are hidden first and only re-added when the new area
                                // is not of sales type and has items of that kind.
                                removerView(subAreaReconhecimento);
                                removerView(lineReconhecimento);

                                if (!areaEscolhida.getTipoUnidade().equalsIgnoreCase(Unidade.TIPO_UNIDADE.VENDAS.toString())) {

                                    if (!CollectionUtils.isEmpty(getListSubarea())) {
                                        adicionarView(subAreaReconhecimento);
                                    }

                                    if (!CollectionUtils.isEmpty(getListLinha())) {
                                        adicionarView(lineReconhecimento);
                                    }
                                }
                            }
                        })
                        .show();
            } else {
                mostrarMensagemErro(getString(R.string.lista_areas_vazia));
            }
        } else {
            mostrarMensagemErro(getString(R.string.unidade_vazia));
        }
    }

    @Click(R.id.subAreaReconhecimento)
    void abrirSubArea() {
        //LOGICA: primeiramente verifica se a area do formulario esta preenchida.
        if (register.getArea() != null) {

            //LOGICA: carrega a lista dos itens da area do formulario
            // que sejam do tipo "subarea".
            final List<AreaItem> areaItems = getListSubarea();

            // The dialog position indexes areaItems, which is the same filtered list the
            // descriptions come from; with no area chosen the tap does nothing.
            new MaterialDialog.Builder(getActivity())
                    .items(AreaItem.getListDescricao(areaItems))
                    .itemsCallback(new MaterialDialog.ListCallback() {
                        @Override
                        public void onSelection(MaterialDialog dialog, View view, int position, CharSequence text) {
                            register.setSubArea(areaItems.get(position));
                            subAreaReconhecimento.setText(text);
                        }
                    })
                    .show();
        }
    }

    @Click(R.id.lineReconhecimento)
    void abrirLinha() {
        //LOGICA: primeiramente verifica se a area do formulario esta preenchida.
        if (register.getArea() != null) {

            //LOGICA: carrega a lista dos itens da area do formulario
            // que sejam do tipo "linha".
            final List<AreaItem> areaItems = getListLinha();

            // Same as abrirSubArea, using the LINHA items of the area.
            new MaterialDialog.Builder(getActivity())
                    .items(AreaItem.getListDescricao(areaItems))
                    .itemsCallback(new MaterialDialog.ListCallback() {
                        @Override
                        public void onSelection(MaterialDialog dialog, View view, int position, CharSequence text) {
                            register.setLinha(areaItems.get(position));
                            lineReconhecimento.setText(text);
                        }
                    })
                    .show();
        }
    }

    @OnActivityResult(RC_UNIDADE)
    void resultUnidade(int resultCode, Intent data) {
        // A cancelled search or a missing intent leaves the unit and all dependent fields as they
        // were.
        if (resultCode == Activity.RESULT_OK && data != null) {
            // The chosen unit travels as a Serializable extra under this key; its description is
            // stored both as text and as the unit object.
            Unidade unidade = (Unidade) data.getSerializableExtra("SERIALIZABLE_EXTRA");
            register.setUnidadeReconhecimento(unidade.getDescricao());
            register.setUnidade(unidade);
            // Setting the unit text cascades it into area, subarea and line; clearing area first
            // then empties subarea and line through the watchers, and the @TextChange handlers
            // drop the register's subarea and line.
            unityReconhecimento.setText(unidade.getDescricao());

                areaReconhecimento.setText("");
                subAreaReconhecimento.setText("");
                lineReconhecimento.setText("");
                // A new unit also resets the unsafe act, its specification, the oriented flag and
                // the commitment text on the register.
                register.setAtoInseguro(null);
                register.setEspecifique(null);
                register.setOrientado(0);
                register.setCompromisso("");
                camposLinhaSubarea(unidade.getTipo());
        }
    }

    /**
     * Same sales-type rule verifyFields applies at start, here for the freshly picked unit.
     */
    private void camposLinhaSubarea(String tipo) {
        if (tipo.equalsIgnoreCase(Unidade.TIPO_UNIDADE.VENDAS.toString())) {
            removerView(subAreaReconhecimento);
            removerView(lineReconhecimento);
        } else {
            adicionarView(subAreaReconhecimento);
            adicionarView(lineReconhecimento);
        }
    }

    /**
     * AndroidAnnotations posts this call to the main thread, so it can be called from any thread;
     * the alert is cancelable and has no listener.
     */
    @UiThread
    void mostrarMensagemErro(String error) {
        Utils.alertWithContextAndTitleAndTextAndCancelableAndListener(
                getActivity(),
                getString(R.string.alert_title_error),
                error,
                true,
                null);
    }
}
