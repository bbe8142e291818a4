/*
 * Holds one registration record that is stored through DatabaseRecord and can be Java-serialized.
 * It is filled either through its setters and public fields or in one step by newInstance from a
 * CadastroBuilder.Builder. The class carries two families of fields: private camelCase ones
 * reached only through accessors, and public snake_case ones that callers may also read or write
 * directly. newInstance copies the builder's values across, except that it takes the snake_case
 * event description from the camelCase builder field and always stamps the origin platform as
 * "APP". Accessors do no checking or conversion, so nulls and zeros pass through unchanged.
 */
package com.lanvivik.booksso.bean;

import com.lanvivik.booksso.integration.bean.cadastro.CadastroBuilder;
import com.lanvivik.booksso.toolbox.DatabaseRecord;

import java.io.Serializable;

/**
 * Every field is a String, long or int, which keeps the class writable with Java serialization; a
 * new field of a non-serializable type would make writing an instance fail with
 * NotSerializableException.
 */
public class Cadastro extends DatabaseRecord<Cadastro> implements Serializable {

    /**
     * The private fields below are reached only through the accessors further down, so a change of
     * name or type here must be mirrored in the matching getter, setter and newInstance line.
     */
    private String idUsuario;
    private String tipoCadastro;
    private String dataOcorrencia;
    private String hora;
    /**
     * Numeric ids such as this one are primitives, so a record created with new Cadastro() and
     * never set holds 0 rather than null, and an unset id reads the same as an id of 0.
     */
    private long idTurno;
    private String idFuncionario;
    private String nomeFuncionario;
    private String idSupervisor;
    private String nomeSupervisor;
    private String idGerente;
    private String nomeGerente;
    private long idUnidade;
    private String descricaoUnidade;
    private long idArea;
    private long idSubArea;
    private String descricaoSubArea;
    private long idLinha;
    private long idEquipamento;
    private String descricaoEquipamento;
    private long idObjetoCausador;
    private long idBlocoVpo;
    private long idBlocoDpo;
    private long idAtoInseguro;
    private String descricaoEspecifique;
    /**
     * isTerceiro and orientado are stored as int, not boolean, and are copied as given with no
     * range check.
     */
    private int isTerceiro;
    private int orientado;
    private String compromisso;
    private String descricaoEvento;
    private String foto;
    private long idSubConjunto;
    private String descricaoSubConjunto;
    /**
     * Fields from here on are public and also have setters, so values may arrive either way;
     * newInstance fills them through the setters.
     */
    public String data;
    public String unidade_id;
    public String unidade;
    public String imagem;
    public String subarea_id;
    /**
     * tjd_id is the only public field held as a primitive long, so it reads 0 when never set.
     */
    public long tjd_id;
    public String usu_id;
    public String usu_nome;
    public String quem_reportou_id;
    public String quem_reportou;
    public String are_id;
    /**
     * descricao_evento is separate storage from descricaoEvento above; newInstance writes the same
     * builder value into both, but a later setter call on either one leaves the other unchanged.
     */
    public String descricao_evento;
    public String usu_terceiro;
    /**
     * newInstance always sets this to the fixed value "APP", whatever the builder holds; only a
     * later setter call or a direct write changes it.
     */
    public String plataforma_origem;

    /**
     * Setters assign the argument as given, with no null, trim or format check, so a String date
     * or hour is stored exactly as the caller formatted it.
     */
    public void setAre_id(String are_id) {
        this.are_id = are_id;
    }

    public void setCompromisso(String compromisso) {
        this.compromisso = compromisso;
    }

    public void setData(String data) {
        this.data = data;
    }

    /**
     * dataOcorrencia and hora are kept as separate strings; nothing here joins or parses them, so
     * their format is whatever the caller supplies.
     */
    public void setDataOcorrencia(String dataOcorrencia) {
        this.dataOcorrencia = dataOcorrencia;
    }

    public void setDescricaoEquipamento(String descricaoEquipamento) {
        this.descricaoEquipamento = descricaoEquipamento;
    }

    public void setDescricaoEspecifique(String descricaoEspecifique) {
        this.descricaoEspecifique = descricaoEspecifique;
    }

    public void setDescricaoEvento(String descricaoEvento) {
        this.descricaoEvento = descricaoEvento;
    }

    public void setDescricaoSubArea(String descricaoSubArea) {
        this.descricaoSubArea = descricaoSubArea;
    }

    public void setDescricaoSubConjunto(String descricaoSubConjunto) {
        this.descricaoSubConjunto = descricaoSubConjunto;
    }

    public void setDescricaoUnidade(String descricaoUnidade) {
        this.descricaoUnidade = descricaoUnidade;
    }

    public void setDescricao_evento(String descricao_evento) {
        this.descricao_evento = descricao_evento;
    }

    public void setFoto(String foto) {
        this.foto = foto;
    }

    public void setHora(String hora) {
        this.hora = hora;
    }

    public void setIdArea(long idArea) {
        this.idArea = idArea;
    }

    public void setIdAtoInseguro(long idAtoInseguro) {
        this.idAtoInseguro = idAtoInseguro;
    }

