/*
 * Screen for the act-information step of the register form: it fills and edits the shared
 * register's date, time, shift, unit, area, subarea and line. Once the views exist, afterViews
 * prefills values from the stored detail record and the clock, builds the Saripaar validator,
 * attaches cascade watchers and pre-selects a shift. Pickers and list dialogs write both the
 * visible field and the register object, and the two must stay in step. Choosing a parent level
 * clears its children in the register and on screen. Subarea and line are shown only when the unit
 * is not of VENDAS type and the chosen area has items of that kind.
 */
package com.lanvivik.booksso.ui.register.act;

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

@EFragment(R.layout.fragment_act_info)
public class ActInfoFragment extends BaseFormularioFragment implements DatePickerFragment.DatePickerListener, TimePickerFragment.TimePickerListener {
    @ViewById
    EditText date;

    /**
     * Fields marked NotEmpty are checked by the Validator built in afterViews. With trim = true,
     * text made only of whitespace fails too. Date and time carry no rule because they are always
     * filled from the clock or a picker.
     */
    @NotEmpty(messageResId = R.string.validacao_campo_vazio, trim = true)
    @ViewById
    EditText shift;

    @NotEmpty(messageResId = R.string.validacao_campo_vazio, trim = true)
    @ViewById
    EditText subArea;

    @NotEmpty(messageResId = R.string.validacao_campo_vazio, trim = true)
    @ViewById
    EditText area;

    @NotEmpty(messageResId = R.string.validacao_campo_vazio, trim = true)
    @ViewById
    EditText line;

    @ViewById
    EditText time;

    @ViewById
    ViewGroup form;

    @NotEmpty(messageResId = R.string.validacao_campo_vazio, trim = true)
    @ViewById
    EditText unity;

    /**
     * ActInfoFragment_.onActivityResult routes the literal request code 50 to resultUnidade, so
     * this value must stay equal to it.
     */
    private final int RC_UNIDADE = 50;

    @AfterViews
    void afterViews() {
        // verifyFields has to run before addLoadTextWatcherFields. It sets the unit text, and with
        // the cascade watchers already attached that would wipe area, subarea and line on load.
        // The validator reports to mValidationListener, which the base class holds.
        verifyFields();
        mValidator = new Validator(this);
        mValidator.setValidationListener(mValidationListener);
        addLoadTextWatcherFields();
        selectShift();
    }

    // Pre-selects the shift whose start/end window contains the current time
    private void selectShift() {
        // The current time is read once. Each shift's start and end are then set on today's date,
        // so every window is compared within the current day.
        Calendar calendarAtual = Calendar.getInstance();
        List<Turno> turnos = Turno.listAll(Turno.class);
        for (Turno turno : turnos) {
            // Shifts with a null or empty start or end are skipped. The times are split on ':' and
            // parsed as hour and minute, so a value with no colon or with non-numeric parts throws
            // here.
            if(!"".equals(turno.getInicio()) && turno.getInicio() != null && !"".equals(turno.getFim()) && turno.getFim() != null) {
                String[] partesInicio = turno.getInicio().split(":");
                Calendar inicio = Calendar.getInstance();
                inicio.set(Calendar.HOUR_OF_DAY, Integer.parseInt(partesInicio[0]));
                inicio.set(Calendar.MINUTE, Integer.parseInt(partesInicio[1]));
                inicio.set(Calendar.SECOND, 0);

                String[] partesFim = turno.getFim().split(":");
                Calendar fim = Calendar.getInstance();
                fim.set(Calendar.HOUR_OF_DAY, Integer.parseInt(partesFim[0]));
                fim.set(Calendar.MINUTE, Integer.parseInt(partesFim[1]));
                fim.set(Calendar.SECOND, 0);

                // The comparison is strict at both ends. Example: for a 06:00–14:00 shift and a
                // current time of 10:30, 10:30 is after 06:00 and before 14:00, so that shift is
                // chosen. The loop does not stop at a match, so when windows overlap the last
                // matching shift in listAll order wins.
                if((calendarAtual.after(inicio)) && (calendarAtual.before(fim))) {
                    register.setTurno(turno);
                    shift.setText(turno.getDescricao());
                }
            }
        }
    }

