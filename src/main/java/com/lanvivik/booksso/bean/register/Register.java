/*
 * Holds one register as a flat, mutable set of fields that is built once through a fluent builder
 * and can then be adjusted through setters. Register.builder() hands out a RegisterBuilder; each
 * builder method stores one value and returns the same builder, and build() passes every stored
 * value, in declaration order, to the package-private constructor. The registerType field holds a
 * type code such as the three constants, but neither the builder nor the setters check it, or
 * check which other fields are filled for a given type. Reference values, the validation list
 * included, are stored as given, so the record and its caller share them.
 */
package com.lanvivik.booksso.bean.register;

import com.lanvivik.booksso.bean.UnidadeCondicaoResponse;
import com.lanvivik.booksso.bean.area.Area;
import com.lanvivik.booksso.bean.area.item.AreaItem;
import com.lanvivik.booksso.bean.atoinseguro.AtoInseguro;
import com.lanvivik.booksso.bean.turno.Turno;
import com.lanvivik.booksso.bean.unidade.Unidade;
import com.lanvivik.booksso.integration.bean.condicaoAto.EquipamentoCondicaoResponse;
import com.lanvivik.booksso.integration.bean.condicaoAto.FuncionarioAtoResponse;
import com.lanvivik.booksso.integration.bean.condicaoAto.SubareaCondicaoResponse;
import com.lanvivik.booksso.integration.bean.condicaoAto.SubconjuntoCondicaoResponse;

import java.io.Serializable;
import java.util.List;

public class Register implements Serializable {

    //Tipos de registros
    public static final int ATO_INSEGURO = 1;
    public static final int CONDICAO_INSEGURA = 2;
    public static final int RECONHECIMENTO = 3;

    /**
     * Holds any int; the three constants above are the values the code names, and a builder whose
     * registerType(...) is never called leaves it at 0, which matches none of them.
     */
    private int registerType;
    /**
     * Kept as the very list object passed in, not a copy, so later changes to that list show up
     * here; null when never set.
     */
    private List<Boolean> mValidation;
    /**
     * Date and time are free text; nothing in this class parses them or checks their format, and
     * they are separate from dataReconhecimento and horaReconhecimento below.
     */
    private String data;
    private String hora;
    private Turno turno;
    private Unidade unidade;
    private Area area;
    /**
     * subArea and linha share the AreaItem type, so passing one for the other compiles; nothing
     * here checks that either belongs to area or that area belongs to unidade.
     */
    private AreaItem subArea;
    private AreaItem linha;
    /**
     * Each person is an id and a name held in two separate strings; nothing keeps a pair in step,
     * so setting one leaves the other as it was.
     */
    private String idFuncionario;
    private String nomeFuncionario;
    private String idSupervisor;
    private String nomeSupervisor;

    private String idGerente;
    private String nomeGerente;

    /**
     * atoInseguro, especifique and isTerceiro are independent fields; setting atoInseguro neither
     * fills nor clears especifique.
     */
    private AtoInseguro atoInseguro;
    private String especifique;
    /**
     * An int with no range check; unset it stays 0.
     */
    private int isTerceiro;

    /**
     * Also a plain int with no range check, 0 when unset.
     */
    private int orientado;
    private String compromisso;

    private String descricao;
    /**
     * The photo is held as one string inside the record, so the record's size grows with it, and
     * the builder's toString prints it in full.
     */
    private String foto64;

    /**
     * Condition response objects kept by reference; build() requires none of them, so any may be
     * null.
     */
    private FuncionarioAtoResponse funcionarioAto;
    private UnidadeCondicaoResponse unidadeCondicao;
    private SubareaCondicaoResponse subAreaCondicao;
    private EquipamentoCondicaoResponse equipamentoCondicao;
    private SubconjuntoCondicaoResponse subconjuntoCondicao;

    /**
     * Gson writes this field under its own name; "data" stays with the plain data field above,
     * which the screens fill and CadastroBuilder reads.
     */
    private String dataReconhecimento;

    /**
     * Likewise written under its own name; "hora" stays with the hora field.
     */
    private String horaReconhecimento;

