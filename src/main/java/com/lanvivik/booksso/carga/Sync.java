/*
 * Runs the app's data sync on a background serial thread and reports through a SyncListener.
 * getToken persists a verifyUpdate result and then calls syncInicial, which runs sync() and maps
 * its outcome or exception to onSyncFinished or an onSyncFailed code. When a stored
 * UltimaAtualizacao exists, sync() refreshes the unsafe-condition unit list, the user's SubareaRH
 * and trust flag, and the paged per-subarea data, sends pending registers, then downloads a ZIP of
 * CSV files into local tables. Employee rows are written in batched INSERTs built in the shared
 * query field, and the listener field must be set before any helper runs.
 */
package com.lanvivik.booksso.carga;

import android.content.Context;

import com.lanvivik.booksso.R;
import com.lanvivik.booksso.bean.SubareaCondInsegura;
import com.lanvivik.booksso.bean.SubareaRH;
import com.lanvivik.booksso.bean.SubconjuntoCondInsegura;
import com.lanvivik.booksso.bean.UltimaAtualizacao;
import com.lanvivik.booksso.bean.UnidadeCondicaoResponse;
import com.lanvivik.booksso.bean.area.Area;
import com.lanvivik.booksso.bean.area.item.AreaItem;
import com.lanvivik.booksso.bean.atoinseguro.AtoInseguro;
import com.lanvivik.booksso.bean.bloco.BlocoDpo;
import com.lanvivik.booksso.bean.bloco.BlocoVpo;
import com.lanvivik.booksso.bean.detalhe.Detail;
import com.lanvivik.booksso.bean.equipamento.Equipamento;
import com.lanvivik.booksso.bean.equipamento.EquipamentoCondInsegura;
import com.lanvivik.booksso.bean.funcionario.Funcionario;
import com.lanvivik.booksso.bean.objetocausador.ObjetoCausador;
import com.lanvivik.booksso.bean.turno.Turno;
import com.lanvivik.booksso.bean.unidade.Unidade;
import com.lanvivik.booksso.bean.usuario.Usuario;
import com.lanvivik.booksso.integration.bean.ListUnidadeCondInseguraParams;
import com.lanvivik.booksso.integration.bean.geral.GeralUnidadeCondInseguraParams;
import com.lanvivik.booksso.integration.bean.geral.SincronizacaoCSVResponse;
import com.lanvivik.booksso.integration.bean.usuario.DetalheUsuarioCargoResponse;
import com.lanvivik.booksso.integration.bean.usuario.DetalheUsuarioResponse;
import com.lanvivik.booksso.integration.bean.usuario.UserDetail;
import com.lanvivik.booksso.integration.exception.TokenException;
import com.lanvivik.booksso.integration.service.mapper.book.BookServiceMapper;
import com.lanvivik.booksso.preferences.SyncPrefs_;
import com.lanvivik.booksso.toolbox.DatabaseRecord;
import com.lanvivik.booksso.ui.informacoes.UnitsListActivity_;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.RootContext;
import org.androidannotations.annotations.sharedpreferences.Pref;

@EBean
public class Sync {

    /**
     * Every background method here and the tasks in Sync_ share this serial id, so queued calls
     * run one after another, never in parallel.
     */
    public static final String SYNC_THREAD_TOKEN = "SYNC_THREAD_TOKEN";
    private static final String DOWNLOAD        = "/sync/";

    /**
     * Reset at the start of each sync and set when no SubareaRH exists even after the user-detail
     * lookup; it makes sync() open the units list screen at the end.
     */
    private boolean semUnidadeCondInsegura;
    private boolean syncEmployees;

    /**
     * Holds the pending multi-row employee INSERT: resetSB writes the statement head, each CSV row
     * appends "(...), " and executeQuery trims, runs and restarts it.
     */
    private StringBuilder query;
    /**
     * Makes prepararTabela empty the employee table only once per CSV import, before its first
     * row, so later batches add to it instead of wiping it.
     */
    private boolean primeiroBlocoFuncionario = true;
    /**
     * Rows per employee INSERT; a full batch is flushed at once and the remainder at the end of
     * the entry.
     */
    private static final int TAMANHO_MAX_BLOCO_FUNCIONARIO = 500;