    public void setIdBlocoDpo(long idBlocoDpo) {
        this.idBlocoDpo = idBlocoDpo;
    }

    public void setIdBlocoVpo(long idBlocoVpo) {
        this.idBlocoVpo = idBlocoVpo;
    }

    public void setIdEquipamento(long idEquipamento) {
        this.idEquipamento = idEquipamento;
    }

    public void setIdFuncionario(String idFuncionario) {
        this.idFuncionario = idFuncionario;
    }

    public void setIdGerente(String idGerente) {
        this.idGerente = idGerente;
    }

    public void setIdLinha(long idLinha) {
        this.idLinha = idLinha;
    }

    public void setIdObjetoCausador(long idObjetoCausador) {
        this.idObjetoCausador = idObjetoCausador;
    }

    public void setIdSubArea(long idSubArea) {
        this.idSubArea = idSubArea;
    }

    public void setIdSubConjunto(long idSubConjunto) {
        this.idSubConjunto = idSubConjunto;
    }

    public void setIdSupervisor(String idSupervisor) {
        this.idSupervisor = idSupervisor;
    }

    public void setIdTurno(long idTurno) {
        this.idTurno = idTurno;
    }

    public void setIdUnidade(long idUnidade) {
        this.idUnidade = idUnidade;
    }

    public void setIdUsuario(String idUsuario) {
        this.idUsuario = idUsuario;
    }

    public void setImagem(String imagem) {
        this.imagem = imagem;
    }

    public void setIsTerceiro(int isTerceiro) {
        this.isTerceiro = isTerceiro;
    }

    public void setNomeFuncionario(String nomeFuncionario) {
        this.nomeFuncionario = nomeFuncionario;
    }

    public void setNomeGerente(String nomeGerente) {
        this.nomeGerente = nomeGerente;
    }

    public void setNomeSupervisor(String nomeSupervisor) {
        this.nomeSupervisor = nomeSupervisor;
    }

    public void setOrientado(int orientado) {
        this.orientado = orientado;
    }

    public void setPlataforma_origem(String plataforma_origem) {
        this.plataforma_origem = plataforma_origem;
    }

    public void setQuem_reportou(String quem_reportou) {
        this.quem_reportou = quem_reportou;
    }

    public void setQuem_reportou_id(String quem_reportou_id) {
        this.quem_reportou_id = quem_reportou_id;
    }

    public void setSubarea_id(String subarea_id) {
        this.subarea_id = subarea_id;
    }

    public void setTipoCadastro(String tipoCadastro) {
        this.tipoCadastro = tipoCadastro;
    }

    public void setTjd_id(long tjd_id) {
        this.tjd_id = tjd_id;
    }

    public void setUnidade(String unidade) {
        this.unidade = unidade;
    }

    public void setUnidade_id(String unidade_id) {
        this.unidade_id = unidade_id;
    }

    public void setUsu_id(String usu_id) {
        this.usu_id = usu_id;
    }

    public void setUsu_nome(String usu_nome) {
        this.usu_nome = usu_nome;
    }

    public void setUsu_terceiro(String usu_terceiro) {
        this.usu_terceiro = usu_terceiro;
    }

    /**
     * Getters return the stored value directly: a String field never set returns null, and a long
     * or int field never set returns 0.
     */
    public String getIdUsuario() {
        return idUsuario;
    }

    public String getTipoCadastro() {
        return tipoCadastro;
    }

    public String getDataOcorrencia() {
        return dataOcorrencia;
    }

    public String getHora() {
        return hora;
    }

    public long getIdTurno() {
        return idTurno;
    }

    public String getIdFuncionario() {
        return idFuncionario;
    }

    public String getNomeFuncionario() {
        return nomeFuncionario;
    }

    public String getIdSupervisor() {
        return idSupervisor;
    }

    public String getNomeSupervisor() {
        return nomeSupervisor;
    }

    public String getIdGerente() {
        return idGerente;
    }

    public String getNomeGerente() {
        return nomeGerente;
    }

    public long getIdUnidade() {
        return idUnidade;
    }

    public String getDescricaoUnidade() {
        return descricaoUnidade;
    }

    public long getIdArea() {
        return idArea;
    }

    public long getIdSubArea() {
        return idSubArea;
    }

    public String getDescricaoSubArea() {
        return descricaoSubArea;
    }

    public long getIdLinha() {
        return idLinha;
    }

    public long getIdEquipamento() {
        return idEquipamento;
    }

    public String getDescricaoEquipamento() {
        return descricaoEquipamento;
    }

    public long getIdObjetoCausador() {
        return idObjetoCausador;
    }

    public long getIdBlocoVpo() {
        return idBlocoVpo;
    }

    public long getIdBlocoDpo() {
        return idBlocoDpo;
    }

    public long getIdAtoInseguro() {
        return idAtoInseguro;
    }

    public String getDescricaoEspecifique() {
        return descricaoEspecifique;
    }

    public int getIsTerceiro() {
        return isTerceiro;
    }

    public int getOrientado() {
        return orientado;
    }

    public String getCompromisso() {
        return compromisso;
    }