    /**
     * A plain string separate from the Unidade object and from unidadeReconhecimento; nothing here
     * keeps the three in step. With no SerializedName it goes out under its own field name, as the
     * commented fields do.
     */
    private String unidade_id;

    /**
     * Written under its own name; "unidade" stays with the Unidade field.
     */
    private String unidadeReconhecimento;

    /**
     * Package-private, so outside this package a Register is made only through builder().build().
     * It assigns each argument to its field without checks; many adjacent parameters are Strings,
     * so the argument order in build() must match this signature exactly, as a swap still
     * compiles.
     */
    Register(int registerType, List<Boolean> mValidation, String data, String hora, Turno turno, Unidade unidade, Area area, AreaItem subArea, AreaItem linha, String idFuncionario, String nomeFuncionario, String idSupervisor, String nomeSupervisor, String idGerente, String nomeGerente, AtoInseguro atoInseguro, String especifique, int isTerceiro, int orientado, String compromisso, String descricao, String foto64, FuncionarioAtoResponse funcionarioAto, UnidadeCondicaoResponse unidadeCondicao, SubareaCondicaoResponse subAreaCondicao, EquipamentoCondicaoResponse equipamentoCondicao, SubconjuntoCondicaoResponse subconjuntoCondicao, String dataReconhecimento, String horaReconhecimento, String unidade_id, String unidadeReconhecimento) {
        this.registerType = registerType;
        // Stores the reference itself, which is why the record and the builder's caller share one
        // list.
        this.mValidation = mValidation;
        this.data = data;
        this.hora = hora;
        this.turno = turno;
        this.unidade = unidade;
        this.area = area;
        this.subArea = subArea;
        this.linha = linha;
        this.idFuncionario = idFuncionario;
        this.nomeFuncionario = nomeFuncionario;
        this.idSupervisor = idSupervisor;
        this.nomeSupervisor = nomeSupervisor;
        this.idGerente = idGerente;
        this.nomeGerente = nomeGerente;
        this.atoInseguro = atoInseguro;
        this.especifique = especifique;
        this.isTerceiro = isTerceiro;
        this.orientado = orientado;
        this.compromisso = compromisso;
        this.descricao = descricao;
        this.foto64 = foto64;
        this.funcionarioAto = funcionarioAto;
        this.unidadeCondicao = unidadeCondicao;
        this.subAreaCondicao = subAreaCondicao;
        this.equipamentoCondicao = equipamentoCondicao;
        this.subconjuntoCondicao = subconjuntoCondicao;
        this.dataReconhecimento = dataReconhecimento;
        this.horaReconhecimento = horaReconhecimento;
        this.unidade_id = unidade_id;
        this.unidadeReconhecimento = unidadeReconhecimento;
    }

    /**
     * The setters change one field each after build(); they return void, so unlike the builder
     * they cannot be chained, and none validates its value.
     */
    public void setArea(Area area) {
        this.area = area;
    }

    public void setAtoInseguro(AtoInseguro atoInseguro) {
        this.atoInseguro = atoInseguro;
    }

    public void setCompromisso(String compromisso) {
        this.compromisso = compromisso;
    }

    public void setData(String data) {
        this.data = data;
    }

    /**
     * Writes only dataReconhecimento; data keeps its own value, and the two are never synced here.
     */
    public void setDataReconhecimento(String dataReconhecimento) {
        this.dataReconhecimento = dataReconhecimento;
    }

    public void setDescricao(String descricao) {
        this.descricao = descricao;
    }

    public void setEquipamentoCondicao(EquipamentoCondicaoResponse equipamentoCondicao) {
        this.equipamentoCondicao = equipamentoCondicao;
    }

    public void setEspecifique(String especifique) {
        this.especifique = especifique;
    }

    public void setFoto64(String foto64) {
        this.foto64 = foto64;
    }

    public void setFuncionarioAto(FuncionarioAtoResponse funcionarioAto) {
        this.funcionarioAto = funcionarioAto;
    }

    public void setHora(String hora) {
        this.hora = hora;
    }

    public void setHoraReconhecimento(String horaReconhecimento) {
        this.horaReconhecimento = horaReconhecimento;
    }

    public void setIdFuncionario(String idFuncionario) {
        this.idFuncionario = idFuncionario;
    }

