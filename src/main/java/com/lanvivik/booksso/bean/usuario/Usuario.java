/*
 * Models the user record: an id, a key, an anonymous flag, a version and a daily update date, plus
 * a set of Boolean permission and state flags. findUnique reads the list returned by the inherited
 * listAll and takes its first entry as the single user.
 */
package com.lanvivik.booksso.bean.usuario;

import com.lanvivik.booksso.toolbox.DatabaseRecord;

import java.io.Serializable;
import java.util.List;

public class Usuario extends DatabaseRecord<Usuario> implements Serializable{

	private String idUsuario;

	/**
	 * Primitive, so it reads false until set, unlike the Boolean flags below.
	 */
	private boolean anonimo;

	private String key;

	private String dailyUpdateDate;

	/**
	 * A boxed Boolean, like every flag field after it, so each may be null when never set. Callers
	 * that unbox a getter into boolean need a null check first, or the unboxing throws
	 * NullPointerException.
	 */
	private Boolean altEndereco;

	private Boolean pesquisaPendente;

	private Boolean podeFerias;

	private Boolean engagement;

	private Boolean gestor;

	/**
	 * The version and the daily update date are held as raw Strings, and no format is checked
	 * here.
	 */
	private String versao;

	private Boolean impressora;

	private Boolean podeInforme;

	private Boolean podeMaterialEscolar;
	
	private Boolean podeVendas;
	
	private Boolean podeBonus;
	
	private Boolean podeCarreira;
	
	private Boolean podeQuinzenal;

	public void setAltEndereco(Boolean altEndereco) {
		this.altEndereco = altEndereco;
	}

	public void setAnonimo(boolean anonimo) {
		this.anonimo = anonimo;
	}

	public void setDailyUpdateDate(String dailyUpdateDate) {
		this.dailyUpdateDate = dailyUpdateDate;
	}

	public void setEngagement(Boolean engagement) {
		this.engagement = engagement;
	}

	public void setGestor(Boolean gestor) {
		this.gestor = gestor;
	}

	public void setIdUsuario(String idUsuario) {
		this.idUsuario = idUsuario;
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

	public String getIdUsuario() {
		return idUsuario;
	}

	public boolean isAnonimo() {
		return anonimo;
	}

	public String getDailyUpdateDate() {
		return dailyUpdateDate;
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
	 * Returns the first user that listAll gives, or null when the list is empty. Any further users
	 * are ignored, so callers must handle null before reading fields.
	 */
	public static Usuario findUnique() {
		List<Usuario> usuarios = Usuario.listAll(Usuario.class);
		// Checks isEmpty before get(0), since get(0) on an empty list would throw
		// IndexOutOfBoundsException.
		return usuarios.isEmpty() ? null : usuarios.get(0);
	}

	
}