    @RootContext
    Context context;

    @Bean
    BookServiceMapper mBookServiceMapper;

    @Pref
    SyncPrefs_ syncPrefs;

    /**
     * Compared with the lower-cased ZIP entry name, so these constants must stay lower case; an
     * entry matching none of them has its rows read and ignored.
     */
    private static final String CSV_AREAS       = "areascsv.csv";
    private static final String CSV_AREAS_ITENS = "areaitemcsv.csv";
    private static final String CSV_ATOS        = "atoinseguroscsv.csv";
    private static final String CSV_DPO         = "blocodpocsv.csv";
    private static final String CSV_VPO         = "blocovpocsv.csv";
    private static final String CSV_EQUIPAMENTOS = "equipamentoscsv.csv";
    private static final String CSV_OBJCAUSADORES = "objcausadorescsv.csv";
    private static final String CSV_TURNOS      = "turnoscsv.csv";
    private static final String CSV_UNIDADES    = "unidadescsv.csv";
    private static final String CSV_FUNCIONARIOS = "funcionarioscsv.csv";



    /**
     * Filled by sendRegisters during sync() and handed to onSyncFinished.
     */
    private List<String> codes;
    SyncListener syncListener;

    @Background(serial = SYNC_THREAD_TOKEN)
    public void syncInicial(SyncListener syncListener, boolean syncEmployees) {
        // Set first because sync() and every helper report progress through the field, not the
        // parameter.
        setSyncListener(syncListener);
        this.syncEmployees = syncEmployees;
        try {
            // Failure codes: 0 when sync() returns false, 2 for a TokenException, -1 for any other
            // exception.
            if (sync())
                syncListener.onSyncFinished(codes);
            else
                syncListener.onSyncFailed(0);
        } catch (TokenException e) {
            this.syncListener.onSyncFailed(2);
        } catch (Exception e) {
            this.syncListener.onSyncFailed(-1);
        }
    }

    @Background(serial = SYNC_THREAD_TOKEN)
    public void getToken(Sync.SyncListener syncListener, boolean syncEmployees) {
        setSyncListener(syncListener);
        Usuario user = Usuario.findUnique();
        // The stored user's verifyUpdate result is saved before the sync starts; a missing Usuario
        // makes this call throw, and the exception is not caught here.
        mBookServiceMapper.verifyUpdate(user.getIdUsuario()).save();
        // Within Sync_ this call resolves to the override, so it queues a new task on the same
        // serial id that runs once this one ends.
        syncInicial(syncListener, syncEmployees);
    }

    public void setSyncListener(SyncListener syncListener) {
        this.syncListener = syncListener;
    }

