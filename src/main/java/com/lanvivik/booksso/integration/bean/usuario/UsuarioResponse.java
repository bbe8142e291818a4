/*
 * Gson-mapped user reply that adds twelve Boolean flags and two strings to the superclass fields
 * and turns them into the app's Usuario model. None of these fields has a SerializedName, so each
 * is read from the JSON key equal to its Java name, such as "podeFerias". The static toUsusuario
 * builds a fresh Usuario and copies all fourteen values across.
 */
package com.lanvivik.booksso.integration.bean.usuario;

import com.lanvivik.booksso.bean.usuario.Usuario;
import com.lanvivik.booksso.integration.bean.AmbevResponse;

import java.io.Serializable;

public class UsuarioResponse extends AmbevResponse implements Serializable {

    /**
     * Wrapper Boolean rather than boolean, so a key missing from the JSON leaves the field null
     * instead of false. Callers must tell null apart from false.
     */
    private Boolean altEndereco;
    private Boolean engagement;
    private Boolean gestor;
    /**
     * key and versao are the only String fields. Like the flags, they are filled by name and
     * copied unchanged into Usuario.
     */
    private String key;
    private Boolean pesquisaPendente;
    private Boolean podeBonus;
    private Boolean podeCarreira;
    private Boolean podeFerias;
    private Boolean podeInforme;
    private Boolean podeMaterialEscolar;
    private Boolean podeQuinzenal;
    private Boolean podeVendas;
    private String versao;
    private Boolean impressora;

    public void setAltEndereco(Boolean altEndereco) {
        this.altEndereco = altEndereco;
    }

    public void setEngagement(Boolean engagement) {
        this.engagement = engagement;
    }

    public void setGestor(Boolean gestor) {
        this.gestor = gestor;
    }

    public void setImpressora(Boolean impressora) {
        this.impressora = impressora;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public void setPesquisaPendente(Boolean pesquisaPendente) {
        this.pesquisaPendente = pesquisaPendente;
    }

    public void setPodeBonus(Boolean podeBonus) {
        this.podeBonus = podeBonus;
    }

    public void setPodeCarreira(Boolean podeCarreira) {
        this.podeCarreira = podeCarreira;
    }

    public void setPodeFerias(Boolean podeFerias) {
        this.podeFerias = podeFerias;
    }

    public void setPodeInforme(Boolean podeInforme) {
        this.podeInforme = podeInforme;
    }

    public void setPodeMaterialEscolar(Boolean podeMaterialEscolar) {
        this.podeMaterialEscolar = podeMaterialEscolar;
    }

    public void setPodeQuinzenal(Boolean podeQuinzenal) {
        this.podeQuinzenal = podeQuinzenal;
    }

    public void setPodeVendas(Boolean podeVendas) {
        this.podeVendas = podeVendas;
    }

    public void setVersao(String versao) {
        this.versao = versao;
    }

    public Boolean getAltEndereco() {
        return altEndereco;
    }

    public Boolean getPesquisaPendente() {
        return pesquisaPendente;
    }

    public Boolean getPodeFerias() {
        return podeFerias;
    }

    public Boolean getEngagement() {
        return engagement;
    }

    public Boolean getGestor() {
        return gestor;
    }

    public String getVersao() {
        return versao;
    }

    public Boolean getImpressora() {
        return impressora;
    }

    public Boolean getPodeInforme() {
        return podeInforme;
    }

    public Boolean getPodeMaterialEscolar() {
        return podeMaterialEscolar;
    }

    public Boolean getPodeCarreira() {
        return podeCarreira;
    }

    public Boolean getPodeVendas() {
        return podeVendas;
    }

    public Boolean getPodeBonus() {
        return podeBonus;
    }

    public Boolean getPodeQuinzenal() {
        return podeQuinzenal;
    }

    public String getKey() {
        return key;
    }

    /**
     * Allocates a new Usuario on each call and copies the fourteen values one setter at a time,
     * passing nulls through as they are. A null argument throws NullPointerException at the first
     * getter, after the Usuario is created but before any value is set. A field added above must
     * also get a line here, or it never reaches Usuario.
     */
    public static Usuario toUsusuario(UsuarioResponse usuarioResponse){
        Usuario usuario = new Usuario();
        usuario.setAltEndereco(usuarioResponse.getAltEndereco());
        usuario.setPesquisaPendente(usuarioResponse.getPesquisaPendente());
        usuario.setPodeFerias(usuarioResponse.getPodeFerias());
        usuario.setEngagement(usuarioResponse.getEngagement());
        usuario.setGestor(usuarioResponse.getGestor());
        usuario.setVersao(usuarioResponse.getVersao());
        usuario.setImpressora(usuarioResponse.getImpressora());
        usuario.setPodeInforme(usuarioResponse.getPodeInforme());
        // Reads the fields directly instead of through the getters. Inside this class both give
        // the same value, so the copy is unchanged.
        usuario.setPodeMaterialEscolar(usuarioResponse.podeMaterialEscolar);
        usuario.setPodeCarreira(usuarioResponse.podeCarreira);
        usuario.setPodeVendas(usuarioResponse.getPodeVendas());
        usuario.setPodeBonus(usuarioResponse.getPodeBonus());
        usuario.setPodeQuinzenal(usuarioResponse.getPodeQuinzenal());
        usuario.setKey(usuarioResponse.getKey());
        return usuario;
    }
}