    public String getDescricaoEvento() {
        return descricaoEvento;
    }

    public String getFoto() {
        return foto;
    }

    public long getIdSubConjunto() {
        return idSubConjunto;
    }

    public String getDescricaoSubConjunto() {
        return descricaoSubConjunto;
    }

    /**
     * getData reads the public data field, which is independent of dataOcorrencia; newInstance
     * fills the two from different builder fields.
     */
    public String getData() {
        return data;
    }

    public String getUnidade_id() {
        return unidade_id;
    }

    public String getUnidade() {
        return unidade;
    }

    public String getImagem() {
        return imagem;
    }

    public String getSubarea_id() {
        return subarea_id;
    }

    public long getTjd_id() {
        return tjd_id;
    }

    public String getUsu_id() {
        return usu_id;
    }

    public String getUsu_nome() {
        return usu_nome;
    }

    public String getQuem_reportou_id() {
        return quem_reportou_id;
    }

    public String getQuem_reportou() {
        return quem_reportou;
    }

    public String getAre_id() {
        return are_id;
    }

    public String getDescricao_evento() {
        return descricao_evento;
    }

    public String getUsu_terceiro() {
        return usu_terceiro;
    }

    public String getPlataforma_origem() {
        return plataforma_origem;
    }

    /**
     * Builds a fresh Cadastro by copying builder values through the setters in declaration order.
     * The builder is read field by field rather than through getters, so those fields must stay
     * visible from this package, and a null builder throws NullPointerException at the first read.
     * The result is not saved here; persisting it is left to the caller.
     */
    public static Cadastro newInstance(CadastroBuilder.Builder builder) {
        Cadastro cadastro = new Cadastro();
        cadastro.setIdUsuario(builder.idUsuario);
        cadastro.setTipoCadastro(builder.tipoCadastro);
        cadastro.setDataOcorrencia(builder.dataOcorrencia);
        cadastro.setHora(builder.hora);
        // Numeric builder values are copied one-to-one, e.g. a builder idTurno of 3 makes
        // getIdTurno() return 3, with no lookup against other tables.
        cadastro.setIdTurno(builder.idTurno);
        cadastro.setIdFuncionario(builder.idFuncionario);
        cadastro.setNomeFuncionario(builder.nomeFuncionario);
        cadastro.setIdSupervisor(builder.idSupervisor);
        cadastro.setNomeSupervisor(builder.nomeSupervisor);
        cadastro.setIdGerente(builder.idGerente);
        cadastro.setNomeGerente(builder.nomeGerente);
        cadastro.setIdUnidade(builder.idUnidade);
        cadastro.setDescricaoUnidade(builder.descricaoUnidade);
        cadastro.setIdArea(builder.idArea);
        cadastro.setIdSubArea(builder.idSubArea);
        cadastro.setDescricaoSubArea(builder.descricaoSubArea);
        cadastro.setIdLinha(builder.idLinha);
        cadastro.setIdEquipamento(builder.idEquipamento);
        cadastro.setDescricaoEquipamento(builder.descricaoEquipamento);
        cadastro.setIdObjetoCausador(builder.idObjetoCausador);
        cadastro.setIdBlocoVpo(builder.idBlocoVpo);
        cadastro.setIdBlocoDpo(builder.idBlocoDpo);
        cadastro.setIdAtoInseguro(builder.idAtoInseguro);
        cadastro.setDescricaoEspecifique(builder.descricaoEspecifique);
        // isTerceiro and orientado come across unchanged, so a builder value of 1 reads back as 1
        // from the matching getter.
        cadastro.setIsTerceiro(builder.isTerceiro);
        cadastro.setOrientado(builder.orientado);
        cadastro.setCompromisso(builder.compromisso);
        cadastro.setDescricaoEvento(builder.descricaoEvento);
        cadastro.setFoto(builder.foto);
        cadastro.setIdSubConjunto(builder.idSubConjunto);
        cadastro.setDescricaoSubConjunto(builder.descricaoSubConjunto);
        // From here the public snake_case fields are filled, each from the builder field of the
        // same name, except the two noted below.
        cadastro.setData(builder.data);
        cadastro.setUnidade_id(builder.unidade_id);
        cadastro.setUnidade(builder.unidade);
        cadastro.setImagem(builder.imagem);
        cadastro.setSubarea_id(builder.subarea_id);
        cadastro.setTjd_id(builder.tjd_id);
        cadastro.setUsu_id(builder.usu_id);
        cadastro.setUsu_nome(builder.usu_nome);
        cadastro.setQuem_reportou_id(builder.quem_reportou_id);
        cadastro.setQuem_reportou(builder.quem_reportou);
        cadastro.setAre_id(builder.are_id);
        // Takes builder.descricaoEvento, the same source used for setDescricaoEvento above, so
        // both event-description fields start with the same text.
        cadastro.setDescricao_evento(builder.descricaoEvento);
        cadastro.setUsu_terceiro(builder.usu_terceiro);
        // The origin platform is not taken from the builder: every instance built here is tagged
        // "APP".
        cadastro.setPlataforma_origem("APP");
        return cadastro;
    }

}