    private boolean sync() throws Exception {
        // Cleared each run so a screen opened by an earlier sync is not opened again unless this
        // run finds no subarea.
        semUnidadeCondInsegura = false;
        Usuario user = Usuario.findUnique();
        syncListener.publishProgress(context.getString(R.string.verificando_atualizacao), 0);

        UltimaAtualizacao responseUpdate = UltimaAtualizacao.findUnique();
        // With no stored UltimaAtualizacao nothing is fetched or sent, and the method still
        // reaches the return below.
        if (responseUpdate != null) {
            // The pref holds the date of the previous list request; it is sent with this request
            // and then overwritten with today's date in yyyy-MM-dd form.
            String listUnidadeCond = syncPrefs.listUnidadeCondInsegura().get();
            // Anonymous users skip the unit list request, but the date pref is still updated.
            if (!user.isAnonimo()) {
                atualizarListaUnidadeCondInsegura(responseUpdate, listUnidadeCond);
            }
            syncPrefs.listUnidadeCondInsegura().put(new SimpleDateFormat("yyyy-MM-dd").format(new Date()));

            DetalheUsuarioCargoResponse detalheUsuarioCargoResponse = mBookServiceMapper.detalhesUsuarioCargo(user.getIdUsuario(), responseUpdate.getTokenExpiracao());
            Detail detail = Detail.findUnique();
            if (detail == null) {
                detail = new Detail();
            }
            // A SubareaRH is only built from the user detail when none is stored yet; later runs
            // reuse the stored rows.
            List<SubareaRH> subareaRHs = SubareaRH.listAll(SubareaRH.class);

            if (subareaRHs == null || subareaRHs.size() == 0) {
                syncListener.publishProgress(context.getString(R.string.verificando_detalhes), 0);
                DetalheUsuarioResponse detalheUsuarioResponse = mBookServiceMapper.detalhesUsuario(user.getIdUsuario(), responseUpdate.getTokenExpiracao());
                if (detalheUsuarioResponse.getResponse() != null && detalheUsuarioResponse.getResponse().getDetail() != null) {
                    UserDetail userDetail = detalheUsuarioResponse.getResponse().getDetail();
                    if (userDetail.getSubAreaRH() != null) {
                        SubareaRH subAreaRH = new SubareaRH();
                        subAreaRH.setSubarearh(userDetail.getSubAreaRH());
                        // The early date marks the subarea as never updated;
                        // atualizarUnidadeCondInsegura replaces it with today's date after a full
                        // download.
                        subAreaRH.setUpdateDate("1900-01-01");
                        // The description comes from a unit with the same subarea code if one was
                        // saved, otherwise it falls back to the code itself.
                        List<UnidadeCondicaoResponse> unidades = UnidadeCondicaoResponse.find(UnidadeCondicaoResponse.class, "subarea_rh = ?", userDetail.getSubAreaRH());
                        if (unidades.size() > 0) {
                            subAreaRH.setDescricao(unidades.get(0).getDescricao());
                        } else {
                            subAreaRH.setDescricao(subAreaRH.getSubarearh());
                        }
                        // Saved when either the code or the description is non-empty; both empty
                        // skips the save, yet the code is still copied into the detail.
                        if (!"".equals(subAreaRH.getSubarearh()) || !"".equals(subAreaRH.getDescricao())) {
                            subAreaRH.save();
                        }
                        detail.setSubAreaRH(subAreaRH.getSubarearh());
                    }
                }
                // Reloaded so the check below sees the row just saved.
                subareaRHs = SubareaRH.listAll(SubareaRH.class);
            }

            boolean cargoConfianca = false;
            if (detalheUsuarioCargoResponse != null) {
                // Only the exact string "1" marks a trust position; a null response leaves it
                // false.
                cargoConfianca = "1".equals(detalheUsuarioCargoResponse.getResponse().getDetail());
            }
            detail.setCargoConfianca(cargoConfianca);

            detail.save();

            // No subarea means no per-area data can be fetched, so the units list screen is opened
            // after the sync instead.
            if (subareaRHs == null || subareaRHs.size() == 0) {
                semUnidadeCondInsegura = true;
            } else {
                for (SubareaRH subareaRH : subareaRHs) {
                    atualizarUnidadeCondInsegura(responseUpdate, subareaRH);
                }
            }
            syncListener.publishProgress(context.getString(R.string.verificando_atualizacao), 100);
            // Pending registers are sent after the reference data is refreshed, and the returned
            // codes become the success result.
            codes = mBookServiceMapper.sendRegisters(syncListener, responseUpdate.getTokenExpiracao());
            // The CSV import runs last, after registers are sent.
            sincronizacaoCSV(responseUpdate);
        }

        if (semUnidadeCondInsegura) {
            UnitsListActivity_.intent(context).start();
        }

        return true;
    }