    public void setIdGerente(String idGerente) {
        this.idGerente = idGerente;
    }

    public void setIdSupervisor(String idSupervisor) {
        this.idSupervisor = idSupervisor;
    }

    public void setIsTerceiro(int isTerceiro) {
        this.isTerceiro = isTerceiro;
    }

    public void setLinha(AreaItem linha) {
        this.linha = linha;
    }

    /**
     * Replaces the list reference; it does not copy or merge the old list's contents.
     */
    public void setMValidation(List<Boolean> mValidation) {
        this.mValidation = mValidation;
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

    /**
     * Any int is accepted; nothing compares it with ATO_INSEGURO, CONDICAO_INSEGURA or
     * RECONHECIMENTO.
     */
    public void setRegisterType(int registerType) {
        this.registerType = registerType;
    }

    public void setSubArea(AreaItem subArea) {
        this.subArea = subArea;
    }

    public void setSubAreaCondicao(SubareaCondicaoResponse subAreaCondicao) {
        this.subAreaCondicao = subAreaCondicao;
    }

    public void setSubconjuntoCondicao(SubconjuntoCondicaoResponse subconjuntoCondicao) {
        this.subconjuntoCondicao = subconjuntoCondicao;
    }

    public void setTurno(Turno turno) {
        this.turno = turno;
    }

    /**
     * Changes only the Unidade object; unidade_id and unidadeReconhecimento keep their old values.
     */
    public void setUnidade(Unidade unidade) {
        this.unidade = unidade;
    }

    public void setUnidadeCondicao(UnidadeCondicaoResponse unidadeCondicao) {
        this.unidadeCondicao = unidadeCondicao;
    }

    public void setUnidadeReconhecimento(String unidadeReconhecimento) {
        this.unidadeReconhecimento = unidadeReconhecimento;
    }

    public void setUnidade_id(String unidade_id) {
        this.unidade_id = unidade_id;
    }

    /**
     * Getters return fields as stored, with no defaults filled in: unset ints read 0 and unset
     * references read null.
     */
    public int getRegisterType() {
        return registerType;
    }

    /**
     * Returns the stored list itself, so adding to or changing it through this reference alters
     * the record.
     */
    public List<Boolean> getMValidation() {
        return mValidation;
    }

    public String getData() {
        return data;
    }

    public String getHora() {
        return hora;
    }

    public Turno getTurno() {
        return turno;
    }

    public Unidade getUnidade() {
        return unidade;
    }

    public Area getArea() {
        return area;
    }

    public AreaItem getSubArea() {
        return subArea;
    }

    public AreaItem getLinha() {
        return linha;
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

    public AtoInseguro getAtoInseguro() {
        return atoInseguro;
    }

    public String getEspecifique() {
        return especifique;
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

    public String getDescricao() {
        return descricao;
    }

    public String getFoto64() {
        return foto64;
    }

    public FuncionarioAtoResponse getFuncionarioAto() {
        return funcionarioAto;
    }

    public UnidadeCondicaoResponse getUnidadeCondicao() {
        return unidadeCondicao;
    }

    public SubareaCondicaoResponse getSubAreaCondicao() {
        return subAreaCondicao;
    }

    public EquipamentoCondicaoResponse getEquipamentoCondicao() {
        return equipamentoCondicao;
    }

    public SubconjuntoCondicaoResponse getSubconjuntoCondicao() {
        return subconjuntoCondicao;
    }

    /**
     * Returns null unless dataReconhecimento was set through the builder or setter; it is not
     * derived from data.
     */
    public String getDataReconhecimento() {
        return dataReconhecimento;
    }

    public String getHoraReconhecimento() {
        return horaReconhecimento;
    }

    public String getUnidade_id() {
        return unidade_id;
    }

    public String getUnidadeReconhecimento() {
        return unidadeReconhecimento;
    }

    /**
     * The public way to start a builder, since both constructors are package-private; each call
     * gives a fresh builder whose ints are 0 and whose references are null.
     */
    public static RegisterBuilder builder() {
        return new RegisterBuilder();
    }

    /**
     * Mirrors all 31 Register fields one for one. Each method stores its value and returns this,
     * so calls chain in any order, and calling the same method twice keeps only the last value.
     */
    public static class RegisterBuilder {
        private int registerType;
        private List<Boolean> mValidation;
        private String data;
        private String hora;
        private Turno turno;
        private Unidade unidade;
        private Area area;
        private AreaItem subArea;
        private AreaItem linha;
        private String idFuncionario;
        private String nomeFuncionario;
        private String idSupervisor;
        private String nomeSupervisor;

        private String idGerente;
        private String nomeGerente;

        private AtoInseguro atoInseguro;
        private String especifique;
        private int isTerceiro;

        private int orientado;
        private String compromisso;

        private String descricao;
        private String foto64;

        private FuncionarioAtoResponse funcionarioAto;
        private UnidadeCondicaoResponse unidadeCondicao;
        private SubareaCondicaoResponse subAreaCondicao;
        private EquipamentoCondicaoResponse equipamentoCondicao;
        private SubconjuntoCondicaoResponse subconjuntoCondicao;

        private String dataReconhecimento;
        private String horaReconhecimento;

        private String unidade_id;

        private String unidadeReconhecimento;

        /**
         * Package-private, so code outside the package starts from Register.builder().
         */
        RegisterBuilder() {
        }

        public RegisterBuilder area(Area area) {
            this.area = area;
            return this;
        }

        public RegisterBuilder atoInseguro(AtoInseguro atoInseguro) {
            this.atoInseguro = atoInseguro;
            return this;
        }

        public RegisterBuilder compromisso(String compromisso) {
            this.compromisso = compromisso;
            return this;
        }

        /**
         * data(...) fills the plain data field; dataReconhecimento(...) fills a different one, so
         * each must be called for its own field.
         */
        public RegisterBuilder data(String data) {
            this.data = data;
            return this;
        }

        public RegisterBuilder dataReconhecimento(String dataReconhecimento) {
            this.dataReconhecimento = dataReconhecimento;
            return this;
        }

        public RegisterBuilder descricao(String descricao) {
            this.descricao = descricao;
            return this;
        }

        public RegisterBuilder equipamentoCondicao(EquipamentoCondicaoResponse equipamentoCondicao) {
            this.equipamentoCondicao = equipamentoCondicao;
            return this;
        }

        public RegisterBuilder especifique(String especifique) {
            this.especifique = especifique;
            return this;
        }

        public RegisterBuilder foto64(String foto64) {
            this.foto64 = foto64;
            return this;
        }

        public RegisterBuilder funcionarioAto(FuncionarioAtoResponse funcionarioAto) {
            this.funcionarioAto = funcionarioAto;
            return this;
        }

        public RegisterBuilder hora(String hora) {
            this.hora = hora;
            return this;
        }

        public RegisterBuilder horaReconhecimento(String horaReconhecimento) {
            this.horaReconhecimento = horaReconhecimento;
            return this;
        }

        public RegisterBuilder idFuncionario(String idFuncionario) {
            this.idFuncionario = idFuncionario;
            return this;
        }

        public RegisterBuilder idGerente(String idGerente) {
            this.idGerente = idGerente;
            return this;
        }

        public RegisterBuilder idSupervisor(String idSupervisor) {
            this.idSupervisor = idSupervisor;
            return this;
        }

        public RegisterBuilder isTerceiro(int isTerceiro) {
            this.isTerceiro = isTerceiro;
            return this;
        }

        public RegisterBuilder linha(AreaItem linha) {
            this.linha = linha;
            return this;
        }

        /**
         * Keeps the list reference; build() passes it on unchanged.
         */
        public RegisterBuilder mValidation(List<Boolean> mValidation) {
            this.mValidation = mValidation;
            return this;
        }

        public RegisterBuilder nomeFuncionario(String nomeFuncionario) {
            this.nomeFuncionario = nomeFuncionario;
            return this;
        }

        public RegisterBuilder nomeGerente(String nomeGerente) {
            this.nomeGerente = nomeGerente;
            return this;
        }

        public RegisterBuilder nomeSupervisor(String nomeSupervisor) {
            this.nomeSupervisor = nomeSupervisor;
            return this;
        }

        public RegisterBuilder orientado(int orientado) {
            this.orientado = orientado;
            return this;
        }

        /**
         * For example registerType(Register.RECONHECIMENTO) stores 3; skipping this call leaves 0.
         */
        public RegisterBuilder registerType(int registerType) {
            this.registerType = registerType;
            return this;
        }

        public RegisterBuilder subArea(AreaItem subArea) {
            this.subArea = subArea;
            return this;
        }

        public RegisterBuilder subAreaCondicao(SubareaCondicaoResponse subAreaCondicao) {
            this.subAreaCondicao = subAreaCondicao;
            return this;
        }

        public RegisterBuilder subconjuntoCondicao(SubconjuntoCondicaoResponse subconjuntoCondicao) {
            this.subconjuntoCondicao = subconjuntoCondicao;
            return this;
        }

        /**
         * Prints all 31 fields by name in declaration order, nested objects through their own
         * toString; foto64 is printed in full, so the text grows with the photo string. Register
         * itself has no such override.
         */
        public String toString() {
            return "Register.RegisterBuilder(registerType=" + this.registerType + ", mValidation=" + this.mValidation + ", data=" + this.data + ", hora=" + this.hora + ", turno=" + this.turno + ", unidade=" + this.unidade + ", area=" + this.area + ", subArea=" + this.subArea + ", linha=" + this.linha + ", idFuncionario=" + this.idFuncionario + ", nomeFuncionario=" + this.nomeFuncionario + ", idSupervisor=" + this.idSupervisor + ", nomeSupervisor=" + this.nomeSupervisor + ", idGerente=" + this.idGerente + ", nomeGerente=" + this.nomeGerente + ", atoInseguro=" + this.atoInseguro + ", especifique=" + this.especifique + ", isTerceiro=" + this.isTerceiro + ", orientado=" + this.orientado + ", compromisso=" + this.compromisso + ", descricao=" + this.descricao + ", foto64=" + this.foto64 + ", funcionarioAto=" + this.funcionarioAto + ", unidadeCondicao=" + this.unidadeCondicao + ", subAreaCondicao=" + this.subAreaCondicao + ", equipamentoCondicao=" + this.equipamentoCondicao + ", subconjuntoCondicao=" + this.subconjuntoCondicao + ", dataReconhecimento=" + this.dataReconhecimento + ", horaReconhecimento=" + this.horaReconhecimento + ", unidade_id=" + this.unidade_id + ", unidadeReconhecimento=" + this.unidadeReconhecimento + ")";
        }

        public RegisterBuilder turno(Turno turno) {
            this.turno = turno;
            return this;
        }

        public RegisterBuilder unidade(Unidade unidade) {
            this.unidade = unidade;
            return this;
        }

        /**
         * Stores the response object given; it is independent of unidade(...) and unidade_id(...).
         */
        public RegisterBuilder unidadeCondicao(UnidadeCondicaoResponse unidadeCondicao) {
            this.unidadeCondicao = unidadeCondicao;
            return this;
        }

        public RegisterBuilder unidadeReconhecimento(String unidadeReconhecimento) {
            this.unidadeReconhecimento = unidadeReconhecimento;
            return this;
        }

        /**
         * Sets only the string id; the Unidade given to unidade(...) is not changed to match.
         */
        public RegisterBuilder unidade_id(String unidade_id) {
            this.unidade_id = unidade_id;
            return this;
        }

        /**
         * Creates a new Register from the current values without resetting the builder, so a
         * second build() gives another Register sharing every reference value, the validation list
         * included. Example: builder().registerType(Register.RECONHECIMENTO).build() yields
         * registerType 3 with every other int 0 and every reference null.
         */
        public Register build() {
            return new Register(registerType, mValidation, data, hora, turno, unidade, area, subArea, linha, idFuncionario, nomeFuncionario, idSupervisor, nomeSupervisor, idGerente, nomeGerente, atoInseguro, especifique, isTerceiro, orientado, compromisso, descricao, foto64, funcionarioAto, unidadeCondicao, subAreaCondicao, equipamentoCondicao, subconjuntoCondicao, dataReconhecimento, horaReconhecimento, unidade_id, unidadeReconhecimento);
        }
    }
}
