/*
 * Fills the basic-info step of a register form (unit, shift, date, time, area, sub-area and line),
 * writing each choice both into its EditText and into the inherited register object. The unit
 * comes back from a search activity through RC_UNIDADE, while shift, area, sub-area and line are
 * picked from MaterialDialog lists built from database queries. Date and time come from picker
 * dialogs through the listener callbacks, or default to the current clock in verifyFields. The
 * unit's tipo and the chosen area's item lists decide whether subArea and line go to adicionarView
 * or removerView. Changing a higher level clears the levels below it in both the fields and the
 * register.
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
import com.mobsandgeeks.saripaar.annotation.NotEmpty;
import com.orm.query.Condition;
import com.orm.query.Select;

import java.util.Calendar;
import java.util.List;

import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.OnActivityResult;
import org.androidannotations.annotations.TextChange;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;
import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.collections4.Predicate;
import org.apache.commons.lang3.StringUtils;

@EFragment(R.layout.fragment_base_info)
public class BaseInfoFragment extends BaseFormularioFragment implements DatePickerFragment.DatePickerListener, TimePickerFragment.TimePickerListener {
    /**
     * Request code that links the search activity started in abrirUnidade to resultUnidade.
     */
    private final int RC_UNIDADE = 50;

    @ViewById
    ViewGroup form;

    @ViewById
    @NotEmpty(messageResId = R.string.validacao_campo_vazio, trim = true)
    EditText unity;

    @ViewById
    @NotEmpty(messageResId = R.string.validacao_campo_vazio, trim = true)
    EditText shift;

    @ViewById
    EditText date;

    @ViewById
    EditText time;

    @ViewById
    @NotEmpty(messageResId = R.string.validacao_campo_vazio, trim = true)
    EditText area;

    @ViewById
    @NotEmpty(messageResId = R.string.validacao_campo_vazio, trim = true)
    EditText subArea;

    @ViewById
    @NotEmpty(messageResId = R.string.validacao_campo_vazio, trim = true)
    EditText line;

    /**
     * Picks the shift whose start and end, set on today's date, strictly enclose the current time.
     * If several shifts match, the last one in the list wins. A shift ending earlier in the day
     * than it starts, such as 22:00 to 06:00, gives fim before inicio and so is never picked here.
     */
    protected void selectShift() {
        final Calendar now = Calendar.getInstance();
        final List<Turno> turnos = Turno.listAll(Turno.class);

        for (final Turno turno : turnos) {
            // Shifts with an empty or null start or end are skipped; the others must hold "HH:mm",
            // or the index or parse below throws.
            if (!"".equals(turno.getInicio()) && turno.getInicio() != null && !"".equals(turno.getFim()) && turno.getFim() != null) {
                // For "07:30" this gives hour 7 and minute 30, set on a copy of today's calendar.
                String[] parts = turno.getInicio().split(":");
                String hora = parts[0];
                String minutos = parts[1];

                final Calendar inicio = Calendar.getInstance();
                inicio.set(Calendar.HOUR_OF_DAY, Integer.parseInt(hora));
                inicio.set(Calendar.MINUTE, Integer.parseInt(minutos));
                inicio.set(Calendar.SECOND, 0);

                parts = turno.getFim().split(":");
                hora = parts[0];
                minutos = parts[1];

                final Calendar fim = Calendar.getInstance();
                fim.set(Calendar.HOUR_OF_DAY, Integer.parseInt(hora));
                fim.set(Calendar.MINUTE, Integer.parseInt(minutos));
                fim.set(Calendar.SECOND, 0);

                // Both bounds are exclusive: at exactly the start minute, now is still after
                // inicio only once seconds or milliseconds have passed.
                if (now.after(inicio) && now.before(fim)) {
                    register.setTurno(turno);
                    shift.setText(turno.getDescricao());
                }
            }
        }
    }

    /**
     * Cascades edits down the hierarchy unit > area > sub-area > line. Changing a level clears
     * every level below it. Each setText fires the next watcher, so subArea and line are written
     * more than once per edit.
     */
    protected void addLoadTextWatcherFields() {
        unity.addTextChangedListener(new TextWatcher() {

            // Emptying subArea and line here also reaches changeSubArea and changeLinha, which
            // null the matching register entries; area has no such handler, so the register's area
            // is left as it was.
            public void afterTextChanged(Editable s) {
                area.setText("");
                subArea.setText("");
                line.setText("");
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }
        });

        area.addTextChangedListener(new TextWatcher() {

            public void afterTextChanged(Editable s) {
                subArea.setText("");
                line.setText("");
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }
        });

        subArea.addTextChangedListener(new TextWatcher() {

            public void afterTextChanged(Editable s) {
                line.setText("");
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }
        });
    }

    /**
     * The result arrives through OnTimeChosen, since this fragment implements the picker's
     * listener; the date picker below works the same way through OnDateChosen.
     */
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
        // The dialog position which indexes back into turnos, so Turno.getListDescricao must keep
        // the list order.
        final List<Turno> turnos = Select.from(Turno.class).list();

        if (!CollectionUtils.isEmpty(turnos)) {
            new MaterialDialog.Builder(getActivity()).items(Turno.getListDescricao(turnos)).itemsCallback(
                    new MaterialDialog.ListCallback() {
                        @Override
                        public void onSelection(MaterialDialog dialog, View view, int which, CharSequence text) {
                            register.setTurno(turnos.get(which));
                            shift.setText(text);
                        }
                    }).show();
        } else {
            mostrarMensagemErro(getString(R.string.lista_turno_vazia));
        }
    }

    @Click(R.id.unity)
    void abrirUnidade() {
        // Opens a search over Unidade by descricao, seeded with the current unit text; the pick
        // comes back to resultUnidade.
        SearchDatabaseSelector_.intent(this).selector(new SearchDatabaseSelector.EditSelector(Unidade.class, new String[]{"descricao"}))
                .titleActivity(getString(R.string.title_activity_unidade)).texto(unity.getText().toString()).normalize(true).cargaInicial(true)
                .startForResult(RC_UNIDADE);
    }

    @OnActivityResult(RC_UNIDADE)
    void resultUnidade(int resultCode, Intent data) {
        // A cancelled search or a missing intent leaves the unit and every lower level untouched.
        if (resultCode == Activity.RESULT_OK && data != null) {
            Unidade unidade = (Unidade) data.getSerializableExtra("SERIALIZABLE_EXTRA");
            register.setUnidade(unidade);
            unity.setText(unidade.getDescricao());

            // The unity watcher has already emptied these fields, and the emptying also nulls the
            // register's sub-area and line; the area and the dependent answers are reset here
            // directly.
            register.setArea(null);
            area.setText("");
            subArea.setText("");
            line.setText("");

            register.setAtoInseguro(null);
            register.setEspecifique(null);
            register.setOrientado(0);
            register.setCompromisso("");

            // Decides whether sub-area and line apply to the new unit before any area is chosen.
            camposLinhaSubarea(unidade.getTipo());
        }
    }

    /**
     * VENDAS is matched case-insensitively, and a null tipo throws.
     */
    private void camposLinhaSubarea(String tipo) {
        if (tipo.equalsIgnoreCase(Unidade.TIPO_UNIDADE.VENDAS.toString())) {
            removerView(subArea);
            removerView(line);

        } else {
            adicionarView(subArea);
            adicionarView(line);
        }
    }

    @Click(R.id.area)
    void abrirArea() {
        // A unit must be chosen first, because the area query below filters on
        // register.getUnidade().getTipo().
        if (!StringUtils.isEmpty(unity.getText())) {

            final List<Area> areas = Select.from(Area.class).where(Condition.prop("tipo_unidade").eq(register.getUnidade().getTipo())).list();

            if (!CollectionUtils.isEmpty(areas)) {
                new MaterialDialog.Builder(getActivity()).items(Area.getListDescricao(areas)).itemsCallback(
                        new MaterialDialog.ListCallback() {
                            @Override
                            public void onSelection(MaterialDialog dialog, View view, int which, CharSequence text) {
                                // Setting the area text fires the area watcher, which also empties
                                // subArea and line.
                                area.setText(text);
                                Area areaEscolhida = areas.get(which);
                                // The register's area must be set before getListSubarea and
                                // getListLinha run, since both read it.
                                register.setArea(areaEscolhida);
                                register.setSubArea(null);
                                register.setLinha(null);
                                subArea.setText("");
                                line.setText("");

                                // Both fields are removed first, then added back only for a
                                // non-VENDAS area that has items of that kind.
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
        // Without a chosen area the click does nothing; an area with no sub-area items gives an
        // empty dialog.
        if (register.getArea() != null) {

            final List<AreaItem> areaItems = getListSubarea();

            new MaterialDialog.Builder(getActivity()).items(AreaItem.getListDescricao(areaItems)).itemsCallback(
                    new MaterialDialog.ListCallback() {
                        @Override
                        public void onSelection(MaterialDialog dialog, View view, int which, CharSequence text) {
                            register.setSubArea(areaItems.get(which));
                            subArea.setText(text);
                        }
                    }).show();
        }
    }

    @Click(R.id.line)
    void abrirLinha() {
        if (register.getArea() != null) {

            final List<AreaItem> areaItems = getListLinha();

            new MaterialDialog.Builder(getActivity()).items(AreaItem.getListDescricao(areaItems)).itemsCallback(
                    new MaterialDialog.ListCallback() {
                        @Override
                        public void onSelection(MaterialDialog dialog, View view, int which, CharSequence text) {
                            register.setLinha(areaItems.get(which));
                            line.setText(text);
                        }
                    }).show();
        }
    }

    @UiThread
    void mostrarMensagemErro(String error) {
        Utils.alertWithContextAndTitleAndTextAndCancelableAndListener(getActivity(), getString(R.string.alert_title_error), error, true,
                null);
    }

    /**
     * Looks the field up through the activity by id rather than through the date field, then
     * stores the same string in the register.
     */
    @Override
    public void OnDateChosen(String date) {
        TextView tv = (TextView) getActivity().findViewById(R.id.date);
        tv.setText(date);

        register.setData(date);
    }

    @Override
    public void OnTimeChosen(String time) {
        TextView tv = (TextView) getActivity().findViewById(R.id.time);
        tv.setText(time);

        register.setHora(time);
    }

    /**
     * Keeps the area's items whose tipo matches SUBAREA case-insensitively; it needs a non-null
     * register.getArea().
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
     * Same filter as getListSubarea, but for LINHA items.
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
     * Prepares the form from saved state: the default unit, a date and time when none are stored,
     * and the visibility of subArea and line.
     */
    protected void verifyFields() {
        final Detail detail = Detail.findUnique();
        if (detail != null) {
            try {
                // The unit whose id_unidade equals the detail's getSubAreaRH value becomes the
                // default; any failure is printed and the form goes on without it.
                Unidade unidade = Select.from(Unidade.class).where(Condition.prop("id_unidade").eq(detail.getSubAreaRH())).first();
                if (unidade != null) {
                    register.setUnidade(unidade);
                    unity.setText(unidade.getDescricao());
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        if (StringUtils.isEmpty(register.getData())) {
            setDateInFields();
        }
        if (StringUtils.isEmpty(register.getHora())) {
            setTimeInFields();
        }

        // Same VENDAS rule as camposLinhaSubarea, applied to a unit restored in the register.
        if (register.getUnidade() != null) {
            if (register.getUnidade().getTipo().equalsIgnoreCase(Unidade.TIPO_UNIDADE.VENDAS.toString())) {
                removerView(subArea);
                removerView(line);
            } else {
                adicionarView(subArea);
                adicionarView(line);
            }
        }
        // This runs after the unit check so that an area lacking sub-areas or lines can remove a
        // field the unit step added.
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
        String strDay;
        String strMonth;
        int day = Calendar.getInstance().get(Calendar.DAY_OF_MONTH);
        // Calendar.MONTH counts from zero, hence the +1.
        int month = Calendar.getInstance().get(Calendar.MONTH) + 1;
        int year = Calendar.getInstance().get(Calendar.YEAR);

        if (day < 10) {
            strDay = "0" + String.valueOf(day);
        } else {
            strDay = String.valueOf(day);
        }

        if (month < 10) {
            strMonth = "0" + String.valueOf(month);
        } else {
            strMonth = String.valueOf(month);
        }

        // Day 5 with MONTH 2 gives "05/03/" followed by the four-digit year.
        String data = strDay + "/" + strMonth + "/" + year;
        TextView tv = (TextView) getActivity().findViewById(R.id.date);
        tv.setText(data);

        register.setData(data);
    }

    void setTimeInFields() {
        String strHour;
        String strMinute;
        int hour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
        int minute = Calendar.getInstance().get(Calendar.MINUTE);

        if (hour < 10) {
            strHour = "0" + String.valueOf(hour);
        } else {
            strHour = String.valueOf(hour);
        }

        if (minute < 10) {
            strMinute = "0" + String.valueOf(minute);
        } else {
            strMinute = String.valueOf(minute);
        }

        // Hour 9 and minute 7 give "09:07", the same "HH:mm" shape that selectShift parses.
        String hora = strHour + ":" + strMinute;
        TextView tv = (TextView) getActivity().findViewById(R.id.time);
        tv.setText(hora);

        register.setHora(hora);
    }

    @TextChange(R.id.subArea)
    void changeSubArea(TextView tv, CharSequence text) {
        // Only a change to empty text matters: it keeps the register from holding a sub-area whose
        // field was cleared, while a picked value is stored in abrirSubArea.
        if (text.length() == 0) {
            register.setSubArea(null);
        }
    }

    @TextChange(R.id.line)
    void changeLinha(TextView tv, CharSequence text) {
        if (text.length() == 0) {
            register.setLinha(null);
        }
    }
}