    /**
     * Asks the service for a ZIP file name, streams it and imports each CSV entry line by line;
     * the first line of every entry is skipped as a header.
     */
    private void sincronizacaoCSV(UltimaAtualizacao lastSync) throws TokenException, IOException {
        syncListener.publishProgress(context.getString(R.string.obtendo_informacoes), 10);
        Usuario user = Usuario.findUnique();
        SincronizacaoCSVResponse response = mBookServiceMapper.sincronizacaoCSV(user, lastSync.getTokenExpiracao());
        try {

            syncListener.publishProgress(context.getString(R.string.baixando_informacoes), 10);
            // The download URL is a fixed base, then the DOWNLOAD path, then the file name from
            // the service response.
            InputStream is = new URL("https://sync-host.example/booksso"
                    .concat(DOWNLOAD)
                    .concat(response.getSincronizacaoCSVParams().getUrlFile())).openStream();

            ZipInputStream zis = new ZipInputStream(is);

            ZipEntry entry;

            // Rows are gathered in memory per type; most are written when their entry ends, areas
            // only after all entries.
            List<Area> areas = new ArrayList<>();
            List<AreaItem> areasItens = new ArrayList<>();
            List<AtoInseguro> atos = new ArrayList<>();
            List<BlocoDpo> dpos = new ArrayList<>();
            List<BlocoVpo> vpos = new ArrayList<>();
            List<Equipamento> equipamentos = new ArrayList<>();
            List<ObjetoCausador> objCausadores = new ArrayList<>();
            List<Turno> turnos = new ArrayList<>();
            List<Unidade> unidades = new ArrayList<>();

            resetSB();
            // Reset here as well as in the field initializer so a second sync on the same instance
            // clears the employee table again.
            primeiroBlocoFuncionario = true;
            int blocoCount = 0;

            // ZipInputStream ends each read at the end of the current entry, so readLine returns
            // null per entry and the loop moves to the next one.
            while ((entry = zis.getNextEntry()) != null) {
                String line;
                // The reader is not closed, because closing it would close the ZIP stream and stop
                // the loop.
                BufferedReader br = new BufferedReader(new InputStreamReader(zis));

                // the first line of each CSV is the header
                boolean firstLine = true;

                syncListener.publishProgress(context.getString(R.string.salvando), 10);

                while ((line = br.readLine()) != null) {
                    if (!firstLine) {
                        // Fields are split on plain commas; a comma inside a value is carried as
                        // "#-#" and restored by tratarString.
                        String[] item = line.split(",");
                        switch(entry.getName().toLowerCase()) {
                            case CSV_AREAS:
                                Area area = new Area();
                                // Ids here are parsed without a check, so an empty or non-numeric
                                // id throws NumberFormatException and fails the whole sync.
                                area.setIdArea(Long.parseLong(tratarString(item[0])));
                                area.setDescricao(tratarString(item[1]));
                                area.setTipoUnidade(tratarString(item[2]));
                                areas.add(area);
                                break;
                            case CSV_AREAS_ITENS:
                                AreaItem areaItem = new AreaItem();
                                // Area item fields are optional: an empty id or dependent id
                                // leaves the field unset instead of failing the parse.
                                String id = tratarString(item[0]);
                                if (id != null && !"".equals(id)) {
                                    areaItem.setIdAreaItem(Long.parseLong(id));
                                }
                                String idDependente = tratarString(item[1]);
                                if (idDependente != null && !"".equals(idDependente)) {
                                    areaItem.setIdDependente(Long.parseLong(idDependente));
                                }
                                String descricao = tratarString(item[2]);
                                if (descricao != null && !"".equals(descricao)) {
                                    areaItem.setDescricao(descricao);
                                }
                                String tipo = tratarString(item[3]);
                                if (tipo != null && !"".equals(tipo)) {
                                    areaItem.setTipo(tipo);
                                }
                                areasItens.add(areaItem);
                                break;
                            case CSV_ATOS:
                                AtoInseguro ato = new AtoInseguro();
                                ato.setIdAtoInseguro(Long.parseLong(tratarString(item[0])));
                                ato.setDescricao(tratarString(item[1]));
                                ato.setDescricaoSemAcento(tratarString(item[2]));
                                ato.setTipoUnidade(tratarString(item[3]));
                                atos.add(ato);
                                break;
                            case CSV_DPO:
                                BlocoDpo dpo = new BlocoDpo();
                                dpo.setIdBloco(Long.parseLong(tratarString(item[0])));
                                dpo.setDescricao(tratarString(item[1]));
                                dpos.add(dpo);
                                break;
                            case CSV_VPO:
                                BlocoVpo vpo = new BlocoVpo();
                                vpo.setIdBloco(Long.parseLong(tratarString(item[0])));
                                vpo.setDescricao(tratarString(item[1]));
                                vpos.add(vpo);
                                break;
                            case CSV_EQUIPAMENTOS:
                                Equipamento equipamento = new Equipamento();
                                equipamento.setIdEquipamento(Long.parseLong(tratarString(item[0])));
                                equipamento.setDescricao(tratarString(item[1]));
                                equipamento.setDescricaoSemAcento(tratarString(item[2]));
                                equipamentos.add(equipamento);
                                break;
                            case CSV_OBJCAUSADORES:
                                ObjetoCausador objetoCausador = new ObjetoCausador();
                                objetoCausador.setIdObjeto(Long.parseLong(tratarString(item[0])));
                                objetoCausador.setDescricao(tratarString(item[1]));
                                objetoCausador.setTipoUnidade(tratarString(item[2]));
                                objCausadores.add(objetoCausador);
                                break;
                            case CSV_TURNOS:
                                Turno turno = new Turno();
                                turno.setIdTurno(Long.parseLong(tratarString(item[0])));
                                turno.setDescricao(tratarString(item[1]));
                                turno.setInicio(tratarString(item[2]));
                                turno.setFim(tratarString(item[3]));
                                turnos.add(turno);
                                break;
                            case CSV_UNIDADES:
                                Unidade unidade = new Unidade();
                                unidade.setIdUnidade(Long.parseLong(tratarString(item[0])));
                                unidade.setDescricao(tratarString(item[1]));
                                unidade.setTipo(tratarString(item[2]));
                                unidades.add(unidade);
                                break;
                            case CSV_FUNCIONARIOS:
                                prepararTabela();

                                // Column order differs from the CSV: item 0 goes to
                                // ID_FUNCIONARIO, item 2 to ID_GERENTE, item 1 to ID_SUPERVISOR
                                // and item 3 to NOME.
                                query.append("('" + tratarString(item[0])
                                        + "','" + tratarString(item[2])
                                        + "','" + tratarString(item[1])
                                        + "', '" + tratarString(item[3]) + "'), ");

                                // With 1203 employee rows, batches of 500 run at rows 500 and
                                // 1000, and the last 203 are flushed when the entry ends.
                                if (++blocoCount == TAMANHO_MAX_BLOCO_FUNCIONARIO) {
                                    blocoCount = 0;
                                    executeQuery();
                                }
                                break;
                        }
                    } else {
                        firstLine = false;
                    }
                }
                // Runs after an entry's lines are read, so each table is emptied only once its
                // replacement rows are in memory.
                switch(entry.getName().toLowerCase()) {
                    case CSV_AREAS:
                        // Areas and their items are only cleared here; they are saved after the
                        // loop, once all entries are read.
                        DatabaseRecord.executeQuery("Delete from ".concat(DatabaseRecord.getTableName(Area.class)));
                        break;
                    case CSV_AREAS_ITENS:
                        DatabaseRecord.executeQuery("Delete from ".concat(DatabaseRecord.getTableName(AreaItem.class)));
                        break;
                    case CSV_ATOS:
                        DatabaseRecord.executeQuery("Delete from ".concat(DatabaseRecord.getTableName(AtoInseguro.class)));
                        DatabaseRecord.saveInTx(atos);
                        // The list is released once saved to free memory.
                        atos = null;
                        break;
                    case CSV_DPO:
                        DatabaseRecord.executeQuery("Delete from ".concat(DatabaseRecord.getTableName(BlocoDpo.class)));
                        DatabaseRecord.saveInTx(dpos);
                        dpos = null;
                        break;
                    case CSV_VPO:
                        DatabaseRecord.executeQuery("Delete from ".concat(DatabaseRecord.getTableName(BlocoVpo.class)));
                        DatabaseRecord.saveInTx(vpos);
                        vpos = null;
                        break;
                    case CSV_EQUIPAMENTOS:
                        DatabaseRecord.executeQuery("Delete from ".concat(DatabaseRecord.getTableName(Equipamento.class)));
                        DatabaseRecord.saveInTx(equipamentos);
                        equipamentos = null;
                        break;
                    case CSV_OBJCAUSADORES:
                        DatabaseRecord.executeQuery("Delete from ".concat(DatabaseRecord.getTableName(ObjetoCausador.class)));
                        DatabaseRecord.saveInTx(objCausadores);
                        objCausadores = null;
                        break;
                    case CSV_TURNOS:
                        DatabaseRecord.executeQuery("Delete from ".concat(DatabaseRecord.getTableName(Turno.class)));
                        DatabaseRecord.saveInTx(turnos);
                        turnos = null;
                        break;
                    case CSV_UNIDADES:
                        DatabaseRecord.executeQuery("Delete from ".concat(DatabaseRecord.getTableName(Unidade.class)));
                        DatabaseRecord.saveInTx(unidades);
                        unidades = null;
                        break;
                    case CSV_FUNCIONARIOS:
                        // Flushes the final partial batch; with zero leftover rows the INSERT
                        // would have no values, so it is skipped.
                        if (blocoCount > 0) {
                            executeQuery();
                        }
                        break;
                }
            }

            // Areas are saved after every entry so items attach whichever order the ZIP holds the
            // two files in; each area is saved before and after its items are added.
            int count = areas.size();
            int countItens = areasItens.size();
            for (int i = 0; i < count; i++) {
            Area area = areas.get(i);
                area.save();
                for (int w = 0; w < countItens; w++) {
                    AreaItem item = areasItens.get(w);
                    // Each area scans every item, so the cost grows with areas times items.
                    if (area.getIdArea() == item.getIdDependente()) {
                        area.getList().add(item);
                    }
                }
                area.save();
            }
            zis.close();
        } catch (IOException e) {
            e.printStackTrace();
            throw e;
        }
    }