    /**
     * Cascades edits down the hierarchy: any change to unit clears area, subarea and line, a
     * change to area clears subarea and line, and a change to subarea clears line. Code that
     * sets a parent field after a child will wipe the child.
     */
    void addLoadTextWatcherFields() {
        unity.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Clearing these texts also fires the subArea and line text-change callbacks,
                // which null the register's subarea and line. The register's area itself is not
                // cleared here.
                area.setText("");
                subArea.setText("");
                line.setText("");
            }
        });

        area.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                subArea.setText("");
                line.setText("");
            }
        });

        subArea.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                line.setText("");
            }
        });
    }

    @Click(R.id.time)
    void changeTime() {
        DialogFragment pickerTime = new TimePickerFragment();
        pickerTime.show(getActivity().getFragmentManager(), "datePicker");
    }

    @Click(R.id.date)
    void changeDate() {
        DialogFragment pickerDate = new DatePickerFragment();
        pickerDate.show(getActivity().getFragmentManager(), "datePicker");
    }

    @Click(R.id.shift)
    void abrirTurno() {
        // Shifts are read again on every click. The callback uses position as an index into
        // turnos, so it relies on getListDescricao keeping the list's order.
        final List<Turno> turnos = Select.from(Turno.class).list();
        if (!CollectionUtils.isEmpty(turnos)) {
            new MaterialDialog.Builder(getActivity())
                    .items(Turno.getListDescricao(turnos))
                    .itemsCallback(new MaterialDialog.ListCallback() {

                        @Override
                        public void onSelection(MaterialDialog dialog, View itemView, int position, CharSequence text) {
                            register.setTurno(turnos.get(position));
                            shift.setText(text);

                        }
                    }).show();
        } else {
            mostrarMensagemErro(getString(R.string.lista_turno_vazia));
        }
    }

    @Click(R.id.unity)
    void abrirUnidade() {
        // Opens the unit search screen seeded with the current unit text. The chosen unit comes
        // back to resultUnidade under RC_UNIDADE.
        SearchDatabaseSelector_.intent(this)
                .selector(new SearchDatabaseSelector.EditSelector(Unidade.class, new String[]{"descricao"}))
                .titleActivity(getString(R.string.title_activity_unidade))
                .texto(unity.getText().toString())
                .normalize(true).cargaInicial(true)
                .startForResult(RC_UNIDADE);
    }

    @OnActivityResult(RC_UNIDADE)
    void resultUnidade(int result, Intent data) {
        // A cancelled search or missing data leaves the unit and everything below it untouched.
        if (result == Activity.RESULT_OK && data != null) {
            Unidade unidade = (Unidade) data.getSerializableExtra("SERIALIZABLE_EXTRA");
            register.setUnidade(unidade);
            // Setting this text fires the unit watcher, which already clears the area, subarea and
            // line texts.
            unity.setText(unidade.getDescricao());

            // The stored area belongs to the old unit. Clearing area empties subarea and line
            // through the watchers; the explicit clears keep the rule if those watchers change.
            register.setArea(null);
            area.setText("");
            subArea.setText("");
            line.setText("");

            // These register fields are reset on every accepted unit result, even when the same
            // unit is picked again.
            register.setAtoInseguro(null);
            register.setEspecifique(null);
            register.setOrientado(0);
            register.setCompromisso("");

            camposLinhaSubarea(unidade.getTipo());
        }
    }

    /**
     * A unit whose type matches VENDAS, ignoring case, hides subarea and line; any other type
     * shows both, even before an area is chosen. tipoUnidade must not be null, since
     * equalsIgnoreCase is called on it.
     */
    private void camposLinhaSubarea(String tipoUnidade) {
        if (tipoUnidade.equalsIgnoreCase(Unidade.TIPO_UNIDADE.VENDAS.toString())) {
            removerView(subArea);
            removerView(line);
        } else {
            adicionarView(subArea);
            adicionarView(line);
        }
    }

    @Click(R.id.area)
    void abrirArea() {
        // An empty unit field shows an error instead of the list. The query then reads the
        // register's unit type, so register.getUnidade() is expected to be set whenever the field
        // has text.
        if (!StringUtils.isEmpty(unity.getText())) {
            final List<Area> areas = Select.from(Area.class).where(Condition.prop("tipo_unidade").eq(register.getUnidade().getTipo())).list();
            if (!CollectionUtils.isEmpty(areas)) {
                new MaterialDialog.Builder(getActivity()).items(Area.getListDescricao(areas))
                        .itemsCallback(new MaterialDialog.ListCallback() {

                            @Override
                            public void onSelection(MaterialDialog dialog, View itemView, int position, CharSequence text) {
                                // Setting the area text fires the area watcher and, through it,
                                // the subarea and line callbacks. The explicit register and text
                                // clears below give the same result on their own.
                                area.setText(text);
                                final Area areaEscolhida = areas.get(position);
                                register.setArea(areaEscolhida);
                                register.setSubArea(null);
                                register.setLinha(null);
                                subArea.setText("");
                                line.setText("");

                                // Both fields are hidden first and shown again only when the
                                // area's unit type is not VENDAS and the area has items of that
                                // kind. Example: an area with two SUBAREA items and no LINHA items
                                // shows subarea and keeps line hidden.
                                removerView(subArea);
                                removerView(line);

                                if (!areaEscolhida.getTipoUnidade().equalsIgnoreCase(Unidade.TIPO_UNIDADE.VENDAS.toString())) {
                                    if (!CollectionUtils.isEmpty(getListSubarea())) {
                                        adicionarView(subArea);
                                    }

                                    if (!CollectionUtils.isEmpty(getListLinha())) {
                                        adicionarView(line);
                                    }
                                }
                            }
                        }).show();
            } else {
                mostrarMensagemErro(getString(R.string.lista_areas_vazia));
            }
        } else {
            mostrarMensagemErro(getString(R.string.unidade_vazia));
        }
    }

    @Click(R.id.subArea)
    void abrirSubArea() {
        // Without a chosen area the click does nothing, because the item lists come from
        // register.getArea().
        if (register.getArea() != null) {
            final List<AreaItem> areaItems = getListSubarea();
            new MaterialDialog.Builder(getActivity()).items(AreaItem.getListDescricao(areaItems))
                    .itemsCallback(new MaterialDialog.ListCallback() {

                        @Override
                        public void onSelection(MaterialDialog dialog, View itemView, int position, CharSequence text) {
                            // position is used as an index into areaItems, so the labels must be
                            // listed in that list's order.
                            register.setSubArea(areaItems.get(position));
                            subArea.setText(text);
                        }
                    }).show();
        }
    }

    @Click(R.id.line)
    void abrirLinha() {
        if (register.getArea() != null) {
            final List<AreaItem> areaItems = getListLinha();
            new MaterialDialog.Builder(getActivity()).items(AreaItem.getListDescricao(areaItems))
                    .itemsCallback(new MaterialDialog.ListCallback() {

                        @Override
                        public void onSelection(MaterialDialog dialog, View itemView, int position, CharSequence text) {
                            register.setLinha(areaItems.get(position));
                            line.setText(text);
                        }
                    }).show();
        }
    }

    /**
     * The subclass posts this call to the main looper, so callers on any thread see the alert
     * after the call returns, not during it.
     */
    @UiThread
    void mostrarMensagemErro(String errorMessage) {
        Utils.alertWithContextAndTitleAndTextAndCancelableAndListener(getActivity(), getString(R.string.alert_title_error), errorMessage, true, null);
    }

    @Override
    public void OnDateChosen(String date) {
        // The view is looked up through the activity rather than through the date field. The same
        // string is stored in the register unchanged.
        TextView textView = (TextView) getActivity().findViewById(R.id.date);
        textView.setText(date);
        register.setData(date);
    }

    @Override
    public void OnTimeChosen(String time) {
        TextView textView = (TextView) getActivity().findViewById(R.id.time);
        textView.setText(time);
        register.setHora(time);
    }

    /**
     * Keeps the chosen area's items whose tipo equals SUBAREA, ignoring case. register.getArea()
     * must be non-null. CollectionUtils.select builds a new collection, so changing the result
     * does not change the area's own list.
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
     * Same filter as getListSubarea, but for items of type LINHA.
     */
    private List<AreaItem> getListLinha() {
        return (List<AreaItem>) CollectionUtils.select(register.getArea().getList(), new Predicate<AreaItem>() {
            @Override
            public boolean evaluate(AreaItem areaItem) {
                return AreaItem.TIPO.LINHA.toString().equalsIgnoreCase(areaItem.getTipo());
            }
        });
    }

    private void verifyFields() {
        // Prefills the unit from the stored Detail by matching its getSubAreaRH value against the
        // unit's id_unidade. With no detail or no match, the register's unit stays as it was.
        Detail detail = Detail.findUnique();

        if (detail != null) {
            try {
                Unidade unidade = Select.from(Unidade.class)
                        .where(Condition.prop("id_unidade").eq(detail.getSubAreaRH()))
                        .first();
                if (unidade != null) {
                    register.setUnidade(unidade);
                    unity.setText(unidade.getDescricao());
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // Date and time come from the clock only when the register holds none, so values already
        // in the register are kept.
        if (StringUtils.isEmpty(register.getData())) {
            setDateInFields();
        }

        if (StringUtils.isEmpty(register.getHora())) {
            setTimeInFields();
        }

        // Visibility is decided by the unit type first and then narrowed by the area: subarea or
        // line is hidden when the area has no items of that kind. The unit's type must be non-null
        // here.
        if (register.getUnidade() != null) {
            if (register.getUnidade().getTipo().equalsIgnoreCase(Unidade.TIPO_UNIDADE.VENDAS.toString())) {
                removerView(subArea);
                removerView(line);
            } else {
                adicionarView(subArea);
                adicionarView(line);
            }
        }

        if (register.getArea() != null) {
            if (CollectionUtils.isEmpty(getListSubarea())) {
                removerView(subArea);
            }

            if (CollectionUtils.isEmpty(getListLinha())) {
                removerView(line);
            }
        }
    }

    private void setDateInFields() {
        // Calendar.MONTH counts from zero, hence the + 1. Example: day 5 with MONTH 2 gives
        // "05/03/" followed by the year as plain digits.
        int dia = Calendar.getInstance().get(Calendar.DAY_OF_MONTH),
                mes = Calendar.getInstance().get(Calendar.MONTH) + 1,
                ano = Calendar.getInstance().get(Calendar.YEAR);
        String result = "";
        if (dia < 10) {
            result = "0" + String.valueOf(dia);
        } else {
            result = String.valueOf(dia);
        }
        if (mes < 10) {
            result = result + "/0" + String.valueOf(mes);
        } else {
            result = result + "/" + String.valueOf(mes);
        }
        result = result + "/" + ano;

        TextView textView = (TextView) getActivity().findViewById(R.id.date);
        textView.setText(result);
        register.setData(result);
    }

    /**
     * Builds "HH:mm" with zero padding. Example: hour 9 and minute 7 give "09" and then ":07", so
     * "09:07". The same string goes to the field and to the register.
     */
    void setTimeInFields() {
        int hora = Calendar.getInstance().get(Calendar.HOUR_OF_DAY),
                minuto = Calendar.getInstance().get(Calendar.MINUTE);
        String horaResult = "";
        if (hora < 10) {
            horaResult = "0" + String.valueOf(hora);
        } else {
            horaResult = String.valueOf(hora);
        }

        if (minuto < 10) {
            horaResult = horaResult + ":0" + minuto;
        } else {
            horaResult = horaResult + ":" + minuto;
        }

        TextView textView = (TextView) getActivity().findViewById(R.id.time);
        textView.setText(horaResult);
        register.setHora(horaResult);
    }

    /**
     * Runs on every text change, but only an empty text nulls the register's subarea. Any cascade
     * clear therefore also drops the stored selection, while non-empty edits leave the register
     * alone.
     */
    @TextChange(R.id.subArea)
    void changeSubArea(TextView textView, CharSequence s) {
        if (s.length() == 0){
            register.setSubArea(null);
        }
    }

    @TextChange(R.id.line)
    void changeLinha(TextView textView, CharSequence s) {
        if (s.length() == 0){
            register.setLinha(null);
        }
    }
}