    /**
     * Starts a fresh INSERT head for the employee table with its four columns in a fixed order.
     */
    private void resetSB() {
        query = new StringBuilder();
        query.append("INSERT into "
                .concat(DatabaseRecord.getTableName(Funcionario.class))
                .concat(" (ID_FUNCIONARIO, ID_GERENTE, ID_SUPERVISOR, NOME) VALUES "));
    }

    /**
     * Runs the buffered employee INSERT and starts a new buffer, so the caller must have appended
     * at least one row.
     */
    private void executeQuery() {
        syncListener.publishProgress(context.getString(R.string.salvando_funcionarios), 10);
        // drop the trailing ", " left by the last appended row
        query.deleteCharAt(query.length() - 1);
        // Each appended row ends with ", ", so two characters are removed.
        query.deleteCharAt(query.length() - 1);
        DatabaseRecord.executeQuery(query.toString());
        resetSB();
    }

    /**
     * Removes double quotes, turns "#-#" back into commas and drops single quotes, so a value
     * cannot end the quoted literal in the employee INSERT.
     */
    private String tratarString(String s) {
        return s.replace("\"", "").replace("#-#", ",").replace("'", "");
    }

    /**
     * Empties the employee table once per import, just before the first employee row is appended.
     */
    private void prepararTabela() {
        if (primeiroBlocoFuncionario) {
            primeiroBlocoFuncionario = false;
            DatabaseRecord.executeQuery("Delete from "
                    .concat(DatabaseRecord.getTableName(Funcionario.class)));
        }
    }

    /**
     * Replaces all stored units only when the response holds at least one; a null or empty list
     * keeps the current rows.
     */
    private void atualizarListaUnidadeCondInsegura(UltimaAtualizacao responseUpdate, String listUnidadeCondInsegura) throws TokenException {
        syncListener.publishProgress(context.getString(R.string.salvando_unidades), 0);
        ListUnidadeCondInseguraParams response = mBookServiceMapper.listUnidadeCondInsegura(responseUpdate.getTokenExpiracao(), listUnidadeCondInsegura);
        if (response != null) {
            if (response.getListUnidade() != null && response.getListUnidade().size()>0) {
                DatabaseRecord.executeQuery("Delete from "
                        .concat(DatabaseRecord.getTableName(UnidadeCondicaoResponse.class)));
                DatabaseRecord.saveInTx(response.getListUnidade());
            }
        }
    }

    /**
     * Downloads one subarea's equipment, subarea and subset rows page by page, tagging each row
     * with the subarea description as its area.
     */
    public void atualizarUnidadeCondInsegura(UltimaAtualizacao responseUpdate, SubareaRH subAreaRH) throws Exception {
        syncListener.publishProgress(context.getString(R.string.sincronizando_unidade), 0);
        // Pages are numbered from 1, and the page number is sent as a string.
        int count = 1;
        while (true) {
            syncListener.publishProgress(context.getString(R.string.baixando_unidade), 0);
            GeralUnidadeCondInseguraParams response = mBookServiceMapper.geralUnidadeCondInsegura(responseUpdate.getTokenExpiracao(), String.valueOf(count), subAreaRH);
            // A null response ends the method at once, leaving the update date unchanged and
            // lastPackage at its last value.
            if (response == null)
                return;
            // Rows stored for this area are deleted only on the first page and only when the
            // server reports blocks, so a zero total keeps old data.
            if (response.getTotalBloco() != 0 && count == 1) {
                syncListener.publishProgress(context.getString(R.string.deletando_subareas), 0);
                SubareaCondInsegura.deleteAllByArea(subAreaRH.getDescricao());
                syncListener.publishProgress(context.getString(R.string.deletando_equipamentos), 0);
                EquipamentoCondInsegura.deleteAllByArea(subAreaRH.getDescricao());
                syncListener.publishProgress(context.getString(R.string.deletando_subconjuntos), 0);
                SubconjuntoCondInsegura.deleteAllByArea(subAreaRH.getDescricao());
            }

            syncListener.publishProgress(context.getString(R.string
                    .salvando_unidades)
                    .concat(" ")
                    .concat(String.valueOf(count))
                    .concat("/")
                    .concat(String.valueOf(response.getTotalBloco())), 0);

            // Stays true when a page has no rows of any type, which ends the loop.
            boolean isEnd = true;
            List<EquipamentoCondInsegura> equipments = response.getListEquipamento();
            List<SubareaCondInsegura> subareas = response.getListSubarea();
            List<SubconjuntoCondInsegura> subconjuntos = response.getListSubconjunto();

            if (subareas != null && subareas.size() > 0) {
                for (SubareaCondInsegura subareaCondInsegura : subareas) {
                    subareaCondInsegura.setArea(subAreaRH.getDescricao());
                }
                DatabaseRecord.saveInTx(subareas);
                isEnd  = false;
            }
            if (equipments != null && equipments.size() > 0) {
                for (EquipamentoCondInsegura equipamentoCondInsegura : equipments) {
                    equipamentoCondInsegura.setArea(subAreaRH.getDescricao());
                }
                DatabaseRecord.saveInTx(equipments);
                isEnd = false;
            }
            if (subconjuntos != null && subconjuntos.size() > 0) {
                for (SubconjuntoCondInsegura subconjuntoCondInsegura : subconjuntos) {
                    subconjuntoCondInsegura.setArea(subAreaRH.getDescricao());
                }
                DatabaseRecord.saveInTx(subconjuntos);
                isEnd = false;
            }
            // Records the last page saved; it is reset to "0" once the subarea finishes.
            syncPrefs.lastPackage().put(String.valueOf(count));
            // The post-increment compares before adding: with 3 blocks, pages 1, 2 and 3 are read
            // and page 3 breaks since 3 equals 3; with a total of 0 only an empty page stops the
            // loop.
            if (isEnd || count++ == response.getTotalBloco())
                break;
        }
        // Only reached after the loop ends normally, so the date marks a complete download.
        subAreaRH.setUpdateDate(new SimpleDateFormat("yyyy-MM-dd").format(new Date()));
        subAreaRH.save();
        syncPrefs.lastPackage().put("0");
    }

    /**
     * Progress carries a message and a percentage; failure types are the codes sent from
     * syncInicial.
     */
    public interface SyncListener {
        void onSyncFinished();
        void onSyncFinished(List<String> codes);
        void onSyncFailed(int type);
        void publishProgress(String message, int progress);
    }
}
